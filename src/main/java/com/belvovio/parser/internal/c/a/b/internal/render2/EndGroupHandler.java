/*
 * Handles one record by saving the graphics context's state; no data from the record is read.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.EmptyBitfieldRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class EndGroupHandler implements CommandHandler {

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		// The cast still checks the record type: any other header subtype raises
		// ClassCastException before the state is saved.
		EmptyBitfieldRecord header = (EmptyBitfieldRecord) segmentHeader;
		renderer.getGraphicsContext().saveState();
	}
}
