package io.yunba.android.manager;

/**
 * Stand-in for the Yunba push SDK's manager (an outside SDK that no registry serves): the broadcasts it
 * sends the app (a message arrived, the alias result) and the extras a message carries. Here the host
 * sends these broadcasts to the app's receiver.
 */
public class YunBaManager {
    public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.manager.message.received";
    public static final String ALIAS_SET_RESULT_ACTION = "io.yunba.android.manager.alias.result";
    public static final String MQTT_TOPIC = "topic";
    public static final String MQTT_MSG = "message";
}
