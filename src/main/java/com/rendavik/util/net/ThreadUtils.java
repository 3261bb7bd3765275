package com.rendavik.util.net;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one HTTP request on a background thread and hands the text result to a listener on the
 * thread that owns the handler's looper. startThread stores the URL, parameters and listener in
 * fields, which the worker thread and the handler then read.
 */
public class ThreadUtils
{
	private List<NameValuePair> pairs;
	private String pathurl;
	private OnResultListener resultListener;

	/**
	 * The no-argument Handler binds to the looper of the thread creating this object, so this
	 * object must be constructed on a looper thread such as the main thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Code 1 is success; codes 2 (null body) and 3 (IOException) both go to FAIL with a
			// message.
			if (msg.what == 1)
			{
				resultListener.SUCCESS((String) msg.obj);
			} else
			{
				resultListener.FAIL((String) msg.obj);
			}
		}
	};

	public void startThread(String path, List<NameValuePair> pairs,
			OnResultListener onResultListener)
	{
		this.pathurl = path;
		this.pairs = pairs;
		this.resultListener = onResultListener;
		startThread();
	}

	/**
	 * 开启解析线程
	 */
	private void startThread()
	{
		final Thread thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					String json = null;
					// Null pairs select GET; any list, even an empty one, selects POST.
					if (pairs == null)
					{
						json = HttpUtil.HttpClientDoGet(pathurl);
					} else
					{
						json = HttpUtil.HttpClientdoPost(pathurl, pairs);
					}

					if (json != null)
					{
						Message message = new Message();
						message.obj = json;
						message.what = 1;
						handler.sendMessage(message);
					} else
					{
						Message message = new Message();
						message.obj = "数据为null";
						message.what = 2;
						handler.sendMessage(message);
					}
				} catch (IOException e)
				{
					Message message = new Message();
					message.obj = "网络异常！";
					message.what = 3;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	public interface OnResultListener
	{
		public void SUCCESS(String json);

		public void FAIL(String exception);
	}
}
