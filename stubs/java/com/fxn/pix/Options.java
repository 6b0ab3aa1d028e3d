// Stand-in for the Pix image picker's Options (com.fxn.pix). The library is not served here; this stand-in keeps only what the app calls.
package com.fxn.pix;

import java.io.Serializable;

public class Options implements Serializable {

    int requestCode;
    int count = 1;
    boolean frontFacing;
    boolean excludeVideos;
    int videoDurationLimitInSeconds;
    int screenOrientation;
    String path = "/pix/images";

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** the most images one pick returns */
    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    /** no camera here */
    public Options setFrontfacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
        return this;
    }

    /** the picker offers images only either way */
    public Options setExcludeVideos(boolean excludeVideos) {
        this.excludeVideos = excludeVideos;
        return this;
    }

    public Options setVideoDurationLimitinSeconds(int seconds) {
        this.videoDurationLimitInSeconds = seconds;
        return this;
    }

    /**
     * Stored but unused here; the library locks its picker screen to this orientation.
     */
    public Options setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
        return this;
    }

    /** the folder (under the app's cache) the picked images are copied into */
    public Options setPath(String path) {
        this.path = path;
        return this;
    }
}
