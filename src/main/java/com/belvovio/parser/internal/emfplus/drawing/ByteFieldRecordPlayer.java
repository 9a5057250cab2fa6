/*
 * Base for players of arc records. play2 casts the record to ArcRecord, selects the pen indexed by
 * the low byte of its flags, and then hands the record to the subclass's playByteField.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ArcRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ByteFieldRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		ArcRecord arcRecord = (ArcRecord)record;

		// Masking with 0xff keeps only the low eight bits, so flags of 0x0103 select pen 3.
		context.selectPen(arcRecord.getFlags() & 0xff);
		this.playByteField(arcRecord, context);
	}

	protected abstract void playByteField(ArcRecord record, GraphicsContext context);
}
