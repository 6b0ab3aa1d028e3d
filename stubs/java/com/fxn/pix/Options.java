// Stand-in for the Pix image picker's Options (com.fxn.pix), with the setters named as the app's
// callers name them. The library is not served here; this stand-in keeps only what the app calls.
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

    /** setRequestCode */
    public Options p(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** setCount: the most images one pick returns */
    public Options k(int count) {
        this.count = count;
        return this;
    }

    /** setFrontfacing (no camera here) */
    public Options m(boolean frontFacing) {
        this.frontFacing = frontFacing;
        return this;
    }

    /** setExcludeVideos: the picker offers images only either way */
    public Options l(boolean excludeVideos) {
        this.excludeVideos = excludeVideos;
        return this;
    }

    /** setVideoDurationLimitinSeconds */
    public Options r(int seconds) {
        this.videoDurationLimitInSeconds = seconds;
        return this;
    }

    /** setScreenOrientation */
    public Options q(int orientation) {
        this.screenOrientation = orientation;
        return this;
    }

    /** setPath: the folder (under the app's cache) the picked images are copied into */
    public Options n(String path) {
        this.path = path;
        return this;
    }
}
