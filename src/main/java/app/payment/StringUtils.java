/*
 * Small string helpers for timestamps, random alphanumeric strings and Base64 decoding.
 */
package app.payment;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class StringUtils {

    /**
     * 返回yyyyMMddHHmmss格式的时间字符串
     *
     * @return
     */
    public static String currentTimestamp() {

        // Uses the default locale and time zone; the output is 14 digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());

    }

    /**
     * 返回随机字符串
     *
     * @param len
     * @return
     */
    public static String randomString(int len) {

        // Each character is picked uniformly from 62 letters and digits; a len of zero or less
        // gives an empty string.
        Random rand = new Random();
        String soucerStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer ret = new StringBuffer();

        for (int i = 0; i < len; i++) {
            int index = rand.nextInt(soucerStr.length());
            char c = soucerStr.charAt(index);
            ret.append(c);
        }
        return ret.toString();
    }

    /**
     * 解码base64字符串
     * @param msg
     * @return
     */
    public static String decodeBase64(String msg) {

        // Both the input bytes and the decoded text use the platform default charset; invalid
        // Base64 makes decode throw IllegalArgumentException.
        byte[] res = Base64.decode(msg.getBytes(), Base64.NO_WRAP);
        return new String(res);
    }

}
