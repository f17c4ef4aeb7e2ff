/*
 * Provides static helpers for hex message digests of strings and files, a table-driven CRC64 over
 * strings or bytes, thin wrappers that hand byte arrays to ByteCipher, and reflection-based calls
 * to add or remove WebView JavaScript interfaces. The digest methods all finish in toHexString,
 * and the CRC table is built once at class load and read by crc64Bytes. Most methods log checked
 * failures and return null rather than throw; computeFileDigest and computeMd5File pass them on to
 * the caller.
 */
package com.evvenix.support.component.util;

import android.annotation.TargetApi;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    private HashUtils() {
        // Do nothing
    }

    /**
     * Returns null for a null input.
     */
    public static String md5String(String string) {
        return digestString(string, "MD5");
    }

    /**
     * Bytes come from getBytes() with the platform default charset, so a non-ASCII string can hash
     * differently on devices with another default; an unknown algorithm name is logged and gives
     * null.
     */
    public static String digestString(String string, String algorithm) {
        String hashString = null;
        if (string != null) {
            try {
                // initialize algorithm to compute the message digest.
                MessageDigest digester = MessageDigest.getInstance(algorithm);
                digester.update(string.getBytes());
                byte[] hash = digester.digest();
                hashString = toHexString(hash);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return hashString;
    }

    /**
     * Compute md5 hash value of the file.
     */
    public static String md5File(File file) {
        return digestFile(file, "MD5");
    }

    /**
     * Returns null when the file is null, missing or a directory, and also when reading fails or
     * the algorithm is unknown, since both exceptions are caught here.
     */
    public static String digestFile(File file, String algorithm) {
        String hashString = null;
        if (file != null && file.exists() && file.isFile()) {
            try {
                hashString = computeFileDigest(file, algorithm);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return hashString;
    }

    /**
     * Compute md5 hash value of the file.
     */
    public static String computeMd5File(File file) throws IOException, NoSuchAlgorithmException {
        return computeFileDigest(file, "MD5");
    }

    /**
     * Reads the file in 1024-byte chunks and feeds each chunk to the digester, so large files are
     * hashed without loading them whole; a null file gives null.
     */
    public static String computeFileDigest(File file, String algorithm) throws IOException, NoSuchAlgorithmException {
        String hashString = null;
        if (file != null) {
            FileInputStream inputStream = null;
            try {
                // initialize algorithm to compute the message digest.
                MessageDigest digester = MessageDigest.getInstance(algorithm);
                inputStream = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop; only the first read bytes
                // of each chunk are passed, since the last chunk is usually short.
                while ((read = inputStream.read(bytes)) > 0) {
                    digester.update(bytes, 0, read);
                }
                byte[] md5 = digester.digest();
                hashString = toHexString(md5);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return hashString;
    }

    /**
     * Convert bytes array to hex string.
     *
     * @param rawBytes The raw bytes to convert.
     * @return the hex string of bytes.
     */
    private static String toHexString(byte[] rawBytes) {
        // An empty or null array gives null, not "".
        String hexString = null;
        if (rawBytes != null && rawBytes.length != 0) {
            final char[] digits = new char[rawBytes.length * 2];
            for (int i = 0; i < rawBytes.length; i++) {
                // Each byte becomes two characters, high nibble first; for example byte 0xA5
                // writes 'a' at index 2i and '5' at index 2i+1.
                digits[i * 2 + 1] = HEX_DIGITS[rawBytes[i] & 0x0f];
                // no mask (i.e. rawBytes[i]) == negative or x >>> 4
                digits[i * 2] = HEX_DIGITS[(byte) (rawBytes[i] >>> 4) & 0x0f];
            }
            hexString = new String(digits);
        }
        return hexString;
    }

    /**
     * @param data      需要加密的信息
     * @param strUserId 用户Id作为一个密钥
     */
    public static byte[] encryptWithKey(byte[] data, String strUserId) {
        ByteCipher cipher = new ByteCipher(data);
        byte[] result = cipher.encrypt(strUserId);
        return result;
    }

    public static byte[] encryptBytes(byte[] data, byte[] key) {
        ByteCipher cipher = new ByteCipher(data);
        return cipher.encrypt(key);
    }

    public static byte[] decryptBytes(byte[] data, byte[] key) {
        ByteCipher cipher = new ByteCipher(data);
        return cipher.decrypt(key);
    }

    public static String decryptToString(byte[] data, byte[] key) {
        ByteCipher cipher = new ByteCipher(data);
        return cipher.decryptToString(key);
    }

    //----------------[CRC64]-----------------------------
    private static final long CRC_SEED = -0x1L; // -1L
    private static final long CRC_POLYNOMIAL = -7661587058870466123L;
    private static long[] CRC_TABLE = new long[256];

    static {
        // Builds one entry per byte value: the value is shifted right 8 times, and the polynomial
        // is XORed in after each step whose low bit was 1.
        for (int i = 0; i < 256; ++i) {
            long k = i;
            for (int j = 0; j < 8; ++j)
                k = k >> 1 ^ (((int) k & 1) != 0 ? CRC_POLYNOMIAL : 0);
            CRC_TABLE[i] = k;
        }
    }

    /**
     * 计算CRC校验码
     */
    public static long crc64String(String str) {
        // Null and empty strings return 0, while crc64Bytes on an empty array returns the seed -1,
        // so the two entry points differ for empty input.
        if (str == null || str.length() == 0)
            return 0;
        return crc64Bytes(toUnicodeBytes(str));
    }

    /**
     * For each byte, the low 8 bits of hash XOR the byte pick a table entry, which is XORed with
     * hash shifted right by 8; >> is an arithmetic shift, so the sign bit is copied into the top
     * byte and the result depends on that. No final inversion is applied, and a null array throws
     * NullPointerException.
     */
    public static long crc64Bytes(byte[] args) {
        long hash = CRC_SEED;
        int index = 0;
        while (args.length != index)
            hash = hash >> 8 ^ CRC_TABLE[((int) hash ^ args[index++]) & 255];
        return hash;
    }

    /**
     * Writes each char as two bytes, low byte first, with no byte-order mark; for example "A"
     * (0x0041) becomes {0x41, 0x00}.
     */
    public static byte[] toUnicodeBytes(String string) {
        byte[] result = new byte[string.length() * 2];
        int i = 0;
        char cs[] = string.toCharArray();
        for (char code : cs) {
            result[i++] = (byte) (code & 0xff);
            result[i++] = (byte) (code >> 8);
        }
        return result;
    }

    /**
     * Calls WebView.addJavascriptInterface by reflection; any reflection failure is logged and
     * swallowed, and then the searchBoxJavaBridge_ removal below is skipped too.
     */
    @TargetApi(11)
    public static void addJavascriptInterfaceCompat(WebView view, Object interfaceObj, String interfaceName) {
        try {
            WebView.class.getMethod("addJavascript" + "Interface", Object.class, String.class).invoke(view,
                    interfaceObj, interfaceName);
            // 移除系统默认注入的 searchBoxJavaBridge_ 接口
            if (DeviceUtils.getSdkVersion() >= 11) {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up removeJavascriptInterface by reflection, so a WebView without the method only logs
     * NoSuchMethodException instead of failing.
     */
    public static void removeJavascriptInterfaceCompat(WebView view, String interfaceName) {
        try {
            WebView.class.getMethod("removeJavascriptInterface", String.class).invoke(view,
                    interfaceName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
