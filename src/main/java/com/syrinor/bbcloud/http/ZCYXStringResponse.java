/*
 * Buffers a whole response body in memory and decodes it with the platform default charset, as new
 * String(byte[]) does. The caller owns the input stream: ZCYXRequest closes it after this returns.
 */
package com.syrinor.bbcloud.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZCYXStringResponse implements ZCYXResponse<String> {
    private int mDataLength;

    @Override
    public String getResponse(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int size;
        byte[] data = null;
        try {
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is appended to baos.
            while ((size = is.read(buffer)) >= 1) {
                baos.write(buffer, 0, size);
            }
            data = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(data);
    }

    @Override
    public void setDataLength(int length) {
        mDataLength = length;
    }
}
