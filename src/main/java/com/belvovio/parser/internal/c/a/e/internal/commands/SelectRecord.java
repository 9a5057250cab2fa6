/*
 * Record of type 11. Rendering hands its integer value to the recorder, which saves the current
 * device state under that key and then resets drawing to the identity transform.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class SelectRecord extends IntValueRecord
{
	@Override
	public int getRecordType()
	{
		return 11;
	}

	@Override
	protected void renderRecord(EmfRecorder recorder, Metafile2 metafile, int flags) throws GraphicsException
	{		
		recorder.applyFont(value);
	}
}
