/*
 * Stand-in for the lucky wheel library's LuckyWheelView: a wheel of coloured slices.
 * startLuckyWheelWithTargetIndex(target) turns it round the given number of times to the target
 * slice, then calls the listener with the slice's 1-based index.
 */
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {
    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_MILLIS = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Spins to the slice at target, counted from 0. */
    public void startLuckyWheelWithTargetIndex(final int target) {
        float slice = 360f / items.size();
        setRotation(0);
        animate().rotation(round * 360f - target * slice).setDuration(SPIN_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(target + 1);
                }
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(0, 0, size, size);
        float slice = 360f / Math.max(1, items.size());
        for (int i = 0; i < items.size(); i++) {
            // Slice 0 is centred at the top
            float start = i * slice - 90 - slice / 2;
            paint.setColor(items.get(i).color);
            canvas.drawArc(oval, start, slice, true, paint);
            double middle = Math.toRadians(start + slice / 2);
            paint.setColor(0xFF000000);
            canvas.drawText(items.get(i).topText, (float) (size / 2 + size / 3 * Math.cos(middle)),
                    (float) (size / 2 + size / 3 * Math.sin(middle)), paint);
        }
    }
}
