package com.privaro.school.dang.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.privaro.school.dang.user.bean.ChildBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChildDaoTest {

    private static ChildBean child(String id, String name, String watch) {
        return new ChildBean(id, "n" + id, name, "1", "s1", "School", "c1", "Class 1", "0", watch, "p", "c", "a");
    }

    @Test
    public void copiedDatabaseStoresUpdatesListsAndDeletesChildren() {
        Context context = RuntimeEnvironment.getApplication();
        new DBManager(context).CreateDataBase();
        ChildDao dao = new ChildDaoImpl();
        dao.saveChilds(context, Arrays.asList(child("1", "Ann", "W1"), child("2", "Bob", "W2")));
        dao.saveChild(context, child("3", "Cy", "W3"));

        ChildBean changed = child("2", "Bobby", "W9");
        dao.updateChild(context, changed);
        dao.deleteChild(context, "1");

        List<ChildBean> all = dao.getAllChild(context);
        assertEquals(2, all.size());
        assertEquals("Bobby", all.get(0).getName());
        assertEquals("W9", all.get(0).getWatchnum());
        assertEquals("Class 1", all.get(0).getClassname());
        assertEquals("Cy", all.get(1).getName());

        dao.deleteAllChild(context);
        assertEquals(0, dao.getAllChild(context).size());
    }
}
