package com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values are kept per named preference file ("userFile", "shx520File"), private to the app.
 */
public class SharedPreferencesUtil
{
	private Context context;

	public SharedPreferencesUtil(Context context)
	{
		this.context = context;
	}

	private SharedPreferences getPreferences(String fileName)
	{
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String fileName, String key, String defValue)
	{
		return getPreferences(fileName).getString(key, defValue);
	}

	public boolean getBoolean(String fileName, String key, boolean defValue)
	{
		return getPreferences(fileName).getBoolean(key, defValue);
	}

	public void putString(String fileName, String key, String value)
	{
		getPreferences(fileName).edit().putString(key, value).commit();
	}
}
