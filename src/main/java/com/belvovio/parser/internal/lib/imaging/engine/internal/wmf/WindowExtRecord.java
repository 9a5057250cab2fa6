/*
 * Metafile record of type 529 whose point, when played, shifts the graphics context's offset by x
 * and y through moveOffset, after which PointParameterRecord's playback runs.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.PointParameterRecord;

public final class WindowExtRecord extends PointParameterRecord {
	public WindowExtRecord() {
	}

	public WindowExtRecord(int i, int i2) {
		super(i, i2);
	}

	@Override
	public final int getType() {
		return 529;
	}

	@Override
	public final void play(GraphicsContext graphicsContext, Metafile2 metafile, int i) throws DataFormatException2 {
		// The offset is moved relative to its current value, which differs from SetPointRecord,
		// where setOffset replaces it.
		graphicsContext.moveOffset(this.point.x, this.point.y);
		super.play(graphicsContext, metafile, i);
	}
}
