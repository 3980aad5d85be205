/*
 * Holds a theme's name and URL with isAdd and isDownload flags, both starting false.
 */
package velvelin.vidinc.object;

public class ThemeListObject {

    public String themeName;

    public String themeUrl;

    public boolean isAdd = false;

    public boolean isDownload = false;

}
