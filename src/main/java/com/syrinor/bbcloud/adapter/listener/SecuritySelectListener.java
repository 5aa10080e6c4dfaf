/*
 * Callback that receives the SecurityLevel picked from a selection.
 */
package com.syrinor.bbcloud.adapter.listener;

import com.syrinor.bbcloud.model.SecurityLevel;

public interface SecuritySelectListener {
	void OnItemSelected(SecurityLevel security);
}
