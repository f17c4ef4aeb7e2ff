package com.evvenix.support.component.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher over one byte array: AES/CBC/PKCS5Padding with a 128-bit key taken from the
 * SHA-256 of the given key bytes. encrypt puts a random 16-byte IV in front of the cipher text;
 * decrypt reads it back from there.
 */
public class ByteCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;

    private final byte[] data;

    public ByteCipher(byte[] data) {
        this.data = data;
    }

    /** Encrypts the data with the UTF-8 bytes of key. */
    public byte[] encrypt(String key) {
        return encrypt(key.getBytes(UTF_8));
    }

    /** IV followed by the cipher text, or null if the cipher fails. */
    public byte[] encrypt(byte[] key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The plain bytes of data made by encrypt with the same key, or null if they cannot be decrypted. */
    public byte[] decrypt(byte[] key) {
        if (data == null || data.length < IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** decrypt read as UTF-8 text, or null if the data cannot be decrypted. */
    public String decryptToString(byte[] key) {
        byte[] plain = decrypt(key);
        return plain == null ? null : new String(plain, UTF_8);
    }

    private static SecretKeySpec secretKey(byte[] key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
        return new SecretKeySpec(Arrays.copyOf(digest, KEY_LENGTH), "AES");
    }
}
