/*
 * Base for players of Bezier records. play2 casts to PolyBezierRecord, selects the pen given by
 * the low byte of its type, and then calls playByteRef.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PolyBezierRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ByteRefRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		// Any other record type makes this cast throw ClassCastException.
		PolyBezierRecord polyRecord = (PolyBezierRecord)record;

		context.selectPen(polyRecord.getType() & 0xff);
		this.playByteRef(polyRecord, context);
	}

	protected abstract void playByteRef(PolyBezierRecord record, GraphicsContext context);
}
