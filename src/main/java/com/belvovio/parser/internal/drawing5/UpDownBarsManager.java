/*
 * Holds the up/down bar settings of one ChartSeriesGroup: an on/off flag, a gap width, one Format
 * each for up and down bars, and a BarsList reachable only inside the package. The formats and
 * list are made once in the constructor and never replaced.
 */
package com.belvovio.parser.internal.drawing5;

public class UpDownBarsManager extends DomObject<ChartSeriesGroup> implements IUpDownBarsManager {
    private final BarsList bars;
    private final Format upBarsFormat;
    private final Format downBarsFormat;
    private boolean upDownBars;
    private int gapWidth;

    UpDownBarsManager(ChartSeriesGroup parent) {
        super(parent);
        this.bars = new BarsList();
        // Bars start switched off and the gap width starts at 150; setGapWidth stores any int
        // without a range check.
        this.upDownBars = false;
        this.gapWidth = 150;
        this.upBarsFormat = new Format(this);
        this.downBarsFormat = new Format(this);
    }

    @Override
    public final IFormat getUpBarsFormat() {
        return this.upBarsFormat;
    }

    @Override
    public final IFormat getDownBarsFormat() {
        return this.downBarsFormat;
    }

    @Override
    public final boolean hasUpDownBars() {
        return this.upDownBars;
    }

    @Override
    public final void setUpDownBars(boolean value) {
        this.upDownBars = value;
    }

    @Override
    public final int getGapWidth() {
        return this.gapWidth;
    }

    @Override
    public final void setGapWidth(int value) {
        this.gapWidth = value;
    }

    final BarsList getBars() {
        return this.bars;
    }
}
