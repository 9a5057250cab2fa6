/*
 * A rectangle record of type 30 that, after the inherited parse, derives bounds with non-negative
 * width and height and draws those bounds with the argument 1.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords;

import com.belvovio.parser.internal.embedded.libs.common.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Rectangle;
import java.io.IOException;

public final class NormalizedRectangleRecord extends com.belvovio.parser.internal.embedded.libs.common.internal.structs.RectangleRecord
{
	Rectangle bounds;

	@Override
	public void write(byte[] source, int offset, int length) throws DataFormatException2, IOException
	{
		super.write(source, offset, length);
		// flip negative extents so the bounds have positive width and height
		if (rectangle.width < 0)
		{
			bounds = new Rectangle(rectangle);
			// Example: x 10 with width -4 becomes x 6 with width 4, covering the same span.
			bounds.x += bounds.width;
			bounds.width = -bounds.width;
		}

		if (rectangle.height < 0)
		{
			// bounds may already be a copy from the width step, and reusing it keeps both flips.
			if (bounds == null)
				bounds = new Rectangle(rectangle);
			bounds.y += bounds.height;
			bounds.height = -bounds.height;
		}

		// With no negative extent, bounds is the parsed rectangle object itself rather than a
		// copy.
		if (bounds == null)
			bounds = rectangle;
	}

	@Override
	public int getType()
	{
		return 30;
	}

	@Override
	protected void draw(MetafileRenderer renderer, Metafile2 metafile, int directPlusFast) throws DataFormatException2
	{
		renderer.drawRectangle(bounds, 1);
	}
}
