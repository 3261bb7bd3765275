/*
 * Keeps one shared list of ClassesBean for the whole process. getInstance creates the single
 * manager and its backing map together once. setClasses stores the list under one fixed key, and
 * getClasses reads it back from the same static map.
 */
package com.privaro.school.dang.utils;

import com.privaro.school.dang.shouye.bean.ClassesBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassesManager {
    private static Map<String,List<ClassesBean>> classMap;//存放班级集合
    private static ClassesManager manager;

    /**
     * 保持一个这个管理器
     * @return
     */
    public static synchronized ClassesManager getInstance() {
        // The map is created only with the first instance, so later calls keep whatever list was
        // stored earlier.
        if (manager ==null) {
            manager = new ClassesManager();
            classMap = new HashMap<>();
        }
        return manager;
    }
    /**
     * 得到班级
     */
    public List<ClassesBean> getClasses() {
        // Returns null until setClasses has run, because nothing is stored under the key before
        // that.
        return classMap == null ?null:classMap.get("classes");
    }
    /**
     * 设置班级
     * @param classes
     */
    public void setClasses(List<ClassesBean> classes) {
        if (classMap == null) {
            classMap = new HashMap<>();
        }
        // The key is fixed, so each call replaces the previous list and the map never holds more
        // than one entry.
        classMap.put("classes",classes);
    }
}
