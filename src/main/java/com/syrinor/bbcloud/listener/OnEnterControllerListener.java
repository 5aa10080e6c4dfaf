/*
 * Notified with the BaseController that is being entered.
 */
package com.syrinor.bbcloud.listener;

import com.syrinor.bbcloud.controller.BaseController;

public interface OnEnterControllerListener {
    void onEnterController(BaseController controller);
}
