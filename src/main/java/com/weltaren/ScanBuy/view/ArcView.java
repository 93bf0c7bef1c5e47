/*
 * Fills its area with one colour and gives it a top edge that curves upward. A rectangle covers
 * everything below the arc height, and a quadratic curve fills the strip above it. Arc height and
 * colour are read from the ArcView styleable attributes. The size used for drawing is cached in
 * onMeasure, so a measure pass must come first.
 */
package com.weltaren.ScanBuy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.weltaren.R;

// 圆弧view
public class ArcView extends View {

	private Paint mPaint;
	private Context mContext;
	private int mWidth;
	private int mHeight;
	private int mArcHeight;
	private int mBgColor;

	public ArcView(Context context) {
		this(context, null);
	}

	public ArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here. The arc height defaults to 0, which gives a flat top.
	 */
	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ArcView);

		// 第0项为圆弧高度，第1项为背景颜色
		mArcHeight = typedArray.getDimensionPixelSize(
				0, 0);
		mBgColor = typedArray.getColor(1,
				Color.parseColor("#303F9F"));

		typedArray.recycle();

		mContext = context;

		mPaint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mBgColor);
		mPaint.setAntiAlias(true);

		canvas.drawRect(new Rect(0, mArcHeight, mWidth, mHeight), mPaint);

		Path path = new Path();

		path.moveTo(0, mArcHeight);
		// The control point sits at the top middle. For width 400 and arc height 40, the curve
		// reaches y = 20 at x = 200. Filling the open path closes it along y = arcHeight.
		path.quadTo(mWidth / 2, 0, mWidth, mArcHeight);

		canvas.drawPath(path, mPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthModel = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightModel = MeasureSpec.getMode(heightMeasureSpec);

		// Only EXACTLY specs update the cached size. Other modes keep the previous value, which
		// starts at 0.
		if (widthModel == MeasureSpec.EXACTLY) {
			mWidth = width;
		}
		if (heightModel == MeasureSpec.EXACTLY) {
			mHeight = height;
		}

		this.setMeasuredDimension(mWidth, mHeight);
	}
}
