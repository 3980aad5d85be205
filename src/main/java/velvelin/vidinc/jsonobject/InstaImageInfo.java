/*
 * Gson reads the JSON "images" key as a list of InstaImageDetailInfo entries.
 */
package velvelin.vidinc.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstaImageInfo implements Serializable{

    @SerializedName("images")
    public List<InstaImageDetailInfo> imgDetailInfo;

}
