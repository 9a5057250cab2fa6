/*
 * Base for players of header-style records. play2 selects a path from the low byte of the flags
 * and a pen from the record value. It then calls playHeader, which receives only the context.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.HeaderRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class HeaderRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		HeaderRecord headerRecord = (HeaderRecord)record;

		context.selectPath(headerRecord.getFlags() & 0xff);
		// The value is cast to int without masking, so the whole value, not just a low byte,
		// serves as the pen index.
		context.selectPen((int)headerRecord.getValue());

		this.playHeader(context);
	}

	public abstract void playHeader(GraphicsContext context);
}
