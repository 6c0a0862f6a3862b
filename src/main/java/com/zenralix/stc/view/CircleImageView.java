/*
 * Draws the view's image cropped to a centred circle, with an optional ring around it. The
 * constructor reads the border width and colour from the bord_width and bord_color attributes.
 * onDraw turns the drawable into a bitmap, scales it so its shorter side covers the circle's
 * diameter, and paints the circle through a bitmap shader. With no usable bitmap, nothing at all
 * is drawn.
 */
package com.zenralix.stc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenralix.stc.R;

/**
 * 圆形头像：图片按中心裁剪画在圆内，外加 bord_width / bord_color 的边框
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// If the attributes are absent, the border width is 0 px and the colour is white.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_bord_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_bord_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius leaves room for the border inside the view. A 100x80 view with a 4 px border
		// gives min(50, 40) - 4 = 36.
		float radius = Math.min(cx, cy) - borderWidth;
		// 按中心裁剪铺满圆
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// The scaled bitmap is moved so that its centre lands on the view's centre.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		// CLAMP repeats edge pixels, but the scaling above keeps the circle inside the bitmap, so
		// the repeated pixels stay out of sight.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius plus half the width puts the ring just
			// outside the image. It then ends exactly at the nearer view edge.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// Bitmap drawables are used directly, without copying.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size, such as a plain colour, returns null, and onDraw then
		// draws nothing.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
