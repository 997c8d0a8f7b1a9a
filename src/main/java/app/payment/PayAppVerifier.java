/*
 * Reports whether three named packages are installed and readable by computing, for each one, a
 * SHA-256 digest of its first signing certificate. getSignatureHash returns that digest as Base64,
 * or null on failure. checkPayAppSignatures returns true only if all three digests are non-null.
 */
package app.payment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 检测该设备中是否安装有支付相关app（能否取到其签名证书）
 */

public class PayAppVerifier {

    private static final String SAMSUNG_PAY_PACKAGE = "com.samsung.android.spay";
    private static final String SAMSUNG_PAY_FW_PACKAGE = "com.samsung.android.spayfw";
    private static final String UNIONPAY_PACKAGE = "com.unionpay.tsmservice";

    /**
     * 获取创建该程序的证书sha256值
     *
     * @param packageName
     * @param context
     * @return sha256
     */
    private static String getSignatureHash(String packageName, Context context) {
        String signatureHash = null;
        PackageManager pm = context.getPackageManager();
        Signature signature;
        try {
            // GET_SIGNATURES returns the package's signing certificates, of which only the first
            // is used; a package that is not installed throws NameNotFoundException, which leads
            // to null.
            signature = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures[0];
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
                    signature.toByteArray());
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X509");
            X509Certificate x509Certificate = (X509Certificate) certificateFactory
                    .generateCertificate(byteInputStream);
            // The digest is taken over the DER encoding of the certificate parsed from the
            // signature bytes, then Base64-encoded without line breaks: 32 bytes become 44
            // characters.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            signatureHash = Base64.encodeToString(
                    messageDigest.digest(x509Certificate.getEncoded()),
                    Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Null when any of the caught exceptions occurred.
        return signatureHash;

    }

    /**
     * 检测支付相关app是否都能取到签名证书的sha256值
     * @param context
     * @return
     */
    public static boolean checkPayAppSignatures(Context context) {
        //三星支付相关包
        String samsungSignatureHash = getSignatureHash(SAMSUNG_PAY_PACKAGE, context);
        // All three lookups run before the check, and the result only tests that each digest was
        // obtained.
        String samsungFwSignatureHash = getSignatureHash(SAMSUNG_PAY_FW_PACKAGE, context);

        //银联支付相关包
        String unionSignatureHash = getSignatureHash(UNIONPAY_PACKAGE, context);

        if (samsungSignatureHash == null || samsungFwSignatureHash == null || unionSignatureHash == null) {
            return false;
        }
        return true;
    }

}
