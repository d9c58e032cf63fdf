/*
 * Static values shared across the app: the server address, the preview image address and the form
 * field names. OnlineFramesTest points the address at its own servers and restores it afterwards.
 */
package utils;

public class Constants {

    /**
     * Address of the frames server that QuoteRequestTask posts to. It points at this machine, where
     * the stand-in server in stubs/server listens by default.
     */
    public static String serverUrl = "http://127.0.0.1:8765/api";

    /** Image of the frame chosen on the category screen, shown first on the online edit screen. */
    public static String previewUrl;

    /** Names of the form fields that the frames server reads. */
    public static class WebParamNames {
        public static final String ACTION = "action";
        public static final String PAGE = "page";
        public static final String QUOTE_ID = "quote_id";
        public static final String CAT_ID = "cat_id";
        public static final String TIME_STAMP = "time_stamp";

        /** Seconds since the epoch; the server refuses a request without it. */
        public static String getCurrentTimeStamp() {
            // Integer division drops the milliseconds: 5999 ms gives "5".
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
    }
}
