/*
 * Abstract clock for a BaseSpringSystem: the system is handed in through setSpringSystem, and
 * subclasses decide how start and stop schedule it.
 */
package com.syrinor.lib.view.ui;

/**
 * Drives a spring system: once started, it calls mSpringSystem.loop with its own clock until
 * stopped.
 */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  public void setSpringSystem(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public abstract void start();

  public abstract void stop();
}
