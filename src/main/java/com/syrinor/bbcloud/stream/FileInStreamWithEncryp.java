/*
 * Writes downloaded bytes to a file through an encrypting stream from CryptUtil, keyed with the
 * package name's bytes. FileUtil.checkFileBeforDownload prepares the path first. Writes and
 * flushes go to the encrypting wrapper, and close shuts the wrapper before the raw file stream.
 */
package com.syrinor.bbcloud.stream;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.utils.CryptUtil;
import com.syrinor.bbcloud.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

public class FileInStreamWithEncryp implements FileInStream {
	private FileOutputStream os = null;
	/**
	 * Encrypting wrapper around os; all data must pass through it, not through os.
	 */
	private OutputStream fos;

	public FileInStreamWithEncryp(String path) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IOException, InvalidAlgorithmParameterException, InvalidKeySpecException {
		FileUtil.checkFileBeforDownload(path);
		os = new FileOutputStream(path);
		// The key is ConstData.PACKAGE_NAME encoded in the platform default charset, so decryption
		// must derive the same bytes.
		fos = CryptUtil.encrypt(os, ConstData.PACKAGE_NAME.getBytes());
	}

	@Override
	public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		fos.write(buffer, byteOffset, byteCount);
	}

	@Override
	public void close() throws IOException {
		// The wrapper is closed first so that any output it still holds reaches os before os is
		// closed.
		if (fos != null) {
			// An IOException here is ignored, so os is still closed afterwards.
			try {
				fos.close();
			} catch (IOException e) {
			}
		}
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void flush() throws IOException {
		fos.flush();
	}
}
