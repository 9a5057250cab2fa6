/*
 * Declares two operations: getting a Size2 by int index, and processing a Rectangle2 against a
 * Canvas.
 */
package com.belvovio.parser.internal.thirdparty.graphics.metafiles.internal.layout;

import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

interface LineFilter
{
	Size2 getObject(int index);
	void process(Canvas canvas2, Rectangle2 rawField);
}
