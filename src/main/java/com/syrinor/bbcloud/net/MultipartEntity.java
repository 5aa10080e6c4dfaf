package com.syrinor.bbcloud.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * multipart/form-data body. Parts are written as they are added; the part added with isLast
 * closes the body.
 */
public class MultipartEntity {
	private static final String LINE_END = "\r\n";

	private final String boundary = "----" + Long.toHexString(System.currentTimeMillis())
			+ Long.toHexString(System.nanoTime());
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void addPart(String name, File file, boolean isLast) {
		InputStream in = null;
		try {
			// Opened first, so a missing or unreadable file adds no half-written part.
			in = new FileInputStream(file);
			out.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END
					+ "Content-Transfer-Encoding: binary" + LINE_END + LINE_END).getBytes("UTF-8"));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.write(LINE_END.getBytes("UTF-8"));
			if (isLast) {
				out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void writeTo(OutputStream outstream) throws IOException {
		out.writeTo(outstream);
	}
}
