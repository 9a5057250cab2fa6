/*
 * Record of type 35. It reads one transform from the start of its data and, outside compatibility
 * mode, passes it to the recorder's setTransform; in compatibility mode rendering does nothing.
 */
package com.belvovio.parser.internal.c.a.e.internal.transforms;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class SetWorldTransformRecord extends Record
{
	AffineTransform transform;
	
	@Override
	public void load(byte[] bytes, int offset, int length) throws GraphicsException, IOException
	{
		transform = BinaryReader.readAffineTransform(bytes, offset);
	}
	
	@Override
	public int getRecordType()
	{
		return 35;
	}

	@Override
	protected void renderRecord(EmfRecorder recorder, Metafile2 metafile, int flags) throws GraphicsException
	{
		// Loading happens whatever the mode; only this rendering step depends on it.
		if (!recorder.isCompatibilityMode())
			recorder.setTransform(transform);
	}
}
