/*
 * Base for players of curve data. play2 casts to CurveRecord, sets the context's transform scale
 * from the record's X and Y, and then calls playImageData.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.CurveRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ImageDataRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		CurveRecord curveRecord = (CurveRecord)record;

		// The scale is set before the subclass runs, so playImageData sees the updated transform.
		context.setTransformScale(curveRecord.getX(), curveRecord.getY());
		this.playImageData(curveRecord, context);
	}

	protected abstract void playImageData(CurveRecord record, GraphicsContext context);
}
