package com.syrinor.bbcloud.media;

/**
 * Playback control for media given by path. Callbacks go to the listener set with
 * setPlayerListener.
 */
public interface IPlayer
{
	/**
	 * play 
	 */
	public void play(String path);
	
	/**
	 * replay
	 */
	public void rePlay();
	
	/**
	 * pause
	 */
	public void pause();
	
	/**
	 * stop
	 */
	public void stop();
	
	/**
	 * isPlaying
	 * @return
	 */
	public boolean isPlaying();
	
	/**
	 * destory
	 */
	public void destory();
	
	/**
	 * setPlayerListener
	 * @param listener
	 */
	public void setPlayerListener(PlayerListener listener);
}
