package com.rendavik.util.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.rendavik.util.ToastUtil;
import com.rendavik.util.refresh.PullToRefreshHeadView;
import com.rendavik.util.refresh.PullToRefreshView;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;

/**
 * GET (pairs null) or form POST (pairs given) of one URL whose reply is a JSON object. The
 * parsed object goes to the callback on the main thread; a network or parse failure is toasted
 * and the callback is skipped.
 */
public class AsyncTaskJsonUtil extends AsyncTask<String, Void, JSONObject>
{
	private Context context;
	private List<NameValuePair> pairs;
	private View refreshView;
	private boolean refreshFlag;
	private ProgressBar progressBar;
	private boolean showDialog;
	private String dialogMsg;
	private ResultCallBack callBack;
	private ProgressDialog dialog;
	private String error;

	public interface ResultCallBack
	{
		void JSONResult(JSONObject json);
	}

	/**
	 * refreshView is a PullToRefreshView, PullToRefreshHeadView or PullToRefreshLayout; when
	 * refreshFlag is set the pull shows the progress, so neither the bar nor the dialog is shown,
	 * and the pull is ended when the reply is in.
	 */
	public AsyncTaskJsonUtil(Context context, List<NameValuePair> pairs, View refreshView,
			boolean refreshFlag, ProgressBar progressBar, boolean showDialog, String dialogMsg,
			ResultCallBack callBack)
	{
		this.context = context;
		this.pairs = pairs;
		this.refreshView = refreshView;
		this.refreshFlag = refreshFlag;
		this.progressBar = progressBar;
		this.showDialog = showDialog;
		this.dialogMsg = dialogMsg;
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute()
	{
		dialog = showProgress(context, refreshFlag, progressBar, showDialog, dialogMsg);
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		try
		{
			String json = pairs == null ? HttpUtil.HttpClientDoGet(params[0])
					: HttpUtil.HttpClientdoPost(params[0], pairs);
			if (json != null)
			{
				return new JSONObject(json);
			}
			error = "网络异常！";
		} catch (IOException e)
		{
			error = "网络异常！";
			e.printStackTrace();
		} catch (JSONException e)
		{
			error = "数据解析异常！";
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		hideProgress(progressBar, dialog);
		if (refreshFlag)
		{
			finishRefresh(refreshView, result != null ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
		}
		if (result != null)
		{
			callBack.JSONResult(result);
		} else
		{
			ToastUtil.showToast(context, error);
		}
	}

	static ProgressDialog showProgress(Context context, boolean refreshFlag, ProgressBar progressBar,
			boolean showDialog, String dialogMsg)
	{
		if (refreshFlag)
		{
			return null;
		}
		if (progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
			return null;
		}
		if (!showDialog)
		{
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(dialogMsg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	static void hideProgress(ProgressBar progressBar, ProgressDialog dialog)
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	/**
	 * Ends the pull of the given view; result 0 = success, 1 = failure (PullToRefreshLayout).
	 */
	static void finishRefresh(View refreshView, int result)
	{
		if (refreshView instanceof PullToRefreshView)
		{
			((PullToRefreshView) refreshView).onHeaderRefreshComplete();
			((PullToRefreshView) refreshView).onFooterRefreshComplete();
		} else if (refreshView instanceof PullToRefreshHeadView)
		{
			((PullToRefreshHeadView) refreshView).onHeaderRefreshComplete();
		} else if (refreshView instanceof PullToRefreshLayout)
		{
			((PullToRefreshLayout) refreshView).refreshFinish(result);
			((PullToRefreshLayout) refreshView).loadmoreFinish(result);
		}
	}
}
