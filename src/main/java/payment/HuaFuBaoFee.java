package payment;

import android.content.Intent;

import com.torbedor.iReader.app.APP;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A HuaFuBao (phone-bill) order: the store's JSON (its "purpose", "FullOrder" and the order text
 * "Order") is handed to the HuaFuBao app, which pays and answers the store's server itself; the
 * reader hears nothing back, so the order stays unpaid until the server says otherwise.
 */
public class HuaFuBaoFee implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String PACKAGE = "com.umpay.huafubao";

    public int purpose;
    private boolean fullOrder;
    private String order;

    public HuaFuBaoFee(String json) {
        try {
            JSONObject o = new JSONObject(json);
            purpose = o.optInt("purpose", 2);
            fullOrder = o.optBoolean("FullOrder");
            order = o.optString("Order");
        } catch (Exception e) {
            order = json;
        }
    }

    public boolean isFullOrder() {
        return fullOrder;
    }

    public void pay() {
        Intent intent = APP.getAppContext().getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (intent == null)
            return;
        intent.putExtra("order", order);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APP.getAppContext().startActivity(intent);
    }
}
