/*
 * Round-trips text through AesUtil with a key and IV, and through RsaUtil with a freshly generated
 * 2048-bit key pair. Non-ASCII text in both covers character encoding too.
 */
package com.example.xotucher.obu.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The `param` encryption helpers as ui.httpTools uses them. */
@RunWith(RobolectricTestRunner.class)
public class ParamCryptoTest {

    @Test
    public void aesCbcRoundTripWithKeyAndIv() throws Exception {
        String json = "{\"phone\":\"13800000000\",\"password\":\"abc12345\",\"note\":\"充值\"}";
        // Key and IV are both 16 characters.
        String cipher = new AesUtil().encryptString(json, "0123456789abcdef", "fedcba9876543210");
        assertNotEquals(json, cipher);
        assertEquals(json, new AesUtil().decryptString(cipher, "0123456789abcdef", "fedcba9876543210"));
        // another IV gives another ciphertext
        assertNotEquals(cipher, new AesUtil().encryptString(json, "0123456789abcdef", "0000000000000000"));
    }

    @Test
    public void rsaPublicEncryptPrivateDecryptOverSeveralBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = RsaUtil.base64Encode(pair.getPublic().getEncoded());
        String privateKey = RsaUtil.base64Encode(pair.getPrivate().getEncoded());
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < 60; i++) plain.append("{\"n\":").append(i).append(",\"名\":\"值\"}");
        // A 2048-bit key encrypts at most 245 bytes per block under PKCS#1 v1.5 padding (256 minus
        // 11). More than 490 bytes therefore forces at least three blocks.
        assertTrue(plain.toString().getBytes("UTF-8").length > 2 * 245);

        String cipher = RsaUtil.encryptByPublicKey(plain.toString(), publicKey);
        // Each block encrypts to 256 bytes, so more than 512 decoded bytes shows the blocks were
        // concatenated.
        assertTrue(RsaUtil.base64Decode(cipher).length > 2 * 256);
        assertEquals(plain.toString(), RsaUtil.decryptByPrivateKey(cipher, privateKey));
    }
}
