/*
 * AES in CBC mode with PKCS7 padding, run through the Bouncy Castle provider, for strings and byte
 * arrays. The string methods turn the key and IV text into bytes with the platform charset and
 * call the byte methods; ciphertext goes in and out through Base64Util. Each byte method first
 * calls initCipher, which zero-pads the key to a multiple of 16 bytes and sets the shared cipher
 * and key fields. It then initialises the cipher with the IV. Those fields are rebuilt on every
 * call, so one instance must not serve several threads at once.
 */
package com.example.xotucher.obu.tools;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类
 */
public class AesUtil {
    /**
     * Replaced by initCipher at the start of every encrypt or decrypt, so no value carries over
     * between calls.
     */
    private Cipher cipher;
    private Key key;//密钥

    public AesUtil()
    {

    }

    /**
     * AES加密解密
     * @param encrypted:被解密的密文
     * @param skey:密钥
     * @return 返回明文
     * @throws Exception
     */
    public String decryptString(String encrypted,String skey,String iv) throws Exception
    {
        // The Base64 text is decoded first because the cipher works on raw bytes.
        byte[] encryptedBytes = Base64Util.decodeBase64(encrypted);
        // The key and IV text become bytes with the platform default charset. CBC needs the IV to
        // come out to exactly 16 bytes.
        byte[] decryptedBytes = decryptBytes(encryptedBytes,skey.getBytes(),iv.getBytes());
        // The plaintext bytes are read with the platform charset, so they must have been produced
        // the same way as in encryptString.
        String decryptedString = new String(decryptedBytes);
        return decryptedString;
    }

    /**
     * 初始化cipher,key
     * @param raw
     */
    public void initCipher(byte[] raw)
    {
        // 密钥长度不足16的倍数时补0
        if (raw.length % 16 != 0){
            // The length is rounded up to the next multiple of 16. For example, a 20-byte key
            // becomes 32 bytes, with the last 12 bytes zero, and a 24-byte key also becomes 32.
            // Key text longer than 32 bytes, such as 33 bytes padded to 48, is no valid AES key,
            // so cipher.init fails.
            byte[] padded = new byte[(raw.length/16+(raw.length % 16 != 0 ?1:0))*16];
            Arrays.fill(padded,(byte)0);
            System.arraycopy(raw,0,padded,0,raw.length);

            raw = padded;
        }

        // Security.addProvider returns -1 and changes nothing when a provider with that name is
        // already installed, so calling this before every operation keeps a single registration.
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

        key = new SecretKeySpec(raw, "AES");

        try {
            // The "BC" provider must be registered, as done just above. If the lookup fails, the
            // trace is printed and cipher keeps its earlier value, which is null on first use.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding","BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * AES解密byte字节数组
     * @param encryptedBytes:加密后的字节数组
     * @return 返回解密后的字节数组
     */
    public byte[] decryptBytes(byte[] encryptedBytes,byte[] keyBytes,byte[] ivBytes){
        // Runs before every operation, so the key bytes of this call replace the key of any
        // earlier call.
        initCipher(keyBytes);
        System.out.println("IV："+new String(ivBytes));
        byte[] decrypted = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
            // Any failure, such as a wrong key, IV or padding, is thrown on with its cause.
            decrypted = cipher.doFinal(encryptedBytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return decrypted;
    }

    /**
     * AES加密解密
     * @param plainText:被加密的明文
     * @param skey:密钥
     * @return 返回加密后的密文
     * @throws Exception
     */
    public String encryptString(String plainText,String skey,String iv) throws Exception
    {
        byte[] plainBytes = plainText.getBytes();
        byte[] encryptedBytes = encryptBytes(plainBytes,skey.getBytes(),iv.getBytes());
        String encryptedString = Base64Util.encodeBase64(encryptedBytes);
        return encryptedString;
    }

    /**
     * AES加密byte字节数组
     * @param plainBytes:未加密的字节数组
     * @return 返回加密后的字节数组
     */
    public byte[] encryptBytes(byte[] plainBytes,byte[] keyBytes,byte[] ivBytes){
        initCipher(keyBytes);
        System.out.println("IV："+new String(ivBytes));
        byte[] encrypted = null;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            encrypted = cipher.doFinal(plainBytes);
        } catch (Exception e) {
            // On any failure the trace is printed and null is returned, whereas decryptBytes
            // throws.
            e.printStackTrace();
        }
        return encrypted;
    }
}
