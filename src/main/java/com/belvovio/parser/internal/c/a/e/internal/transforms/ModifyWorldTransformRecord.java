/*
 * Record of type 36. It reads a transform and an integer mode from its bytes and, unless the
 * recorder is in compatibility mode, passes both to the recorder's applyTransform.
 */
package com.belvovio.parser.internal.c.a.e.internal.transforms;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ModifyWorldTransformRecord extends Record
{
	AffineTransform transform;
	int mode;
	
	@Override
	public void load(byte[] bytes, int offset, int length) throws GraphicsException, IOException
	{
		transform = BinaryReader.readAffineTransform(bytes, offset);
		// The transform takes 24 bytes, so the mode follows it directly; for example, a transform
		// at offset 8 puts the mode at offset 32.
		offset += 24;		
		mode = BinaryReader.readInt(bytes, offset);
		offset += 4;
	}

	@Override
	public int getRecordType()
	{
		return 36;

	}

	@Override
	protected void renderRecord(EmfRecorder recorder, Metafile2 metafile, int flags) throws GraphicsException
	{
		// Compatibility mode skips only this rendering step; the transform and mode were still
		// read in load.
		if (!recorder.isCompatibilityMode())
			recorder.applyTransform(transform, mode);
	}
}
