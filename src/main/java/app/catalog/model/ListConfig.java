package app.catalog.model;

/**
 * Plain holder for one video of the catalog, with the values its CategoryConfig carries. All fields
 * are public, so accessors are optional.
 */
public class ListConfig {
    /**
     * categoryId and themeId are stored as given. minLabel and maxLabel are independent strings.
     */
    public int themeId;
    public int categoryId;
    public int videoId;
    public String templateId;
    public String maxLabel;
    public String minLabel;
    public String description;
    public String name;
    public String footer;
    /**
     * The sound and thumbnail URLs and the lyrics are stored as given. None is required or validated.
     */
    public String soundUrl;
    public String lyricsContent;
    public String thumbUrl;

    public int getVideoId() {
        return videoId;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setVideoId(int value) {
        this.videoId = value;
    }

    public void setSoundUrl(String value) {
        this.soundUrl = value;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getLyricsContent() {
        return lyricsContent;
    }

    public void setThemeId(int value) {
        this.themeId = value;
    }

    public void setLyricsContent(String value) {
        this.lyricsContent = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getMaxLabel() {
        return maxLabel;
    }

    public void setMaxLabel(String value) {
        this.maxLabel = value;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String value) {
        this.thumbUrl = value;
    }

    public String getMinLabel() {
        return minLabel;
    }

    public void setMinLabel(String value) {
        this.minLabel = value;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int value) {
        this.categoryId = value;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String value) {
        this.templateId = value;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String value) {
        this.footer = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
