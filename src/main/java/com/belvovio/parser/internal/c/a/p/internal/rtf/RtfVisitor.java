package com.belvovio.parser.internal.c.a.p.internal.rtf;

import com.belvovio.parser.internal.c.a.p.internal.text.DefaultStyle;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.BezierCurve;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;

/**
 * Walks the render graph and writes RTF, pushing a BitmapWriter for every path or canvas and
 * popping it when the node ends.
 */
public class RtfVisitor extends ElementVisitor {
	/**
	 * DocumentWriter which prints the parsed Document graph into the RTF file
	 */
	private DocumentWriter writer;

	/**
	 * Initializes a new instance of the RtfVisitor class
	 */
	public RtfVisitor() {
		writer = new RtfWriter(null);
	}

	public void save(ApsNode graph, String path) {
		// The whole graph must be visited first, because the RTF text only exists once the writer
		// stack is back at the root RtfWriter.
		graph.accept(this);

		// An existing file is deleted first so no leftover bytes remain beyond the new output.
		if (FileHelper.exists(path)) {
			FileHelper.delete(path);
		}

		FileStream2 stream = new FileStream2(path, 2, 2);
		// The document text is encoded to bytes in a single pass, after the graph has been fully
		// visited.
		byte[] output = new DefaultStyle(true).encode(writer.toString());
		stream.write(output, 0, output.length);
		stream.close();
	}

	/**
	 * Visits Glyphs node of the document graph and writes its text run
	 */
	@Override
	public void visitGlyphs(Glyphs glyphs) {
		// Arguments go into the writer's color, background-color and location slots in this order,
		// and the brush anchor text becomes the hyperlink.
		writer.writeTextRun(glyphs.getFont(), glyphs.getGlyphFont(), glyphs.getFallbackFont(),
				glyphs.getOrigin().toPointF(), glyphs.getText(), glyphs.getSize().toSizeF(),
				glyphs.getAscent(), textOf((glyphs.getBrush())));
	}

	/**
	 * Visits PolyLineSegment node of the document graph and writes its points as a polyline
	 */
	@Override
	public void visitPolyLineSegment(PolyLineSegment polyLine) {
		writer.writePolyline(polyLine.getPoints());
	}

	/**
	 * Visits BezierSegment node of the document graph into the RTF file
	 */
	@Override
	public void visitBezierSegment(BezierSegment bezier) {
		// A copy of the curve is taken so the node's own curve is not shared with the writer.
		BezierCurve curve = bezier.getCurve().copy();
		writer.writePath(curve.getStartPoint().toPointF(), curve.getControlPoint1().toPointF(),
				curve.getControlPoint2().toPointF(), curve.getEndPoint().toPointF());
	}

	/**
	 * Visits Bookmark node of the document graph and prints bookmark mark into the RTF file
	 */
	@Override
	public void visitBookmark(Bookmark bookmark) {
		writer.writeBookmark(bookmark.getLocation().toPointF(), bookmark.getName());
	}

	@Override
	public void visitOutlineItem(OutlineItem outlineItem) {
		writer.writeOutlineItem(outlineItem.getLocation().toPointF(),
				outlineItem.getTitle(), outlineItem.getLevel());
	}

	/**
	 * Visits form field of ComboBox type and prints it to the RTF file
	 */
	@Override
	public void visitFormComboBox(ComboBoxField formField) {
		writer.writeComboBox(formField.getTransform().toPointF(), formField.getName(),
				formField.getItems(), formField.getSelectedIndex(), formField.getBounds().toRectangleF());
	}

	/**
	 * Visits form field of Checkbox type and prints it to the RTF file
	 */
	@Override
	public void visitFormFieldCheckbox(CheckBoxField formField) {
		// The visibility flag is passed as the checked state.
		writer.writeCheckBox(formField.getTransform().toPointF(), formField.getName(),
				formField.isVisible(), formField.getBounds().toRectangleF());
	}

	/**
	 * Visits form field of TextBox type and prints it to the RTF file
	 */
	@Override
	public void visitFormFieldText(TextFormField formField) {
		writer.writeTextField(formField.getTransform().toPointF(), formField.getName(),
				formField.getBounds12().toSizeF(), formField.isMasked());
	}

	/**
	 * Starts visiting Path node of the document graph
	 */
	@Override
	public void visitPathStart(AnnotationNode p) {
		// points start drawing
		writer = new BitmapWriter(writer);

		// With a fill, the pen takes the fill color, at the pen's default width; otherwise the
		// black default pen stays.
		if (p.getFill() != null) {
			Brush3 obj = p.getFill().getPaint();
			// pen color
			TypeHelper.<BitmapWriter>cast(writer, BitmapWriter.class)
					.setPen(new Bitmap2(((ValueWrapper) obj).getValue()
							.getColor().toBrush()));
		}
	}

	/**
	 * Starts visiting Canvas node of the document graph
	 */
	@Override
	public void visitCanvasStart(RenderNodeList canvas) {
		// points start drawing
		writer = new BitmapWriter(writer);

		TypeHelper.<BitmapWriter>cast(writer, BitmapWriter.class)
				.setText(canvas.getAnchor() == null ? "" : canvas.getAnchor().getText());
	}

	/**
	 * Ends visiting Canvas node of the document graph
	 */
	@Override
	public void visitCanvasEnd(RenderNodeList toVisit) {
		// write image to the parent
		writer.getParent().writeBitmap(TypeHelper.<BitmapWriter>cast(writer, BitmapWriter.class));
		// The pop must match the push in the start method, or later output goes to the wrong
		// writer.
		writer = writer.getParent();
	}

	/**
	 * Ends visiting Path node of the document graph
	 */
	@Override
	public void visitPathEnd(AnnotationNode p) {
		// The child bitmap is embedded into its parent, which may itself be a bitmap for nested
		// paths, before the stack is popped.
		writer.getParent().writeBitmap(TypeHelper.<BitmapWriter>cast(writer, BitmapWriter.class));
		writer = writer.getParent();
	}

	/**
	 * Visits image node of the document graph and writes the image
	 */
	@Override
	public void visitImage(ImageSource image) {
		writer.writeImage(image.getBounds().toSizeF(), image.getLocation().toPointF(),
				image.getBytes(), image.getCropRect(), textOf(image.getAnchor()));
	}

	private static String textOf(Anchor anchor) {
		return anchor == null ? "" : anchor.getText();
	}
}
