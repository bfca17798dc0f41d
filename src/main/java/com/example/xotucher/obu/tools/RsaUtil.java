/*
 * RSA with PKCS#1 v1.5 padding over Base64 text with no line breaks. Private keys are parsed as
 * PKCS#8 and public keys as X.509. One RSA operation handles a bounded number of bytes, so each
 * method loops over its input in chunks, runs doFinal on each and concatenates the results.
 * Plaintext is handled as UTF-8 in both directions. Any failure prints the stack trace and returns
 * null.
 */
package com.example.xotucher.obu.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

	/**
	 * 返回编码后的base64
	 * 
	 * @param b
	 * @return
	 */
	public static String base64Encode(byte[] b) {
		// NO_WRAP keeps the output on one line, whereas Base64Util inserts line breaks.
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/**
	 * base64解码
	 * 
	 * @param base64
	 * @return
	 */
	public static byte[] base64Decode(String base64) {
		return Base64.decode(base64.getBytes(), Base64.NO_WRAP);
	}

	/*
	 * RSA 私钥解密
	 */
	public static String decryptByPrivateKey(String encryptedData, String prikey) {
		try {
			// base64解码的私钥
			byte[] privatekeybytes = base64Decode(prikey);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privatekeybytes);

			//将密文base64解码
			byte[] encryptedBytes = base64Decode(encryptedData);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");// 加密方式
			cipher.init(Cipher.DECRYPT_MODE, privateKey);// 使用私钥解密

			int inputLen = encryptedBytes.length;// 密文长度
			ByteArrayOutputStream out = new ByteArrayOutputStream();//建立输出流用于保存解密后的结果
			int offSet = 0;//偏移量
			byte[] cache;//保存每一次解密完成后的结果
			int i = 0;
			// 对数据分段解密
			while (inputLen - offSet > 0) {
				// Each 256-byte chunk is one RSA block, matching a 2048-bit key. A 512-byte input
				// decrypts as two blocks, and the last chunk takes whatever bytes remain.
				if (inputLen - offSet > 256) {
					cache = cipher.doFinal(encryptedBytes, offSet, 256);
				} else {
					cache = cipher.doFinal(encryptedBytes, offSet, inputLen
							- offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				// The offset is recomputed from the chunk count rather than added to, so after
				// chunks 0 and 1 it is 512.
				offSet = i * 256;
			}
			byte[] decryptedData = out.toByteArray();
			out.close();

			// The concatenated plaintext is read as UTF-8, matching the encoding
			// encryptByPublicKey uses.
			return new String(decryptedData, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so callers must handle null.
		return null;
	}

	/*
	 * RSA 公钥解密
	 */
	public static String decryptByPublicKey(String encryptedData, String pubkey) {
		try {
			// base64编码的公钥
			byte[] publickeybytes = base64Decode(pubkey);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publickeybytes);

			//将密文base64解码
			byte[] encryptedBytes = base64Decode(encryptedData);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			PublicKey publicKey = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");// 加密方式
			// The loop is the same as in decryptByPrivateKey; only the key type and its X.509
			// parsing differ.
			cipher.init(Cipher.DECRYPT_MODE, publicKey);// 使用公钥解密

			int inputLen = encryptedBytes.length;// 密文长度
			ByteArrayOutputStream out = new ByteArrayOutputStream();//建立输出流用于保存解密后的结果
			int offSet = 0;//偏移量
			byte[] cache;//保存每一次解密完成后的结果
			int i = 0;
			// 对数据分段解密
			while (inputLen - offSet > 0) {
				if (inputLen - offSet > 256) {
					cache = cipher.doFinal(encryptedBytes, offSet, 256);
				} else {
					cache = cipher.doFinal(encryptedBytes, offSet, inputLen
							- offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				offSet = i * 256;
			}
			byte[] decryptedData = out.toByteArray();
			out.close();

			return new String(decryptedData, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * RSA 公钥加密
	 */
	public static String encryptByPublicKey(String data, String pubkey) {
		try {
			// base64编码的公钥
			byte[] publickeybytes = base64Decode(pubkey);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publickeybytes);

			//将明文转为UTF-8字节
			byte[] dataBytes = data.getBytes("UTF-8");
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			PublicKey publicKey = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");// 加密方式
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);// 使用公钥加密

			int inputLen = dataBytes.length;// 明文长度
			ByteArrayOutputStream out = new ByteArrayOutputStream();//建立输出流用于保存加密后的结果
			int offSet = 0;//偏移量
			byte[] cache;//保存每一次加密完成后的结果
			int i = 0;
			// 对数据分段加密
			while (inputLen - offSet > 0) {
				// 245 is 256 minus the 11 bytes that PKCS#1 v1.5 padding needs, so each chunk fits
				// one 256-byte block. A 600-byte plaintext splits into 245, 245 and 110 bytes and
				// yields 768 bytes of ciphertext.
				if (inputLen - offSet > 245) {
					cache = cipher.doFinal(dataBytes, offSet, 245);
				} else {
					cache = cipher.doFinal(dataBytes, offSet, inputLen
							- offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				offSet = i * 245;
			}
			byte[] encryptedData = out.toByteArray();
			out.close();

			// The blocks are encoded as one piece, which the decrypt methods split again at
			// 256-byte boundaries.
			return base64Encode(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
