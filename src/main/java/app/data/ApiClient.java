/*
 * Sends form POST requests through one shared asynchronous HTTP client and hands each response
 * body, decoded as UTF-8 text, to a MediaItem callback. postRequest sets the timeout and
 * authorization header on the client, posts to the address from RequestHandler, and routes success
 * and failure to the matching callback method.
 */
package app.data;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellenex.photolyricalvideo.sbitlyrics.DataBaseFile.RequestHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import app.api.MediaItem;

    public class ApiClient
    {
        /**
         * Kept between calls, so the timeout and headers set by postRequest stay on it for later
         * requests.
         */
        public AsyncHttpClient client;
        public static ApiClient instance;

        /**
         * Created on the first call; later calls return the same object and so the same client.
         */
        public static ApiClient getInstance() {
            if (instance == null)
                instance = new ApiClient();
            return instance;
        }

        public ApiClient()
        {
            client = new AsyncHttpClient();
        }

        public void postRequest(RequestParams params, final MediaItem callback) {
            // Two minutes (120000 ms).
            client.setTimeout(120000);
            client.addHeader("Authorization", RequestHandler.getContext());
            client.post(RequestHandler.getV4(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {

                    try {
                        // If decoding throws, only a stack trace is printed and the callback is
                        // not called.
                        String jsonStr = new String(response, "UTF-8");
                        callback.onSuccess(statusCode, jsonStr);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable)
                {

                    // A failure without a body, such as a connection error, reaches the callback
                    // with no message.
                    if (response == null) {
                        callback.onFailure(statusCode, null);
                        return;
                    }
                    try {

                         // Any error body is passed on as text with the status code, so the
                         // callback can read the server's message.
                         String jsonStr = new String(response, "UTF-8");
                        callback.onFailure(statusCode, jsonStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                }
            });
        }

    }
