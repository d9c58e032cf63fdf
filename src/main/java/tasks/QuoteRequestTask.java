/*
 * Runs as an AsyncTask: onStart on the main thread, the blocking post on a worker thread, then
 * parsing and onEnd back on the main thread. The caller builds the form; each task posts it once
 * to Constants.serverUrl as read at that moment.
 */
package tasks;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import interfaces.QuoteListener;
import model.QuoteItem;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import utils.Constants;

/**
 * Posts one request to the frames server and hands its answer to the listener on the main
 * thread. The answer is JSON: error, etype, emessage, count and data, a list of frames with id,
 * image and count. No answer or one that does not parse gives error "0".
 */
public class QuoteRequestTask extends AsyncTask<Void, Void, String> {
    /**
     * Shared by all tasks, so their calls use one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final QuoteListener listener;
    private final RequestBody requestBody;

    public QuoteRequestTask(QuoteListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        Request request = new Request.Builder().url(Constants.serverUrl).post(requestBody).build();
        // Try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        ArrayList<QuoteItem> quotes = new ArrayList<>();
        String error = "0", etype = "", emessage = "";
        int count = 0;
        try {
            JSONObject json = new JSONObject(answer);
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                quotes.add(new QuoteItem(item.getString("id"), item.getString("image"), item.getString("count")));
            }
            etype = json.optString("etype");
            emessage = json.optString("emessage");
            count = json.optInt("count");
            // Read last with getString, so an answer without error throws only after etype,
            // emessage and count were read. Those values are kept, while error stays "0" and the
            // list is emptied.
            error = json.getString("error");
        } catch (Exception e) {
            // A single bad frame, such as one without count, empties the whole list.
            quotes.clear();
        }
        listener.onEnd(error, etype, emessage, quotes, count);
    }
}
