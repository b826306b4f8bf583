package app.catalog.model;

/**
 * Plain holder for a position and a label; no range or null check is applied to either.
 */
public class Preference {
    public int position;
    public String label;

    public int getPosition() {
        return this.position;
    }

    public String getLabel() {
        return this.label;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }
}
