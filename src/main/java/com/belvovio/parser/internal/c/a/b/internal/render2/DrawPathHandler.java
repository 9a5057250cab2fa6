/*
 * Draws an image, optionally clipped, from one record. The header's unsigned low byte picks a
 * stored object that becomes the image, its count picks an optional clip object, and its level is
 * passed through as an extra integer. Two packed fields give a source and a destination rectangle.
 * With no clip object the image goes to drawImageWithin with both rectangles; otherwise three
 * corner points built from the source rectangle go to drawImageClipped, together with the
 * destination rectangle and the clip.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ClipPathFactory;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ObjectConverter;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.drawing.Image;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Clip2;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.DualFlagHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.model.Glyph2;
import com.belvovio.parser.internal.drawing.model.Margins;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

public class DrawPathHandler implements CommandHandler {
	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		// The cast throws ClassCastException for any other header subtype, before anything is
		// looked up or drawn.
		DualFlagHeader header = (DualFlagHeader) segmentHeader;

		// Masking with 0xff reads the byte as unsigned, so a stored byte of -1 becomes index 255
		// rather than -1.
		Glyph2 fill = (Glyph2) renderer.isPositionRelative(header.getByteValue() & 0xff);
		Image image = ClipPathFactory.create(fill);

		Margins mark = (Margins) renderer.isPositionRelative(header.getCount());
		// A null lookup result leaves clip null, which selects the unclipped branch below, and
		// ObjectConverter is called only on a non-null object.
		Clip2 clip = mark == null ? null : ObjectConverter.toClip(mark);
		int number = header.getLevel();

		Extent dstRect = RectangleConverter.toRectangleD(header.getExtraB());
		Extent srcRect = RectangleConverter.toRectangleD(header.getExtraA());

		if (clip == null) {
			renderer.getGraphicsContext().drawImageWithin(image, srcRect, dstRect, number);
		} else {
			// Three corners (upper-left, upper-right, lower-left) fix a parallelogram, so the
			// fourth corner is not passed.
			PointF2[] destPoints = new PointF2[]
					{
							new PointF2(srcRect.getLeft(), srcRect.getTop()),
							new PointF2(srcRect.getRight(), srcRect.getTop()),
							new PointF2(srcRect.getLeft(), srcRect.getBottom()),
					};

			renderer.getGraphicsContext().drawImageClipped(image, destPoints, dstRect, number, clip);
		}
	}
}
