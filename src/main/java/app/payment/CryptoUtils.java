/*
 * Builds and opens a text envelope for payment data: an RSA-OAEP public key wraps both an HMAC key
 * and an AES key, the payload is AES-CTR encrypted, and HMAC-SHA256 over the IV and ciphertext
 * signs it. encryptEnvelope emits six dollar-separated fields,
 * version$ehKey$eKeyPair$Bv$ciphertext$signature. verifyEnvelope and decryptEnvelope split that
 * string by position and hand the fields to verifySignature and decryptPayload, which unwrap the
 * keys with the matching PKCS#8 private key. Both directions pass the caller's raw IV through
 * buildCtrIv, so encryption and decryption must see the same IV bytes.
 */
package app.payment;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * KEY_LENGTH matches an AES-128 key and IV_LENGTH the 16-byte AES block; NONCE_LENGTH is the
     * eight-byte part that buildCtrIv pads with an eight-byte counter to reach 16.
     */
    public  static final int KEY_LENGTH = 16;
    public  static final int IV_LENGTH = 16;
    public static final int NONCE_LENGTH = 8;
    private static final String AES_CTR_TRANSFORMATION = "AES/CTR/NoPadding";
    private static final String RSA_OAEP_TRANSFORMATION = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";
    private static final String AES_ALGORITHM = "AES";
    private static final String RSA_ALGORITHM = "RSA";

    /**
     * Encrypt using the public key (base64 encoded)
     */
    public static String rsaEncryptWithPublicKey(String originStr,String pkStr) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // pkStr must be Base64 of an X.509 SubjectPublicKeyInfo; with OAEP-SHA1 a k-byte modulus
        // accepts at most k-42 plaintext bytes (214 for a 2048-bit key), and larger input makes
        // doFinal throw IllegalBlockSizeException.
        byte[] keyBytes = Base64.decode(pkStr, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        PublicKey publicKey = KeyFactory.getInstance(RSA_ALGORITHM).generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(RSA_OAEP_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(originStr.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted,Base64.NO_WRAP);
    }

    public static String decryptPayload(String cipherPayload,String encryptedKeyPair,String Bv,String pkStr){
        try {
            // The unwrapped bytes are the AES key, and Bv is decoded back to the raw IV bytes that
            // were Base64-encoded when sealing; any failure, including a wrong private key, prints
            // the trace and yields null.
            byte[] key = rsaDecryptWithPrivateKey(encryptedKeyPair, pkStr);
            byte[] iv = Base64.decode(Bv,Base64.NO_WRAP);
            String plainData = aesCtrDecrypt(cipherPayload, key, iv);
            return plainData;


        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptEnvelope(String originData,String pkStr,String hKey,String version,String keyPair,String IV) {
        try {
            String ehKey = rsaEncryptWithPublicKey(hKey, pkStr);
            String eKeyPair = rsaEncryptWithPublicKey(keyPair, pkStr);
            // Bv carries the IV itself, so the receiver can rebuild the counter block; the demo's
            // "12345678" is eight bytes, which buildCtrIv turns into a 16-byte block.
            String Bv = Base64.encodeToString(IV.getBytes(),Base64.NO_WRAP);
            // The keyPair bytes are used directly as the AES key, so they must be 16, 24 or 32
            // bytes long; the 16-character demo value gives AES-128.
            String ciphertext = aesCtrEncrypt(originData.getBytes("UTF-8"), keyPair.getBytes(), IV.getBytes());

            // The MAC input is the Base64 IV text, a dollar sign and the Base64 ciphertext text,
            // keyed with the raw hKey bytes; verifySignature rebuilds exactly this string.
            String signature = Base64.encodeToString(hmacSha256((Bv + "$" + ciphertext).getBytes(), hKey.getBytes()), Base64.NO_WRAP);
            // Field order is fixed: readers take the wrapped HMAC key from index 1, the wrapped
            // AES key from 2, IV from 3, ciphertext from 4, signature from 5. A version containing
            // '$' would shift every field.
            return  version + "$" + ehKey + "$" + eKeyPair + "$" + Bv + "$" + ciphertext +"$" + signature;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

     public static String aesCtrEncrypt(byte[] plainData, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
         SecretKeySpec secretKeySpec = new SecretKeySpec(key, AES_ALGORITHM);
         Cipher cipher = Cipher.getInstance(AES_CTR_TRANSFORMATION);
         // CTR needs no padding, so the ciphertext is as long as the plaintext before Base64.
         cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, buildCtrIv(iv));
         byte[] cipherData = cipher.doFinal(plainData);
         return Base64.encodeToString(cipherData,Base64.NO_WRAP);
     }

     public static String bytesToHex(byte[] bytes) {
            String result = "";
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns a negative byte into 0..255, e.g. (byte)0xFF is -1 and becomes
                // 255, which gives "ff".
                String hexString = Integer.toHexString(bytes[i] & 0xFF);
                // Single digits are left-padded, so 0x0A gives "a" and then "0a".
                if (hexString.length() == 1){
                  result +=  '0' + hexString;
                } else  {
                   result += hexString;
                }
                if (i < bytes.length - 1){

                }
            }
            // For {0x0A, (byte)0xFF} the result is "0AFF".
            return result.toUpperCase();
        }


    public static void runDemo(String[] args) {
        String oData = "hello";
        String pkStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB";
        String hKey = "12345678128";
        String version = "ue1_0_1";
        String keyPair = "1234567812345678";
        String IV = "12345678";


        String encrypt_data = encryptEnvelope(oData,pkStr,hKey,version,keyPair,IV);
        System.out.println("Encrypt_data：" + encrypt_data);


        // split takes a regex, so '$' is escaped; indices follow the layout built by
        // encryptEnvelope.
        String[] parts = encrypt_data.split("\\$");
        String ehKey = parts[1];
        String eKeyPair = parts[2];
        String Bv = parts[3];
        String ciphertext = parts[4];
        String signature = parts[5];

        System.out.println("Encrypt_data：" + encrypt_data);

        String sPrivateKey = "YOUR_BASE64_PKCS8_PRIVATE_KEY";
        // Verification takes the wrapped HMAC key (field 1) while decryption takes the wrapped AES
        // key (field 2); sPrivateKey must pair with pkStr.
        boolean isValidation = verifySignature( Bv, ehKey, sPrivateKey, ciphertext, signature);
        System.out.println(isValidation);
        String oiData = decryptPayload(ciphertext,eKeyPair,Bv,sPrivateKey);
        System.out.println("new_original_data：" + oiData);

    }

    public static boolean verifySignature(String strIV, String encryptKey, String sPrivateKey, String encryptData, String sVerifySignature) {
        try {
            String key = encryptKey;
            // Unwrapping yields the same bytes the sender used as hKey, which become the HMAC key.
            byte[] DecodeKey = rsaDecryptWithPrivateKey(key, sPrivateKey);
            String payload = strIV + "$" + encryptData;
            String signature = Base64.encodeToString(hmacSha256(payload.getBytes(), DecodeKey), Base64.NO_WRAP);
            // Both signatures are compared as Base64 text; a mismatch returns false, as does any
            // exception in unwrapping or hashing.
            if (MessageDigest.isEqual(sVerifySignature.getBytes("UTF-8"), signature.getBytes("UTF-8"))) {
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = null;
        if (hex != null) {
            int len = hex.length();
            // Odd-length input, like null, returns null rather than throwing.
            if (len % 2 != 1) {
                bytes = new byte[len / 2];
                for (int i = 0; i != len / 2; i++) {
                    // Each two-character pair is parsed in base 16, so "0AFF" becomes {10, -1}; a
                    // non-hex character throws NumberFormatException to the caller.
                    bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
                }
            }
        }
        return bytes;
    }

    public static byte[] hmacSha256(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {

        // Any non-empty key length is accepted; SecretKeySpec rejects an empty key with
        // IllegalArgumentException. The MAC is 32 bytes.
        SecretKey secretKey = new SecretKeySpec(key, "HmacSHA256");

        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        byte[] signature = mac.doFinal(data);
        return signature;
    }

    private static IvParameterSpec buildCtrIv(byte[] iv) {
        // The counter starts at 1, big-endian, after the IV; only an eight-byte IV yields the
        // 16-byte block AES/CTR needs, and other lengths make Cipher.init throw
        // InvalidAlgorithmParameterException.
        byte[] counter = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01};
        int ivLength = iv.length;
        int counterLength = counter.length;
        byte[] finalIv = new byte[ivLength + counterLength];
        for (int i = 0; i<ivLength; i++){
            finalIv[i] = iv[i];
        }
        for (int j = 0; j<counterLength;j++){
            finalIv[ivLength + j] = counter[j];
        }
        return new IvParameterSpec(finalIv);
    }

   public static byte[] rsaDecryptWithPrivateKey(String originData, String pkStr) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(pkStr, Base64.NO_WRAP);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        PrivateKey privateKey = KeyFactory.getInstance(RSA_ALGORITHM).generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance(RSA_OAEP_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // originData is Base64 of the RSA ciphertext; the returned bytes are the decrypted
        // plaintext key.
        byte[] encrypted = cipher.doFinal(Base64.decode(originData, Base64.NO_WRAP));
       return encrypted;
   }

   public static boolean verifyEnvelope(String enEnvelope, String privateKey) {
        if (enEnvelope != null) {
            String[] envelopes = enEnvelope.split("\\$");

            // Exactly six fields are required; because split drops trailing empty strings, an
            // envelope with an empty signature field counts fewer and is rejected.
            if (envelopes.length != 6) {
                return false;
            }

            String b64EncryptedSk = envelopes[1];
            String Bv = envelopes[3];
            String Bm = envelopes[4];
            String Bs = envelopes[5];
            return CryptoUtils.verifySignature(Bv, b64EncryptedSk, privateKey, Bm, Bs);
        }
       return false;
   }


    public static String decryptEnvelope(String enEnvelope, String privateKey) {
        // No null or count check happens here, so null throws NullPointerException and fewer than
        // five fields throw ArrayIndexOutOfBoundsException; the signature is not checked, as
        // verifyEnvelope does that separately.
        String[] envelopes = enEnvelope.split("\\$");
        String b64EncryptedSk = envelopes[2];
        String Bv = envelopes[3];
        String Bm = envelopes[4];
        return decryptPayload(Bm, b64EncryptedSk, Bv, privateKey);
    }

    public static String aesCtrDecrypt(String cipherData, byte[] key, byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, AES_ALGORITHM);
        Cipher cipher = Cipher.getInstance(AES_CTR_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, buildCtrIv(iv));
        byte[] plainData = cipher.doFinal(Base64.decode(cipherData, Base64.NO_WRAP));
        // Plaintext is read as UTF-8, matching the UTF-8 encoding used when sealing.
        return new String(plainData, "UTF-8");
    }

}
