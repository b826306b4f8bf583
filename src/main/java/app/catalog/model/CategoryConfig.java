package app.catalog.model;

/**
 * Holder for category screen settings. Its instance fields are set only through plain setters,
 * with no validation.
 */
public class CategoryConfig {

    /**
     * These three URLs are static and non-final, so a change made from anywhere is seen by every
     * caller. None of the instance fields below read them.
     */
    public static String videoCategoryUrl = "http://catalog.example/api/VCatgoryList.php";
    public static String subCategoryUrl = "http://catalog.example/api/SCatgoryList.php";
    public static String productCategoryUrl = "http://catalog.example/api/PCatgoryList.php";

    public int columnCount;
    public int itemCount;
    public String retryLabel;
    public String viewLabel;
    public String sortLabel;
    public String itemLabel;
    public String pageTitle;
    /**
     * productUrl and subUrl are per-instance values, separate from the static URLs above.
     */
    public String productUrl;
    public String subUrl;
    /**
     * pageIndex, viewMode and sortMode are stored as given; no range is enforced.
     */
    public int pageIndex;
    public int viewMode;
    public int sortMode;
    public int themeId;

    public int getSortMode() {
        return sortMode;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setSortMode(int value) {
        this.sortMode = value;
    }

    public void setProductUrl(String value) {
        this.productUrl = value;
    }

    public int getViewMode() {
        return viewMode;
    }

    public String getRetryLabel() {
        return retryLabel;
    }

    public void setViewMode(int value) {
        this.viewMode = value;
    }

    public void setRetryLabel(String value) {
        this.retryLabel = value;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int value) {
        this.pageIndex = value;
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

    public void setViewLabel(String value) {
        this.viewLabel = value;
    }

    public String getViewLabel() {
        return viewLabel;
    }

    public void setPageTitle(String value) {
        this.pageTitle = value;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemCount(int value) {
        this.itemCount = value;
    }

    public void setSubUrl(String value) {
        this.subUrl = value;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public void setItemLabel(String value) {
        this.itemLabel = value;
    }

    /**
     * The theme's name is viewLabel and its thumbnail URL is itemLabel; the screens and the
     * favourite table read and write them under these names too.
     */
    public String getName() {
        return viewLabel;
    }

    public String getVideoName() {
        return viewLabel;
    }

    public String getFileName() {
        return viewLabel;
    }

    public void setVideoName(String value) {
        this.viewLabel = value;
    }

    public void setThemeName(String value) {
        this.viewLabel = value;
    }

    public String getThumbUrl() {
        return itemLabel;
    }

    public String getImage() {
        return itemLabel;
    }

    public void setImage(String value) {
        this.itemLabel = value;
    }

    public void setThumbnail(String value) {
        this.itemLabel = value;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getId() {
        return themeId;
    }

    public void setThemeId(int value) {
        this.themeId = value;
    }
}
