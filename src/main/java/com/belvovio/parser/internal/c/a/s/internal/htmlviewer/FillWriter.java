package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.core.api.shared.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Provides a method for writing fill style.
/// </summary>
public class FillWriter extends BaseWriter {
	/// <summary>
	/// Initializes a new instance of the <see cref="FillWriter"/> class.
	/// </summary>
	public FillWriter(PdfDocumentWriter document) {
		super(document);
	}

	/// <summary>
	/// Writes the fill style.
	/// </summary>
	/// <param name="brush">The filling brush.</param>
	public final void writeBrush(LinearGradientBrush brush) {
		// Use the linear gradient style
		getWriter().writeUnsignedBits(2, 2, false);

		// Use a SpreadMethod = 0 (normal)
		getWriter().writeUnsignedBits(0, 2, false);

		// Without stops, two colours are written at ratios 0 and 255.
		if (brush.getStops() == null) {
			getWriter().writeUnsignedBits(2, 4, false);
			writeColor(brush.getStartColor(), (byte) 0x00);
			writeColor(brush.getEndColor(), (byte) 0xFF);
		} else {
			// The count is packed into four bits, so at most 15 stops can be represented.
			getWriter().writeUnsignedBits(brush.getStops().length, 4, false);

			for (int i = 0; i < brush.getStops().length; i++) {
				// A stop position of 0.5 gives a ratio of 127.5, which is then converted to a
				// byte.
				writeColor(brush.getStops()[i].getColor(),
						ObjectCasts.toByte(
								Float.valueOf(brush.getStops()[i]
										.getPosition() * (float) 255.0),
								13));
			}
		}
	}

	/// <summary>
	/// Writes the color with alpha component.
	/// </summary>
	/// <param name="colorTransform">The color.</param>
	private void writeColor(ArgbColor colorTransform, byte alpha) {
		// The ratio byte comes before the colour.
		getWriter().writeByte(alpha & 0xFF);

		getWriter().writeColorWithAlpha(colorTransform);
	}
}
