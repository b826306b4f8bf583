/*
 * Callback for success, or for failure with a status code and response text.
 */
package app.badge.ui;

public interface CompletionListener {
    void onComplete();
    void onFailure(int statusCode, String responseText);
}
