/*
 * Holds five optional references on top of BaseEffect, each exposed through a plain getter and
 * setter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLayout;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberFormat4;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

/**
 * No accessor validates its argument, so null is accepted and each getter returns exactly what was
 * last set, null until then.
 */
class ShapeStyle2 extends BaseEffect {

    /**
     * The explicit null initializers match the default the two cap fields get implicitly.
     */
    private ChartLayout fillPaint = null;
    private NumberFormat4 linePen = null;
    private ShapeProperties6 textFormat = null;
    /**
     * Both caps share the ExtensionBase type but are independent fields; setting one never changes
     * the other.
     */
    private ExtensionBase startCap;
    private ExtensionBase endCap;

    public ChartLayout getFillPaint() {
        return fillPaint;
    }

    public void setFillPaint(ChartLayout fillPaint) {
        this.fillPaint = fillPaint;
    }

    public NumberFormat4 getLinePen() {
        return linePen;
    }

    public void setLinePen(NumberFormat4 linePen) {
        this.linePen = linePen;
    }

    public ShapeProperties6 getTextFormat() {
        return textFormat;
    }

    public void setTextFormat(ShapeProperties6 textFormat) {
        this.textFormat = textFormat;
    }

    public ExtensionBase getEndCap() {
        return endCap;
    }

    public void setEndCap(ExtensionBase endCap) {
        this.endCap = endCap;
    }

    public ExtensionBase getStartCap() {
        return startCap;
    }

    public void setStartCap(ExtensionBase startCap) {
        this.startCap = startCap;
    }

}
