/*
 * Base for players of poly records. play2 casts to PolyRecord, selects the pen indexed by the
 * record's low byte, and then calls playSize.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PolyRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class SizeRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		PolyRecord polyRecord = (PolyRecord)record;

		// The mask keeps the pen index within 0 to 255.
		context.selectPen(polyRecord.getLowByte() & 0xff);
		this.playSize(polyRecord, context);
	}

	protected abstract void playSize(PolyRecord record, GraphicsContext context);
}
