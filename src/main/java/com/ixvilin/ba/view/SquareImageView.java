/*
 * An image view that measures itself square: after normal measuring it takes the smaller side for
 * both, so 120x90 becomes 90x90.
 */
package com.ixvilin.ba.view;

import android.content.Context;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }
}
