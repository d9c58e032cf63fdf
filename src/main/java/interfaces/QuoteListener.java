/*
 * Callbacks of QuoteRequestTask: onStart just before the request is sent, and onEnd with the
 * parsed answer, both on the main thread.
 */
package interfaces;

import java.util.ArrayList;

import model.QuoteItem;

public interface QuoteListener {
    void onStart();

    /**
     * error is "1" when the server answered, else "0"; etype "-1" or "-2" flags a refused request
     * with emessage; count is the number of frames the server holds for the request.
     */
    void onEnd(String error, String etype, String emessage, ArrayList<QuoteItem> quotesList, int count);
}
