package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the backend's side of the app's "param" encryption: RSA (PKCS#1, 2048-bit, in
 * 245/256-byte blocks) for setsecret, AES/CBC with the key and IV the client registered for the rest.
 */
final class Wire {
    private Wire() {
    }

    /** RSA with either half of the pair: the client encrypts with the public key, the server replies with the private one. */
    static String rsa(int mode, Key key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        byte[] in = mode == Cipher.ENCRYPT_MODE ? text.getBytes(StandardCharsets.UTF_8) : Base64.getMimeDecoder().decode(text);
        int block = mode == Cipher.ENCRYPT_MODE ? 245 : 256;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            out.write(cipher.doFinal(in, off, Math.min(block, in.length - off)));
        }
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(out.toByteArray())
                : new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** AES/CBC; the key is zero-padded to a multiple of 16 bytes as the client does. */
    static String aes(int mode, String key, String iv, String text) throws Exception {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        raw = Arrays.copyOf(raw, (raw.length + 15) / 16 * 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
