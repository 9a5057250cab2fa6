/*
 * Reads a frame size, an object index and a mode, then draws a band around the edge of the region
 * object stored at that index. render looks the region up in the renderer, strokes its outline in
 * a space where the frame is square, scales the outline back, and fills it using the object
 * selected by mode. The selection sits between saveState and restoreState(-1), so it stays scoped
 * to this fill.
 */
package com.belvovio.parser.internal.metafile.records2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class FrameRegionRecord extends Record {
	short imageIndex;
	short mode;
	Dimension size;

	@Override
	public final void read(byte[] data, int offset, int length) throws ParseException2, IOException {
		// Height comes before width in the data. Together with mode and the index, the fields take
		// 8 bytes.
		short height = ByteReader.readShort(data, offset);
		offset += 2;
		short width = ByteReader.readShort(data, offset);
		offset += 2;
		this.size = new Dimension(width, height);
		this.mode = ByteReader.readShort(data, offset);
		offset += 2;
		this.imageIndex = ByteReader.readShort(data, offset);
		offset += 2;
	}

	@Override
	public final int getType() {
		return 1065;
	}

	@Override
	public final void render(GraphicsRenderer renderer, Metafile2 metafile, int flags) throws ParseException2 {
		RegionShape region = renderer.getObjectAs(this.imageIndex);
		double scaleX;
		double scaleY;
		float strokeWidth;
		// The longer side sets the stroke width and the shorter axis is stretched to match; for a
		// 4 by 2 frame, scaleX is 1.0, scaleY 2.0 and the stroke 4.
		if (this.size.width > this.size.height) {
			scaleX = 1.0D;
			scaleY = (float) this.size.width / (float) this.size.height;
			strokeWidth = (float) this.size.width;
		} else {
			scaleX = (float) this.size.height / (float) this.size.width;
			scaleY = 1.0D;
			strokeWidth = (float) this.size.height;
		}

		// Stroke the region in a space where the frame is square, then scale the outline back.
		PathIterator iterator = new Area(region).getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));
		// BasicStroke with cap 0 and join 0 is CAP_BUTT with JOIN_MITER. The stroke is centered on
		// the border, so for a 4 by 2 frame the band reaches 2 units sideways and, after y is
		// scaled by 1/2, 1 unit vertically on each side.
		Stroke stroke = new BasicStroke(strokeWidth, 0, 0);
		GeneralPath path = new GeneralPath(iterator.getWindingRule());
		// The scaled outline is copied into a path that keeps the region's winding rule, because
		// createStrokedShape needs a Shape rather than an iterator.
		path.append(iterator, false);
		Shape outline = stroke.createStrokedShape(path);
		PathIterator outlineIterator = outline
				.getPathIterator(AffineTransform.getScaleInstance(1.0D / scaleX, 1.0D / scaleY));
		// Scaling back by the reciprocals undoes the earlier stretch, so the filled band is
		// measured in the region's own coordinates.
		path = new GeneralPath(outlineIterator.getWindingRule());
		path.append(outlineIterator, false);
		renderer.saveState();
		renderer.selectObject(this.mode);
		renderer.fillAreaShape(path);
		renderer.restoreState(-1);
		super.render(renderer, metafile, flags);
	}
}
