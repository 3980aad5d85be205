/*
 * Gson maps the JSON "standard_resolution" and "thumbnail" values onto two plain string fields.
 */
package velvelin.vidinc.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstaImageDetailInfo implements Serializable {


    @SerializedName("standard_resolution")
    public String ImgUrl;

    @SerializedName("thumbnail")
    public String thumburl;

}
