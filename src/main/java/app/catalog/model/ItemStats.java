package app.catalog.model;

/**
 * Plain holder for one ranked entry. The public fields and the accessors reach the same storage.
 */
public class ItemStats {
    /**
     * rank and rankLabel are set independently; nothing here keeps them consistent.
     */
    public int rank;
    public String rankLabel;
    public String url;
    public String name;
    public String title;
    public int count;
    public String downloadUrl;


    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getRank() {
        return rank;
    }

    public String getRankLabel() {
        return rankLabel;
    }

    public void setRank(int value) {
        this.rank = value;
    }

    public void setRankLabel(String value) {
        this.rankLabel = value;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setSoundUrl(String value) {
        this.downloadUrl = value;
    }
}
