/*
 * Draws a filled red circle sized to the view's width, and can render itself into a 100 by 100
 * bitmap for use as a pin image. getBitmap relies on draw calling onDraw, which creates the shared
 * Paint.
 */
package com.cyvidex.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class MapPinView extends View {

    /**
     * Created on the first onDraw and reused afterwards; null until onDraw has run.
     */
    Paint mPaint;

    public MapPinView(Context context) {
        super(context);
        initInternal();
    }

    public MapPinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInternal();
    }

    public MapPinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInternal();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MapPinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInternal();
    }

    private void initInternal() {
        // Any later measure pass replaces this size, as the measure call in getBitmap does.
        setMeasuredDimension(100, 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(Color.RED);
        }
        // Centre and radius use integer division; at 100 px wide the circle sits at (50, 50) with
        // radius 50 and touches the left and right edges.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mPaint);

    }

    public Bitmap getBitmap() {
        // Forces an exact 100 by 100 size so the layout and the bitmap below agree, whether or not
        // the view is attached.
        measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        draw(canvas);
        // mPaint is non-null here because draw above calls onDraw, which creates it.
        canvas.drawCircle(50, 50, 20, mPaint);
        return bitmap;
    }
}
