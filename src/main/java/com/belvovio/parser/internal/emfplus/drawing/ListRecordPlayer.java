/*
 * Base for players of draw records. play2 casts to DrawRecord, selects the image indexed by the
 * record's low byte, and then calls playList.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.DrawRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class ListRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		DrawRecord request = (DrawRecord)record;

		// Because the image is selected first, a subclass can then read it from the context.
		context.selectImage(request.getLowByte() & 0xff);
		this.playList(request, context);
	}

	protected abstract void playList(DrawRecord record, GraphicsContext context);
}
