package app.quavovel;

/**
 * 支付结果码定义
 *
 */
public class PayResultCodes {
    /**
     * 成功返回码4位数
     */
    public static final String CODE_SUCCESS = "0000";
    /**
     * 成功返回码6位数
     */
    public static final String CODE_SUCCESS_ALT = "000000";
    /**
     * 参数错误
     */
    public static final String CODE_PARAM_ERROR = "6101";
    /**
     * 服务器错误
     */
    public static final String CODE_SERVER_ERROR = "9998";
    /**
     * 未知错误
     */
    public static final String CODE_UNKNOWN_ERROR = "9999";
    /**
     * 取消支付
     */
    public static final String CODE_CANCELLED = "6666";
    /**
     * 没有 READ_PHONE_STATE 权限
     */
    public static final String CODE_NO_PHONE_STATE_PERMISSION = "10002";
    /**
     * 不支持Samsung Pay
     */
    public static final String CODE_SAMSUNG_PAY_UNSUPPORTED = "10003";
}
