/*
 * Blocks the caller of lock() on a private monitor until another thread calls unlock(), which
 * wakes one waiter; the volatile flag makes lock() return at once while already locked and
 * unlock() do nothing while unlocked.
 */
package com.syrinor.bbcloud.lock;

/**
 * Description 线程锁
 * @ClassName	 SyncLocker 
 *
 */
public class SyncLocker
{
	private volatile boolean isLocked = false;
	private Object locker = new Object();

	/**
	 * lock
	 */
	public void lock()
	{
		if(!isLocked)
		{
			try
			{
				synchronized(locker)
				{
					isLocked = true;
					locker.wait();
				}
			}
			catch(InterruptedException e)
			{
				// An interrupt ends the wait early; the trace is printed and lock() returns
				// normally.
				e.printStackTrace();
			}
		}
	}

	/**
	 * unlock
	 */
	public void unlock()
	{
		if(isLocked)
		{
			synchronized(locker)
			{
				locker.notify();
				isLocked = false;
			}
		}
	}

	/**
	 * isLocked
	 * @return
	 */
	public boolean isLocked()
	{
		return isLocked;
	}
}
