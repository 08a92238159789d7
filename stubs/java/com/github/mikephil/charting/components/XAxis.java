// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.XAxis (library not
// served).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
