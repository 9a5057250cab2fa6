/*
 * Base for state-flag records. play2 sets the transform scale from X and Y, selects the path
 * indexed by the flag's low byte, and then calls playText with only the context.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.StateFlagRecord;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class TextRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		StateFlagRecord stateFlagRecord = (StateFlagRecord)record;

		context.setTransformScale(stateFlagRecord.getX(), stateFlagRecord.getY());
		// The path is selected after the scale is set, so playText finds both in the context.
		context.selectPath(stateFlagRecord.getFlag() & 0xff);
		this.playText(context);
	}

	public abstract void playText(GraphicsContext context);
}
