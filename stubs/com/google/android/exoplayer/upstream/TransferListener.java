// Stand-in for ExoPlayer 1.x: told about the transfers of a data source.
package com.google.android.exoplayer.upstream;

public interface TransferListener {

    void onTransferStart();

    void onBytesTransferred(int bytesTransferred);

    void onTransferEnd();
}
