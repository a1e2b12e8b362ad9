/*
 * Runs MIME sniffing for one URI off the main thread and reports the outcome to a callback on the
 * main thread. doInBackground stores the URI and delegates to MimeSniffer with the configured
 * buffer size. onPostExecute logs the result and chooses the error or success callback.
 */
package com.amazon.mediaplayer.MimeSniffer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

public class MimeSnifferTask extends AsyncTask<Uri, Void, SniffResult> {

    private static final String TAG = MimeSnifferTask.class.getSimpleName();
    private Context mContext;
    private MimeSniffResultCallback mCallback;
    private int mSniffBufferSize;
    private Uri mUrl;

    public MimeSnifferTask(Context context, MimeSniffResultCallback callback, int sniffBufferSize) {
        mContext = context;
        mCallback = callback;
        mSniffBufferSize = sniffBufferSize;
    }

    /**
     * Get the default Sniff buffer size for content mime sniffing
     */
    public static int getDefaultSniffBufferSize() {
        // 2048 bytes, twice the size below which DefaultSniffSource warns.
        return 2 * 1024;
    }

    @Override
    protected SniffResult doInBackground(Uri... uri) {
        mUrl = uri[0];
        return MimeSniffer.getMimeType(mUrl, mContext, mSniffBufferSize);
    }

    @Override
    protected void onPostExecute(SniffResult result) {

        String url = mUrl.toString();
        // Only the first 50 characters of the URL are logged. Shorter URLs are logged whole.
        String shortUrl = url.substring(0, Math.min(50, url.length()));

        Log.d(TAG, "Sniffing final result: " + result.toString() + "; buffer size: " + mSniffBufferSize + "; Url: " + shortUrl);

        // A stored exception takes precedence, so the recognised type is delivered only when
        // sniffing raised nothing.
        if (result.mException != null) {
            mCallback.onSniffError(mUrl, result.mException);
        } else {
            mCallback.onSniffResult(mUrl, result.mRecognizedType);
        }
    }
}
