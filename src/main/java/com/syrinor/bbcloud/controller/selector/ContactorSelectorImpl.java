/*
 * Contract a selection host offers controllers: a changed flag, a setter for it, and the picked
 * contactors.
 */
package com.syrinor.bbcloud.controller.selector;

import com.syrinor.bbcloud.model.ShareContactor;

import java.util.List;

public interface ContactorSelectorImpl {
    boolean hasChanged();

    /**
     * 标记为用户已更改结果
     */
    void markChanged();
    List<ShareContactor> getSelectedContactors();
}
