/*
 * Advances a spring system by explicit steps instead of real time; start resets the clock to zero.
 */
package com.syrinor.lib.view.ui;

public class SteppingLooper extends SpringLooper {
  private boolean mStarted;
  private long mLastTime;
  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0L;
  }

  public boolean step(long timeDelta) {
    if (mSpringSystem == null || !mStarted) {
      return false;
    }
    // Time accumulates from zero, so after start, step(16) twice loops the system at 16 and then
    // at 32.
    long nextTime = mLastTime + timeDelta;
    mSpringSystem.loop(nextTime);
    mLastTime = nextTime;

    return mSpringSystem.getIsIdle();
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
