/*
 * Runs the same decryption as DecrypInThread on a new background thread and reports its course to
 * a DecrypStateListener. The worker never calls the listener itself: it posts START, then PROGRESS
 * messages, then SUCCESS or FAIL through mHandler, and handleMessage turns each message back into
 * a listener call. Each reqDecryp call starts its own thread, and all of them share the one
 * handler and listener.
 */
package com.syrinor.bbcloud.cipher;

import android.os.Message;

import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.utils.CryptUtil;
import com.syrinor.lib.utils.MyHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DecrypInUI implements Decryptor, MyHandler.HandleMessageListener {

    private static final int START = 0;
    private static final int PROGRESS = 1;
    private static final int SUCCESS = 2;
    private static final int FAIL = -1;
    /**
     * May be null, in which case every message is dropped.
     */
    private DecrypStateListener mListener;

    public DecrypInUI(DecrypStateListener listener) {
        mListener = listener;
    }

    @Override
    public void reqDecryp(final String encrypPath, final String decrypPath) {
        new Thread() {
            @Override
            public void run() {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                InputStream decrypStream = null;
                // Sent before the file is opened, so onStart fires even when opening fails and
                // FAIL follows.
                sendMessage(START, 0, "");
                try {
                    inputStream = new FileInputStream(encrypPath);
                    decrypStream = CryptUtil.decrypt(inputStream, ConstData.PACKAGE_NAME.getBytes());
                    outputStream = new FileOutputStream(decrypPath);
                    byte[] buffer = new byte[8192];
                    int length;
                    int decrySum = 0;
                    // Size basis for the percentages, read from the encrypted stream after the
                    // decrypting stream wraps it. If it returns 0, no PROGRESS messages are sent.
                    int sum = inputStream.available();
                    while ((length = decrypStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                        decrySum += length;
                        if (sum > 0) {
                            // The multiplication by 100L runs in long so large files do not
                            // overflow int; for example, 4096 decrypted bytes of 16384 gives 25.
                            sendMessage(PROGRESS, (int) (decrySum * 100L / sum), "");
                        }
                    }
                    outputStream.flush();
                    // Sent only after the whole stream is written and flushed; msg.obj carries the
                    // output path to onSuccess.
                    sendMessage(SUCCESS, 0, decrypPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(FAIL, 0, "");
                } finally {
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

        }.start();
    }

    /**
     * 在线程中间传递信息至主线程
     *
     * @param state    当前解密的状态
     * @param progress 解密的进度
     * @param decrypPath 解密后的路径
     */
    private void sendMessage(int state, int progress, String decrypPath) {
        Message msg = mHandler.obtainMessage();
        msg.what = state;
        msg.arg1 = progress;
        msg.obj = decrypPath;
        msg.sendToTarget();
    }

    /** 在主线程中接受消息并执行对应的方法 */
    @Override
    public void handleMessage(Message msg) {
        if (mListener != null) {
            switch (msg.what) {
                case START:
                    mListener.onStart();
                    break;
                case PROGRESS:
                    mListener.onProgress(msg.arg1);
                    break;
                case SUCCESS:
                    // Concatenating with an empty string turns the object into text, giving the
                    // literal text null if obj was null.
                    mListener.onSuccess(msg.obj + "");
                    break;
                case FAIL:
                    mListener.onFail();
                    break;
            }
        }
    }

    /**
     * Initialised before the constructor body runs, so it exists before any reqDecryp call can
     * reach sendMessage.
     */
    MyHandler mHandler = new MyHandler(this);
}
