package com.rendavik.util.net;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * HttpClient GET and UTF-8 form POST. Both return the body, or null when the status is not 200.
 */
public class HttpUtil
{
	private static final String LEGAL = "-._~:/?@!$&'()*+,;=";

	public static String HttpClientDoGet(String url) throws IOException
	{
		return toText(execute(new HttpGet(encodeUrl(url))));
	}

	public static String HttpClientdoPost(String url, List<NameValuePair> pairs) throws IOException
	{
		HttpPost post = new HttpPost(encodeUrl(url));
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return toText(execute(post));
	}

	/**
	 * Sends the request and returns the body read into memory, or null when the status is not
	 * 200. Only plain http is registered: the servers are all http, and HttpClient's SSL factory
	 * can't load beside the old org.apache.http.conn.ssl classes that Android still carries.
	 */
	static HttpEntity execute(HttpUriRequest request) throws IOException
	{
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try
		{
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null)
			{
				return null;
			}
			return new BufferedHttpEntity(response.getEntity());
		} finally
		{
			client.close();
		}
	}

	static String toText(HttpEntity entity) throws IOException
	{
		return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
	}

	/**
	 * Screens build URLs from raw user text (Chinese, spaces, 【】): every character that may not
	 * stand in a URL is percent-encoded as UTF-8, while an existing %XX escape is kept as it is.
	 * The app's URLs have no fragment, so # is encoded too and user text keeps it.
	 */
	static String encodeUrl(String url)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (c < 128 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0)
					|| c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2)))
			{
				sb.append(c);
				continue;
			}
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8))
			{
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
			}
			i = end - 1;
		}
		return sb.toString();
	}

	private static boolean isHex(char c)
	{
		return Character.digit(c, 16) >= 0 && c < 128;
	}
}
