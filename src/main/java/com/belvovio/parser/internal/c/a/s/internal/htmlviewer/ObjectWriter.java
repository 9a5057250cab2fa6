package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.core.api.shared.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.geometry3.HatchMaskCache;

/// <summary>
/// Provides a method for writing multiple object kinds. It does not refer them
/// in object table.
/// </summary>
public class ObjectWriter extends BaseWriter {
	/// <summary>
	/// Initializes a new instance of the <see cref="ObjectWriter"/> class.
	/// </summary>
	public ObjectWriter(PdfDocumentWriter document) {
		super(document);
	}

	/// <summary>
	/// Writes the brush object.
	/// </summary>
	/// <param name="brush">Description of the object.</param>
	public final void writeObject(Brush2 brush) {
		// The leading byte 1 is written only by writeObject; writeObjectRef writes the same body
		// without it.
		getWriter().writeByte(1);

		switch (brush.getType()) {
		case 0:
			writeNull((ImageObject) brush);
			break;
		case 1:
			writeTextResource((TwoColorBrush) brush);
			break;
		case 2:
			writeTextBlock((ImageBrush) brush);
			break;
		case 3:
			writeBitmap((LinearGradientBrush) brush);
			break;
		default:
			// NOTE: It doesn't support more brush types
			writeNull(new ImageObject(ArgbColor.DEFAULT));
			break;
		}
	}

	/// <summary>
	/// Writes the reference to the specific object.
	/// </summary>
	/// <param name="brush">Brush to find an object reference.</param>
	public final void writeObjectRef(Brush2 brush) {
		switch (brush.getType()) {
		case 0:
			writeNull((ImageObject) brush);
			break;
		case 1:
			writeTextResource((TwoColorBrush) brush);
			break;
		case 2:
			writeTextBlock((ImageBrush) brush);
			break;
		case 3:
			writeBitmap((LinearGradientBrush) brush);
			break;
		default:
			// NOTE: It doesn't support more brush types
			writeNull(new ImageObject(ArgbColor.DEFAULT));
			break;
		}
	}

	/// <summary>
	/// Writes null object.
	/// </summary>
	/// <param name="brush">Brush to find an object reference.</param>
	private void writeNull(ImageObject brush) {
		getWriter().writeByte(0);
		getWriter().writeColorWithAlpha(brush.getColor());
	}

	/// <summary>
	/// Writes bitmap object.
	/// </summary>
	/// <param name="brush">Brush to find an object reference.</param>
	private void writeBitmap(LinearGradientBrush brush) {
		final int BITS = 15;
		// The fill is scaled against a square of 32768 units, so a 100-unit wide box scales by
		// about 0.00305.
		final int SIZE = 1 << BITS;

		getWriter().writeByte(0x10);
		Matrix2 matrix;

		// A wrapped transform is modified in place by translate and scale, so its matrix does not
		// stay unchanged.
		if (brush.getWrapped() != null) {
			matrix = brush.getWrapped().getMatrix();
		} else {
			matrix = new Matrix2();
		}

		// The translation moves the gradient centre to the middle of the transform rectangle.
		matrix.translate(brush.getTransform().getLeft()
				+ brush.getTransform().getWidth() / 2.0F, brush.getTransform()
				.getTop() + brush.getTransform().getHeight() / 2.0F,
				0);
		matrix.scale(brush.getTransform().getWidth() / (float) SIZE, brush
				.getTransform().getHeight()
				/ (float) SIZE, 0);

		getWriter().writeMatrix(matrix);
		new FillWriter(getDocument()).writeBrush(brush);
	}

	/**
	 * <summary>
	 * Writes the string object.
	 * </summary>
	 * 
	 * <param name="brush">
	 *            Brush to find an object reference.
	 * </param>
	 */
	private void writeTextBlock(ImageBrush brush) {
		this.writeString(brush.getData(), brush.getTransform(), brush.getMode());
	}

	/**
	 * <summary> Writes the fixed string object. </summary>
	 * <param name="brush">
	 * Brush to find an object reference.
	 * </param>
	 */
	private void writeTextResource(TwoColorBrush brush) {
		this.writeString(HatchMaskCache.getMask(brush), null, 0);
	}

	private void writeString(byte[] data, Matrix2 transform, int sourceMode) {
		if (transform == null) {
			transform = new Matrix2();
		}

		// getImageId takes the id of bitmap data that addImage registered for the page, so both
		// calls see the same data.
		short objectType = getDocument().getImageId(data);

		// Source mode 4 selects code 0x41 and every other mode selects 0x40.
		getWriter().writeByte((byte) ((sourceMode == 4 ? 0x41 : 0x40)) & 0xFF);
		getWriter().writeShort(objectType);
		getWriter().writeMatrix(transform);
	}
}
