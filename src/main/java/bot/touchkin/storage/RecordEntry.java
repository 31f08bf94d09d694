/*
 * Plain holder for one stored record, with public fields and accessors. encryptedKey and
 * retryCount have no getter, so callers read those fields directly.
 */
package bot.touchkin.storage;

/**
 * One decrypted row of MAIN_DATA_TABLE. encryptedKey is the stored COL_KEY, which update and
 * delete match on.
 */
public class RecordEntry {

    public String encryptedKey;

    public String key;

    public String data;

    public String type;

    /**
     * A new entry starts at 0 until setRetryCount is called.
     */
    public int retryCount;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
