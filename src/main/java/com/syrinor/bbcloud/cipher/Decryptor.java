/*
 * Common contract letting callers decrypt a file either synchronously or with progress callbacks.
 */
package com.syrinor.bbcloud.cipher;

public interface Decryptor {

    /**
     * 请求解密文件
     * @param encrypPath 加密文件的路径,包含文件的名称
     * @param decrypPath 解密后的文件路径,包含文件的名称
     */
    public void reqDecryp(String encrypPath, String decrypPath);
}
