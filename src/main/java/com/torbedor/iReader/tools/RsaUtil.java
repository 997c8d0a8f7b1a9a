package com.torbedor.iReader.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens what the plugin maker wrapped with its private RSA key (a plugin's meta and file digests),
 * with the public key the reader carries (Base64 X.509): block by block, PKCS#1 padding. Data not
 * wrapped by that key throws.
 */
public class RsaUtil {

    public static byte[] rsaCrypt(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        int block = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block)
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        return out.toByteArray();
    }

    /** text: the wrapped bytes in Base64; the answer: what they open to, as UTF-8 text. */
    public static String rsaCryptString(String text, String publicKey) throws Exception {
        return new String(rsaCrypt(Base64.decode(text, Base64.DEFAULT), publicKey), "UTF-8");
    }
}
