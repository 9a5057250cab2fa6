/*
 * Saves the renderer's current state when played; the record has no data, so there is nothing to
 * read first.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.core.graphics.drawing5.internal.records.NoDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Record without data that saves the renderer's current state.
 */
public final class SaveDcRecord extends NoDataRecord
{
	public SaveDcRecord()
	{
	}

	@Override
	public int getType()
	{
		// The value is a constant, so it depends only on the class and never on the record
		// contents.
		return 30;
	}

	/**
	 * Save the current state
	 */
	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The state is saved before super.play runs; SetMiterLimitRecord in this package calls
		// restoreState with a 16-bit value taken from its record.
		renderer.saveState();
		super.play(renderer, metafile, dataLength);
	}
}
