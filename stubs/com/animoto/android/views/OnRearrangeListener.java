/*
 * Stand-in for animoto's OnRearrangeListener (the library is served by no registry here), written from
 * its caller SelectImageActivity: told which cell moved where, before the grid reorders its children.
 */
package com.animoto.android.views;

public interface OnRearrangeListener {

    void onRearrange(int oldIndex, int newIndex);
}
