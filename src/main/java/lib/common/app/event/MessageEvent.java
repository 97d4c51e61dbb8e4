package lib.common.app.event;

/**
 * An EventBus message: a key and its value.
 */
public class MessageEvent {
    private final String key;
    private final Object value;

    public MessageEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
