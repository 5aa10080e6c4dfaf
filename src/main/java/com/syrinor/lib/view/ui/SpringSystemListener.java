/*
 * Listener with hooks for before and after a spring system integrates.
 */
package com.syrinor.lib.view.ui;

public interface SpringSystemListener {
  void onBeforeIntegrate(BaseSpringSystem springSystem);
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
