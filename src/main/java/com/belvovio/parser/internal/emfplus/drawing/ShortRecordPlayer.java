/*
 * Base for players of short-value records. play2 casts to ShortRecord, selects the pen indexed by
 * the value's low byte, and then calls playShort.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ShortRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		ShortRecord shortRecord = (ShortRecord)record;

		// Only the low byte counts, so a value of 0x0304 selects pen 4.
		context.selectPen(shortRecord.getValue() & 0xff);
		this.playShort(shortRecord, context);
	}

	protected abstract void playShort(ShortRecord record, GraphicsContext context);
}
