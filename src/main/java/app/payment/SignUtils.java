/*
 * Signs a JSON parameter object. Every key/value pair plus sign_type=RSA is sorted by key ignoring
 * case, empty values are dropped, and the rest are joined as key=value&... and signed with
 * RsaUtils.signWithPrivateKey. The signature and sign_type are written back into the same object,
 * which is then returned.
 */
package app.payment;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {

    private final static String TAG = "SignUtils";
    private final static String PAIR_SEPARATOR = "&";
    private final static String KV_SEPARATOR = "=";
    private final static String SIGN_TYPE_KEY = "sign_type";
    private final static String SIGN_KEY = "sign";
    private final static String SIGN_TYPE_RSA = "RSA";

    public static JSONObject signParams(JSONObject params, String key) {
        if (params == null) {
            return null;
        }

        List<Pair<String, String>> kvPairs = new ArrayList<Pair<String, String>>();

        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String mKey = itr.next();
            // optString turns each value, including numbers and nested objects, into its string
            // form; values are joined raw, so an "&" or "=" inside a value is not escaped.
            kvPairs.add(Pair.create(mKey, params.optString(mKey, "")));
        }

        // Added before sorting so that sign_type is part of the signed text; its non-empty value
        // means the buffer is never empty when the trailing "&" is removed.
        kvPairs.add(Pair.create(SIGN_TYPE_KEY, SIGN_TYPE_RSA));
        Collections.sort(kvPairs, new PairKeyComparator());
        final int size = kvPairs.size();

        StringBuffer mStringBuffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            Pair<String, String> mPair = kvPairs.get(i);
            // Pairs with empty values are left out of the signed text but stay in params.
            if(TextUtils.isEmpty(mPair.second))
                continue;

            mStringBuffer.append(mPair.first);
            mStringBuffer.append(KV_SEPARATOR);
            mStringBuffer.append(mPair.second);
            mStringBuffer.append(PAIR_SEPARATOR);
        }
        mStringBuffer.deleteCharAt(mStringBuffer.length() - 1);

        // Example: {"b":"2","A":"1","c":""} gives "A=1&b=2&sign_type=RSA".
        String content = mStringBuffer.toString();

        String sign = "";
        try {
            try {
                sign = RsaUtils.signWithPrivateKey(key, content);
            } catch (Exception e) {
                sign = "";
            }

            // params is changed in place; key must be a Base64 PKCS#8 private key.
            params.put(SIGN_KEY, sign);
            params.put(SIGN_TYPE_KEY, SIGN_TYPE_RSA);
        } catch (JSONException e) {
        }
        return params;
    }

}
