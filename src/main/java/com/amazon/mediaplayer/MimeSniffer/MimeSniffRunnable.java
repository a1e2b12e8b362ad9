/*
 * Sniffs one URI on the thread that runs it, with the default buffer size, and reports the outcome
 * to a callback on the given handler, as MimeSnifferTask does on the main thread.
 */
package com.amazon.mediaplayer.MimeSniffer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class MimeSniffRunnable implements Runnable {

    private static final String TAG = MimeSniffRunnable.class.getSimpleName();
    private final Uri mUrl;
    private final MimeSniffResultCallback mCallback;
    private final Handler mHandler;
    private final Context mContext;

    public MimeSniffRunnable(Uri url, MimeSniffResultCallback callback, Handler handler,
                             Context context) {
        mUrl = url;
        mCallback = callback;
        mHandler = handler;
        mContext = context;
    }

    @Override
    public void run() {
        final SniffResult result = MimeSniffer.getMimeType(mUrl, mContext,
                MimeSnifferTask.getDefaultSniffBufferSize());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Sniffing final result: " + result);
                if (result.mException != null) {
                    mCallback.onSniffError(mUrl, result.mException);
                } else {
                    mCallback.onSniffResult(mUrl, result.mRecognizedType);
                }
            }
        });
    }
}
