/*
 * Base for players of rectangle-fill records. play2 casts to FillRectRecord, sets the transform
 * scale from its X and Y, and then calls playPairData.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.FillRectRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class PairDataRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		FillRectRecord pairDataRecord = (FillRectRecord)record;

		// Scaling happens before the subclass runs, so any drawing in playPairData uses the
		// updated transform.
		context.setTransformScale(pairDataRecord.getX(), pairDataRecord.getY());
		this.playPairData(pairDataRecord, context);
	}

	protected abstract void playPairData(FillRectRecord record, GraphicsContext context);
}
