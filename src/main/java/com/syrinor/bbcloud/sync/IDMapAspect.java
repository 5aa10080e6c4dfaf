/*
 * Callback interface with a start hook and a per-path processing hook.
 */
package com.syrinor.bbcloud.sync;

public interface IDMapAspect {
    void onProcess(String path);
    void onStart();
}
