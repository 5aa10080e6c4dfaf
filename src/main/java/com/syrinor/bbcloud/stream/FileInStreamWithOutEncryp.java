/*
 * Plain counterpart of the encrypting sink: it prepares the path with
 * FileUtil.checkFileBeforDownload, then writes bytes straight to a FileOutputStream.
 */
package com.syrinor.bbcloud.stream;

import com.syrinor.bbcloud.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileInStreamWithOutEncryp implements FileInStream {
	private FileOutputStream fos;

	public FileInStreamWithOutEncryp(String path) throws IOException {
		FileUtil.checkFileBeforDownload(path);
		fos = new FileOutputStream(path);
	}

	@Override
	public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		fos.write(buffer, byteOffset, byteCount);
	}

	@Override
	public void close() throws IOException {
		// Unlike the encrypting version, an IOException from close reaches the caller.
		if (fos != null) {
			fos.close();
		}
	}

	@Override
	public void flush() throws IOException {
		fos.flush();
	}
}
