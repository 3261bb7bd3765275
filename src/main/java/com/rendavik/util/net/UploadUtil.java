package com.rendavik.util.net;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart/form-data POST of the text parameters and of every existing file under one field
 * name, on a worker thread. The listener gets the reply text on that thread, or
 * {"status":"0"} when the upload fails.
 */
public class UploadUtil
{
	private static final String FAIL = "{\"status\":\"0\"}";
	private static UploadUtil uploadUtil;

	public interface OnUploadProcessListener
	{
		void UploadResule(String result);
	}

	public static UploadUtil getInstance()
	{
		if (uploadUtil == null)
		{
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void uploadFile(Context context, final List<String> filePaths, final String fileKey,
			final String url, final Map<String, String> params, final OnUploadProcessListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String result = null;
				try
				{
					result = HttpUtil.toText(HttpUtil.execute(buildPost(filePaths, fileKey, url, params)));
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				listener.UploadResule(result != null ? result : FAIL);
			}
		}).start();
	}

	private HttpPost buildPost(List<String> filePaths, String fileKey, String url, Map<String, String> params)
	{
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (Map.Entry<String, String> param : params.entrySet())
		{
			builder.addTextBody(param.getKey(), param.getValue(), text);
		}
		for (String path : filePaths)
		{
			File file = new File(path);
			if (!path.equals("") && file.isFile())
			{
				String type = URLConnection.guessContentTypeFromName(file.getName());
				builder.addBinaryBody(fileKey, file,
						type != null ? ContentType.create(type) : ContentType.DEFAULT_BINARY, file.getName());
			}
		}
		HttpPost post = new HttpPost(HttpUtil.encodeUrl(url));
		post.setEntity(builder.build());
		return post;
	}
}
