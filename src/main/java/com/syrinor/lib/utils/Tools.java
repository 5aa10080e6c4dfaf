/*
 * Rates password strength from the number of character kinds it uses.
 */
package com.syrinor.lib.utils;

public class Tools {

	/**
	 * Password strength by the kinds of characters used (digits, lower case, upper case, others):
	 * 0 for one kind or none, 1 for two, 2 for three or more.
	 */
	public static int getPwdLv(String pwd) {
		boolean digit = false, lower = false, upper = false, other = false;
		for (int i = 0; i < pwd.length(); i++) {
			char c = pwd.charAt(i);
			// Only ASCII digits and letters are classed; any other character, including accented
			// letters, counts as other.
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
		// The number of kinds minus one, clamped to 0..2: "abc" has 1 kind and gives 0, "abc1"
		// gives 1, "aB1!" gives 2, and an empty string with 0 kinds also gives 0.
		return Math.max(0, Math.min(2, kinds - 1));
	}

}
