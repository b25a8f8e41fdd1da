/*
 * Draws the icon with a progress cover on top. setProgress either jumps to a value or animates to
 * it, and each change triggers onDraw, which paints the dark band and the centred percentage after
 * the image itself. Progress starts at 100, so a new view shows no cover.
 */
package multipleaccounts.cloneapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An app icon that shows how far its clone is created: the part not yet done is covered by a dim
 * layer that shrinks from the bottom up, with the percentage in the middle. At 100 the icon is
 * shown plain.
 */
public class LauncherIconView extends AppCompatImageView {
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 100;
    private ValueAnimator animator;

    public LauncherIconView(Context context) {
        this(context, null);
    }

    public LauncherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(0x99000000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * A running animation is cancelled first so two animators never write progress at once. The
     * new animation starts from the value currently shown, which may be partway through an earlier
     * one, and reaches the target in 500 ms.
     */
    public void setProgress(int progress, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animate) {
            animator = ValueAnimator.ofInt(this.progress, progress);
            animator.setDuration(500);
            animator.addUpdateListener(a -> {
                this.progress = (int) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            // The cover runs from the top edge down to coverHeight, so its lower edge rises as
            // progress grows. A height of 96 at progress 25 gives a 72 px cover and leaves the
            // bottom 24 px uncovered.
            float coverHeight = getHeight() * (100 - progress) / 100f;
            canvas.drawRect(0, 0, getWidth(), coverHeight, coverPaint);
            // Subtracting half of descent plus ascent (ascent is negative) shifts the baseline so
            // the digits are centred vertically instead of sitting on the middle line.
            canvas.drawText(progress + "%", getWidth() / 2f,
                    getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
