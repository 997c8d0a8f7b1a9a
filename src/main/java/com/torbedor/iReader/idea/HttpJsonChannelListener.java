package com.torbedor.iReader.idea;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

/**
 * Turns a channel's HTTP events into its results: an answer {code, msg, body} becomes an
 * HttpResult whose data is the channel's parse of body (code 0 only), anything else an error.
 */
class HttpJsonChannelListener implements BaseRequest {
    final HttpJsonChannel channel;

    HttpJsonChannelListener(HttpJsonChannel channel) {
        this.channel = channel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpEvent(HttpResponse response, int event, Object data) {
        channel.deliverEvent(response, event, data);
        if (event == HttpRequest.EVENT_ERROR) {
            channel.deliverError(-1, String.valueOf(data));
            return;
        }
        if (event != HttpRequest.EVENT_STRING && event != HttpRequest.EVENT_POSTED) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            HttpResult result = new HttpResult();
            result.code = json.optInt("code", -1);
            result.message = json.optString("msg");
            if (result.code != 0) {
                channel.deliverError(result.code, result.message);
                return;
            }
            JSONObject body = json.optJSONObject("body");
            result.data = channel.parseJson(body == null ? "{}" : body.toString());
            result = channel.handleResult(result);
            if (result != null) {
                channel.deliverResult(result);
            }
        } catch (Exception e) {
            channel.deliverError(-1, e.toString());
        }
    }
}
