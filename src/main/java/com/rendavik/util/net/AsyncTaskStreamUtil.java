package com.rendavik.util.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import com.rendavik.util.ToastUtil;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;

/**
 * GET of one URL whose body is read in the background and handed to the callback, on the main
 * thread, as a stream over the bytes received. A failure is toasted and the callback skipped.
 * The arguments are those of AsyncTaskJsonUtil; the request is always a GET.
 */
public class AsyncTaskStreamUtil extends AsyncTask<String, Void, InputStream>
{
	private Context context;
	private View refreshView;
	private boolean refreshFlag;
	private ProgressBar progressBar;
	private boolean showDialog;
	private String dialogMsg;
	private ResultCallBack callBack;
	private ProgressDialog dialog;

	public interface ResultCallBack
	{
		void InputStreamResult(InputStream is);
	}

	public AsyncTaskStreamUtil(Context context, List<NameValuePair> pairs, View refreshView,
			boolean refreshFlag, ProgressBar progressBar, boolean showDialog, String dialogMsg,
			ResultCallBack callBack)
	{
		this.context = context;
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
		dialog = AsyncTaskJsonUtil.showProgress(context, refreshFlag, progressBar, showDialog, dialogMsg);
	}

	@Override
	protected InputStream doInBackground(String... params)
	{
		try
		{
			HttpEntity entity = HttpUtil.execute(new HttpGet(HttpUtil.encodeUrl(params[0])));
			if (entity != null)
			{
				return new ByteArrayInputStream(EntityUtils.toByteArray(entity));
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(InputStream result)
	{
		AsyncTaskJsonUtil.hideProgress(progressBar, dialog);
		if (refreshFlag)
		{
			AsyncTaskJsonUtil.finishRefresh(refreshView, result != null ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
		}
		if (result != null)
		{
			callBack.InputStreamResult(result);
		} else
		{
			ToastUtil.showToast(context, "网络异常！");
		}
	}
}
