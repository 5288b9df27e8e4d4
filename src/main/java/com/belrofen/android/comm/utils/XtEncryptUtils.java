/*
 * Hashing, Base64 and symmetric cipher helpers over byte arrays and files. md5 and sha1 return
 * lowercase hex strings built by toHexString. The AES and DES wrappers all delegate to encrypt,
 * which wraps the raw key bytes in a key spec and runs a single doFinal. getAESKey and getDESKey
 * turn a seed into raw key bytes for those wrappers. The hash, cipher and key helpers print their
 * errors and return null instead of throwing, whereas the Base64 pair and toHexString catch
 * nothing.
 */
package com.belrofen.android.comm.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The algorithm names below are built character by character and equal "MD5", "SHA1", "AES", "DES"
 * and "RSA". The key length constants are given in bits.
 */
public final class XtEncryptUtils {
    /**
     * DES密钥长度为56
     */
    public static final int DES_KEY_LEN = 56;
    /**
     * AES密钥长度为128
     */
    public static final int AES_KEY_128 = 128;
    /**
     * AES密钥长度为192
     */
    public static final int AES_KEY_192 = 192;
    /**
     * AES密钥长度为256
     */
    public static final int AES_KEY_256 = 256;

    // 加密方式
    private static final String MD5 = String.format("%c%c%c", 'M', 'D', '5');
    // 加密方式
    private static final String SHA1 = String.format("%c%c%c%c", 'S', 'H', 'A', '1');
    // 加密方式
    private static final String AES = String.format("%c%c%c", 'A', 'E', 'S');
    // 加密方式
    private static final String DES = String.format("%c%c%c", 'D', 'E', 'S');
    // 加密方式
    private static final String RSA = String.format("%c%c%c", 'R', 'S', 'A');

    // 缓存大小
    private static final int FILE_CACHE_SIZE = 1024 * 4;

    private XtEncryptUtils() {
    }

    /**
     * MD5加密
     *
     * @param data 待加密的字节码
     * @return 返回加密后的字符串, 异常返回null
     */
    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // 获取摘要
            byte[] b1 = digest.digest(data);
            // MD5 gives 16 bytes, which become 32 hex characters.
            return toHexString(b1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * MD5加密
     *
     * @param file 待加密文件
     * @return 返回加密后的字符串, 异常返回null
     */
    public static String md5(File file) {
        try (InputStream stream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // The file is read in 4 KB chunks, and only the len bytes actually read are fed to the
            // digest, so a file of any size is hashed without loading it whole.
            byte[] buffer = new byte[FILE_CACHE_SIZE];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHexString(digest.digest());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SHA1加密
     *
     * @param data 待加密的字节码
     * @return 返回加密后的字符串, 异常返回null
     */
    public static String sha1(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA1);
            // 获取摘要
            byte[] b1 = digest.digest(data);
            // SHA-1 gives 20 bytes, which become 40 hex characters.
            return toHexString(b1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SHA1加密
     *
     * @param file 待加密文件
     * @return 返回加密后的字符串, 异常返回空
     */
    public static String sha1(File file) {
        try (InputStream stream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(SHA1);
            byte[] buffer = new byte[FILE_CACHE_SIZE];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHexString(digest.digest());
        }
        catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字节码转Base64加密
     *
     * @param data 待加密的字节码
     * @return 返回加密后的字符串, 异常返回null
     */
    public static String encryptBase64(byte[] data) {
        // NO_WRAP leaves out line breaks, so the output is a single line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 字节码Base64解密
     *
     * @param data 待解密的字符串
     * @return 返回解密后的字节码, 异常返回null
     */
    public static byte[] decryptBase64(String data) {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * AES加密
     *
     * @param data 待加密的字节码
     * @param key  密钥
     * @return 返回加密后的字节码, 异常返回null
     */
    public static byte[] encryptAES(byte[] data, byte[] key) {
        // An AES key must be 16, 24 or 32 bytes long, and getAESKey produces one of those lengths.
        // Any other length fails in encrypt and gives null.
        return encrypt(data, key, Cipher.ENCRYPT_MODE, AES);
    }

    /**
     * AES解密
     *
     * @param data 待解密的字节码
     * @param key  密钥
     * @return 返回解密后的字节码, 异常返回null
     */
    public static byte[] decryptAES(byte[] data, byte[] key) {
        return encrypt(data, key, Cipher.DECRYPT_MODE, AES);
    }

    /**
     * DES加密
     *
     * @param data 待加密的字节码
     * @param key  密钥
     * @return 返回加密后的字节码, 异常返回null
     */
    public static byte[] encryptDES(byte[] data, byte[] key) {
        // A DES key must be 8 bytes, as produced by getDESKey.
        return encrypt(data, key, Cipher.ENCRYPT_MODE, DES);
    }

    /**
     * DES解密
     *
     * @param data 待解密的字节码
     * @param key  密钥
     * @return 返回解密后的字节码, 异常返回null
     */
    public static byte[] decryptDES(byte[] data, byte[] key) {
        return encrypt(data, key, Cipher.DECRYPT_MODE, DES);
    }

    /**
     * 字节码加密解密
     *
     * @param data      待处理的字节码
     * @param key       密钥
     * @param mode      加密/解密模式
     * @param algorithm 加密的方式
     * @return 返回处理后的字节码, 异常返回null
     */
    public static byte[] encrypt(byte[] data, byte[] key, int mode, String algorithm) {
        try {
            // Only the algorithm name is given, so the provider's default mode and padding are
            // used. Data encrypted here must be decrypted through this same method with the same
            // name.
            Cipher cipher = Cipher.getInstance(algorithm);
            // The raw key bytes are used as they are. A wrong length surfaces as
            // InvalidKeyException from init and yields null.
            SecretKey cryptKey = new SecretKeySpec(key, algorithm);
            cipher.init(mode, cryptKey);
            // The whole input is processed in one call. On decrypt, a padding or block-size
            // mismatch, for example one caused by a wrong key, is caught and gives null.
            return cipher.doFinal(data);
        }
        catch (NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成AES密钥
     *
     * @param seed 密钥
     * @return 返回生成后的密钥字节码, 异常返回null
     */
    @Deprecated
    public static byte[] getAESKey(byte[] seed) {
        // Defaults to 128 bits, which means the first 16 bytes of the seed's SHA-256.
        return getAESKey(AES_KEY_128, seed);
    }

    /**
     * 生成AES密钥
     *
     * @param keySize 密钥长度
     * @param seed    密钥
     * @return 返回生成后的密钥字节码, 异常返回null
     */
    @Deprecated
    public static byte[] getAESKey(int keySize, byte[] seed) {
        try {
            // SHA-256 gives 32 bytes, and keySize/8 of them are taken from offset 0, so 192 bits
            // gives 24 bytes. The same seed always gives the same key. A size above 256 needs more
            // bytes than the hash has, and SecretKeySpec throws IllegalArgumentException, which is
            // not caught.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed);
            return new SecretKeySpec(hash, 0, keySize / 8, AES).getEncoded();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成DES密钥
     *
     * @param keySize 密钥长度
     * @param seed    密钥
     * @return 返回生成后的密钥字节码, 异常返回null
     */
    public static byte[] getDESKey(int keySize, byte[] seed) {
        try {
            // DESKeySpec takes the first 8 bytes of seed. A seed shorter than 8 bytes throws
            // InvalidKeyException, and null is returned.
            DESKeySpec spec = new DESKeySpec(seed);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            SecretKey key = keyFactory.generateSecret(spec);
            // The encoded form is the 8-byte key expected by encryptDES and decryptDES.
            return key.getEncoded();
        }
        catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字节码转为16进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        int temp;
        for (byte aByte : bytes) {
            // The mask keeps only the nibble, removing the sign bits of negative bytes.
            // Integer.toHexString of a value from 0 to 15 is one lowercase character, so each byte
            // gives exactly two characters: (byte)0x0F gives "0f" and (byte)0xAB gives "ab".
            temp = (aByte >> 4) & 0x000F;
            buffer.append(Integer.toHexString(temp));
            temp = (aByte) & 0x000F;
            buffer.append(Integer.toHexString(temp));
        }
        return buffer.toString();
    }

}
