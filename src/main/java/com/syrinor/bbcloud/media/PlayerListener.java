package com.syrinor.bbcloud.media;

import android.media.MediaPlayer;

/**
 * Description 播放器监听
 * @ClassName	 PlayerListener 
 *
 */
public interface PlayerListener
{
	/**
	 * onCompletion
	 * @param mp
	 */
	public void onCompletion(MediaPlayer mp);
	
	/**
	 * onProgress
	 * @param currentPosition
	 */
	public void onProgress(int currentPosition);
	
	/**
	 * onPrepared
	 * @param duration
	 */
	public void onPrepared(int duration);
	
	/**
	 * onMediaError
	 * @param mp
	 * @param what
	 * @param extra
	 * @return
	 */
	public boolean onMediaError(MediaPlayer mp, int what, int extra);
}
