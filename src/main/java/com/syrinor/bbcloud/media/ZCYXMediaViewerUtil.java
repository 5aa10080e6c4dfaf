package com.syrinor.bbcloud.media;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syrinor.bbcloud.act.MediaAct;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recognises audio files by extension and opens MediaAct with a list of them and a starting index.
 * isFileMediaType compares the suffix returned by FileUtil.getSubfix against four fixed
 * extensions. reqViewMedias filters a listing through that test, notes where the current file
 * lands in the filtered list, and passes the list and position as intent extras.
 */
public class ZCYXMediaViewerUtil {
	/**
	 * Created eagerly at class load, so getInstance returns this object unless the field has been
	 * cleared.
	 */
	private static ZCYXMediaViewerUtil mInstance = new ZCYXMediaViewerUtil();
	/**
	 * List.contains compares exactly, so a suffix must equal one of these strings character for
	 * character.
	 */
	private List<String> subfixes = Arrays.asList(".mp3", ".wav", ".flac", ".ape");

	private ZCYXMediaViewerUtil() {

	}

	public synchronized static ZCYXMediaViewerUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ZCYXMediaViewerUtil();
		}

		return mInstance;
	}

	/**
	 * 是否为media文件并能够处理该文件
	 *
	 * @param file
	 * @return
	 */
	public boolean isFileMediaType(ZCYXFile file) {
		boolean ret = false;
		String subfix = FileUtil.getSubfix(file.Filename);
		ret = subfixes.contains(subfix) && !TextUtils.isEmpty(subfix);
		return ret;
	}

	/**
	 * 请求浏览Media文件
	 *
	 * @param ctx
	 * @param files
	 * @param curFile
	 */
	public void reqViewMedias(Context ctx, List<ZCYXFile> files, ZCYXFile curFile) {
		List<ZCYXFile> medias = new ArrayList<ZCYXFile>();
		// index counts only media entries, so curIndex is a position in the filtered list: for
		// doc.txt, a.mp3, b.wav with curFile b.wav it becomes 1; if curFile is absent it stays 0.
		int index = 0, curIndex = 0;
		for (ZCYXFile file : files) {
			if (isFileMediaType(file)) {
				medias.add(file);
				// Matching relies on ZCYXFile.equals.
				if (file.equals(curFile)) {
					curIndex = index;
				}
				index++;
			}
		}

		if (!Utils.isListEmpty(medias)) {
			Intent intent = new Intent(ctx, MediaAct.class);
			// The ArrayList is cast to Serializable so it can be put into the intent as one extra.
			intent.putExtra("list_datas", (Serializable) medias);
			intent.putExtra("data", curIndex);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 请求浏览单个的Media文件
	 *
	 * @param ctx
	 * @param file
	 */
	public void reqViewMedias(Context ctx, ZCYXFile file) {
		// Wraps the one file without the extension check and always starts at index 0.
		List<ZCYXFile> medias = new ArrayList<ZCYXFile>();
		medias.add(file);
		if (!Utils.isListEmpty(medias)) {
			Intent intent = new Intent(ctx, MediaAct.class);
			intent.putExtra("list_datas", (Serializable) medias);
			intent.putExtra("data", 0);
			ctx.startActivity(intent);
		}
	}

}
