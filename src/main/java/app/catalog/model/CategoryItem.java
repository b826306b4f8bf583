package app.catalog.model;

/**
 * Plain holder pairing a numeric code with a label and a caption. Nothing here checks that codes
 * are unique.
 */
public class CategoryItem {
    public String label;
    public int code;
    public String caption;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public int getCode() {
        return this.code;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCode(int value) {
        this.code = value;
    }

    public void setCaption(String value) {
        this.caption = value;
    }
}
