package app.api;

/**
 * Callback for one API request: the HTTP status code and the response body as text.
 */
public interface MediaItem {
    void onSuccess(int statusCode, String response);

    void onFailure(int statusCode, String response);
}
