// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.section;

/**
 * Padding in px, in the order left, top, right, bottom.
 */
public class EdgeInsets {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
