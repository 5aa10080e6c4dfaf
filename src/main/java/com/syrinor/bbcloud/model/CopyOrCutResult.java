/*
 * Holds a single integer ValidationResult as plain data.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 CopyOrCutResult
 *
 */
public class CopyOrCutResult {
	public int ValidationResult;
}
