/*
 * Holds static flags, fixed identifiers and endpoint and key settings for the payment code. Four
 * values are kept as Base64 text, and StringUtils.decodeBase64 decodes them on every call to their
 * getters. getSpayServerUrl, getWalletApiUrl, getRsaPrivateKey and getMerchantId each forward to
 * one of those getters. FLAG_DEBUG_MODE, channelName and privateKey are mutable statics shared by
 * every caller in the process, with no synchronization around them.
 */
package app.quavovel;

import app.payment.StringUtils;

/**
 * 支付参数配置类
 *
 */
public class PayConfig {
    /**
     * A final constant, so changing it needs a rebuild, unlike FLAG_DEBUG_MODE, which is not final
     * and can be set at run time.
     */
    public static final boolean FLAG_ENABLE_LOG = false;

    /**
     * 签名开关
     */
    public static final boolean FLAG_SIGN_VERIFY = false;

    /**
     * 是否Debug模式
     */
    public static boolean FLAG_DEBUG_MODE = false;

    /**
     * true：测试环境
     * false：正式环境
     */
    public static final boolean FLAG_TEST_MODE = false;

    public static final boolean FLAG_RESERVED = false;

    /**
     * 版本号
     */
    public static final String API_VERSION = "1.0";

    public static final String VERSION_TAG = "ue1_0_1";

    /**
     * Three separate one-character string constants declared in one statement.
     */
    public static final String MODE_O = "O", MODE_R = "R", MODE_X = "X";

    /**
     * rsa公钥
     */
    public static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB";

    public static final String PLATFORM_ID = "58";

    /**
     * Read only through getSmallConfig, which decodes it on each call; getMerchantId returns that
     * same decoded value.
     */
    private static final String ENCODED_SMALL_CONFIG = "MjAxNjEwMjAxMDAxMTg3NDgw";

    /**
     * Read only through getLargeConfig, which getRsaPrivateKey forwards to; the decoded text is
     * rebuilt on every call rather than cached.
     */
    private static final String ENCODED_LARGE_CONFIG = "TUlJRXZnSUJBREFOQmdrcWhraUc5dzBCQVFFRkFBU0NCS2d3Z2dTa0FnRUFBb0lCQVFEZ0hqOVRIN1I2dmw2NGExRzl3T2ptYWNKZkwvdGpCcVlYUjFjNE92U1hSS2t3Ump0WjFURmVGOXJJbTNXa3RqK3BCdE5tYjR1R0h0SWp2YXVicGhzUzlmSHl3SmpNV3p0Si82c0srakQyR0FJOU4xYmF4S0t5TGE2YVpiOXlsVUVERUliSDlLM2JVYVF5Y1IvenNEazVSTVdkZmpEbkJGWkdLanRjeUgra3FrdHNFSjd0OFV5WFF4bU5nUHJYV3VkaVZ0UTlEOXcxQWRGUmdtc2I4Nk0rWEp2aFkxUFEyQm0wVHpTajY4d3E2M2Q0VENoalNDVCtxUTBaRlBpUTBFSlVTR2Y5ZHNoRGZ5RHQ3RHNVYzlyQlBmYlNnNVAwQyttTEp5QWhRUkQ1NFZuNUV3OGhrVHlYVENJeGh5YUdBQXNOUjBISzQ2c0dIamExQk1vRGpYb1RBZ01CQUFFQ2dnRUFac2VZVk4rYVhod0Z4bDk1S2lOWTY2b2V1SmFCbStWRnNERklYNEl4LzFrK21lUHJmZ1FXVXNkdnowWDBDcWlGdzFkZEJZSXNJMExwTGZqaXhVdkU2TW9mdmlyekorekM0T20rSUJlaThva0tKZGJHSHlmRVVTQkFEWkNSM3ROeDhCelpJc1FrSXd0cTJMTW1heFFxK2dkKzlQNFZJU3pNLy9xSUpNSFNQOG41U3BNVGxkNjlJdUt0VTdUNTRpVE4xbURHcFlGclZRYlhtdUZwZjArY293cGZnNXR0WEMvSUZLUXkraE9GZjNlT3VmSGpkM05Zci9hWmRObmVqajBkNlZDc2JpUTYzaEdMZnhTMU9KWDVWYVRiUllhaFF4SW5DUEVnN05hV0hMU0VvZlVOVGlzRFJPTFYrUGQyUkNUQ20veXZEMzY3ZzlLRXFrdDJsaHE4R1FLQmdRRDZON2VTYUVCVk9xV1dGd1ZFN3RjSEhUUXlHNzFlK3BXOUs2L1BGQTNPeDZHUmdzbXpjeWRtTDY0UlJQYU5DT1FhVVpHdnc0NkVwNGF6Wkx5Q3lQZHpLSDRFbW5oSlcwQXB0NFMwcmRIbFh1bDNtT3FHUjNKYk1Nd2NZbjk5dEdxNUI3bm9tNGZxRnVGV0ZjcGJsM04rOEsyYWNXVlRKd2JUd0xQL0h4eVo3UUtCZ1FEbFRDQk5jZG5LcDgyQ1VYUkMxVGQydWJoMzRVQmJPTUJRUktYdVRCMkFqd2dXU1RadDZ6Z3NXdmVITWp4WS9pa0IySGlNajU2a0drRnZ2cGJ2SDRYRysxcVdPd1BOWElKZzY2c1BOY0dlbTkyWlQ3NnBNNmM1NGNiK3I1Y2JPb25PeGNZM3RlQ3lrdVpVdWNldlZFcjlFVHd1REJoRVQxOGl1VTNDNFgvai93S0JnUURSOHhwWEFKNnFaUEUzeE0wcEQvYmhBMEllb1dQK1kraHN1RkZtUWY5cjk5bTd6TEFOb0p2NGhCMWNaQzgwRzdlNTFhT1doVkg2UU04bmkya1puQ0wxUDQ2dHNpY245aWNhV2VCQjhtOWlOSWRWVUx2SU8vN2FRVkdpcDRzdUlNcER3eFhjOVZQUHVhOE5tbThXOXpkejFlTDA2aDBJN29BdUFVMkd6Y1lqNlFLQmdFbnpFemZteithYjE1dC95WThFVks3bGxxaVM3TDUrdndja0hKK056TFg1YXhKRTZsam8wMlQ2c1huWXFiM0p1ay91RUhMRW50VXQ0b3kzV3RZanhIRTMveThVT1ZXeDBCcVI1c2t3L1JDNkUrMnQyaitYZVFjaDJadXA1WUhTano4d2FZenVDMW1NSnR5TVRlb3R0VUdJblcvOFZwY3hRZTFnOWNNMEZwcmhBb0dCQVBjRDZBWnN5bXJYb1JXckh0UzlUZ3NJVmMyS0xFc1NNYmlkblFCOHh5TXRCN0dCWkFBMkNrZzRMTDFacEJBN2MvSE1Bb3ZMWGRpSzk0VFBEczdxVG5jU0hrR1hVNzMrZ3VycktZay9DUFJqbm9vVUtOZEdnOXV3TTVYL3UwSi91eVJZSXlncTRXbGVtMlhDNTJQMW4vSTg1Tko4ZHphazAwc29VZHRVS09lRA==";

    /**
     * The secondary value backs getWalletApiUrl and the primary one backs getSpayServerUrl.
     */
    private static final String ENCODED_SECONDARY_CONFIG = "aHR0cHM6Ly93YWxsZXQubGlhbmxpYW5wYXkuY29tL2xsd2FsbGV0YXBpLw==";
    private static final String ENCODED_PRIMARY_CONFIG = "aHR0cHM6Ly93YWxsZXQubGlhbmxpYW5wYXkuY29tL3NwYXlfc2VydmVyLw==";

    /**
     * Mutable and starts empty; any caller can overwrite it for the whole process.
     */
    public static String channelName = "";

    /**
     * Decodes again on each call and returns a new String; nothing is cached.
     */
    public static String getPrimaryConfig() {
        return StringUtils.decodeBase64(ENCODED_PRIMARY_CONFIG);
    }

    public static String getSecondaryConfig() {
        return StringUtils.decodeBase64(ENCODED_SECONDARY_CONFIG);
    }

    public static String getLargeConfig() {
        return StringUtils.decodeBase64(ENCODED_LARGE_CONFIG);
    }

    public static String getSmallConfig() {
        return StringUtils.decodeBase64(ENCODED_SMALL_CONFIG);
    }

    /**
     * 密钥交换后服务器下发的私钥, 之后的请求都用它签名
     */
    public static String privateKey;

    /**
     * The four named getters from here down each forward to one encoded getter, so changing which
     * value backs a name is done only in these bodies.
     */
    public static String getSpayServerUrl() {
        return getPrimaryConfig();
    }

    public static String getWalletApiUrl() {
        return getSecondaryConfig();
    }

    /**
     * Same decoded text as getLargeConfig.
     */
    public static String getRsaPrivateKey() {
        return getLargeConfig();
    }

    /**
     * Same decoded text as getSmallConfig.
     */
    public static String getMerchantId() {
        return getSmallConfig();
    }
}
