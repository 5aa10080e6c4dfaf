/*
 * Lets a controller expose the root view it inflated.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;

public interface ContentView {
	View getContent();
}
