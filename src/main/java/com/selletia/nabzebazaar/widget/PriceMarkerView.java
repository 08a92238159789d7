package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.Instance;

/**
 * The bubble shown over a tapped point of a price chart: the point's price in the chart's
 * currency.
 */
public class PriceMarkerView extends MarkerView {

    private final TextView priceView;
    private String currency = "IRR";

    public PriceMarkerView(Context context) {
        super(context, R.layout.view_price_marker);
        priceView = (TextView) findViewById(R.id.markerPrice);
    }

    public void setCurrency(String currency) {
        this.currency = currency == null ? "IRR" : currency;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        priceView.setText(Instance.formatPrice(getResources(), e.getVal(), currency));
    }

    /** Centred over the point. */
    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    /** Above the point. */
    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
