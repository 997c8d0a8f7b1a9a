/*
 * Gathers the JSON key names the payment code uses when reading merchant parameters. Because of
 * this, the validators in OrderPayer and BillPayer look fields up by constant instead of literal
 * text. Each value is the exact field name. Renaming a constant is harmless, but changing its
 * string changes which field every lookup through it reads.
 */
package app.quavovel;

/**
 * 支付相关请求参数Key的常量
 *
 */
public class PayParamKeys {
    /**
     * These device, network and app keys are not read by either payer's validation.
     */
    public static final String KEY_VER_SDK = "ver_sdk";
    public static final String KEY_SCREEN = "screen";
    public static final String KEY_MANUFACTURER = "manufacturer";
    public static final String KEY_OS_MODEL = "os_model";
    public static final String KEY_OS_SDK = "os_sdk";
    public static final String KEY_OS_RELEASE = "os_release";
    public static final String KEY_NET_WORK = "net_work";
    public static final String KEY_NET_TYPE = "net_type";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_STATION_INFO = "station_info";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    /**
     * ret_code and ret_msg are the field names in the error objects the payers send to the
     * Handler, though those payers write them as literals rather than through these constants.
     */
    public static final String KEY_RET_CODE = "ret_code";
    public static final String KEY_RET_MSG = "ret_msg";

    /**
     * Required by BillPayer, which also rejects it unless it parses to a float above zero.
     */
    public static final String KEY_MONEY_FINAL = "money_final";

    public static final String KEY_OID_PAYBILL = "oid_paybill";
    public static final String KEY_OID_PAYBILL_TN = "oid_paybill_tn";
    /**
     * oid_partner, partner_sign_type, partner_sign, no_order and user_id are required by both
     * payers.
     */
    public static final String KEY_OID_PARTNER = "oid_partner";
    public static final String KEY_PARTNER_SIGN_TYPE = "partner_sign_type";
    public static final String KEY_PARTNER_SIGN = "partner_sign";
    public static final String KEY_PAY_CHNL = "pay_chnl";
    /**
     * busi_partner, dt_order, notify_url and risk_item are required only for order payment.
     */
    public static final String KEY_BUSI_PARTNER = "busi_partner";
    public static final String KEY_NO_ORDER = "no_order";
    public static final String KEY_DT_ORDER = "dt_order";
    /**
     * The amount OrderPayer parses and requires to be greater than zero.
     */
    public static final String KEY_MONEY_ORDER = "money_order";
    public static final String KEY_NOTIFY_URL = "notify_url";
    public static final String KEY_NAME_GOODS = "name_goods";
    public static final String KEY_INFO_ORDER = "info_order";
    public static final String KEY_USER_ID = "user_id";

    /**
     * sign_type and sign are separate from the partner_sign_type and partner_sign pair that
     * merchants supply; neither payer checks them.
     */
    public static final String KEY_SIGN_TYPE = "sign_type";
    public static final String KEY_SIGN = "sign";

    public static final String KEY_OID_USERNO = "oid_userno";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PAY_TYPE = "pay_type";
    public static final String KEY_USER_LOGIN = "user_login";
    public static final String KEY_RISK_ITEM = "risk_item";

    public static final String KEY_TRANSCODE = "transcode";
    public static final String KEY_IMEI_REQUEST = "imei_request";
    public static final String KEY_MACHINE_ID = "machine_id";
    public static final String KEY_IMSI_REQUEST = "imsi_request";
    public static final String KEY_MAC_REQUEST = "mac_request";

    public static final String KEY_VER_APP = "ver_app";
    public static final String KEY_FLAG_CHN = "flag_chn";
}
