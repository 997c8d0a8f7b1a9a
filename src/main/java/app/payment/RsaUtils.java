/*
 * RSA helpers that take keys as Base64 strings and parse them again on every call.
 * encryptWithPublicKey encrypts one UTF-8 string with PKCS#1 padding. encryptSegmented splits
 * longer text into pieces small enough for one RSA block, encrypts each one and concatenates the
 * Base64 results. signWithPrivateKey produces a Base64 MD5withRSA signature.
 */
package app.payment;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    // 加密过程中的最大输入数据大小
    private static final int MAX_ENCRYPT_BLOCK_SIZE = 117;

    /**
     * 通过公钥分段加密字符串
     *
     * @param origString
     * @param publicKey
     * @return
     */
    public static String encryptSegmented(String origString, String publicKey) {

        // Ciphertext pieces are appended with no separator. Each piece is as long as the key
        // modulus, so all pieces have the same Base64 length and a receiver can split them by
        // length, for example 172 characters for a 128-byte modulus.
        StringBuffer encryptString = new StringBuffer();

        int start = 0;
        // An empty input skips the loop and returns an empty string.
        while (start < origString.length()) {
            // 按UTF-8字节长度分段，每段不超过MAX_ENCRYPT_BLOCK_SIZE字节
            int end = start;
            int segmentBytes = 0;
            while (end < origString.length()) {
                int cp = origString.codePointAt(end);
                // UTF-8 length of one code point: 1 byte below 0x80, 2 below 0x800, 3 below
                // 0x10000, otherwise 4. Stepping by code point keeps a surrogate pair inside one
                // segment.
                int cpBytes = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
                // Stops before the code point that would push the segment past 117 bytes; PKCS#1
                // v1.5 padding takes 11 bytes, so 117 fills a 128-byte block. Example: 120 ASCII
                // characters split into 117 and 3, and text of 3-byte characters splits every 39
                // characters.
                if (segmentBytes + cpBytes > MAX_ENCRYPT_BLOCK_SIZE) {
                    break;
                }
                segmentBytes += cpBytes;
                end += Character.charCount(cp);
            }
            String segment = origString.substring(start, end);
            start = end;

            String encryptSegment = "";
            try {
                encryptSegment = encryptWithPublicKey(segment, publicKey);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure in any one segment discards the partial result and returns null.
                return null;
            }

            encryptString.append(encryptSegment);
        }
        return encryptString.toString();
    }

    /**
     * 通过公钥加密字符串
     *
     * @param origString
     * @param publicKeyStr
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encryptWithPublicKey(String origString, String publicKeyStr)
            throws UnsupportedEncodingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {

        // 解析公钥并生成PublicKey
        byte[] pkBytes = Base64.decode(publicKeyStr, Base64.NO_WRAP);
        // The key string must be the Base64 of a DER X.509 SubjectPublicKeyInfo.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pkBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        // 公钥加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS#1 encryption padding is randomized, so encrypting the same text twice gives
        // different output.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // doFinal throws IllegalBlockSizeException when the UTF-8 bytes exceed the block limit,
        // which encryptSegmented avoids by splitting first.
        return Base64.encodeToString(cipher.doFinal(origString.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * 用私钥签名
     *
     * @param privateKeyStr
     * @param origString
     * @return
     */
    public static String signWithPrivateKey(String privateKeyStr, String origString) {

        String signString = null;
        try {
            // 解析私钥并生成PrivateKey
            byte[] pkBytes = Base64.decode(privateKeyStr, Base64.NO_WRAP);
            // The private key string must be the Base64 of a DER PKCS#8 key.
            PKCS8EncodedKeySpec x509KeySpec = new PKCS8EncodedKeySpec(pkBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(x509KeySpec);

            // 私钥签名
            Signature signature = Signature.getInstance("MD5withRSA");
            // A verifier must use MD5withRSA over the same UTF-8 bytes.
            signature.initSign(privateKey);
            signature.update(origString.getBytes("UTF-8"));

            byte[] signBytes = signature.sign();
            signString = Base64.encodeToString(signBytes, Base64.NO_WRAP);

        } catch (Exception e){
            e.printStackTrace();
        }
        // Null when any step threw, including a malformed key.
        return signString;
    }

}
