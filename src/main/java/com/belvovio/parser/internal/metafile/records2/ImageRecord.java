/*
 * Fills the region object at imageIndex using the object chosen by mode, after reading mode and
 * then the index as two 16-bit values. A missing region raises ParseException2 before the renderer
 * state is touched. Otherwise the selection and the fill sit between saveState and
 * restoreState(-1), and the base record's render runs last.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import java.io.IOException;

public final class ImageRecord extends Record {
	short imageIndex;
	short mode;

	@Override
	public final void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		// Mode is read first, even though the fields are declared in the other order.
		this.mode = ByteReader.readShort(data, offset);
		offset += 2;
		this.imageIndex = ByteReader.readShort(data, offset);
		offset += 2;
	}

	@Override
	public final int getType() {
		return 552;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		RegionShape region = renderer.getObjectAs(this.imageIndex);
		if (region == null) {
			throw new ParseException2("MetafileImage broken.");
		} else {
			renderer.saveState();
			renderer.selectObject(this.mode);
			renderer.fillAreaShape(region);
			renderer.restoreState(-1);
			super.render(renderer, metafile, flags);
		}
	}
}
