/*
 * Holds one video theme as a mutable bean whose every instance field has a matching getter and
 * setter. The fields are public, so direct access and the accessors reach the same storage. Three
 * static endpoint strings sit beside these fields.
 */
package app.catalog.model;

/**
 * One video theme of the catalog or of the favourite table. Its instance fields are set only
 * through plain setters, with no validation.
 */
public class CategoryConfig {

    /**
     * These strings are static and not final, so one assignment anywhere changes the endpoint for
     * every reader in the process.
     */
    public static String videoCategoryUrl = "http://catalog.example/api/VCatgoryList.php";
    public static String subCategoryUrl = "http://catalog.example/api/SCatgoryList.php";
    public static String productCategoryUrl = "http://catalog.example/api/PCatgoryList.php";

    /**
     * The int fields read 0 and the String fields read null until a setter or a direct assignment
     * sets them.
     */
    public int columnCount;
    public int categoryId;
    public String soundUrl;
    public String name;
    public String sortLabel;
    public String thumbUrl;
    public String pageTitle;
    /**
     * lyricsContent and templateId are per-instance values, separate from the static URLs above.
     */
    public String lyricsContent;
    /**
     * templateId is kept as a String, while categoryId, videoId and themeId are ints.
     */
    public String templateId;
    /**
     * viewType, videoId and sortMode are stored as given; no range is enforced.
     */
    public int viewType;
    public int videoId;
    public int sortMode;
    public int themeId;

    public int getSortMode() {
        return sortMode;
    }

    public String getLyricsContent() {
        return lyricsContent;
    }

    /**
     * Any int is stored, including negatives and 0. Nothing ties sortMode to sortLabel.
     */
    public void setSortMode(int value) {
        this.sortMode = value;
    }

    public void setLyricsContent(String value) {
        this.lyricsContent = value;
    }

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

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int value) {
        this.viewType = value;
    }

    public void setSortLabel(String value) {
        this.sortLabel = value;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int value) {
        this.columnCount = value;
    }

    public String getSortLabel() {
        return sortLabel;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public void setPageTitle(String value) {
        this.pageTitle = value;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setCategoryId(int value) {
        this.categoryId = value;
    }

    public void setTemplateId(String value) {
        this.templateId = value;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setThumbUrl(String value) {
        this.thumbUrl = value;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int value) {
        this.themeId = value;
    }
}
