/*
 * Shows an SVG as a bitmap rendered at svgWidth by svgHeight, taken either from raw SVG text or
 * from a named asset and optionally tinted with svgColor. Every source change, tint change and
 * size change ends in updateBitmap, which tries the raw data first and then the asset. When the
 * raw data gives nothing and no name is set, or in the layout editor, updateBitmap draws a rounded
 * placeholder instead. Without an explicit size from attributes, the bitmap follows the view's
 * size through onSizeChanged.
 */
package com.obvono.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvono.learningtools.apbiology.R;
import unnamed.BitmapUtils;

public class SvgImageView extends ImageView {
	private String svgName;
	private String rawSvgData;
	/**
	 * True when a size came from attributes; onSizeChanged then leaves the bitmap size alone.
	 */
	private boolean hasExplicitSize = false;
	private int svgWidth;
	private int svgHeight;
	private int svgColor;
	/**
	 * The tint is applied only when this is set, which happens only when the svgColor attribute is
	 * present.
	 */
	boolean hasSvgColor = false;
	
	public SvgImageView(Context context) {
		super(context);
		// Without attributes there is no source, so the first render is the 32 by 32 placeholder.
		svgWidth = 32;
		svgHeight = 32;
		updateBitmap();
	}

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
		updateBitmap();
	}

	public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
		updateBitmap();
	}

	public void setSvgName(String svgName) {
		// Setting one source clears the other, so updateBitmap renders the one just set.
		this.svgName = svgName;
		this.rawSvgData = null;
		updateBitmap();
	}

	public void setRawSvgData(String rawSvg) {
		this.rawSvgData = rawSvg;
		this.svgName = null;
		updateBitmap();
	}

	
	public String getSvgName() {
		return svgName;
	}
	
	public void setSvgColor(int svgColor) {
		// Re-renders only on an actual change, and the color is used only if hasSvgColor is set.
		if (this.svgColor != svgColor) {
			this.svgColor = svgColor;
			updateBitmap();
		}
	}

	public int getSvgColor() {
		return svgColor;
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SvgImageView, defStyle, 0);
			if (a != null) {
				svgName = a.getString(R.styleable.SvgImageView_svgFilename);
				rawSvgData = a.getString(R.styleable.SvgImageView_svgStringData);
				int attrSize = a.getDimensionPixelSize(R.styleable.SvgImageView_svgSize, -1);
				
				// svgSize sets both sides. Otherwise svgHeight defaults to svgWidth, and a height
				// given without a width falls back to the 32 by 32 default below.
				if (attrSize != -1) {
					hasExplicitSize = true;
					svgWidth = attrSize;
					svgHeight = attrSize;
				}
				else {
					svgWidth = a.getDimensionPixelSize(R.styleable.SvgImageView_svgWidth, -1);
					svgHeight = a.getDimensionPixelSize(R.styleable.SvgImageView_svgHeight, svgWidth);

					if (svgWidth != -1) {
						hasExplicitSize = true;
					}
				}

				if (svgWidth == -1) {
					svgWidth = 32;
					svgHeight = 32;
				}
				
				if (a.hasValue(R.styleable.SvgImageView_svgColor)) {
					hasSvgColor = true;
					svgColor = a.getColor(R.styleable.SvgImageView_svgColor, -1);
				}
				a.recycle();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (hasExplicitSize) {
			// do nothing with width/height
		}
		else {
			// Re-renders only when the view's size differs from the current bitmap size.
			if (svgWidth != w || svgHeight != h) {
				svgWidth = w;
				svgHeight = h;
				updateBitmap();
			}
		}
	}
	
	private void updateBitmap() {
		Bitmap newBitmap = null;
		// Raw SVG text takes priority over the name, and renderFile receives the string itself.
		if (rawSvgData != null) {
			if (hasSvgColor) {
				newBitmap = BitmapUtils.renderTinted(rawSvgData, svgColor, svgWidth, svgHeight);
			}
			else {
				newBitmap = BitmapUtils.renderFile(rawSvgData, svgWidth, svgHeight);
			}
		}
		// The placeholder is filled with the tint if one is set, otherwise dark gray, and it is
		// sized to the current bitmap dimensions.
		if (newBitmap == null && (isInEditMode() || svgName == null)) {
			// show some kind of gray rounded rect
			RectF rect = new RectF(0, 0, svgWidth, svgHeight);
			Paint p = new Paint();
			p.setColor(hasSvgColor ? svgColor : Color.DKGRAY);
			p.setAntiAlias(true);
			p.setStyle(Style.FILL);
			newBitmap = Bitmap.createBitmap(svgWidth, svgHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(newBitmap);
			canvas.drawRoundRect(rect, 8, 8, p);
		}
		else if (newBitmap == null) {
			if (hasSvgColor) {
				newBitmap = BitmapUtils.renderTintedAsset(getContext(), svgColor, svgName, svgWidth, svgHeight);
			}
			else {
				newBitmap = BitmapUtils.renderAsset(getContext(), svgName, svgWidth, svgHeight);
			}
		}
		
		// If rendering returned null, the previous image stays.
		if (newBitmap != null) {
			setImageDrawable(null);
			setImageBitmap(newBitmap);
		}
	}
}
