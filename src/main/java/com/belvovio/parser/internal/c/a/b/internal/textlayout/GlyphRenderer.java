/*
 * Declares drawable text: drawing it at a point on a Canvas, its outline under a transform, and
 * its advance width.
 */
package com.belvovio.parser.internal.c.a.b.internal.textlayout;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.Canvas;

import java.awt.Shape;

public interface GlyphRenderer {

	void draw2(Canvas canvas, float x, float y);

	Shape getOutline2(TransformMatrix transform);

	float getAdvance();

}
