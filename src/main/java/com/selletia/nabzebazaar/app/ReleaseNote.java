package com.selletia.nabzebazaar.app;

/**
 * Holds a version code, a title string and note strings. The array is stored as passed, not
 * copied.
 */
final class ReleaseNote {
    int versionCode;
    int titleRes;
    int[] noteRes;

    public ReleaseNote(int versionCode, int titleRes, int[] noteRes) {
        this.versionCode = versionCode;
        this.titleRes = titleRes;
        this.noteRes = noteRes;
    }
}
