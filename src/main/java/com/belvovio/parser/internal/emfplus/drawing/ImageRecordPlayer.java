/*
 * Base for simple records. play2 sets the transform scale from X and Y, selects the region indexed
 * by the low byte of the record flags, and then calls playImage with only the context.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusSimpleRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ImageRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		EmfPlusSimpleRecord simpleRecord = (EmfPlusSimpleRecord)record;

		context.setTransformScale(simpleRecord.getX(), simpleRecord.getY());
		// The region is selected after the scale is set, and both happen before the subclass
		// draws.
		context.selectRegion(simpleRecord.getRecordFlags() & 0xFF);
		this.playImage(context);
	}

	protected abstract void playImage(GraphicsContext context);
}
