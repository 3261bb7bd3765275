package com.rendavik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * Plain dialogs built in code: choice lists report the index of the item tapped, confirm dialogs
 * call reshActivity() when the OK button is pressed.
 */
public class DialogUtils
{
	public interface ItemCall
	{
		void onIndexCall(int index);
	}

	public interface ReshActivity
	{
		void reshActivity();
	}

	/**
	 * 列表对话框，title为null时不显示标题
	 */
	public static void popDialog(Context context, String title, String[] items, final ItemCall itemCall)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
		{
			builder.setTitle(title);
		}
		builder.setItems(items, itemListener(itemCall)).show();
	}

	/**
	 * 底部选择菜单，最后一项为“取消”
	 */
	public static void showActionSheet(Context context, String[] items, final ItemCall itemCall)
	{
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(items, itemListener(itemCall))
				.setNegativeButton("取消", null).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * 确认对话框：确定执行reshActivity，取消关闭
	 */
	public static void AlertDialogUtil(Context context, String msg, final ReshActivity reshActivity)
	{
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", okListener(reshActivity)).setNegativeButton("取消", null).show();
	}

	/**
	 * An empty okText shows "确定". Without the cancel button the dialog can only be closed by OK.
	 */
	public static void alertDialog(Context context, String msg, String okText, String cancelText,
			boolean showCancel, final ReshActivity reshActivity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(okText == null || okText.equals("") ? "确定" : okText, okListener(reshActivity))
				.setCancelable(showCancel);
		if (showCancel)
		{
			builder.setNegativeButton(cancelText, null);
		}
		builder.show();
	}

	private static DialogInterface.OnClickListener itemListener(final ItemCall itemCall)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				itemCall.onIndexCall(which);
			}
		};
	}

	private static DialogInterface.OnClickListener okListener(final ReshActivity reshActivity)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				reshActivity.reshActivity();
			}
		};
	}
}
