/*
 * Base for players of single-value records. play2 casts to ByteRecord, selects the image indexed
 * by the value's low byte, and then calls the subclass's playByte.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ByteRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ByteRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		ByteRecord byteRecord = (ByteRecord)record;

		// The image is selected before playByte runs, so subclasses can read it from the context.
		context.selectImage(byteRecord.getValue() & 0xff);
		this.playByte(byteRecord, context);
	}

	protected abstract void playByte(ByteRecord record, GraphicsContext context);
}
