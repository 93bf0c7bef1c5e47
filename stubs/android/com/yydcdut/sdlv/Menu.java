// Stand-in for SlideAndDragListView's Menu (com.yydcdut.sdlv): a small replacement written from the
// app's calls. The app builds it without any menu items, so rows have nothing to slide open.
package com.yydcdut.sdlv;

public class Menu {

    public Menu(boolean wannaOver, int viewType) {
    }
}
