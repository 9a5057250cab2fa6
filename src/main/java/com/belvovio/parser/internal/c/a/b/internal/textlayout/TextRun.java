/*
 * Renders a span of text, given by start and length, as a GlyphRenderer. It uses a TextLayout that
 * the TextMeasurer builds on first use and that is then cached. Drawing and outlines always need
 * that layout. The advance uses the layout's visible advance when a measurer is present and
 * otherwise asks the LineMeasurer.
 */
package com.belvovio.parser.internal.c.a.b.internal.textlayout;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.text.LineMeasurer;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class TextRun implements GlyphRenderer {
    private final LineMeasurer font;
    private final TextMeasurer measurer;
    private final int start;
    private final int length;
    private TextLayout layout;

    public TextRun(LineMeasurer font, TextMeasurer measurer, int start, int length) {
	this.font = font;
	this.measurer = measurer;
	this.start = start;
	this.length = length;
    }

    @Override
    public void draw2(Canvas canvas, float x, float y) {
	getLayout().draw(canvas.getGraphics2(), x, y);
    }

    @Override
    public Shape getOutline2(TransformMatrix transform) {
	return getLayout().getOutline(transform.getTransform());
    }

    @Override
    public float getAdvance() {
	if (measurer != null) {
	    return getLayout().getVisibleAdvance();
	} else {
	    return font.getAdvance(start, length);
	}
    }

    /**
     * Builds the layout from start and length once and reuses it; with a null measurer this throws
     * on first use.
     */
    private TextLayout getLayout() {
	if (layout == null) {
	    layout = measurer.getLayout(start, length);
	}
	return layout;
    }
}
