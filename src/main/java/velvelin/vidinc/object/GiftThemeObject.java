/*
 * Holds a theme's name and an int value, with isAdd starting false.
 */
package velvelin.vidinc.object;

public class GiftThemeObject {

    public int fixval;

    public String name;

    public boolean isAdd = false;

}
