package app.catalog.model;

/**
 * Plain holder for a song category's id and name; no range or null check is applied to either.
 */
public class Preference {
    public int categoryId;
    public String name;

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getName() {
        return this.name;
    }

    public void setCategoryId(int value) {
        this.categoryId = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
