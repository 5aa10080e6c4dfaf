/*
 * Process-wide singleton that keeps one ZCYXObserver per absolute path in a map, created only the
 * first time that path is registered. Watch registers a file, or a directory plus the plain files
 * directly inside it but not its subdirectories. After onDestory clears and nulls the map,
 * setObserver does nothing until the process ends, because getInstance keeps returning the same
 * instance.
 */
package com.syrinor.bbcloud.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syrinor.bbcloud.sync.ZCYXObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileWatcher
{
	private static FileWatcher mInstance;
	private Map<String, ZCYXObserver> mObservers = null;
	
	private FileWatcher()
	{
		mObservers = new HashMap<String, ZCYXObserver>();
	}
	
	public static synchronized FileWatcher getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FileWatcher();
		}
		return mInstance;
	}
	
	public void Watch(String path)
	{
		Watch(new File(path));
	}

	public void Watch(File file)
	{
		if (null == file || !file.exists())
		{
			return;
		}

		String path = file.getAbsolutePath();
		// The directory's own path is registered as well as each child file.
		setObserver(path);
		
		if (file.isDirectory())
		{
			File files[] = file.listFiles();
			int count = (files == null)?0:files.length;
			for (int i = 0; i < count; i++)
			{
				if (files[i].isFile())
				{
					setObserver(files[i].getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * Duplicate paths are ignored, so one path never gets a second observer. Empty paths are
	 * ignored too.
	 */
	public void setObserver(@NonNull String path)
	{
		if (null == mObservers
				|| TextUtils.isEmpty(path))
		{
			return;
		}
		
		if (null == mObservers.get(path))
		{
			mObservers.put(path, new ZCYXObserver(path));
		}
	}
	
	public void onDestory()
	{
		if (null != mObservers)
		{
			mObservers.clear();
		}
		
		mObservers = null;
	}
}
