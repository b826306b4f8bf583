package app.catalog.model;

/**
 * Plain holder for a video category: its id, name and icon URL. Nothing here checks that ids are
 * unique.
 */
public class CategoryItem {
    public String iconUrl;
    public int id;
    public String name;

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String value) {
        this.iconUrl = value;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
