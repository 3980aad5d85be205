/*
 * Holds a video's name, path string, Uri and a Boolean isAdd flag; the constructor sets all four,
 * and because the flag is boxed it may be null.
 */
package velvelin.vidinc.object;

import android.net.Uri;

public class MyVideo {


    public String name;

    public String videoPath;

    public Uri videoUri;

    public Boolean isAdd;

    public MyVideo(String name, String videopath, Uri videoUri, Boolean isAdd) {
        this.name = name;
        this.videoPath = videopath;
        this.videoUri = videoUri;
        this.isAdd = isAdd;
    }

}
