package com.selletia.nabzebazaar.widget.rangeseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A range bar over long values on a logarithmic scale, so a wide price range (for example 10,000
 * to 2,000,000,000) keeps the small prices selectable. A minimum below 1 is treated as 1.
 */
public class LogarithmicRangeSeekBar extends RangeSeekBar<Long> {

    public LogarithmicRangeSeekBar(Context context) {
        super(context);
    }

    public LogarithmicRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private double logMin() {
        return Math.log(Math.max(1L, absoluteMinValue));
    }

    private double logMax() {
        return Math.log(Math.max(1L, absoluteMaxValue));
    }

    @Override
    protected Long toValue(double normalized) {
        // The ends give the bounds exactly, so an untouched thumb equals its bound.
        if (normalized <= 0d)
            return absoluteMinValue;
        if (normalized >= 1d)
            return absoluteMaxValue;
        long value = Math.round(Math.exp(logMin() + normalized * (logMax() - logMin())));
        return Math.max(absoluteMinValue, Math.min(absoluteMaxValue, value));
    }

    @Override
    protected double toNormalized(Long value) {
        if (value <= absoluteMinValue || logMax() == logMin())
            return 0d;
        if (value >= absoluteMaxValue)
            return 1d;
        return (Math.log(value) - logMin()) / (logMax() - logMin());
    }
}
