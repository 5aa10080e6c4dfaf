/*
 * Lazily builds one shared Gson on the first request; synchronization keeps concurrent first
 * callers to a single instance.
 */
package com.syrinor.bbcloud.manager;

import com.google.gson.Gson;

public class GsonManager
{
	private static Gson gson = null;

	public GsonManager()
	{

	}
	/**
	 * get gson
	 * @return gson
	 */
	public static final synchronized Gson getGson()
	{
		if (gson == null)
		{
			gson = new Gson();
		}
		return gson;
	}
}
