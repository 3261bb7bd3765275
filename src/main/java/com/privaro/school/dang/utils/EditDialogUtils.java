/*
 * Shows a dialog where the user types a name, and passes the trimmed, non-empty text back through
 * a callback. Cancel only closes the dialog. OK either shows a toast saying the electronic fence
 * name cannot be empty and leaves the dialog open, or calls back with the name and then closes it.
 */
package com.privaro.school.dang.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rendavik.util.ToastUtil;
import com.privaro.school.R;

/***
 * 输入名字
 *
 */
public class EditDialogUtils {
    public interface  OnRailingNameBack {
          void onRailingNameBaack(String name); //返回名字
        }

    public static void showEdtDialog(final Context context, final OnRailingNameBack onRailingNameBack) {
        final Dialog dialog = new Dialog(context, R.style.alert_dialog);
        dialog.setContentView(R.layout.y_edt_dialog);
        dialog.show();
        // findViewById searches the layout set by setContentView above, so that call must come
        // before these lookups.
        final EditText mEdt_railing_name = (EditText) dialog.findViewById(R.id.edt_railing_name);
        Button mBtn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button mBtn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        //取消按钮
        mBtn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确定按钮
        mBtn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty; for example "  " becomes ""
                // and takes the toast branch.
                String name = mEdt_railing_name.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtil.showToast(context, "电子围栏名称不能为空");
                }else {
                    // The dialog is closed only after a valid name has been passed back, so empty
                    // input lets the user retry without reopening it.
                    onRailingNameBack.onRailingNameBaack(name);
                    dialog.dismiss();
                }
            }
        });

    };
}
