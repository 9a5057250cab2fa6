/*
 * Base for players of curve records. play2 casts to EmfPlusCurve, selects the pen indexed by the
 * low byte of its record flags, and then calls playFlag.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusCurve;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class FlagRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		EmfPlusCurve curveRecord = (EmfPlusCurve)record;

		// Only the low eight bits count, so 0x0205 selects pen 5.
		context.selectPen(curveRecord.getRecordFlags() & 0xff);
		this.playFlag(curveRecord, context);
	}

	protected abstract void playFlag(EmfPlusCurve record, GraphicsContext context);
}
