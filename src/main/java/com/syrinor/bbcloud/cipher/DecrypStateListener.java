/*
 * Callbacks through which DecrypInUI reports decryption start, percent progress, success or
 * failure.
 */
package com.syrinor.bbcloud.cipher;

public interface DecrypStateListener {
    public void onStart();

    public void onProgress(int progress);

    public void onSuccess(String decrypPath);

    public void onFail();
}
