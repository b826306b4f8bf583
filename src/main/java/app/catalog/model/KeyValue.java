/*
 * Mutable pair of a string key and its text, with a getter and a setter for each; both start as
 * null.
 */
package app.catalog.model;

public class KeyValue {
    public String key;
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }
}
