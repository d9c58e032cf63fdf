/*
 * Wraps one Activity. It supplies the connectivity service for the network check and the window
 * the dialogs appear in, and it builds the url-encoded form that QuoteRequestTask posts.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import utils.Constants.WebParamNames;

/** Builds the requests for the frames server and shows its messages on the given screen. */
public class ApiHelper {
    private final Activity activity;

    public ApiHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which is reported as false; so is a network that is not
        // yet connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The form posted to Constants.serverUrl. Action, page, quote id, category id and time stamp
     * are sent; the other fields are empty in every request of this screen and are not sent. A null
     * value is left out.
     */
    public RequestBody getRequestBody(String action, int page, String quoteId, String field4, String field5,
                                      String catId, String field7, String field8, String field9, String field10,
                                      String field11, String field12, String field13, String field14, String field15,
                                      String timeStamp, String field17, String field18) {
        // Action and page are always sent; page 2 goes out as "2".
        FormBody.Builder form = new FormBody.Builder()
                .add(WebParamNames.ACTION, action)
                .add(WebParamNames.PAGE, String.valueOf(page));
        // An empty string is still sent; only null leaves a field out.
        if (quoteId != null) form.add(WebParamNames.QUOTE_ID, quoteId);
        if (catId != null) form.add(WebParamNames.CAT_ID, catId);
        if (timeStamp != null) form.add(WebParamNames.TIME_STAMP, timeStamp);
        return form.build();
    }

    /**
     * A dialog with no title and only an OK button, which just dismisses it.
     */
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Same as showMessageDialog, with a title line above the message.
     */
    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
