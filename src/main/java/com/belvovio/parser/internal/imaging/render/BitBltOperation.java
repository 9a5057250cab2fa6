/*
 * Draws a bit-block transfer record. The destination rectangle, source rectangle and
 * raster-operation code come from the record. The source surface is either the record's embedded
 * image or, when the record has none, a Bitmap built from the state's pen. All of these go to
 * renderOperation, inherited from PageRenderer.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.FiveShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class BitBltOperation extends PageRenderer {
	@Override
	public void apply(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {
		FiveShortRecord rec = (FiveShortRecord) recn;
		// ul2 is the destination rectangle and ul1 the source rectangle, each taken from the
		// record's position and size fields.
		Rectangle ul2 = new Rectangle(rec.getX(), rec.getY(), rec.getWidth(), rec.getHeight()),
				ul1 = new Rectangle(rec.getSourceX(), rec.getSourceY(), rec.getSourceWidth(), rec.getSourceHeight());

		long defaultOperation = rec.getRasterOperation();

		DibImage devIndependentBmp = rec.getBitmap();
		Bitmap surface = null;
		// The embedded image is turned into a bitmap using the state's font.
		if (rec.hasBitmap())
			surface = devIndependentBmp.toBitmap(renderState.getFont());
		else
			surface = new Bitmap(renderState.getPen());

		// The hasBitmap flag is passed along, so the callee can tell which kind of source surface
		// it received.
		renderOperation(defaultOperation, surface, ul2.copy(), ul1.copy(), rec.hasBitmap(), graphics, renderState);

	}

}
