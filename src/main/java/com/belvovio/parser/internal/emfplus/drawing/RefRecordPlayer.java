/*
 * Base for players of path records. play2 casts to PathRecord, sets the transform scale from its X
 * and Y, and then calls playRef.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PathRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;

public abstract class RefRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		PathRecord pathRecord = (PathRecord)record;

		// The scale comes from the record itself, so each path record sets it again before
		// drawing.
		context.setTransformScale(pathRecord.getX(), pathRecord.getY());
		this.playRef(pathRecord, context);
	}

	protected abstract void playRef(PathRecord record, GraphicsContext context);
}
