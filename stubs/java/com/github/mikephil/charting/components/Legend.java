// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (library not
// served).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendDirection {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    public enum LegendPosition {
        /**
         * Only two of the library's legend positions exist here.
         */
        BELOW_CHART_LEFT, RIGHT_OF_CHART_INSIDE
    }

    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public LegendDirection getDirection() {
        return direction;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
