/*
 * Runs a photo-frame editor: a photo is picked from the gallery, cropped with UCrop and passed
 * through a flip screen, then shown in galleryImage alongside a frame in mainImage that comes
 * either from bundled drawables or from a paged server list whose images are downloaded to local
 * storage. The bottom tabs, handled in onClick, switch between gallery, frame list, effect
 * thumbnails, brightness slider and a save step, and each tab first resets every icon and hides
 * the other panels. handleTouch lets the photo be dragged, pinched and twisted; effects are
 * rendered by GPUImage from currentBitmap; brightness is a color filter laid over the photo view.
 * Several static fields (the quote lists, currentBitmap, position, photoType, savedBitmap,
 * sortLayout) hold state that outlasts an instance and is read by the static helpers here.
 */
package com.ixvetec.Bulletphotoframe.Thunderbird_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvetec.Bulletphotoframe.R;
import com.ixvetec.Bulletphotoframe.Thunderbird_ADMODULE_Controller.AdConfig;
import com.ixvetec.Bulletphotoframe.Thunderbird_ADMODULE_Controller.NativeAdLoader;
import com.ixvetec.Bulletphotoframe.Thunderbird_photo.Thunderbird_PhotoShort123;
import com.ixvetec.Bulletphotoframe.Thunderbird_view.Thunderbird_DrawView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import adapters.FrameAdapter;
import adapters.QuoteAdapter;
import filters.BitmapFilter;
import helpers.AppState;
import helpers.EndlessRecyclerViewScrollListener;
import helpers.RecyclerItemClickListener;
import interfaces.QuoteListener;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import model.QuoteItem;
import okhttp3.RequestBody;
import tasks.QuoteRequestTask;
import touch.ImageTouchListener;
import utils.ApiHelper;
import utils.Constants;

public class Thunderbird_PhotoEdit_Activity extends Activity implements View.OnClickListener {

    /**
     * Path of the file UCrop writes the current crop to; set in onActivityResult just before the
     * crop starts.
     */
    public static String cropPath;
    /**
     * Both folders are rebuilt by createFolders on every activity result, so they are set before
     * any crop path is derived from them.
     */
    public static File cropFolder;
    public static File cameraFolder;

    /**
     * Snapshot of saveLayout taken by the next tab; public static, so it outlives the click that
     * sets it and can be read from other classes.
     */
    public static Bitmap savedBitmap;

    ImageView galleryButton, frameButton, nextButton, brightnessButton;
    private ImageView effectButton;
    /**
     * Static so the static stopShorts can walk its children; it is assigned in onCreate and stays
     * null until then.
     */
    public static RelativeLayout sortLayout;
    RelativeLayout saveLayout, brightnessPanel;
    TextView galleryLabel, frameLabel, effectLabel, brightnessLabel, nextLabel;
    RecyclerView recycler;


    private Bitmap previewBitmap;
    Bitmap filteredBitmap;
    Thunderbird_DrawView drawView;
    private ApiHelper quoteApi;
    /**
     * All quotes fetched so far, appended page by page; static, so onBackPressed clears it to keep
     * an earlier visit's items out of the next instance. QuoteAdapter is built on this same list
     * object.
     */
    public static ArrayList<QuoteItem> quoteList = new ArrayList<>();
    /**
     * Holds only the most recent page; loadQuotes swaps in a fresh list before each request.
     */
    public static ArrayList<QuoteItem> pageQuotes = new ArrayList<>();
    int pageLimit = 1000;
    /**
     * loadingMore tells showQuotes to refresh the existing adapter instead of building a new one;
     * noMoreQuotes, once set by an empty page or a server error, stops the scroll listener from
     * asking for more.
     */
    Boolean loadingMore = false, noMoreQuotes = false;
    int selectedIndex = -1;
    LinearLayoutManager layoutManager;
    private int selectedPos;
    int clickedPos;
    RelativeLayout changeLayout;
    private boolean moved;
    private boolean touchEnded;
    static String photoType;
    /**
     * The frame index from the launching intent; static so the static showSaveDialog can forward
     * it. Offline it indexes frameIds.
     */
    static int position;
    private HorizontalScrollView filterScroll;
    private LinearLayout filterContainer;
    LinearLayout frameList;
    GPUImage gpuImage;
    BitmapFilter gpuFilter;
    ImageView mainImage;
    public static int displayCount;
    ImageView filterThumb;
    /**
     * The unfiltered photo; every effect is computed from it, and the effect and brightness tabs
     * refuse to open while it is null.
     */
    public static Bitmap currentBitmap;
    ImageView galleryImage;

    public static Bitmap cameraBitmap;
    public static String imageKey = "image";

    public static Bitmap overlayBitmap;
    public static Bitmap pendingBitmap;


    private Uri photoUri;


    public static Bitmap maskBitmap;
    public static Bitmap frameBitmap;
    ImageView testImage;


    /**
     * Next page to request. Starts at 1, advances only after a non-empty page, and is overwritten
     * with the scroll listener's page number before each further load.
     */
    private int pageNumber = 1;
    QuoteAdapter quoteAdapter;

    Animation animIn, animOut;
    Animation animWindowIn, animWindowOut;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Difference between the view's position and the raw touch point at ACTION_DOWN, added back on
     * each move so the photo keeps the same spot under the finger.
     */
    private float offsetX, offsetY;
    /**
     * Finger distance at the previous zoom event; each move scales by the ratio to it and then
     * replaces it, so scaling is incremental.
     */
    float startSpacing = 1f;
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DRAGGING = 1;
    private static final int TOUCH_MODE_ZOOM = 2;
    /**
     * IDLE ignores moves, DRAGGING follows one finger, ZOOM scales and rotates with two; only
     * ACTION_DOWN starts DRAGGING.
     */
    private int touchMode = TOUCH_MODE_IDLE;
    /**
     * Non-null only between a second finger going down and a finger lifting; rotation is applied
     * only while it is set.
     */
    float[] startCoords = null;
    float startAngle = 0f;
    float currentAngle = 0f;
    Gallery gallery;
    public int currentFilter = 0;


    SeekBar brightnessSeek;
    ProgressDialog loadDialog, loadDialog2;

    /**
     * Bundled frames in display order. The "position" extra and offline list taps index this
     * array, so those indices must stay within 0..9.
     */
    private int[] frameIds = {
            R.drawable.interceptor_flr_1,
            R.drawable.interceptor_flr_3,
            R.drawable.interceptor_flr_6,
            R.drawable.interceptor_flr_7,
            R.drawable.interceptor_flr_9,
            R.drawable.interceptor_flr_2,
            R.drawable.interceptor_flr_4,
            R.drawable.interceptor_flr_5,
            R.drawable.interceptor_flr_8,
            R.drawable.interceptor_flr_10,
    };

    /**
     * Creates two dot-prefixed folders under the public Pictures directory, named after the app;
     * mkdirs is called only when a folder is missing and its result is not checked.
     */
    private void createFolders() {
        cropFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!cropFolder.exists()) {
            cropFolder.mkdirs();
        }
        cameraFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!cameraFolder.exists()) {
            cameraFolder.mkdirs();
        }

    }

    /**
     * Walks every child of sortLayout and deselects those that are Thunderbird_PhotoShort123;
     * other children are left alone. Needs onCreate to have assigned sortLayout first.
     */
    public static void stopShorts() {
        for (int i = 0; i < sortLayout.getChildCount(); i++) {
            if (sortLayout.getChildAt(i) instanceof Thunderbird_PhotoShort123) {
                ((Thunderbird_PhotoShort123) sortLayout.getChildAt(i)).deselect();
            }
        }
    }

    private void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 101 is matched in onActivityResult, which hands the picked image to UCrop.
        startActivityForResult(pickIntent, 101);


    }


    /**
     * Asks the server for page pageNumber of the category and routes the reply: a non-empty page
     * is appended to quoteList and shown, an empty page ends paging, and any error or missing
     * network replaces the list with the bundled frames via showFrameAdapter.
     */
    private void loadQuotes(String cat_id) {
        // A fresh list each call, so the previous page's items never mix into this one.
        pageQuotes = new ArrayList<QuoteItem>();
        if (quoteApi.isNetworkAvailable()) {

            RequestBody requestBody;
            // The API action depends on AppState.frameType; type 101 sends a fixed category value
            // in place of cat_id, and every unlisted type uses the same request as 102.
            if (AppState.frameType == 100) {
                Log.e("#frm_4", String.valueOf(AppState.frameType));
                requestBody = quoteApi.getRequestBody("get_image_quotes_cat_id1", pageNumber, "", "", "", cat_id, "", "", "", "", "", "", "", "", "", Constants.WebParamNames.getCurrentTimeStamp(), "", null);
            } else if (AppState.frameType == 101) {
                Log.e("#frm_0_101", String.valueOf(AppState.frameType));
                requestBody = quoteApi.getRequestBody("get_image_quotes_cat_id", pageNumber, "", "", "", "30", "", "", "", "", "", "", "", "", "", Constants.WebParamNames.getCurrentTimeStamp(), "", null);
            } else if (AppState.frameType == 102) {
                requestBody = quoteApi.getRequestBody("get_image_quotes_cat_id", pageNumber, "", "", "", cat_id, "", "", "", "", "", "", "", "", "", Constants.WebParamNames.getCurrentTimeStamp(), "", null);
            } else if (AppState.frameType == 103) {
                requestBody = quoteApi.getRequestBody("get_image_quotes_cat_id1", pageNumber, "", "", "", cat_id, "", "", "", "", "", "", "", "", "", Constants.WebParamNames.getCurrentTimeStamp(), "", null);
            } else {
                requestBody = quoteApi.getRequestBody("get_image_quotes_cat_id", pageNumber, "", "", "", cat_id, "", "", "", "", "", "", "", "", "", Constants.WebParamNames.getCurrentTimeStamp(), "", null);
            }
            new QuoteRequestTask(new QuoteListener() {
                @Override
                public void onStart() {
                    if (quoteList.size() == 0) {
                        Log.e("#onstart", String.valueOf(quoteList.size()));
                        quoteList.clear();
                        pageQuotes.clear();
                    }


                }

                @Override
                public void onEnd(String error, String etype, String emessage, ArrayList<QuoteItem> quotesList, int count) {
                    // Error "1" with an etype other than -1 or -2 is the data case; -2 and -1 lead
                    // to dialogs, and any other error code is treated as a server failure.
                    if (error.equals("1")) {
                        if (!etype.equals("-1") && !etype.equals("-2")) {
                            // An empty page means the end: noMoreQuotes stays set, so onLoadMore
                            // stops requesting for the rest of this instance.
                            if (quotesList.size() == 0) {
                                noMoreQuotes = true;
                                showMessage(noMoreQuotes, getString(R.string.err_no_quotes_found));
                            } else {
                                pageQuotes.clear();
                                pageQuotes.addAll(quotesList);
                                // Items are appended to the shared list in place, so an adapter
                                // already bound to quoteList sees them after notifyDataSetChanged.
                                for (int i = 0; i < quotesList.size(); i++) {
                                    quoteList.add(quotesList.get(i));
                                }
                                // Example: page 1 returns 20 quotes, quoteList grows by 20 and
                                // pageNumber becomes 2 for the next request.
                                pageNumber++;
                                showQuotes();
                            }
                            // Returning here skips the fallback below, which runs for every other
                            // outcome.
                            return;
                        } else {
                            // etype -2 shows the server's message plainly; -1 shows it under the
                            // unauthorized-access title.
                            if (etype.equals("-2"))
                                quoteApi.showMessageDialog(emessage);
                            else
                                quoteApi.showErrorDialog(getString(R.string.error_unauth_access), emessage);

                        }
                    } else {
                        noMoreQuotes = true;
                        showMessage(false, getString(R.string.err_server));

                    }
                    // Every non-data outcome ends with the bundled frames in the list.
                    showFrameAdapter();
                }
            }, requestBody)
                    .execute();
        } else {
            // Without a network no request is made and the bundled frames are shown at once.
            showMessage(false, getString(R.string.err_internet_not_conn));
            showFrameAdapter();

        }
    }

    /**
     * Tells the server a quote was picked and, on a data reply, raises the local count of
     * quoteList[index] by one. Nothing happens without a network.
     */
    private void incrementQuoteCount(int index) {

        try {
            if (quoteApi.isNetworkAvailable()) {
                new QuoteRequestTask(new QuoteListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd(String error, String etype, String emessage, ArrayList<QuoteItem> quotesList, int count) {
                        if (error.equals("1")) {
                            if (!etype.equals("-1") && !etype.equals("-2")) {

                                // The count is stored as a string, so it is parsed, raised and
                                // turned back: "7" becomes "8". A non-numeric count would throw
                                // inside this callback.
                                quoteList.get(index).setCount("" + (Integer.parseInt(quoteList.get(index).getCount()) + 1));


                            } else {

                                if (etype.equals("-2")) quoteApi.showMessageDialog(emessage);
                                else
                                    quoteApi.showErrorDialog(getString(R.string.error_unauth_access), emessage);
                            }
                        }
                    }
                }, quoteApi.getRequestBody("get_image_single_quotes_id1", 0, quoteList.get(index).getId(), "", "", "", "", "", "", "", "", "", "", "", "", Constants.WebParamNames.getCurrentTimeStamp(), "", null))
                        .execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder fields are static and may not be set yet in this instance, so they are
        // rebuilt before any branch builds a path from them.
        createFolders();


        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri imageuri = data.getData();
            Log.println(Log.ASSERT, "1_data", imageuri + "--");

            // The crop file is named after the current time in milliseconds, so each pick gets its
            // own file.
            String name = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
            cropPath = cropFolder + "/" + name;
            File file = new File(cropFolder, name);
            // A leftover file of the same name is removed before UCrop writes to it.
            if (file.exists()) {
                file.delete();
            }


            UCrop.Options options_crop = new UCrop.Options();
            options_crop.setHideBottomControls(false);

            options_crop.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options_crop.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            // The crop returns to this activity with UCrop.REQUEST_CROP, handled by the second
            // branch below.
            UCrop.of(imageuri, Uri.fromFile(new File(cropFolder, name)))
                    .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                    .withOptions(options_crop)
                    .start(this);


        }
        // Request 101 is handled above on its own; the chain below covers the camera result, the
        // crop result and the flip result.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            cameraBitmap = (Bitmap) data.getExtras().get("data");
            // The camera bitmap is written into MediaStore, and the returned Uri is kept in
            // photoUri.
            photoUri = saveToUri(getApplicationContext(), cameraBitmap);
            galleryImage.setImageBitmap(cameraBitmap);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // If decoding the cropped file fails, the stack trace is printed and currentBitmap
            // keeps its earlier value, while the flip screen is still opened.
            try {
                currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, Thunderbird_FlipImageActivity.class);
            startActivityForResult(intent, 122);

        } else if (requestCode == 122 && resultCode == RESULT_OK) {
            // The flip screen leaves its result in its static flippedBitmap; when that is null the
            // cropped bitmap is shown unchanged.
            Bitmap bmap = Thunderbird_FlipImageActivity.flippedBitmap;
            if (bmap != null) {
                currentBitmap = bmap;
                galleryImage.setImageBitmap(bmap);

            } else {
                galleryImage.setImageBitmap(currentBitmap);
            }

        }
    }


    @Override
    public void onBackPressed() {

        // The lists are static and would otherwise carry this visit's quotes into the next
        // instance.
        quoteList.clear();
        pageQuotes.clear();
        // Any Exception or OutOfMemoryError raised while closing is swallowed.
        try {
            super.onBackPressed();
            finish();
        } catch (Exception | OutOfMemoryError e) {

        }


    }

    @Override
    public void onClick(View v) {
        Log.e("#view", String.valueOf(v));
        // Every tab first calls resetIcons and then highlights only itself, so exactly one tab
        // looks selected after each click.
        switch (v.getId()) {
            case R.id.bgallary:
                Log.e("#bgallary", "bgallary");
                resetIcons();
                galleryButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_gallery_fill));
                galleryLabel.setTextColor(getResources().getColor(R.color.select));

                pickImage();
                brightnessPanel.setVisibility(View.GONE);
                gallery.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                // The frame image is dimmed to 40% opacity; its touch listener in onCreate
                // restores full opacity on the next touch.
                mainImage.setAlpha(0.4f);
                if (drawView != null) {
                    drawView.setIs_touch("false");
                }
                filterScroll.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);

                break;

            case R.id.frame_btn:
                resetIcons();
                frameButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_frame_fill));
                frameLabel.setTextColor(getResources().getColor(R.color.select));
                // The frame tab requests whatever page pageNumber currently holds, and shows the
                // list and frame panel straight away, before the reply arrives.
                pageQuotes.clear();
                loadQuotes(AppState.categoryId);
                recycler.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.VISIBLE);
                filterScroll.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                break;
            case R.id.bbritness:
                resetIcons();
                brightnessButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_opacity_fill));
                brightnessLabel.setTextColor(getResources().getColor(R.color.select));

                // Brightness needs a photo; with one, the tab toggles the panel, and a second
                // press hides it again.
                if (currentBitmap != null) {
                    stopShorts();
                    if (brightnessPanel.getVisibility() == View.GONE) {
                        brightnessPanel.setVisibility(View.VISIBLE);
                        gallery.setVisibility(View.GONE);
                    } else {
                        brightnessPanel.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(this, "Choose Image First..", Toast.LENGTH_SHORT).show();
                }
                if (drawView != null) {
                    drawView.setIs_touch("false");
                }
                frameList.setVisibility(View.GONE);
                filterScroll.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);


                break;

            case R.id.effect:
                resetIcons();
                effectButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_effect_fill));
                effectLabel.setTextColor(getResources().getColor(R.color.select));
                frameList.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
                // Like brightness, effects need a photo; the thumbnails are rebuilt on every press
                // before the panel is toggled.
                if (currentBitmap != null) {
                    loadFilters();
                    if (filterScroll.getVisibility() == View.GONE) {
                        filterScroll.setVisibility(View.VISIBLE);
                        gallery.setVisibility(View.GONE);
                    } else {
                        filterScroll.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(this, "Choose Image First..", Toast.LENGTH_SHORT).show();
                }
                if (drawView != null) {
                    drawView.setIs_touch("false");
                }

                brightnessPanel.setVisibility(View.GONE);


                break;

            case R.id.bnext:
                resetIcons();
                frameList.setVisibility(View.GONE);
                nextButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_next));
                nextLabel.setTextColor(getResources().getColor(R.color.select));
                // No drawable in the photo view means no photo has been placed yet, so nothing is
                // captured.
                if (galleryImage.getDrawable() == null) {
                    Toast.makeText(this, "Please Select Image", Toast.LENGTH_SHORT).show();
                } else {

                    // The drawing cache is enabled only for the capture and turned off again after
                    // the save dialog is opened.
                    saveLayout.setDrawingCacheEnabled(true);
                    savedBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
                    showSaveDialog(Thunderbird_PhotoEdit_Activity.this);
                    saveLayout.setDrawingCacheEnabled(false);
                }
                break;

        }
    }

    public static int[] frameIcons1 = {R.drawable.interceptor_flr_1, R.drawable.interceptor_flr_2, R.drawable.interceptor_flr_3, R.drawable.interceptor_flr_4, R.drawable.interceptor_flr_5, R.drawable.interceptor_flr_6, R.drawable.interceptor_flr_7, R.drawable.interceptor_flr_8, R.drawable.interceptor_flr_9, R.drawable.interceptor_flr_10, R.drawable.interceptor_flr_1, R.drawable.interceptor_flr_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interceptor_activity_photoedit);
        quoteApi = new ApiHelper(this);
        testImage = findViewById(R.id.imagetest);
        recycler = findViewById(R.id.recycler_frame);
        saveLayout = findViewById(R.id.savelayout);
        brightnessButton = findViewById(R.id.bbritness);
        frameButton = findViewById(R.id.frame_btn);
        changeLayout = findViewById(R.id.rlchange3454);
        galleryImage = findViewById(R.id.g_llary);
        frameList = findViewById(R.id.listFrames);
        filterScroll = findViewById(R.id.filterrr);
        filterContainer = findViewById(R.id.main_filter2);
        // One GPUImage instance is shared by every effect; each effect thumbnail swaps in its own
        // filter before rendering.
        gpuImage = new GPUImage(this);
        brightnessPanel = findViewById(R.id.rlbritness);
        brightnessSeek = findViewById(R.id.sk_britness);
        mainImage = findViewById(R.id.image);
        sortLayout = findViewById(R.id.photosortr123);
        effectButton = findViewById(R.id.effect);
        gallery = findViewById(R.id.gview);
        // findTabViews registers click listeners on effectButton, frameButton and
        // brightnessButton, so it must run after they are found above.
        findTabViews();
        selectedPos = getIntent().getIntExtra("position", 1);

        RecyclerView.Adapter adapter;
        // The "type" extra is required: a missing extra leaves photoType null and the equals call
        // throws.
        photoType = getIntent().getStringExtra("type");
        if (photoType.equals("online")) {
            position = getIntent().getIntExtra("position", 1);

            Log.e("#arrayList", "" + AppState.categoryId);
            Log.println(Log.ERROR, "#filesel", String.valueOf(Constants.previewUrl));
            // Online mode shows the preview image from Constants.previewUrl, with a bundled banner
            // until it loads.
            Glide.with(this).load(Constants.previewUrl).placeholder(R.drawable.interceptor_banner1).into(mainImage);

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recycler.setLayoutManager(layoutManager);
            adapter = new QuoteAdapter(this, quoteList);
        } else {
            position = getIntent().getIntExtra("position", 1);
            Log.println(Log.ASSERT, "poss_offline", position + "new");
            // Offline mode decodes the bundled frame at the given index at once; an index outside
            // 0..9 throws here.
            previewBitmap = BitmapFactory.decodeResource(getResources(), frameIds[position]);
            mainImage.setImageBitmap(previewBitmap);

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recycler.setLayoutManager(layoutManager);
            adapter = new FrameAdapter(getApplicationContext(), frameIds, photoType);
        }

        recycler.setAdapter(adapter);
        // The first page is asked for once the list has its adapter, so that the bundled frames
        // that loadQuotes falls back to at once without a network are not replaced by it.
        if (photoType.equals("online")) {
            loadQuotes(AppState.categoryId);
        }


        // A new manager replaces the one set above; the scroll listener below is built on this
        // one, so it reads the same manager the list actually uses.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);


        // Called when scrolling nears the end of the list; it ignores further pages once
        // noMoreQuotes is set.
        recycler.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                try {
                    Log.e("#load_scroll11", "" + page + "-" + totalItemsCount);

                    if (!noMoreQuotes) {
                        Handler handler = new Handler();
                        // A zero-delay post runs the load after this scroll callback returns
                        // instead of inside it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = true;
                                // The listener's page number overrides pageNumber, and loadingMore
                                // makes showQuotes refresh the current adapter instead of
                                // replacing it.
                                pageNumber = page;
                                loadQuotes(AppState.categoryId);
                            }
                        }, 0);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // A tap on a list item updates selectedPos and clickedPos, reports the pick to the server,
        // then shows the frame: online by downloading it, offline by decoding the bundled
        // drawable. Exceptions are printed and the tap has no further effect.
        recycler.addOnItemTouchListener(new RecyclerItemClickListener(this, recycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    selectedPos = position;
                    clickedPos = position;
                    Log.e("#rcl_click", String.valueOf(position));
                    incrementQuoteCount(position);

                    if (photoType.equals("online")) {
                        Log.e("#rcl_online", photoType);
                        // The download goes through SaveQuoteTask, which shows the stored file in
                        // mainImage when it ends.
                        SaveQuoteTask task = new SaveQuoteTask("save", quoteList.get(position).getId(), position);
                        task.execute(quoteList.get(position).getImageUrl());
                    } else {
                        previewBitmap = BitmapFactory.decodeResource(getResources(), frameIds[position]);
                        mainImage.setImageBitmap(previewBitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        // Returns false so the touch is not consumed; the listener only restores the opacity the
        // gallery tab lowered.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainImage.setAlpha(1.0f);

                return false;
            }
        });


        galleryImage.setOnTouchListener(new ImageTouchListener());

        // Returning true takes the whole gesture, so the view receives the move and pointer events
        // handleTouch depends on.
        galleryImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                handleTouch(galleryImage, event);
                return true;
            }
        });

        // The first dialog cannot be dismissed by the user; the second can.
        loadDialog = new ProgressDialog(this);
        loadDialog.setMessage("loading");
        loadDialog.setCancelable(false);
        loadDialog2 = new ProgressDialog(this);
        loadDialog2.setMessage("loading");

        animIn = AnimationUtils.loadAnimation(this, R.anim.interceptor_in);
        animOut = AnimationUtils.loadAnimation(this, R.anim.interceptor_out);

        animWindowOut = AnimationUtils.loadAnimation(this, R.anim.interceptor_window_out);
        animWindowIn = AnimationUtils.loadAnimation(this, R.anim.interceptor_window_in);

        // A tap on the empty area deselects every item, hides the gallery, and then turns
        // clickability off, so later taps on the area are not treated as clicks.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopShorts();
                gallery.setVisibility(View.GONE);
                sortLayout.setClickable(false);

            }
        });
        // The temporary file goes to the public Pictures folder when external storage is mounted,
        // otherwise to the app's private files directory.
        boolean isSDPresent = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        if (isSDPresent) {
            tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp.jpg");
        }


        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // The color filter sits on the view, not the bitmap, so it stays in place when an
                // effect later replaces the image.
                galleryImage.setColorFilter(brightnessFilter(i));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    File tempFile;


    // Progress above 100 overlays white, below 100 overlays black.
    public static PorterDuffColorFilter brightnessFilter(int progress) {
        // Example: progress 150 gives (50 * 255) / 100 = 127 in integer math, a half-opaque white;
        // progress 100 gives 0 and leaves the image unchanged.
        if (progress >= 100) {
            int value = (progress - 100) * 255 / 100;

            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            // Example: progress 40 gives (60 * 255) / 100 = 153. SRC_ATOP darkens only where the
            // image already has alpha, so transparent pixels stay clear, while SRC_OVER above also
            // tints transparent ones.
            int value = (100 - progress) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The first page binds a new QuoteAdapter to quoteList; later pages only notify the adapter
     * already set, since quoteList was appended in place.
     */
    private void showQuotes() {
        if (!loadingMore) {
            quoteAdapter = new QuoteAdapter(this, quoteList);
            recycler.setAdapter(quoteAdapter);
        } else {
            recycler.getAdapter().notifyDataSetChanged();
        }
        // Cleared after each page so the next load counts as first unless the scroll listener sets
        // it again.
        loadingMore = false;
        showMessage(true, getString(R.string.err_no_quotes_found));
    }

    /**
     * Whatever the arguments, ends by making the list visible, so results or fallback frames
     * appear even after another tab hid it.
     */
    private void showMessage(Boolean visible, String message) {
        if (visible) {
            quoteList.size();
        }
        recycler.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces whatever the list shows with the bundled frames and clears loadingMore, which is
     * the fallback for every failed or offline load.
     */
    private void showFrameAdapter() {
        RecyclerView.Adapter<FrameAdapter.ViewHolder> adapter = new FrameAdapter(getApplicationContext(), frameIds, photoType);
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        loadingMore = false;
    }


    /**
     * Fills filterContainer with one thumbnail per effect. Each thumbnail's id is its index, and
     * that id selects the effect when the thumbnail is clicked.
     */
    @SuppressLint("WrongConstant")
    private void loadFilters() {
        try {

            // Removing the old thumbnails first keeps repeated presses of the effect tab from
            // stacking duplicate rows.
            filterContainer.setVisibility(View.VISIBLE);
            filterContainer.removeAllViews();
            int[] arr = {R.drawable.interceptor_autobg_eeffect_effect_none,
                    R.drawable.interceptor_autobg_ethumb_1,
                    R.drawable.interceptor_autobg_ethumb_2,
                    R.drawable.interceptor_autobg_ethumb_3,
                    R.drawable.interceptor_autobg_ethumb_4,
                    R.drawable.interceptor_autobg_ethumb_5,
                    R.drawable.interceptor_autobg_ethumb_6,
                    R.drawable.interceptor_autobg_ethumb_7,
                    R.drawable.interceptor_autobg_ethumb_8,
                    R.drawable.interceptor_autobg_ethumb_9,
                    R.drawable.interceptor_autobg_ethumb_10,
                    R.drawable.interceptor_autobg_ethumb_11,
                    R.drawable.interceptor_autobg_ethumb_12,
                    R.drawable.interceptor_autobg_ethumb_13,
                    R.drawable.interceptor_autobg_ethumb_14,
                    R.drawable.interceptor_autobg_ethumb_15,
                    R.drawable.interceptor_autobg_ethumb_16,
                    R.drawable.interceptor_autobg_ethumb_17,
                    R.drawable.interceptor_autobg_ethumb_18,
                    R.drawable.interceptor_autobg_ethumb_19,
                    R.drawable.interceptor_autobg_ethumb_20};
            for (int i = 0; i < arr.length; i++) {
                Log.println(Log.ASSERT, "arr.length", String.valueOf(arr.length) + "--");


                filterThumb = new ImageView(this);
                // Ids 0..20 match the case labels in the click handler below, so adding a
                // thumbnail needs a matching case.
                filterThumb.setId(i);
                filterThumb.setBackgroundResource(arr[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 5, 5, 5);
                filterThumb.setLayoutParams(lp);

                filterContainer.addView(filterThumb);

                Log.e("#main_filter2", "" + filterContainer);
                filterThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            Log.e("#Filterex", "Hello");
                            // The thumbnail's id is its index in the effect list
                            switch (view.getId()) {
                                // Effect 0 puts back the unfiltered photo.
                                case 0:
                                    galleryImage.setImageBitmap(currentBitmap);
                                    Log.e("#1gallry_bm", "" + currentBitmap);
                                    break;
                                case 1:
                                    // Each effect makes a new BitmapFilter from its own bundled
                                    // image and installs it on the shared gpuImage before
                                    // rendering.
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_effect_1));
                                    gpuImage.setFilter(gpuFilter);
                                    // Effects are always applied to currentBitmap, never to the
                                    // previous result, so picking one effect after another does
                                    // not stack them.
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#2gallry_bm", "" + currentBitmap);
                                    break;
                                case 2:

                                    gpuFilter = new BitmapFilter();

                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_2));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#3gallry_bm", "" + currentBitmap);
                                    break;
                                case 3:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_3));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#4gallry_bm", "" + currentBitmap);
                                    break;
                                case 4:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_4));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#5gallry_bm", "" + currentBitmap);
                                    break;
                                case 5:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_5));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#6gallry_bm", "" + currentBitmap);
                                    break;
                                case 6:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_6));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#7gallry_bm", "" + currentBitmap);
                                    break;
                                case 7:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_7));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#8gallry_bm", "" + currentBitmap);
                                    break;
                                case 8:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_8));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#9gallry_bm", "" + currentBitmap);
                                    break;
                                case 9:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_9));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    Log.e("#10gallry_bm", "" + currentBitmap);
                                    break;
                                case 10:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_10));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 11:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_11));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 12:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_12));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 13:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_13));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 14:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_14));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 15:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_15));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 16:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_16));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 17:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_17));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 18:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_18));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 19:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_19));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 20:
                                    gpuFilter = new BitmapFilter();
                                    gpuFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.interceptor_autobg_eeffect_20));
                                    gpuImage.setFilter(gpuFilter);
                                    filteredBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                                    galleryImage.setImageBitmap(filteredBitmap);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("#Filterex1", "" + e);
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("#Filterex2", "" + e);
        }
    }


    /**
     * Puts all five tabs back to their unselected icon and text color; callers then highlight the
     * one pressed.
     */
    void resetIcons() {
        galleryButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_gallery));
        frameButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_movie__frame));
        effectButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_effect));
        brightnessButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_opacity));
        nextButton.setImageDrawable(getResources().getDrawable(R.drawable.interceptor_next));
        galleryLabel.setTextColor(getResources().getColor(R.color.textunsel));
        frameLabel.setTextColor(getResources().getColor(R.color.textunsel));
        effectLabel.setTextColor(getResources().getColor(R.color.textunsel));
        brightnessLabel.setTextColor(getResources().getColor(R.color.textunsel));
        nextLabel.setTextColor(getResources().getColor(R.color.textunsel));

    }


    /**
     * Finds the two remaining tab icons and the five labels, then sends every tab click to this
     * activity's onClick.
     */
    void findTabViews() {
        galleryButton = findViewById(R.id.bgallary);
        nextButton = findViewById(R.id.bnext);
        galleryLabel = findViewById(R.id.tx1);
        frameLabel = findViewById(R.id.tx2);
        effectLabel = findViewById(R.id.tx3);
        brightnessLabel = findViewById(R.id.tx4);
        nextLabel = findViewById(R.id.tx5);
        galleryButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Static and driven only by its Activity argument and the static position and photoType, so it
     * needs onCreate to have set those first. Both buttons dismiss the dialog and open
     * Thunderbird_PhotoFrame_Activity with the same extras.
     */
    public static void showSaveDialog(final Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.interceptor_dialog_save);
        // The small native ad is loaded into the dialog only when ads are enabled for this
        // context.
        if (AdConfig.isAdEnabled(context)) {
            NativeAdLoader.loadSmallNative(context, dialog.findViewById(R.id.relAd_smallnativetemp));
        }

        dialog.findViewById(R.id.svjpg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(context, Thunderbird_PhotoFrame_Activity.class);
                i.putExtra("position", position);
                i.putExtra("type", photoType);
                Log.e("#jpg", "" + position);
                Log.e("#jpg", "jpg");
                context.startActivity(i);

            }
        });
        dialog.findViewById(R.id.svpng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(context, Thunderbird_PhotoFrame_Activity.class);
                i.putExtra("position", position);
                i.putExtra("type", photoType);
                i.putExtra("type", photoType);
                Log.e("#png", "png");
                Log.e("#png", "" + position);
                context.startActivity(i);

            }
        });

        dialog.show();
    }

    /**
     * Adds the bitmap to MediaStore titled "Title" and turns the returned path string into a Uri.
     */
    public Uri saveToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Example: fingers at (100, 200) and (300, 400) give a midpoint of (200, 300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from the second finger to the first.
     * Example: first finger at (100, 200) and second at (100, 100) give dx 0, dy 100, so 90.
     */
    private float angle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between the first two fingers, cut to a whole number. Example: offsets of 3 and 4
     * px give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }

    // Drag with one finger, pinch to scale and twist to rotate with two.
    private void handleTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Example: with the view at x 50 and the finger at raw x 120, offsetX is -70; when
                // the finger reaches raw x 200 the view moves to 130.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                startPoint.set(event.getX(), event.getY());
                touchEnded = false;
                touchMode = TOUCH_MODE_DRAGGING;
                startCoords = null;
                break;
            // Lifting the last finger ends the gesture; later moves are ignored until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                moved = false;
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    event.getX();
                    event.getY();
                }
                touchEnded = true;
                touchMode = TOUCH_MODE_IDLE;
                startCoords = null;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                touchEnded = true;
                touchMode = TOUCH_MODE_IDLE;
                startCoords = null;
                break;
            // Zoom starts only when the second finger lands more than 10 px from the first; closer
            // fingers keep the mode unchanged, yet the start angle is still recorded.
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                if (startSpacing > 10f) {
                    midPoint(midPoint, event);
                    touchMode = TOUCH_MODE_ZOOM;
                }
                startCoords = new float[4];
                startCoords[0] = event.getX(0);
                startCoords[1] = event.getX(1);
                startCoords[2] = event.getY(0);
                startCoords[3] = event.getY(1);
                startAngle = angle(event);
                break;
            // Lifting either of two fingers leaves the mode idle, so the one still down does not
            // drag until all fingers lift and touch again.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TOUCH_MODE_IDLE;
                startCoords = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // touchEnded guards against move events that arrive after the gesture has ended.
                if (!touchEnded) {
                    if (touchMode == TOUCH_MODE_DRAGGING) {
                        moved = false;
                        // A zero-length animation places the view at once, using raw screen
                        // coordinates plus the offset saved at ACTION_DOWN.
                        view.animate().x(event.getRawX() + offsetX).y(event.getRawY() + offsetY).setDuration(0).start();
                    }
                    // Scaling and rotating need exactly two fingers; with more, moves are ignored
                    // while in zoom mode.
                    if (touchMode == TOUCH_MODE_ZOOM && event.getPointerCount() == 2) {
                        float newSpacing = spacing(event);
                        if (newSpacing > 10f) {
                            // Example: fingers that were 200 px apart at the last event and are now
                            // 300 px apart multiply the current scale by 1.5.
                            float scale = newSpacing / startSpacing * view.getScaleX();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            startSpacing = newSpacing;
                        }
                        // Rotation adds only the change since the previous event, then stores the
                        // current angle as the new start.
                        if (startCoords != null) {
                            currentAngle = angle(event);
                            view.setRotation(view.getRotation() + (currentAngle - startAngle));
                            startAngle = currentAngle;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Downloads a frame image into the app's external data folder and shows it in mainImage.
     * doInBackground returns "1" for a fresh download, "2" when the file already exists, and "0"
     * on any exception; onPostExecute reports each result with a toast.
     */
    public class SaveQuoteTask extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String action, quoteId;
        int position;
        URL url;
        File file;

        /**
         * position here is the tapped list index, separate from the activity's static position.
         */
        SaveQuoteTask(String action, String quoteId, int position) {
            this.action = action;
            this.quoteId = quoteId;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String path = params[0];
                url = new URL(path);
                String fileName = url.getPath();
                // The file is named by the URL's last path segment, so "/img/frames/f12.png"
                // becomes "f12.png", and any URL ending in the same name reuses the stored file.
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                File dataFolder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/Files");
                if (!dataFolder.exists()) {
                    dataFolder.mkdirs();
                }
                file = new File(dataFolder.getPath() + File.separator + fileName);
                // An existing file is not downloaded again and the result is "2".
                if (!file.exists()) {
                    InputStream input;
                    // The connection is cast by scheme: an https URL yields an HttpsURLConnection,
                    // any other an HttpURLConnection.
                    if (path.contains("https://")) {
                        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        input = urlConnection.getInputStream();
                    } else {
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        input = urlConnection.getInputStream();
                    }
                    FileOutputStream output = new FileOutputStream(file);
                    // Both streams are closed however the copy ends; closing the input releases
                    // the connection. A copy that does not finish deletes its partial file, so
                    // that the next pick downloads the frame again.
                    boolean copied = false;
                    try {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = input.read(buffer)) != -1) {
                            // A cancelled task stops mid-copy; the finally block then deletes the
                            // partial file, and AsyncTask calls onCancelled instead of
                            // onPostExecute.
                            if (isCancelled()) {
                                return null;
                            }
                            output.write(buffer, 0, len);
                        }
                        output.flush();
                        copied = true;
                    } finally {
                        input.close();
                        output.close();
                        if (!copied) {
                            file.delete();
                        }
                    }
                    // The "save" action asks the media scanner to index the new file; the
                    // completion callback does nothing.
                    if (action.equals("save")) {
                        MediaScannerConnection.scanFile(Thunderbird_PhotoEdit_Activity.this, new String[]{file.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    }
                    return "1";
                } else {
                    return "2";
                }
            } catch (Exception e) {
                // Any failure, such as a bad URL or a network error, is printed and reported as
                // "0".
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Both "1" and "2" show the stored file; only the toast text differs.
            if (result.equals("1") || result.equals("2")) {
                switch (action) {
                    case "save":
                        Uri fileuri;
                        if (result.equals("2")) {
                            Toast.makeText(Thunderbird_PhotoEdit_Activity.this, getResources().getString(R.string.quote_already_saved), Toast.LENGTH_SHORT).show();
                            Log.e("#file", "" + file);
                            fileuri = Uri.fromFile(file);
                            Log.e("#fileuri_saveframe", "" + fileuri);
                        } else {
                            Toast.makeText(Thunderbird_PhotoEdit_Activity.this, getResources().getString(R.string.quote_saved), Toast.LENGTH_SHORT).show();
                            fileuri = Uri.fromFile(file);
                        }
                        // Glide reads the downloaded file from disk, so a frame picked again loads
                        // without a second download.
                        Glide.with(Thunderbird_PhotoEdit_Activity.this).load(fileuri).into(mainImage);
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            } else {
                // Result "0" only shows a retry toast; mainImage keeps its previous frame.
                Toast.makeText(Thunderbird_PhotoEdit_Activity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dark progress dialog is shown before the download starts and dismissed in
            // onPostExecute; its message depends on the action.
            dialog = new ProgressDialog(Thunderbird_PhotoEdit_Activity.this, ProgressDialog.THEME_HOLO_DARK);
            if (action.equals("save"))
                dialog.setMessage(getResources().getString(R.string.downloading));
            else
                dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setIndeterminate(false);
            dialog.show();
        }
    }
}
