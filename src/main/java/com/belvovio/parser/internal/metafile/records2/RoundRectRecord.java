/*
 * Reads the corner arc sizes ahead of the rectangle, then renders a RoundRectangle2D over that
 * rectangle with the same fill sequence as the ellipse and arc records.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.RectangleRecord;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends RectangleRecord {
	short arcWidth;
	short arcHeight;

	@Override
	public final void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		// Arc height precedes arc width, and RectangleRecord reads the rectangle starting 4 bytes
		// further on.
		this.arcHeight = ByteReader.readShort(data, offset);
		offset += 2;
		this.arcWidth = ByteReader.readShort(data, offset);
		offset += 2;
		super.read(data, offset, length);
	}

	@Override
	public final int getType() {
		return 1564;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		// RoundRectangle2D takes the full arc width and height rather than radii. Arcs of 20 by 10
		// therefore round each corner 10 units across and 5 units down.
		RoundRectangle2D roundRect = new RoundRectangle2D.Float((float) this.rectangle.x, (float) this.rectangle.y,
				(float) this.rectangle.width, (float) this.rectangle.height, (float) this.arcWidth,
				(float) this.arcHeight);
		renderer.fillAreaShape(roundRect);
		// fillShape follows only when renderer.isFontChanged() is true, and the base record's
		// render runs after it either way.
		if (renderer.isFontChanged()) {
			renderer.fillShape(roundRect);
		}

		super.render(renderer, metafile, flags);
	}
}
