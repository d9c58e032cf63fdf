/*
 * Drives the edit screen with type "online" against a FrameServer started on a free port for each
 * test, with category "30" and frame type 102. Small HttpServers that break off or refuse cover
 * the failing cases. Each test waits with settle for what the network and Glide threads post back.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvetec.Bulletphotoframe.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import adapters.FrameAdapter;
import adapters.QuoteAdapter;
import frames.FrameServer;
import helpers.AppState;
import model.QuoteItem;
import utils.Constants;

public class OnlineFramesTest extends EditScreenTest {
    private FrameServer server;
    /**
     * The address from before the test, put back in stopServer so that other tests are unaffected.
     */
    private final String address = Constants.serverUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back.
        server = new FrameServer(Paths.get("stubs/server/frames"), 0);
        Constants.serverUrl = "http://127.0.0.1:" + server.getPort() + "/api";
        AppState.categoryId = "30";
        AppState.frameType = 102;
    }

    @After
    public void stopServer() {
        server.stop();
        Constants.serverUrl = address;
        Constants.previewUrl = null;
    }

    /** A server on this machine that answers path through handler. */
    private static HttpServer serve(String path, HttpHandler handler) throws IOException {
        // Binds to loopback on a free port; a backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(path, handler);
        http.start();
        return http;
    }

    /** Where SaveQuoteTask keeps the download of frame_102.png. */
    private static File savedFrame(Thunderbird_PhotoEdit_Activity activity) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName() + "/Files/frame_102.png");
    }

    private Thunderbird_PhotoEdit_Activity openFirstPage() throws Exception {
        Thunderbird_PhotoEdit_Activity activity = open("online", 0);
        RecyclerView list = activity.findViewById(R.id.recycler_frame);
        // The first page is expected to hold five frames.
        settle(() -> list.getAdapter() instanceof QuoteAdapter && list.getAdapter().getItemCount() == 5);
        return activity;
    }

    @Test
    public void opensWithTheFirstPageOfTheCategoryAndItsPreview() throws Exception {
        // A preview address on the test server; the main image is expected to become that 120
        // pixel wide image.
        Constants.previewUrl = "http://127.0.0.1:" + server.getPort() + "/images/frame_303.png";
        Thunderbird_PhotoEdit_Activity activity = open("online", 0);
        RecyclerView list = activity.findViewById(R.id.recycler_frame);
        settle(() -> list.getAdapter() instanceof QuoteAdapter && list.getAdapter().getItemCount() == 5);
        assertEquals("101", Thunderbird_PhotoEdit_Activity.quoteList.get(0).getId());
        settle(() -> shown(activity.mainImage).getWidth() == 120);
    }

    @Test
    public void theFrameTabLoadsThePageThatWasReached() throws Exception {
        Thunderbird_PhotoEdit_Activity activity = openFirstPage();
        // The frame tab is expected to load page 2, bringing the list to seven frames with id
        // "107" last.
        activity.findViewById(R.id.frame_btn).performClick();
        settle(() -> Thunderbird_PhotoEdit_Activity.quoteList.size() == 7);
        assertEquals("107", Thunderbird_PhotoEdit_Activity.quoteList.get(6).getId());
    }

    @Test
    public void pickingAFrameCountsItAndDownloadsItOnce() throws Exception {
        Thunderbird_PhotoEdit_Activity activity = openFirstPage();
        RecyclerView list = activity.findViewById(R.id.recycler_frame);
        tapItem(list, 1);
        // The first pick is expected to save the image file, toast quote_saved and show the saved
        // image as the main image. It should also raise the count of "102" to 1, both on the
        // server and in the list.
        settle(() -> activity.getString(R.string.quote_saved).equals(ShadowToast.getTextOfLatestToast()));
        File saved = savedFrame(activity);
        assertTrue(saved.exists());
        settle(() -> shown(activity.mainImage) != null && shown(activity.mainImage).getWidth() == 120);
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getPixel(3, 3), shown(activity.mainImage).getPixel(3, 3));
        assertEquals(1, server.count("102"));
        assertEquals("1", Thunderbird_PhotoEdit_Activity.quoteList.get(1).getCount());

        // A second pick must toast quote_already_saved and still be counted, reaching 2 on the
        // server and in the list.
        tapItem(list, 1);
        settle(() -> activity.getString(R.string.quote_already_saved).equals(ShadowToast.getTextOfLatestToast()));
        settle(() -> server.count("102") == 2 && Thunderbird_PhotoEdit_Activity.quoteList.get(1).getCount().equals("2"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilOneIsEmpty() throws Exception {
        Thunderbird_PhotoEdit_Activity activity = openFirstPage();
        RecyclerView list = activity.findViewById(R.id.recycler_frame);
        // An array, so that the observer can set it from inside the anonymous class.
        boolean[] told = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Scrolling far past the end reaches the last item, so the scroll listener asks for page
        // 2. Once that page is in, the adapter must be told through notifyDataSetChanged
        // (onChanged) and loadingMore must be cleared.
        list.scrollBy(2000, 0);
        settle(() -> Thunderbird_PhotoEdit_Activity.quoteList.size() == 7);
        assertTrue(told[0]);
        assertFalse(activity.loadingMore);
        // The second scroll shows item 6. Page 3 comes back empty, so noMoreQuotes is set and the
        // count stays at seven.
        list.scrollBy(2000, 0);
        settle(() -> list.getLayoutManager().findViewByPosition(6) != null);
        settle(() -> activity.noMoreQuotes);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoFile() throws Exception {
        HttpServer breaking = serve("/images/", exchange -> {
            // A length of 0 makes the reply chunked; 100 bytes are sent, and then the exception
            // drops the connection mid-body.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("The connection drops");
        });
        Thunderbird_PhotoEdit_Activity activity = openFirstPage();
        String image = "http://127.0.0.1:" + breaking.getAddress().getPort() + "/images/frame_102.png";
        // Points item 1 at the breaking server, so the pick downloads from it.
        Thunderbird_PhotoEdit_Activity.quoteList.set(1, new QuoteItem("102", image, "0"));
        tapItem(activity.findViewById(R.id.recycler_frame), 1);
        settle(() -> activity.getString(R.string.please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        breaking.stop(0);
        // A broken download must toast please_try_again and leave no partial file behind.
        assertFalse(savedFrame(activity).exists());
    }

    @Test
    public void anEmptyCategoryEndsTheListWithoutTheBundledFramesUnderThePlaceholder() throws Exception {
        AppState.categoryId = "99";
        Thunderbird_PhotoEdit_Activity activity = open("online", 0);
        // Right after opening, the main image is expected to show a grey placeholder, 0xFF9E9E9E
        // at (10, 10).
        assertEquals(0xFF9E9E9E, shown(activity.mainImage).getPixel(10, 10));
        // Category "99" has no frames, so the first page is empty. The list must end while keeping
        // the QuoteAdapter rather than switching to the bundled frames.
        settle(() -> activity.noMoreQuotes);
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler_frame)).getAdapter() instanceof QuoteAdapter);
    }

    @Test
    public void withoutANetworkOrAServerTheBundledFramesShow() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the bundled FrameAdapter is expected at once, without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView offline = open("online", 0).findViewById(R.id.recycler_frame);
        assertTrue(offline.getAdapter() instanceof FrameAdapter);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the failed request is expected to end the
        // list and fall back to the bundled frames.
        server.stop();
        Thunderbird_PhotoEdit_Activity activity = open("online", 0);
        RecyclerView list = activity.findViewById(R.id.recycler_frame);
        settle(() -> list.getAdapter() instanceof FrameAdapter);
        assertTrue(activity.noMoreQuotes);
    }

    @Test
    public void refusedRequestsShowTheServerMessageAndTheBundledFrames() throws Exception {
        // Each refusal gives the etype, the message the server sends and the expected dialog
        // title: none for "-2", and "Unauthorized access" for "-1".
        String[][] refusals = {{"-2", "Come back later", null}, {"-1", "Bad time stamp", "Unauthorized access"}};
        for (String[] refusal : refusals) {
            // An answer with error "1" and no data, so only etype and emessage matter.
            byte[] answer = ("{\"error\":\"1\",\"etype\":\"" + refusal[0] + "\",\"emessage\":\"" + refusal[1] + "\"}").getBytes(StandardCharsets.UTF_8);
            HttpServer refusing = serve("/api", exchange -> {
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            Constants.serverUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/api";
            Thunderbird_PhotoEdit_Activity activity = open("online", 0);
            RecyclerView list = activity.findViewById(R.id.recycler_frame);
            settle(() -> list.getAdapter() instanceof FrameAdapter);
            refusing.stop(0);
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(refusal[1], dialog.getMessage().toString());
            // A missing or empty title counts as none.
            assertEquals(refusal[2], dialog.getTitle() == null || dialog.getTitle().length() == 0 ? null : dialog.getTitle().toString());
        }
    }
}
