/*
 * Encrypts a string with a fixed key and IV and renders the bytes as hex; encrypt and bytesToHex
 * are meant to be chained.
 */
package com.ralberex.adsmanager.ads.helper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC with zero padding, the form that PHP's mcrypt reads; InitBuild sends the package
 * name through it to the server as cat_ext.
 */
public class MCrypt {

    private static final String IV = "q7Rz2LmX9vB4nK1e";
    private static final String SECRET_KEY = "Hw4jNq3uTv4tYl3n";

    private final IvParameterSpec ivSpec;
    private final SecretKeySpec keySpec;

    public MCrypt() {
        ivSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
        keySpec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // Zero padding extends the text with zero bytes to the next multiple of 16, so 20 bytes
        // become 32 and 16 stay 16; NoPadding would reject any other length.
        return cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder str = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff keeps negative bytes positive, so -1 prints as ff, always as two
            // lowercase digits.
            str.append(String.format("%02x", b & 0xff));
        }
        return str.toString();
    }
}
