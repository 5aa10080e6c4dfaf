/*
 * Maps a file name to an icon resource ID: folders are looked up by their type number, files by
 * their lower-cased extension, and anything not found gets the default file icon. The table is
 * built once in a static block and only read afterwards.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.R;

import java.util.HashMap;
import java.util.Map;

public class FileDrawbleParse {
	private static Map<String, Integer> drawables;
	static {
		drawables = new HashMap<String, Integer>();
		// Folder keys are "dir" plus the type number, so only types 0 to 5 have icons.
		drawables.put("dir0", R.drawable.list_folder1);
		drawables.put("dir1", R.drawable.list_folder2);
		drawables.put("dir2", R.drawable.list_folder3);
		drawables.put("dir3", R.drawable.list_folder4);
		drawables.put("dir4", R.drawable.list_folder5);
		drawables.put("dir5", R.drawable.list_folder6);

		// Extension keys are lower case without the dot, matching the lower-casing in
		// getResByName, and many video formats share one icon.
		drawables.put("3gp", R.drawable.file_icon_avi);
		drawables.put("ai", R.drawable.file_icon_ai);
		drawables.put("apk", R.drawable.file_icon_apk);
		drawables.put("avi", R.drawable.file_icon_avi);
		drawables.put("bmp", R.drawable.file_icon_bmp);
		drawables.put("cdr", R.drawable.file_icon_cdr);
		drawables.put("csv", R.drawable.file_icon_csv);
		drawables.put("doc", R.drawable.file_icon_word);
		drawables.put("docx", R.drawable.file_icon_word);
		drawables.put("dot", R.drawable.file_icon_word);
		drawables.put("dotx", R.drawable.file_icon_word);
		drawables.put("dwg", R.drawable.file_icon_dwg);
		drawables.put("dxf", R.drawable.file_icon_dxf);
		drawables.put("epub", R.drawable.file_icon_epub);
		drawables.put("f4v", R.drawable.file_icon_avi);
		drawables.put("flv", R.drawable.file_icon_avi);
		drawables.put("gif", R.drawable.file_icon_gif);
		drawables.put("html", R.drawable.file_icon_html);
		drawables.put("htm", R.drawable.file_icon_html);
		drawables.put("jpg", R.drawable.file_icon_jpg);
		drawables.put("jpeg", R.drawable.file_icon_jpg);
		drawables.put("key", R.drawable.file_icon_key);
		drawables.put("m4v", R.drawable.file_icon_m4v);
		drawables.put("mkv", R.drawable.file_icon_avi);
		drawables.put("mod", R.drawable.file_icon_avi);
		drawables.put("mp3", R.drawable.file_icon_mp3);
		drawables.put("mp4", R.drawable.file_icon_avi);
		drawables.put("mpeg", R.drawable.file_icon_avi);
		drawables.put("mht", R.drawable.file_icon_mht);
		drawables.put("odp", R.drawable.file_icon_odp);
		drawables.put("ods", R.drawable.file_icon_ods);
		drawables.put("odt", R.drawable.file_icon_odt);
		drawables.put("ott", R.drawable.file_icon_ott);
		drawables.put("outlook", R.drawable.file_icon_outlook);
		drawables.put("png", R.drawable.file_icon_jpg);
		drawables.put("ppt", R.drawable.file_icon_ppt);
		drawables.put("pptx", R.drawable.file_icon_ppt);
		drawables.put("pot", R.drawable.file_icon_ppt);
		drawables.put("potx", R.drawable.file_icon_ppt);
		drawables.put("pps", R.drawable.file_icon_ppt);
		drawables.put("ppsx", R.drawable.file_icon_ppt);
		drawables.put("project", R.drawable.file_icon_project);
		drawables.put("psd", R.drawable.file_icon_psd);
		drawables.put("ps", R.drawable.file_icon_psd);
		drawables.put("rar", R.drawable.file_icon_rar);
		drawables.put("rtf", R.drawable.file_icon_rtf);
		drawables.put("sketch", R.drawable.file_icon_sketch);
		drawables.put("svg", R.drawable.file_icon_svg);
		drawables.put("swf", R.drawable.file_icon_swf);
		drawables.put("tif", R.drawable.file_icon_tiff);
		drawables.put("tiff", R.drawable.file_icon_tiff);
		drawables.put("txt", R.drawable.file_icon_txt);
		drawables.put("visio", R.drawable.file_icon_visio);
		drawables.put("wmv", R.drawable.file_icon_avi);
		drawables.put("xls", R.drawable.file_icon_xls);
		drawables.put("xlsx", R.drawable.file_icon_xls);
		drawables.put("xlt", R.drawable.file_icon_xls);
		drawables.put("xltx", R.drawable.file_icon_xls);
		drawables.put("zip", R.drawable.file_icon_zip);

		// Putting a key that is already present replaces its value, here with the same icon; mov,
		// wav, wma and pdf are new keys.
		drawables.put("3gp", R.drawable.file_icon_avi);
		drawables.put("f4v", R.drawable.file_icon_avi);
		drawables.put("mkv", R.drawable.file_icon_avi);
		drawables.put("mod", R.drawable.file_icon_avi);
		drawables.put("mov", R.drawable.file_icon_avi);
		drawables.put("wav", R.drawable.file_icon_avi);
		drawables.put("wma", R.drawable.file_icon_avi);
		drawables.put("pdf", R.drawable.file_icon_pdf);

		// Single-letter keys such as h, m and c match any name ending in that extension, e.g.
		// main.c.
		drawables.put("js", R.drawable.file_icon_code);
		drawables.put("css", R.drawable.file_icon_code);
		drawables.put("java", R.drawable.file_icon_code);
		drawables.put("h", R.drawable.file_icon_code);
		drawables.put("m", R.drawable.file_icon_code);
		drawables.put("asp", R.drawable.file_icon_code);
		drawables.put("aspx", R.drawable.file_icon_code);
		drawables.put("c", R.drawable.file_icon_code);
		drawables.put("cc", R.drawable.file_icon_code);
		drawables.put("as", R.drawable.file_icon_code);
		drawables.put("bat", R.drawable.file_icon_code);

		drawables.put("xps", R.drawable.file_icon_word);
	}

	public static int getResByName(String name, int dirType) {
		// Stays the result whenever the lookup below finds nothing.
		int ret = R.drawable.file_icon_default;
		try {
			// Appending an empty string turns a null name into the text "null" instead of
			// throwing.
			String nameTemp = name + "";
			int loc = nameTemp.lastIndexOf(".");
			// A name without a dot counts as a folder only when dirType is not -1, so a folder
			// named v1.2 is matched by its extension "2" and gets the default icon.
			if (loc == -1 && dirType != -1) {
				// A missing key makes get return null, and unboxing that into the int throws,
				// which the catch turns into the default icon; dirType 7, for instance, ends up
				// there.
				ret = drawables.get("dir" + dirType);
			} else {
				// With no dot and dirType -1, loc + 1 is 0, so the whole lower-cased name is the
				// key, e.g. Makefile looks up "makefile".
				ret = drawables.get(nameTemp.substring(loc + 1).toLowerCase());
			}

		} catch (Exception e) {
			// unknown type: keep the default icon
		}
		return ret;
	}
}
