// Stand-in for the VisualOn SDK's VOCommonPlayerAssetSelection: key/value track properties.
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerAssetSelection {

    interface VOOSMPAssetProperty {
        int getPropertyCount();

        String getKey(int index);

        Object getValue(int index);
    }
}
