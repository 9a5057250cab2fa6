/*
 * Base for players of pair records. play2 casts to PairRecord, sets the context's transform scale
 * from its X and Y, and then calls playPair.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PairRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class PairRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		PairRecord pairRecord = (PairRecord)record;

		// The scale is applied before playPair, so the subclass draws under it.
		context.setTransformScale(pairRecord.getX(), pairRecord.getY());
		this.playPair(pairRecord, context);
	}

	protected abstract void playPair(PairRecord record, GraphicsContext context);
}
