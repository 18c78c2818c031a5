/*
 * A bitmap drawable that draws an extra circle with radius 20 at (10,10) over its bitmap, using a
 * default Paint.
 */
package com.cyvidex.ui.activity.members.mapview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

public class MemberPin extends BitmapDrawable {



    Paint mPaint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawCircle(10, 10, 20, mPaint);
    }
}
