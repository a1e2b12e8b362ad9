// Stand-in for the VisualOn SDK's VOOSMPInitParam: what a player is initialised with.
package com.visualon.OSMPPlayer;

import android.content.Context;

public class VOOSMPInitParam {
    private Context mContext;
    private String mLibraryPath;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setLibraryPath(String libraryPath) {
        mLibraryPath = libraryPath;
    }

    public String getLibraryPath() {
        return mLibraryPath;
    }
}
