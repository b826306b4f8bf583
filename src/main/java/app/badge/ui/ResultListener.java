package app.badge.ui;

/**
 * Callback for a request with a status code and response text. This interface fixes no call order.
 */
public interface ResultListener {
    void onSuccess(int statusCode, String responseText);

    void onComplete();

    void onFailure(int statusCode, String responseText);
}
