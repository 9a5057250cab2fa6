/*
 * Base for color records. play2 makes no selection in the context and passes the record, cast to
 * ColorRecord, straight to playObject.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ObjectRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		// A record of any other type makes the cast throw ClassCastException.
		this.playObject((ColorRecord) record, context);
	}

	protected abstract void playObject(ColorRecord record, GraphicsContext context);
}
