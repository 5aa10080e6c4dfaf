/*
 * Lets an adapter receive the AutoFlowLayout that renders its items.
 */
package com.syrinor.bbcloud.adapter;

import com.syrinor.bbcloud.widget.AutoFlowLayout;

public interface AutoFlowAdapter {
	public void setAutoFlowLayout(AutoFlowLayout autoFlowLayout);

}
