/*
 * Text record, type 0x0A32. Its whole payload is parsed by a StringRecord and drawn through the
 * renderer with mode argument 2 at offset 0,0.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import java.io.IOException;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.mail.mapi.internal.records.DataRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.bmp.StringRecord;

public final class DrawTextRecord extends DataRecord
{
	StringRecord text;

	@Override
	public int getType()
	{
		return 0x0A32;
	}

	@Override
	public void readFrom(byte[] data, int offset, int length)
		throws GraphicsException, IOException
	{
		// A new StringRecord is created on every read, so reading again replaces the earlier text.
		// It gets the same offset and length unchanged.
		this.text = new StringRecord();
		this.text.readFrom(data, offset, length);
	}

	@Override
	public void render(GraphicsRenderer graphics, Metafile2 meta, int mode)
		throws GraphicsException
	{
		graphics.drawText(meta, this.text, 2, 0.0F, 0.0F);
		super.render(graphics, meta, mode);
	}
}
