/*
 * Declares a single boolean query, isMeasure, for implementers to answer.
 */
package com.syrinor.lib.utils;

public interface IAdapterMeasure {

	public boolean isMeasure();

}
