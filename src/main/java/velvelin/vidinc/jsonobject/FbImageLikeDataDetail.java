/*
 * Gson maps each like entry's JSON "id" and "name" fields onto these strings.
 */
package velvelin.vidinc.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FbImageLikeDataDetail implements Serializable{


    @SerializedName("id")
    public String UserId;

    @SerializedName("name")
    public String UserName;
}
