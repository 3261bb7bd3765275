package com.privaro.school.dang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.privaro.school.dang.shouye.bean.ClassesBean;

import java.util.List;

/***
 * 班级选择对话框
 */
public class ClassPopDialog {
    public interface ItemCall {
        void onIndexCall(String classid, String className);
    }

    /**
     * Lists the class names as given (the caller puts "全部" with classid "" first); a tap hands
     * that class's id and name on and closes the dialog.
     */
    public static void popDialog(Context context, final List<ClassesBean> beans, final ItemCall itemCall) {
        String[] names = new String[beans.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = beans.get(i).getClassName();
        }
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                itemCall.onIndexCall(beans.get(which).getClassid(), beans.get(which).getClassName());
            }
        }).show();
    }
}
