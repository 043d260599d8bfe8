/*
 * Runs one listing request off the calling thread. It builds a URL from the base URL, storage
 * path, page number and an optional extra query, fetches it with its own HTTP client, and turns
 * each video element in the HTML into a PosterItem. Page numbers read from the page replace the
 * requested ones. The volatile running flag is shared with cancel, which another thread may call
 * at any time, and anything that leaves it false ends in onFailed instead of onPage. Both
 * callbacks run on this worker thread.
 */
package com.privavan.upnpcamera;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Background thread that fetches one page of the camera's file listing and parses it with Jsoup.
 * The page goes to owner.onPage; failures and cancels go to owner.onFailed with the request id.
 */
final class VideoListFetcher extends Thread {
    private String baseUrl;
    private int currentPage;
    StorageLocation storage;
    private String query;
    private volatile boolean running;
    final StreamController owner;
    private int requestId;
    /**
     * Created per fetcher and shut down at the end of run, so an instance serves one run only.
     */
    private AbstractHttpClient client;
    private HttpGet request;
    private int totalPages;

    public VideoListFetcher(StreamController streamController, String baseUrl, int currentPage, StorageLocation storage,
    		int requestId, String extraQuery) {
        super();
        this.owner = streamController;
        this.baseUrl = baseUrl;
        this.currentPage = currentPage;
        this.storage = storage;
        this.requestId = requestId;
        this.query = extraQuery;
        this.client = new DefaultHttpClient();
        this.request = new HttpGet();
        this.running = true;
    }

    // Returns null when the fetch was cancelled while reading.
    private String readBody(HttpResponse httpResponse) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
        StringBuffer body = new StringBuffer();
        // Every line, including the last, gets "\r\n", so the body "a\nb" becomes "a\r\nb\r\n".
        // running is checked only once the stream ends.
        while (true) {
            String line = bufferedReader.readLine();
            if (line != null) {
                body.append(line);
                body.append("\r\n");
            } else if (!this.running) {
                return null;
            } else {
                return body.toString();
            }
        }
    }

    /**
     * The flag is cleared before the interrupt, so code woken by it already sees the fetch as
     * cancelled and reports onFailed.
     */
    public final void cancel() {
        this.running = false;
        interrupt();
    }

    @Override
    public final void run() {
        String baseLink;
        try {
            baseLink = new StringBuilder(String.valueOf(this.baseUrl)).append("/index.cgi?currentDir=").append(
                    this.storage.getPath()).append("/&currentPage=").append(this.currentPage).toString();
            
            if (this.query != null) {
                // The extra query is appended as is, so it must carry its own leading separator,
                // such as "&".
                baseLink = new StringBuilder(String.valueOf(baseLink)).append(this.query).toString();
            }
            
            this.request.setURI(URI.create(baseLink));
            
            HttpResponse response = this.client.execute(this.request);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            
            // Any status other than 200 counts as a failure and is reported through onFailed
            // below.
            if (statusCode != 200) {
                Log.e("VideoReceiver", "server error, return code: " + statusCode);
                this.running = false;
            } else if (this.running) {
                String reponseBody = readBody(response);
                Log.i("VideoReceiver", "received");
                
                // Checked again because cancel may land while reading; this also keeps a null body
                // away from Jsoup, since readBody returns null only when running is already false.
                if (this.running) {
                    ArrayList<PosterItem> videos = new ArrayList<PosterItem>();
                    Document doc = Jsoup.parse(reponseBody, this.baseUrl);
                    Log.i("VideoReceiver", "parsed");
                    
                    Elements currentPageElements = doc.getElementsByClass("pageInput");
                    if (currentPageElements.size() > 0) {
                        // The page input holds a number one higher than the stored value, so a
                        // value of "3" stores 2; non-numeric text throws and ends in onFailed.
                        this.currentPage = Integer.parseInt(currentPageElements.get(0).attr("value")) - 1;
                    }
                    
                    this.totalPages = 0;
                    Elements totalPageElements = doc.getElementsByClass("fileNumberP");
                    
                    if (totalPageElements.size() > 0) {
                        String fileText = totalPageElements.get(0).text();
                        if (fileText != null && fileText.length() >= 2) {
                            // The first character is dropped before parsing, so text "X12" gives
                            // 12; any other non-digit throws and ends in onFailed.
                            this.totalPages = Integer.parseInt(fileText.substring(1));
                            Log.i("VideoReceiver", "total pages: " + this.totalPages);
                        }
                    }
                    
                    Iterator<Element> iterator = doc.getElementsByTag("video").iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                        	// Reached only after every video element was read while running stayed
                        	// true; the page then carries the possibly updated currentPage and
                        	// totalPages.
                        	VideoPage page = new VideoPage(this.owner);
                            page.videos = videos;
                            page.currentPage = this.currentPage;
                            page.totalPages = this.totalPages;
                            page.requestId = this.requestId;
                            owner.onPage(page);
                            break;
                        } else {
                            Element item = iterator.next();
                            // A cancel during the loop discards the partial list, and onFailed
                            // fires instead.
                            if (!this.running) {
                                break;
                            }
                            
                            // Elements with no child nodes are skipped. Otherwise child(0), the
                            // first child element, supplies src and type, and the name keeps only
                            // the last path segment, so "/sdcard/a/clip.mp4" gives "clip.mp4".
                            // Jsoup returns "" for a missing poster or type.
                            if (item.childNodeSize() > 0) {
                                Element source = item.child(0);
                                String sourcePath = source.attr("src");
                                File videoFile = new File(sourcePath);
                                videos.add(new PosterItem(
                                		videoFile.getName(), 
                                		item.attr("poster"), 
                                		source.attr("type")));
                            }
                        }
                    }
                }
            }
        } 
        catch (ClientProtocolException e) 
        {
            this.running = false;
        } 
        catch (IOException e) 
        {
            this.running = false;
        } 
        catch (Exception e)
        {
            this.running = false;
        }
        // Closes the connection, read to its end or not.
        this.client.getConnectionManager().shutdown();
        
        if (!this.running) 
        {
        	owner.onFailed(this.requestId);
        }
    }
}
