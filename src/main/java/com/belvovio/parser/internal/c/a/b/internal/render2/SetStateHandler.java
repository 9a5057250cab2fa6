/*
 * Converts the record's count into an object with ObjectConverter and adds that object to the
 * graphics context as a resource.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ObjectConverter;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.CountHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class SetStateHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		CountHeader header = (CountHeader) segmentHeader;
		// The count is passed as read, with no masking, so its full value reaches the converter.
		renderer.getGraphicsContext().addResource(ObjectConverter.toObject(header.getCount()));
	}
}
