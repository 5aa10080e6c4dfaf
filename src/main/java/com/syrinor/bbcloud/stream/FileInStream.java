/*
 * Write-only sink for downloaded bytes, so callers can switch between plain and encrypted file
 * output.
 */
package com.syrinor.bbcloud.stream;

import java.io.IOException;

public interface FileInStream {
	void write(byte[] buffer, int byteOffset, int byteCount) throws IOException ;
	
	void close() throws IOException;

    void flush() throws IOException;
}
