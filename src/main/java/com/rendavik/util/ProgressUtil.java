package com.rendavik.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog per instance: show=true shows it with the message, show=false dismisses it.
 */
public class ProgressUtil
{
	private ProgressDialog dialog;

	public void ShowProgress(Context context, boolean show, boolean cancelable, String msg)
	{
		if (show)
		{
			if (dialog == null)
			{
				dialog = new ProgressDialog(context);
			}
			dialog.setMessage(msg);
			dialog.setCancelable(cancelable);
			dialog.show();
		} else if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
