/*
 * Subclasses must also be Record instances and be played on an EmfRecorder, since both casts fail
 * otherwise.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandlerRegistry;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;
import com.belvovio.parser.internal.vendor.dotnet.imaging.internal.model.Record;

/**
 * Base for records that are played back through the handler registered for
 * their type.
 */
public abstract class Dispatchable implements MetafileRecord {

	/**
	 * Stroke hints are applied to the recorder before the handler looked up by the record's type
	 * runs, so the handler sees them; final keeps every subclass on this path.
	 */
	@Override
	public final void playOn(GraphicsRenderer renderer, Metafile2 metafile,
			int proxyFunction) throws GraphicsException {
		((EmfRecorder) renderer).applyStrokeHints();
		Record record = (Record) this;
		RecordHandlerRegistry.getHandler(record.getType()).handle(record,
				(EmfRecorder) renderer, metafile);
	}

}
