/*
 * Base for players of kind records. play2 casts to KindRecord, selects the pen indexed by the low
 * byte of its kind, and then calls playKind.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.KindRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class KindRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		KindRecord kindRecord = (KindRecord)record;

		// For example, a kind of 0x0107 selects pen 7.
		context.selectPen(kindRecord.getKind() & 0xff);
		this.playKind(kindRecord, context);
	}

	protected abstract void playKind(KindRecord record, GraphicsContext context);
}
