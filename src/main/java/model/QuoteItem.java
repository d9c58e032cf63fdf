/*
 * Id and image address are fixed at construction; only the pick count can change, and it is kept
 * as the string the server sent.
 */
package model;

/** One online frame: its id, image address and how often it was picked. */
public class QuoteItem {
    private final String id;
    private final String imageUrl;
    private String count;

    public QuoteItem(String id, String imageUrl, String count) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
