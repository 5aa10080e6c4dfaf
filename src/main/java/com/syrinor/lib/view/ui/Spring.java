/*
 * Simulates a damped spring whose value is pulled towards its end value. setEndValue and
 * setCurrentValue wake it through the owning BaseSpringSystem, whose loop then calls advance with
 * the elapsed time. advance integrates in substeps of at most STEP seconds and snaps to the end
 * value once both speed and distance are within REST_THRESHOLD. Listeners hear about activation,
 * every update and coming to rest, in that order.
 */
package com.syrinor.lib.view.ui;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A damped spring pulling its value towards its end value; made by BaseSpringSystem.createSpring
 * and moved by that system's loop.
 */
public class Spring {

  private static final double TENSION = 230;
  private static final double FRICTION = 22;
  /**
   * Longest integration step in seconds.
   */
  private static final double STEP = 0.001;
  /**
   * Distance and speed under which the spring counts as at rest.
   */
  private static final double REST_THRESHOLD = 0.005;

  private final BaseSpringSystem mSpringSystem;
  /**
   * The copy-on-write set lets a listener add or remove listeners during a notification loop
   * without a ConcurrentModificationException; a listener added twice is held once.
   */
  private final Set<SpringListener> mListeners = new CopyOnWriteArraySet<SpringListener>();
  private double mValue;
  private double mVelocity;
  private double mEndValue;
  /**
   * Starts true so the first advance reports onSpringActivate; it is set true again only when
   * advance finds the spring at rest.
   */
  private boolean mWasAtRest = true;

  Spring(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public Spring addListener(SpringListener listener) {
    mListeners.add(listener);
    return this;
  }

  public Spring removeListener(SpringListener listener) {
    mListeners.remove(listener);
    return this;
  }

  public double getCurrentValue() {
    return mValue;
  }

  /**
   * Puts the spring at value, at standstill.
   */
  public Spring setCurrentValue(double value) {
    mValue = value;
    mVelocity = 0;
    mSpringSystem.activateSpring(this);
    return this;
  }

  public double getEndValue() {
    return mEndValue;
  }

  public Spring setEndValue(double endValue) {
    // Exact double comparison: an unchanged target neither wakes the system nor notifies
    // listeners.
    if (endValue == mEndValue) {
      return this;
    }
    mEndValue = endValue;
    mSpringSystem.activateSpring(this);
    for (SpringListener listener : mListeners) {
      listener.onSpringEndStateChange(this);
    }
    return this;
  }

  public double getVelocity() {
    return mVelocity;
  }

  public boolean isAtRest() {
    return Math.abs(mVelocity) <= REST_THRESHOLD && Math.abs(mEndValue - mValue) <= REST_THRESHOLD;
  }

  /**
   * Moves the spring on by the given time.
   */
  void advance(double seconds) {
    if (mWasAtRest) {
      mWasAtRest = false;
      for (SpringListener listener : mListeners) {
        listener.onSpringActivate(this);
      }
    }
    // Splits the time into equal substeps no longer than STEP, e.g. 0.0165 s gives ceil(16.5) = 17
    // steps of about 0.00097 s; zero seconds gives no step, and dt is set to 0 to avoid dividing
    // by zero.
    int steps = (int) Math.ceil(seconds / STEP);
    double dt = steps == 0 ? 0 : seconds / steps;
    for (int i = 0; i < steps; i++) {
      // Velocity is updated before position, so each position step uses the new velocity.
      double acceleration = TENSION * (mEndValue - mValue) - FRICTION * mVelocity;
      mVelocity += acceleration * dt;
      mValue += mVelocity * dt;
    }
    boolean atRest = isAtRest();
    // Snapping here means onSpringUpdate already sees the exact end value before onSpringAtRest is
    // sent.
    if (atRest) {
      mValue = mEndValue;
      mVelocity = 0;
    }
    for (SpringListener listener : mListeners) {
      listener.onSpringUpdate(this);
    }
    if (atRest) {
      mWasAtRest = true;
      for (SpringListener listener : mListeners) {
        listener.onSpringAtRest(this);
      }
    }
  }
}
