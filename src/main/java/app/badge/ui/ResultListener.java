package app.badge.ui;

/**
 * Taps on a navigation bar: an item newly selected, the centre button, an item tapped again. This
 * interface fixes no call order.
 */
public interface ResultListener {
    void onItemClick(int itemIndex, String itemName);

    void onCentreButtonClick();

    void onItemReselected(int itemIndex, String itemName);
}
