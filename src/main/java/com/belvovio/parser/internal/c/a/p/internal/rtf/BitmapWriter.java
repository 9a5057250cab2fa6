/*
 * Renders drawing commands into an in-memory image rather than RTF text, so paths and canvases can
 * be embedded as pictures. Each drawing method first grows the backing image through
 * ensureBitmapSize, then opens a Canvas on it, draws with the current pen or a color brush, and
 * disposes the canvas in a finally block. The parent writer later reads the result through
 * getBitmapBytes, getSize, getText and getTag.
 */
package com.belvovio.parser.internal.c.a.p.internal.rtf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.paint.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

import java.util.List;

/**
 * Wraps Bitmap and writes to it
 */
public class BitmapWriter extends DocumentWriter {
	/**
	 * Defaults to empty; RtfWriter.writeBitmap passes it on as the hyperlink, and an empty value
	 * there means no hyperlink field is written.
	 */
	private String text = "";
	private Label tag;
	/**
	 * Starts at 1x1 and is replaced by a larger copy whenever a drawing needs more room, so a
	 * reference taken earlier from getBitmap may no longer be the current image.
	 */
	private ImageBase bitmap = new Bitmap3(1, 1);
	/**
	 * Background brush that fills the newly added area each time the image grows.
	 */
	private Brush2 graphics = new LazyValue(Color.getWhite().toBrush());
	/**
	 * Stroke used for polylines and Bezier paths; RtfVisitor swaps it for a pen built from a
	 * path's fill color.
	 */
	private Bitmap2 pen = new Bitmap2(Color.getBlack().toBrush(), 2.0f);


	public BitmapWriter(DocumentWriter parent) {
		super(parent);
	}

	public ImageBase getBitmap() {
		return bitmap;
	}

	public Brush2 getGraphics() {
		return graphics;
	}

	public Bitmap2 getPen() {
		return pen;
	}

	public void setPen(Bitmap2 value) {
		pen = value;
	}

	public SizeF2 getSize() {
		return Size2.toSizeF(bitmap.getSizeAsFloat());
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value;
	}


	public Label getTag() {
		return tag;
	}

	public void setTag(Label value) {
		tag = value;
	}


	public byte[] getBitmapBytes() {
		return Converter.encodeBitmap(bitmap);
	}

	/**
	 * The image only ever grows: each dimension becomes the larger of the requested and current
	 * value, plus a 5-pixel margin. For a 1x1 image and a request of 100x40, the new image is
	 * toInt32(100)+5 = 105 wide and toInt32(40)+5 = 45 high. The new surface is filled with the
	 * background brush before the old image is copied to its top-left corner, so earlier drawings
	 * keep their coordinates.
	 */
	private void ensureBitmapSize(SizeF2 size) {
		if (size.getWidth() > bitmap.getWidth21() || size.getHeight() > bitmap.getHeight16()) {
			Bitmap3 scaled = new Bitmap3(
					Dispatcher.toInt32(Float.valueOf(size.getWidth() > bitmap.getWidth21() ? size.getWidth() : bitmap.getWidth21())) + 5,
					Dispatcher.toInt32(Float.valueOf(size.getHeight() > bitmap.getHeight16() ? size.getHeight() : bitmap.getHeight16())) + 5);
			Canvas g = Canvas.createCanvas(scaled);
			try {
				g.fillRect(graphics, new Rectangle2(0, 0, scaled.getWidth21(), scaled.getHeight16()));
				g.drawImage(bitmap, 0, 0);
			} finally {
				g.dispose();
			}
			bitmap = scaled;
		}
	}

	@Override
	public void writePolyline(List<PointF2> points) {
		// Grows the image to the size Converter derives from the points before any line is drawn.
		ensureBitmapSize(Converter.convertPoints(points).toSizeF2().toSizeF());

		Canvas p = Canvas.createCanvas(bitmap);
		try {
			// Copies each point through toPointF into an array, because drawLines takes an array
			// rather than a list.
			PointF2[] v = new PointF2[points.size()];
			for (int i = 0; i <= points.size() - 1; i++) {
				v[i] = points.get(i).toPointF();
			}

			p.drawLines(pen, v);
		} finally {
			p.dispose();
		}
	}

	@Override
	public void writePath(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
		// The size needed for the curve comes from Converter applied to all four control points,
		// not from the end points alone.
		ensureBitmapSize(Converter.convertBezier(p1.toPointF(), p2.toPointF(), p3.toPointF(), p4.toPointF()).toSizeF2().toSizeF());

		Canvas p = Canvas.createCanvas(bitmap);
		try {
			p.drawBezier(pen, p1.toPointF(), p2.toPointF(), p3.toPointF(), p4.toPointF());
		} finally {
			p.dispose();
		}
	}

	@Override
	public void writeTextRun(FontMetrics2 font, Color2 color, Color2 bgColor, PointF2 location, String text, SizeF2 size, float ascent, String hyperlink) {
		// The space needed is the run's far corner, location plus size, converted to whole pixels
		// through toInt32.
		ensureBitmapSize(Size2.toSizeF(new Size2(Dispatcher.toInt32(Float.valueOf(size.getWidth() + location.getX())), Dispatcher.toInt32(Float.valueOf(size.getHeight() + location.getY())))));

		Canvas g = Canvas.createCanvas(bitmap);

		try {
			LazyValue brush = new LazyValue(color.getBrushColor().toBrush());
			g.drawString(text, FontFactory.create(font.getFamilyName(), font.getSize(), font.getStyle()), brush, location.toPointF());
		} finally {
			g.dispose();
		}
	}

	@Override
	public void writeBookmark(PointF2 location, String name) {
		// Only one bookmark is kept; a later call replaces the earlier label.
		tag = new Label();
		tag.text = name;
		location.copyTo(tag.position);
	}

	@Override
	public void writeImage(SizeF2 imageSize, PointF2 location, byte[] bytes, CropRect cropRect, String hyperlink) {
		Canvas g = Canvas.createCanvas(bitmap);
		try {
			// Decodes the bytes and draws the picture scaled to imageSize at location. This method
			// does not grow the image, so writeBitmap calls ensureBitmapSize before it.
			ImageBase img = ImageBase.openStream(new MemoryStream2(bytes));
			g.drawImage(img, location.getX(), location.getY(), Dispatcher.toInt32(Float.valueOf(imageSize.getWidth())), Dispatcher.toInt32(Float.valueOf(imageSize.getHeight())));
		} finally {
			g.dispose();
		}
	}

	@Override
	public void writeBitmap(BitmapWriter bitmap) {
		ensureBitmapSize(bitmap.getSize().toSizeF());
		// Embeds the child canvas by encoding it to bytes and then decoding them again through
		// writeImage, placed at the origin.
		writeImage(bitmap.getSize().toSizeF(), new PointF2(0, 0), bitmap.getBitmapBytes(), null, null);
	}
}
