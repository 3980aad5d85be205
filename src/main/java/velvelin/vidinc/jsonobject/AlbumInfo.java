/*
 * Gson maps an album's JSON "id" and "name" fields onto these two public strings.
 */
package velvelin.vidinc.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumInfo implements Serializable {

    @SerializedName("id")
    public String AlbumId;


    @SerializedName("name")
    public String AlbumName;

}
