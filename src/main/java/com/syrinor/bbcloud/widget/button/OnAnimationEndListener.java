package com.syrinor.bbcloud.widget.button;

/**
 * Listen when animation end
 */
interface OnAnimationEndListener {
    /**
     * Called once the button animation ends.
     */
    void onAnimationEnd();
}
