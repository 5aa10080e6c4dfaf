/*
 * Declares one lookup that returns a View for an integer id.
 */
package com.syrinor.lib.layout;

import android.view.View;

public  interface FindView {
	
	View IfindView(int id);
	
}
