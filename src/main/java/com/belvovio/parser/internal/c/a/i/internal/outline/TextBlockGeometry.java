/*
 * Adds the corners of a text block's measured extent to the shared outer and inner point sets.
 * Each visible character is measured at its stored location, and the resulting rectangles are
 * merged into one. That rectangle's corners are mapped through the spec's matrix and added with
 * the outline's line width. Text with no visible characters adds nothing and leaves the flag
 * unchanged.
 */
package com.belvovio.parser.internal.c.a.i.internal.outline;

import com.belvovio.parser.internal.c.a.i.Font;
import com.belvovio.parser.internal.c.a.i.Graphics;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.SizeF;
import com.belvovio.parser.internal.components.library.imaging.extensions.RectangleExtensions;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.specs.CmxTextBlockSpec;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.styles.CmxOutline;
import com.belvovio.parser.internal.components.library.imaging.internal.geometry.SpecGeometry;
import com.belvovio.parser.internal.components.library.imaging.internal.util.CharUtils;
import com.belvovio.parser.internal.components.library.imaging.internal.util.StringUtils;

public class TextBlockGeometry extends SpecGeometry<CmxTextBlockSpec>
{
	// -----------------------------------------------------
	// Constructors
	// -----------------------------------------------------

	public TextBlockGeometry(CmxTextBlockSpec spec)
	{
		super(spec);
	}
	
	// -----------------------------------------------------
	// SpecGeometry override methods
	// -----------------------------------------------------

	@Override
	public void computeOutline(CmxOutline outline, PointF[] outerRectPoints, PointF[] innerRectPoints, boolean[] outlineInit)
	{
		Font font = spec.getFont();
		RectangleF textRect = RectangleF.getEmpty();
	
		String text = spec.getText();
		int textLen = text.length();
		// Locations are indexed by character position, so the array must be at least as long as
		// the text.
		PointF[] charLocations = spec.getCharLocations();
	
		for (int i = 0; i < textLen; i++)
		{
			char c = text.charAt(i);
			// Whitespace and control characters never widen the box.
			if (CharUtils.isWhiteSpace(c) || CharUtils.isControl(c))
				continue;
	
			String charStr = StringUtils.substring(text, i, 1);
			PointF location = charLocations[i].Clone();
			// The y coordinate is reduced by a quarter of the font size: 3 units for a size 12
			// font.
			location.setY(location.getY() - font.getSize() / 4);
			
			SizeF charSize = Graphics.measureString(font, charStr);
			
			// The first measured character seeds the rectangle, and each later one is merged in by
			// union.
			if (textRect.isEmpty())
				textRect = new RectangleF(location, charSize);
			else
				textRect = RectangleExtensions.unionWith(textRect, new RectangleF(location, charSize));
		}
	
		// Empty text, or text made only of skipped characters, returns here before the flag is
		// set.
		if (textRect.isEmpty())
			return;
	
		PointF[] pts = new PointF[4];
		pts[0] = new PointF(textRect.getX(), textRect.getY());
		pts[1] = new PointF(textRect.getRight(), textRect.getY());
		pts[2] = new PointF(textRect.getRight(), textRect.getBottom());
		pts[3] = new PointF(textRect.getX(), textRect.getBottom());
	
		spec.getMatrix().transformPoints(pts);
	
		float lineWidth = 0f;
		if (outline != null)
			lineWidth = outline.getLineWidth();
	
		for (PointF p : pts)
		{
			addOuterPoint(outerRectPoints, p.getX(), p.getY(), lineWidth);
			addInnerPoint(innerRectPoints, p.getX(), p.getY(), lineWidth);
		}
	
		outlineInit[0] = true;
	}
}
