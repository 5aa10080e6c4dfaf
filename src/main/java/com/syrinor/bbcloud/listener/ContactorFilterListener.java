/*
 * Callbacks for switching between member, group and department contact filters.
 */
package com.syrinor.bbcloud.listener;

public interface ContactorFilterListener {
    void onMember();
    void onGroup();
    void onDepartment();
}
