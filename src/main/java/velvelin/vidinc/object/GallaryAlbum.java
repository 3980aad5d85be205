/*
 * Plain holder for a bucket's id, name and item count, plus one image id and Uri.
 */
package velvelin.vidinc.object;

import android.net.Uri;

public class GallaryAlbum {

    public String bucketId;

    public String bucketName;

    public int count;

    public int imgId;

    public Uri imgUri;

}
