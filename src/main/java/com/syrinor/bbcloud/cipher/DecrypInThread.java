/*
 * Decrypts a file synchronously on the calling thread, streaming the decrypted bytes from
 * CryptUtil into the target path. Any exception is only printed, so callers get no sign of failure
 * and may find a missing or partial output file.
 */
package com.syrinor.bbcloud.cipher;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.utils.CryptUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DecrypInThread implements Decryptor {

    @Override
    public void reqDecryp(String encrypPath, String decrypPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        InputStream decrypStream = null;
        try {
            inputStream = new FileInputStream(encrypPath);
            // The key is the bytes of ConstData.PACKAGE_NAME in the platform default charset, the
            // same key DecrypInUI uses.
            decrypStream = CryptUtil.decrypt(inputStream, ConstData.PACKAGE_NAME.getBytes());
            outputStream = new FileOutputStream(decrypPath);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = decrypStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed in reverse order of opening, each in its own try, so one failing
            // close does not skip the rest.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (decrypStream != null) {
                try {
                    decrypStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
