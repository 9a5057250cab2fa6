/*
 * Base for players of ArcRecord2 records. play2 selects the pen indexed by the record's low byte
 * and then calls the subclass's playIndexed.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ArcRecord2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class IndexedRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		ArcRecord2 arcRecord = (ArcRecord2)record;

		// The mask keeps the index in 0 to 255 even if the low byte is a signed type.
		context.selectPen(arcRecord.getLowByte() & 0xFF);
		this.playIndexed(arcRecord, context);
	}

	public abstract void playIndexed(ArcRecord2 record, GraphicsContext context);
}
