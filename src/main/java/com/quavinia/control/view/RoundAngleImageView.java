/*
 * Clips the image to a rounded rectangle the size of the view. The corner radii are read once from
 * XML attributes in the constructor and applied on every draw.
 */
package com.quavinia.control.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavinia.R;

/**
 * 圆角图片，圆角大小由属性roundWidth、roundHeight给出（默认5dp）
 */
public class RoundAngleImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private Path path = new Path();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default radius is 5 dp converted to pixels; for example, a density of 3 gives 15 px.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth,
				5 * density);
		roundHeight = a.getDimension(
				R.styleable.RoundAngleImageView_roundHeight, 5 * density);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 把画布裁成圆角矩形再画图片
		path.reset();
		// The rectangle is rebuilt from the current width and height on every draw, so the corners
		// follow any resize.
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth,
				roundHeight, Path.Direction.CW);
		// save and restore keep the clip to this view's own drawing, so later drawing on the same
		// canvas is not cut.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
