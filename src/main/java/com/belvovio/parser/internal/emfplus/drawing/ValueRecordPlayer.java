/*
 * Base for players of rectangle-array records. play2 casts to EmfPlusRectArrayF, selects the pen
 * indexed by the low byte of its record flags, and then calls playValue.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusRectArrayF;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ValueRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		EmfPlusRectArrayF rectRecord = (EmfPlusRectArrayF)record;

		// For example, record flags of 0x1002 select pen 2.
		context.selectPen(rectRecord.getRecordFlags() & 0xFF);
		this.playValue(rectRecord, context);
	}

	public abstract void playValue(EmfPlusRectArrayF record, GraphicsContext context);

}
