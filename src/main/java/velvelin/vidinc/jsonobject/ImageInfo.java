/*
 * Gson maps one image's JSON record here: the "source" and "picture" URLs and the creation time as
 * raw text, plus the nested "from" and "likes" objects.
 */
package velvelin.vidinc.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    @SerializedName("source")
    public String ImgUrl;

    @SerializedName("picture")
    public String ImgPicture;

    @SerializedName("from")
    public FbImageFromDataDetail From;

    @SerializedName("created_time")
    public String CreatedTime;

    @SerializedName("likes")
    public FbImageLikeData Like;

}
