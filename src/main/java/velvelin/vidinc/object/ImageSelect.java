/*
 * Mutable holder for one selected image: its index, id, Uri string, crop index, position and two
 * source flags. The fields are public, and each getter returns its field unchanged.
 */
package velvelin.vidinc.object;

public class ImageSelect {

    public int indexId;

    public int imgId;

    public String imgUri;

    public int cropIndex;

    public boolean isFb;

    public boolean isDropBox;

    public int imgPos;

    public int getindexId() {
        return indexId;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgUri() {
        return imgUri;
    }

    public int getCropIndex() {
        return cropIndex;
    }

    public boolean getIsFb() {
        return isFb;
    }

    public boolean getIsDropBox() {
        return isDropBox;
    }

    public int getImgPos() {
        return imgPos;
    }
}
