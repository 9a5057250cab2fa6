/*
 * Builds a TextureBrush from the record's header and adds it to the render state through
 * addObject, where later records can look it up.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.metafile.CodeHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.IntPairObjRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class PushBrush extends CodeHandler {
	@Override
	public void handle(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {

		IntPairObjRecord rec = (IntPairObjRecord) recn;

		TextureBrush br = null;


		// A DibImage header is rendered to a bitmap using the state's font. Any other header is
		// cast to FontRecordReader, and its toRecord() result supplies the image.
		if (ObjectCasts.isInstanceOf(rec.getHeader(), DibImage.class))
			br = new TextureBrush(ObjectCasts.castTo(rec.getHeader(), DibImage.class).toBitmap(renderState.getFont()));
		else br = new TextureBrush(ObjectCasts.castTo(rec.getHeader(), FontRecordReader.class).toRecord());

		renderState.addObject(br);
	}
}
