/*
 * Holds a chosen image's Uri, id and size; imgPos starts at -1 unless a caller sets it.
 */
package velvelin.vidinc.object;

import android.net.Uri;

public class AlbumImageSelect {

    public Integer imgId;

    public Uri imgUri;

    public int imgPos = -1;

    public int height;

    public int width;

}
