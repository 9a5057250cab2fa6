/*
 * Record of type 24. When rendered, it saves the recorder's current device state under the integer
 * `value` it inherits, then resets drawing to the identity transform.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ClipRecord extends RectangleI
{
	@Override
	public int getRecordType()
	{
		return 24;
	}

	@Override
	protected void renderRecord(EmfRecorder recorder, Metafile2 metafile, int flags) throws GraphicsException
	{		
		recorder.applyFont(value);
	}
}
