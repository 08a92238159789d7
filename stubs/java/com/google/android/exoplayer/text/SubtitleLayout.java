// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.text.SubtitleLayout (library not
// served): draws the current cues' text at the bottom of the view.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SubtitleLayout extends View {

    private List<Cue> cues = new ArrayList<Cue>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? new ArrayList<Cue>() : cues;
        invalidate();
    }

    public List<Cue> getCues() {
        return cues;
    }

    /**
     * ExoPlayer's own layout places each cue by its position and style and can paint a background;
     * this stub draws plain white centred text, stacked upward from the bottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() - paint.getTextSize();
        for (int i = cues.size() - 1; i >= 0; i--) {
            if (cues.get(i).text != null) {
                canvas.drawText(cues.get(i).text.toString(), getWidth() / 2f, y, paint);
                y -= paint.getTextSize() * 1.2f;
            }
        }
    }
}
