/*
 * Root of the record players. The final playCore hands every record to the DrawingRecordPlayer
 * returned by getPlayer, while play2 holds each subclass's per-record setup.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;

public abstract class RecordPlayer extends GraphicsRecord {
	public abstract DrawingRecordPlayer getPlayer();

	@Override
	protected final void playCore(RecordBase record, GraphicsContext context) {
		// Because playCore is final, subclasses cannot bypass this routing through getPlayer.
		getPlayer().playRecord(record, context);
	}

	public abstract void play2(RecordBase record, GraphicsContext context);
}
