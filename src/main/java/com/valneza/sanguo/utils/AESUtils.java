/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding, using the UTF-8 bytes of a stored
 * key.
 */
package com.valneza.sanguo.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private final String key;

    public AESUtils(String key) {
        this.key = key;
    }

    /**
     * AES解密Base64文本
     */
    public String decryptData(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Cipher.init throws unless the key's UTF-8 form is 16, 24 or 32 bytes long.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
