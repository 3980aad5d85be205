/*
 * Gson reads the JSON "data" array into a list of ImageInfo records.
 */
package velvelin.vidinc.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstaImageListInfo implements Serializable {

    @SerializedName("data")
    public List<ImageInfo> imgInfo;

}
