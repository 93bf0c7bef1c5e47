/*
 * A GridView that replaces the height spec with an AT_MOST spec of Integer.MAX_VALUE >> 2, so it
 * takes the height of all its rows.
 */
package com.weltaren.google.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShooseGridView extends GridView {  
  
    public ShooseGridView(Context context) {  
        super(context);  
    }  
  
    public ShooseGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public ShooseGridView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Measure the height with the largest AT_MOST size so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);  
        // Width passes through unchanged. The shift by 2 keeps the size inside the bits a
        // MeasureSpec leaves free beside its two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
  
}
