/*
 * These are static, so the values stay set across screens until overwritten; the tests reset them
 * after each run.
 */
package helpers;

/** What the category screen chose before it opened the online edit screen. */
public class AppState {
    public static String categoryId = "";
    /** Picks the server action in loadQuotes: 100 to 103. */
    public static int frameType;
}
