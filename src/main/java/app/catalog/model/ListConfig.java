package app.catalog.model;

/**
 * Plain holder for list settings. All fields are public, so accessors are optional.
 */
public class ListConfig {
    /**
     * minCount is not checked against maxCount, so min may exceed max. minLabel and maxLabel are
     * independent strings.
     */
    public int maxCount;
    public int minCount;
    public int level;
    public String header;
    public String maxLabel;
    public String minLabel;
    public String description;
    public String title;
    public String footer;
    /**
     * The three URL fields are stored as given. None is required or validated.
     */
    public String firstUrl;
    public String secondUrl;
    public String thirdUrl;

    public int getLevel() {
        return level;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public void setFirstUrl(String value) {
        this.firstUrl = value;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public void setMaxCount(int value) {
        this.maxCount = value;
    }

    public void setSecondUrl(String value) {
        this.secondUrl = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getMaxLabel() {
        return maxLabel;
    }

    public void setMaxLabel(String value) {
        this.maxLabel = value;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }

    public void setThirdUrl(String value) {
        this.thirdUrl = value;
    }

    public String getMinLabel() {
        return minLabel;
    }

    public void setMinLabel(String value) {
        this.minLabel = value;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int value) {
        this.minCount = value;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String value) {
        this.header = value;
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

    /**
     * A video's sound file, thumbnail and theme name are kept as firstUrl, thirdUrl and title.
     */
    public void setSoundFile(String value) {
        this.firstUrl = value;
    }

    public void setThumbnail(String value) {
        this.thirdUrl = value;
    }

    public void setThemeName(String value) {
        this.title = value;
    }
}
