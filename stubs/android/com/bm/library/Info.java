// Stand-in for PhotoView's Info (com.bm.library): a small replacement written from the app's calls.
// The on-screen rectangle of an image view, used as the start or end of a PhotoView animation.
package com.bm.library;

public class Info {

    final int mLeft, mTop, mWidth, mHeight;

    Info(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }
}
