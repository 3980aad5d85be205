/*
 * Plain holder pairing an image Uri with three int values: id, position and index.
 */
package velvelin.vidinc.object;

import android.net.Uri;

public class AlbumImage {

    public Uri imgUri;

    public int imgId;

    public int imgPos;

    public int index;
}
