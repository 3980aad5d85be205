/*
 * Gson maps a user's JSON "name" field onto the single Name string.
 */
package velvelin.vidinc.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class fbUserInfo implements Serializable{

    @SerializedName("name")
    public String Name;

}
