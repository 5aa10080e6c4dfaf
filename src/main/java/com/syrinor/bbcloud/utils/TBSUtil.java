/*
 * Answers whether a file extension is in a fixed set of office, PDF and text types. The set is
 * built once under the class lock, and the match is exact, case-sensitive and includes the leading
 * dot, so "pdf" or ".PDF" give false.
 */
package com.syrinor.bbcloud.utils;

import java.util.ArrayList;
import java.util.List;

public class TBSUtil {

	private static List<String> mSubfixes;

	// 可以使用TBS打开的格式
	private static synchronized List<String> getSubfixes() {
		if (mSubfixes == null) {
			mSubfixes = new ArrayList<String>();

			mSubfixes.add(".doc");
			mSubfixes.add(".docx");
			mSubfixes.add(".xls");
			mSubfixes.add(".xlsx");
			mSubfixes.add(".ppt");
			mSubfixes.add(".pptx");
			mSubfixes.add(".pdf");
			mSubfixes.add(".txt");
			
		}

		return mSubfixes;
	}

	public static boolean canOpenInTBS(String fileType) {
		return getSubfixes().contains(fileType) ;
		
	}

}
