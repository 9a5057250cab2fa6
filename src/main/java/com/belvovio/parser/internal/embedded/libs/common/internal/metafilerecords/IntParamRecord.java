/*
 * A record of type 67 carrying one int value, set directly by the one-argument constructor and
 * otherwise left to IntRecord, that is handed to the renderer's applyIntParam when drawn.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords;

import com.belvovio.parser.internal.embedded.libs.common.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;

public final class IntParamRecord extends com.belvovio.parser.internal.c.a.b.internal.structs.IntRecord
{
	public IntParamRecord()
	{
	}
	
	public IntParamRecord(int value)
	{
		this.value = value;
	}

	@Override
	public int getType()
	{
		return 67;
	}

	@Override
	protected void draw(MetafileRenderer renderer, Metafile2 metafile, int directPlusFast) throws DataFormatException2
	{
		renderer.applyIntParam(value);
	}
}
