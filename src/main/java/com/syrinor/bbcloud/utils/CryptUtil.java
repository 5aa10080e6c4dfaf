package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.config.ConstData;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Offline copies are DES in 8-bit CFB mode without padding, so an encrypted file has exactly the
 * length of the plain one. Key and IV both come from the first 8 bytes of the key passed in, so a
 * file written in one run decrypts in the next.
 */
public class CryptUtil {
    private static final String TRANSFORMATION = "DES/CFB8/NoPadding";

    public static OutputStream encrypt(OutputStream out, byte[] key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            InvalidKeySpecException {
        return new CipherOutputStream(out, getCipher(Cipher.ENCRYPT_MODE, key));
    }

    public static InputStream decrypt(InputStream in, byte[] key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            InvalidKeySpecException {
        return new CipherInputStream(in, getCipher(Cipher.DECRYPT_MODE, key));
    }

    private static Cipher getCipher(int mode, byte[] key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ConstData.ENCRYP_TYPE);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(Arrays.copyOf(key, 8)));
        return cipher;
    }
}
