/*
 * Loads the display labels for the camera settings from resources when constructed, one string
 * array per setting. The text comes from the context's current resources, so it follows the active
 * locale, and entries are looked up by position.
 */
package com.privavan.wificamera;

import android.content.Context;
import android.content.res.Resources;

public final class CameraOptions {
    
    public String[] resolutions;

    public String[] qualities;

    public String[] segmentLengths;

    public String[] recordModes;

    public String[] colorModes;

    public String[] recordAudioModes;

    public String[] networkModes;

    public CameraOptions(Context context) {
        Resources resource = context.getResources();
        this.resolutions = resource.getStringArray(R.array.resolution);
        this.qualities = resource.getStringArray(R.array.quality);
        this.segmentLengths = resource.getStringArray(R.array.seglength);
        this.recordModes = resource.getStringArray(R.array.recordmode);
        this.colorModes = resource.getStringArray(R.array.colormode);
        this.recordAudioModes = resource.getStringArray(R.array.recordaudio);
        this.networkModes = resource.getStringArray(R.array.networkmode);
    }
}
