package app.catalog.model;

/**
 * Plain holder for one song of the catalog. The public fields and the accessors reach the same
 * storage.
 */
public class ItemStats {
    /**
     * categoryId and lyrics are set independently; nothing here keeps them consistent.
     */
    public int categoryId;
    public String lyrics;
    public String size;
    public String name;
    public String title;
    public int id;
    public String downloadUrl;


    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String value) {
        this.size = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setCategoryId(int value) {
        this.categoryId = value;
    }

    public void setLyrics(String value) {
        this.lyrics = value;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String value) {
        this.downloadUrl = value;
    }
}
