/*
 * Immutable return-code triple fixed at construction, of which only the key is exposed.
 */
package kd.fi.fatvs.business.core.interactws.constant;

/**
 * 返回码：编码及两种提示信息
 */
public class KeyValuePair {

    private final String key;

    private final String value;

    private final String desc;

    public KeyValuePair(String key, String value, String desc) {
        this.key = key;
        this.value = value;
        this.desc = desc;
    }

    /**
     * This key is what reaches the client as the response code, as in AvatarServiceImpl.relay.
     */
    public String getKey() {
        return key;
    }
}
