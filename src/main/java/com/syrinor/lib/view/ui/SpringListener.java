package com.syrinor.lib.view.ui;

/**
 * SpringListener contains a set of useful callbacks to track changes to the state of a Spring.
 */

public interface SpringListener {

  /**
   * Each callback receives the Spring whose state change triggered it.
   */
  void onSpringUpdate(Spring spring);
  void onSpringAtRest(Spring spring);
  void onSpringActivate(Spring spring);
  void onSpringEndStateChange(Spring spring);
}
