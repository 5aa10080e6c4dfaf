/*
 * Drives a set of Spring objects from a SpringLooper. Springs made by createSpring report in
 * through activateSpring, which starts the looper when the system was idle, and the looper calls
 * loop with its running time. Each loop advances every active spring by the elapsed seconds, drops
 * those at rest and notifies listeners before and after. When no springs remain, it stops the
 * looper and marks the system idle. Both sets are copy-on-write, so springs can be removed and
 * listeners added while they are iterated.
 */
package com.syrinor.lib.view.ui;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Advances its moving springs on each loop of its looper; the looper runs only while a spring
 * moves.
 */
public class BaseSpringSystem {

  private final SpringLooper mSpringLooper;
  private final Set<Spring> mActiveSprings = new CopyOnWriteArraySet<Spring>();
  private final Set<SpringSystemListener> mListeners = new CopyOnWriteArraySet<SpringSystemListener>();
  private boolean mIdle = true;
  private double mLastTime;

  public BaseSpringSystem(SpringLooper springLooper) {
    mSpringLooper = springLooper;
    // The looper keeps a reference back to this system so it can call loop.
    mSpringLooper.setSpringSystem(this);
  }

  public Spring createSpring() {
    return new Spring(this);
  }

  public boolean getIsIdle() {
    return mIdle;
  }

  public void addListener(SpringSystemListener listener) {
    mListeners.add(listener);
  }

  public void removeListener(SpringSystemListener listener) {
    mListeners.remove(listener);
  }

  /**
   * Starts the looper, whose clock then starts at 0, if nothing was moving.
   */
  void activateSpring(Spring spring) {
    mActiveSprings.add(spring);
    if (mIdle) {
      mIdle = false;
      // Resetting mLastTime makes the first step measure from the looper's start, not from the end
      // of the previous run.
      mLastTime = 0;
      mSpringLooper.start();
    }
  }

  /**
   * One pass at the looper's time in ms: advances the moving springs by the time since the last
   * pass, and stops the looper once all of them are at rest.
   */
  public void loop(double currentTimeMillis) {
    // A pass 16 ms after the last one advances the springs by 0.016 s.
    double elapsedSeconds = (currentTimeMillis - mLastTime) / 1000.0;
    mLastTime = currentTimeMillis;
    for (SpringSystemListener listener : mListeners) {
      listener.onBeforeIntegrate(this);
    }
    for (Spring spring : mActiveSprings) {
      // A spring at rest is removed during the loop; the copy-on-write set allows this without a
      // concurrent modification error.
      spring.advance(elapsedSeconds);
      if (spring.isAtRest()) {
        mActiveSprings.remove(spring);
      }
    }
    for (SpringSystemListener listener : mListeners) {
      listener.onAfterIntegrate(this);
    }
    // Idle is set before stopping, so the next activateSpring starts the looper again.
    if (mActiveSprings.isEmpty()) {
      mIdle = true;
      mSpringLooper.stop();
    }
  }
}
