/*
 * Declares the string constant for this package's C2D_MESSAGE permission.
 */
package velvelin.vidinc.videomaker;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="velvelin.vidinc.videomaker.permission.C2D_MESSAGE";
    }
}
