/*
 * Looks up a region object by the 16-bit value held by ShortRecord and fills it. It fails with
 * ParseException2 when nothing is found at that index.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.ShortRecord;

/**
 * Fills the region object referenced by the record's value.
 */
public final class MetafileImageRecord extends ShortRecord {
	public MetafileImageRecord() {
		// empty
	}

	public MetafileImageRecord(int value) {
		super(value);
	}

	@Override
	public final int getType() {
		return 299;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		RegionShape region = renderer.getObjectAs(this.value);
		if (region == null) {
			throw new ParseException2("MetafileImage broken.");
		} else {
			// No object is selected and no state is saved here, unlike ImageRecord, so the fill
			// runs with whatever the renderer currently has selected.
			renderer.fillAreaShape(region);
			super.render(renderer, metafile, flags);
		}
	}
}
