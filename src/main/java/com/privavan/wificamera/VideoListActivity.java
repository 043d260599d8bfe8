/*
 * Lists the camera's videos page by page, for either the buffered or the marked storage location,
 * and lets the user mark, delete or download the selected ones. loadPage clears the list, tags the
 * load with a new requestId, makes sure the poster decoder runs and starts a VideoListRequest for
 * the current page. If the camera has no base URL yet, it only asks for one, and onAddressReady
 * loads again. The page position is kept separately for each location and swapped by switchMode. A
 * new load is preceded by stopPageTask, and onPause stops the decoder and tasks and bumps
 * requestId.
 */
package com.privavan.wificamera;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privavan.upnpcamera.PosterDecoder;
import com.privavan.upnpcamera.PosterItem;
import com.privavan.upnpcamera.PosterLoader;
import com.privavan.upnpcamera.StorageLocation;
import com.privavan.upnpcamera.StreamController;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SdCardPath") public class VideoListActivity extends CameraBaseActivity {

    /*package*/
    int pageIndex;
    /*package*/
    int pageCount;

    /**
     * Set on the first onCameraConnected, so the radio button, title and first load are set up
     * once per activity instance.
     */
    private boolean initialized;

    /**
     * Page index of the buffered location, saved while the marked location is shown; switchMode
     * swaps it with pageIndex.
     */
    private int bufferedPageIndex;

    /**
     * Page index of the marked location, saved while the buffered location is shown.
     */
    private int markedPageIndex;

    /**
     * Page count saved for the buffered location, swapped like its index.
     */
    private int bufferedPageCount;

    /**
     * Page count saved for the marked location, swapped like its index.
     */
    private int markedPageCount;

    /**
     * The running VideoListRequest for the current page, or null when none runs.
     */
    private StreamController pageTask;

    /*package*/
    PosterLoader listTask;
    /*package*/
    PosterDecoder posterDecoder;
    /*package*/
    int requestId;
    /*package*/
    VideoSelectionAdapter listAdapter;
    /*package*/
    ListView listView;

    private TextView storageText;

    private ProgressBar storageBar;

    private ProgressBar loadingBar;

    /*package*/
    TextView emptyText;

    private LinearLayout pageControls;

    private ImageButton previousButton;

    private ImageButton nextButton;

    private Button pageButton;

    /**
     * Used in landscape; bottomMarkButton is used in portrait. applyOrientation points markButton
     * at the one for the current orientation.
     */
    private Button topMarkButton;

    private Button bottomMarkButton;

    private Button markButton;

    /**
     * Attached to the previous and next buttons in onCreate.
     */
    private View.OnLongClickListener previousLongClickListener = new PrevPageLongClickListener(this);
    
    private View.OnLongClickListener nextLongClickListener = new NextPageLongClickListener(this);
    
    /**
     * Builds "<base URL>/<storage path>/<timestamp>"; a base "B", path "P" and timestamp "T" give
     * "B/P/T". The base URL is read at call time.
     */
    private final String buildFileUrl(PosterItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.camera.getBaseUrl()).append("/").append(camera.getStorageLocation().getPath()).append("/")
                .append(item.timestamp);
        return sb.toString();
    }

    /**
     * Package-level access to buildFileUrl for helper classes.
     */
    static String getFileUrl(VideoListActivity activity, PosterItem item) {
        return activity.buildFileUrl(item);
    }

    /**
     * Does nothing if the location is already active. Otherwise it saves pageIndex and pageCount
     * for the location being left and restores those of the new one. For example, at pageIndex 2
     * of marked, switching to buffered and back returns to pageIndex 2. The camera's location is
     * set before loadPage because loadPage reads it for the request.
     */
    private final void switchMode(StorageLocation location) {
        if (location != this.camera.getStorageLocation()) {
            if (location == StorageLocation.BUFFERED) {
                this.markedPageIndex = this.pageIndex;
                this.markedPageCount = this.pageCount;
                this.pageIndex = this.bufferedPageIndex;
                this.pageCount = this.bufferedPageCount;
            } else {
                this.bufferedPageIndex = this.pageIndex;
                this.bufferedPageCount = this.pageCount;
                this.pageIndex = this.markedPageIndex;
                this.pageCount = this.markedPageCount;
            }
            // Cancels the old location's loads before the location changes.
            stopPageTask();
            this.camera.setStorageLocation(location);
            loadPage(null);
            updatePageControls();
        }
    }

    // Replaces any running poster loader with one for the given items.
    static void startListTask(VideoListActivity activity, ArrayList list) {
        // The old poster loader is cancelled before a new one is made for the current base URL and
        // requestId, so this path never leaves two loaders running.
        activity.stopListTask();
        String baseUrl = activity.camera.getBaseUrl();
        activity.camera.getStorageLocation();
        int requestId = activity.requestId;
        activity.listTask = new PosterRequestListener(activity, baseUrl, list, requestId);
        activity.listTask.start();
    }
    
    /**
     * Showing the spinner also hides the empty text. Hiding the spinner leaves the empty text
     * alone; updateEmptyText sets it.
     */
    private final void setLoading(boolean loading) {
        if (loading) {
            emptyText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * At 10,000,000 and above it prints one decimal of size / 1,000,000. From 1,000,000 it prints
     * two decimals, and below that integer size / 1000. So 15,500,000 gives "15.5 GB", 2,345,678
     * gives "2.35 GB", and 999,999 gives "999 MB", because integer division drops the rest.
     */
    private static final String formatSize(int size) {
        return size >= 10000000 ? String.format(Locale.US, "%.01f GB", size / 1000000D)
                : size >= 1000000 ? String.format(Locale.US, "%.02f GB", size / 1000000D)
                        : String.format(Locale.US, "%d MB", size / 1000);
    }

    /**
     * action is either null or the query suffix built by runFileAction, and it travels with the
     * page request. Without a base URL, only the camera's URL is requested, and onAddressReady
     * calls this again.
     */
    private void loadPage(String action) {
        this.listAdapter.clearItems();
        String baseUrl = this.camera.getBaseUrl();
        if (baseUrl == null) {
            this.camera.requestServerUrl();
        } else {
            // Each load gets a new id, and the decoder is given that id before the request starts.
            this.requestId++;
            startPosterDecoder();
            posterDecoder.setRequestId(requestId);
            this.camera.requestStorageState();
            pageTask = new VideoListRequest(this, baseUrl, this.pageIndex, this.camera.getStorageLocation(),
                    this.requestId, action);
            pageTask.start();
            setLoading(true);
        }
    }

    /**
     * Builds a suffix such as "&fileAction=Delete&T1=on&T2=on" from the timestamps of ready items
     * and reloads the current page with it. When no item is ready, nothing is sent and the page
     * stays as it is.
     */
    private final void runFileAction(String action) {
        StringBuilder sb = new StringBuilder();
        sb.append("&fileAction=").append(action);
        int count = 0;
        for (PosterItem item : this.listAdapter.getItems()) {
            if (item.ready) {
                sb.append('&').append(item.timestamp).append("=on");
                ++count;
            }
        }
        if (count > 0) {
            // Running loads are stopped before the action request starts.
            stopPageTask();
            loadPage(sb.toString());
        }
    }

    static void hideLoading(VideoListActivity activity) {
        activity.setLoading(false);
    }

    /**
     * Shows the no-content text only when the adapter holds no items.
     */
    static void updateEmptyText(VideoListActivity activity) {
        if (activity.listAdapter.getCount() == 0) {
            activity.emptyText.setVisibility(View.VISIBLE);
        } else {
            activity.emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * The title shows the name that findCameraName returns for the camera's record name.
     */
    private final void updateTitle() {
        TextView textView = (TextView) findViewById(R.id.text_title);
        textView.setText(findCameraName(this.camera.getRecordName()));
    }

    /*package*/
    final void startPosterDecoder() {
        if (posterDecoder == null) {
            posterDecoder = new PosterDecodeListener(this);
            posterDecoder.startDecoding();
            Log.d("CameraActivity", "PosterDecoder started");
        }
    }

    /*package*/
    final void stopListTask() {
        // Cancels and forgets the poster loader, if any.
        if (listTask != null) {
            listTask.cancel();
            this.listTask = null;
        }
    }

    /**
     * Stops both the poster loader and the page request and clears both fields.
     */
    private final void stopPageTask() {
        stopListTask();
        if (pageTask != null) {
            pageTask.stop();
            this.pageTask = null;
        }
    }

    /*package*/
    final void updatePageControls() {
        // With pageIndex 0 of 3, previous is hidden, next is shown and the text reads "1/3". With
        // pageIndex 2, next is hidden and the text reads "3/3".
        if (this.pageCount == 0) {
            this.pageControls.setVisibility(View.INVISIBLE);
        } else {
            this.previousButton.setVisibility(this.pageIndex == 0 ? View.INVISIBLE : View.VISIBLE);
            this.nextButton
                    .setVisibility(this.pageIndex + 1 == this.pageCount ? View.INVISIBLE
                            : View.VISIBLE);
            String text = String.format(Locale.US, "%d/%d", this.pageIndex + 1, this.pageCount);
            this.pageButton.setText(text);
            this.pageControls.setVisibility(View.VISIBLE);
        }
    }

    /*package*/
    final void reloadPage() {
        stopPageTask();
        loadPage(null);
        updatePageControls();
    }

    /**
     * markButton must be chosen before updateMarkButton uses it. super then picks the active
     * control bar and applies its visibility.
     */
    @Override protected final void applyOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.markButton = this.topMarkButton;
        } else {
            this.markButton = this.bottomMarkButton;
        }
        updateMarkButton();
        super.applyOrientation(configuration);
    }

    /**
     * The decoder starts on every connect because onPause stops it. Choosing the radio button,
     * setting the title and the first load happen only once.
     */
    @Override protected final void onCameraConnected() {
        startPosterDecoder();
        if (!this.initialized) {
            this.initialized = true;
            RadioButton radioButton;
            if (this.camera.getStorageLocation() == StorageLocation.BUFFERED) {
                radioButton = (RadioButton) findViewById(R.id.radiobutton_buffered);
            } else {
                radioButton = (RadioButton) findViewById(R.id.radiobutton_marked);
            }
            radioButton.setChecked(true);
            updateTitle();
            loadPage(null);
        }
    }

    /**
     * The base URL is now known, so any load is restarted with it.
     */
    @Override protected final void onAddressReady() {
        stopPageTask();
        loadPage(null);
    }

    @Override protected final void onStateUpdated() {
        updateTitle();
    }

    public void onClickBuffered(View view) {
        switchMode(StorageLocation.BUFFERED);
    }

    public void onClickDelete(View view) {
        runFileAction("Delete");
    }

    /**
     * For each ready item, enqueues a DownloadManager request limited to Wi-Fi and no roaming.
     * Each file is saved as Downloads/<SSID>/<timestamp>, with the SSID also as the title.
     */
    public void onClickDownload(View view) {
        StringBuilder subPath = new StringBuilder();
        subPath.append(Environment.DIRECTORY_DOWNLOADS).append("/").append(this.camera.getSsid());
        File targetDir = Environment.getExternalStoragePublicDirectory(subPath.toString());
        // Creates the SSID folder under the public Downloads directory before any download is
        // queued.
        targetDir.mkdirs();
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        for (PosterItem item : this.listAdapter.getItems()) {
            if (item.ready) {
                Uri uri = Uri.parse(buildFileUrl(item));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(false);
                request.setTitle(this.camera.getSsid());
                request.setDescription("Downloading");
                // The type must be a standard directory, so the camera's folder goes in the sub-path.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        this.camera.getSsid() + "/" + item.timestamp);
                manager.enqueue(request);
            }
        }
    }

    public void onClickMark(View view) {
        runFileAction("Mark");
    }

    public void onClickMarked(View view) {
        switchMode(StorageLocation.MARKED);
    }

    /**
     * Moves only when another page exists. From pageIndex 1 of 3 it goes to 2, and at 2 nothing
     * happens.
     */
    public void onClickNext(View view) {
        if (this.pageIndex + 1 < this.pageCount) {
            this.pageIndex++;
            reloadPage();
        }
    }

    public void onClickPage(View view) {
    }

    /**
     * Moves back only when not already on the first page.
     */
    public void onClickPrevious(View view) {
        if (pageIndex > 0) {
            pageIndex--;
            reloadPage();
        }
    }

    /**
     * The storage views stay hidden until onStorageInfoUpdated fills them. initControlBars comes
     * last, after setContentView, because it looks up the bar views, and the bars start hidden.
     */
    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_video_list);
        pageControls = (LinearLayout) findViewById(R.id.page_controls);
        previousButton = (ImageButton) findViewById(R.id.imgbtn_previous);
        nextButton = (ImageButton) findViewById(R.id.imgbtn_next);
        pageButton = (Button) findViewById(R.id.btn_page);
        // Hidden until updatePageControls has a page count.
        pageControls.setVisibility(View.GONE);
        storageText = (TextView) findViewById(R.id.storage_volume);
        storageBar = (ProgressBar) findViewById(R.id.progressBar2);
        storageText.setVisibility(View.GONE);
        storageBar.setVisibility(View.GONE);
        previousButton.setOnLongClickListener(previousLongClickListener);
        nextButton.setOnLongClickListener(nextLongClickListener);
        topMarkButton = (Button) findViewById(R.id.btn_mark1);
        bottomMarkButton = (Button) findViewById(R.id.btn_mark2);
        // Created here because updateMarkButton, reached from applyOrientation in onResume, reads
        // it.
        listAdapter = new VideoSelectionAdapter(this, this);
        listView = (ListView) findViewById(R.id.video_list);
        listView.setAdapter(listAdapter);
        emptyText = (TextView) findViewById(R.id.text_no_content);
        emptyText.setVisibility(View.GONE);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar1);
        listView.setOnItemClickListener(new VideoItemClickListener(this));
        initControlBars(false);
    }

    /**
     * Stops the decoder and both tasks, and bumps requestId so work started before the pause
     * carries an older id.
     */
    @Override protected void onPause() {
        if (posterDecoder != null) {
            posterDecoder.stopDecoding();
            posterDecoder = null;
            Log.d("CameraActivity", "PosterDecoder stopped");
        }
        stopPageTask();
        requestId++;
        super.onPause();
    }

    /**
     * The free and total sizes fill the template in that order. With total 32,000,000 and free
     * 8,000,000, the text uses "8.00 GB" and "32.0 GB", and the bar's max is 32,000,000 with
     * progress 24,000,000.
     */
    @Override protected final void onStorageInfoUpdated() {
        Log.d("CameraActivity", "total: " + this.camera.getTotalSpace());
        Log.d("CameraActivity", "free: " + this.camera.getFreeSpace());
        int total = this.camera.getTotalSpace();
        int free = this.camera.getFreeSpace();
        String template = getResources().getString(R.string.lable_storage_space);
        String totalSize = formatSize(total);
        String freeSize = formatSize(free);
        String text = String.format(template, freeSize, totalSize);
        storageText.setText(text);
        storageText.setVisibility(View.VISIBLE);
        storageBar.setMax(total);
        // The bar shows used space, total minus free.
        storageBar.setProgress(total - free);
        storageBar.setVisibility(View.VISIBLE);
    }

    /*package*/
    final void updateMarkButton() {
        if (this.listAdapter.getSelectedCount() > 0) {
            if (this.camera.getStorageLocation() == StorageLocation.MARKED) {
                this.markButton.setVisibility(View.GONE);
            } else {
                this.markButton.setVisibility(View.VISIBLE);
            }
            setControlBarsVisible(true);
        } else {
            setControlBarsVisible(false);
        }
    }
    
}
