/*
 * Draws a block of text lines centered on a page and builds background fills for one slide.
 * renderText takes the default lines from TextConverter, or decoded bytes from the document state
 * when its marker is StateMarkers.customText. It then checks several states and returns without
 * drawing if any of them matches. renderCentered measures each line, centers the block vertically
 * and each line horizontally. createBackgroundFill turns a background's effective fill into
 * FillOptions through a ShapeRenderContext built on a clone of the shape frame.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Arrays;

class SlideTextRenderer
{
	public final BaseSlide slide;
	/**
	 * A null slide throws ArgumentNullException; the field is final, so every later call uses the
	 * same slide.
	 */
	public SlideTextRenderer(BaseSlide slide)
	{
		if (slide == null)
			throw new ArgumentNullException("slide");
		this.slide = slide;
	}

	public final Presentation getPresentation3()
	{
		return (Presentation)(slide.getPresentation());
	}

	final void renderText(PageRenderer pr)
	{
		Presentation presentation = getPresentation3();

		// The one-element array is an out-parameter: readStateMarker stores the text bytes in slot
		// 0 and returns the marker.
		byte[][] textBytesHolder =
		{
			null
		};
		int[] markerState = Presentation.readStateMarker((DocumentState)presentation.getDocumentState(), textBytesHolder);
		byte[] bytes = textBytesHolder[0];

		String[][] linesHolder =
		{
			null
		};
		linesHolder[0] = TextConverter.getDefaultLines();

		// The custom text replaces the defaults only when the marker matches and the bytes are
		// non-empty; it is split on CRLF, LF, CR and LFCR.
		if (Arrays.equals(markerState, StateMarkers.customText) && bytes != null && bytes.length > 0)
			linesHolder[0] = StringHelper.split(Presentation.decodeText(bytes), new String[] { "\r\n", "\n", "\r", "\n\r" }, 0);

		// licenseState stays tableOne unless LicenseContext reports tableTwo, in which case it is
		// refreshed; an IllegalStateException from the refresh is logged and resets it to
		// tableOne.
		int[] licenseState = CodeTables.tableOne;

		LicenseContext.getInstance();

		if (LicenseContext.getState() == CodeTables.tableTwo)
		{
			try
			{
				LicenseContext.getInstance().refresh();
				LicenseContext.getInstance();
				licenseState = LicenseContext.getState();
			}
			catch (IllegalStateException ret2)
			{
				licenseState = CodeTables.tableOne;
				MiscUtils.log(ret2);
			}

		}

		String[] lines = linesHolder[0];
		int[] tableTwo = TextConverter.getState();

		// Drawing is skipped when any one of the three conditions holds.
		if (Arrays.equals(tableTwo, LookupTables.secondTable) && SharedValueHolder.getValue() != null && SharedValueHolder.getValue() instanceof TextConverter
				|| Arrays.equals(markerState, StateMarkers.noText) || Arrays.equals(licenseState, CodeTables.tableTwo))
		{
			return;
		}

		// The text uses fixed Arial 24 pt bold, and only a copy of these properties is passed on.
		TextRunStyle.FontProperties textProps = new TextRunStyle.FontProperties();
		textProps.fontFamily = "Arial";
		textProps.fontSize = 24.0f;
		textProps.bold = true;
		renderCentered(pr, presentation, lines, textProps.copyProperties());
	}

	private void renderCentered(PageRenderer pr, Presentation presentation, String[] lines, TextRunStyle.FontProperties textProps)
	{
		TextRunStyle textRunStyle1 = new TextRunStyle(presentation, 72.0f, textProps.copyProperties());
		textRunStyle1.setFillColor(Color.fromArgb(192, 0xff, 0xd8, 0xcf).copy());
		textRunStyle1.setCustomFlag(true);
		textRunStyle1.setVisibleFlags(new Nullable2<Boolean>(Boolean.valueOf(true)));
		// The first pass fills one size per line and sums the heights, so the second pass can
		// center the whole block.
		SizeF2[] sizes = (SizeF2[])ArrayHelper2.unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(SizeF2.class), lines.length));
		PointF2 pointF2 = new PointF2(0.0f, 0.0f);
		float hei = 0.0f;
		for (int i = 0; i < lines.length; i++)
		{
			pr.drawString(lines[i], textRunStyle1).copyTo(sizes[i]);
			hei += sizes[i].getHeight();
		}
		pointF2.setY((pr.getPixelHeight() - hei) / 2.0f);
		for (int i = 0; i < lines.length; i++)
		{
			// Each line is centered on its own width, e.g. a 300 px line on an 800 px page starts
			// at x = 250; y then advances by that line's height.
			pointF2.setX((pr.getPixelWidth() - sizes[i].getWidth()) / 2.0f);
			pr.drawText(lines[i], new RectangleF2(pointF2.copy(), sizes[i].copy()), textRunStyle1);
			pointF2.setY(pointF2.getY() + sizes[i].getHeight());
		}
	}

	final FillOptions createBackgroundFill(Background background, ShapeFrame shapeFrame, PageRenderer pr, RenderOptions renderOptions)
	{
		// A null background returns null without using pr, shapeFrame or renderOptions.
		FillOptions fill = null;
		if (background != null)
		{
			ShapeRenderContext shrc = null;
			// With a renderer the five-argument-plus-renderer constructor is used, and otherwise
			// the shorter one with a null renderer.
			if (pr != null)
			{
				shrc = new ShapeRenderContext(shapeFrame.cloneT(), pr, null, slide, 5, renderOptions);
			}
			else
			{
				shrc = new ShapeRenderContext(shapeFrame.cloneT(), null, null, slide, renderOptions);
			}

			EffectiveBackground effect = background.getEffectiveData();
			fill = FillOptions.fromColorSource(shrc, (ColorSource)effect.getFillFormat());

			// Only a gradient fill receives the font-scheme-changed flag from the effective
			// background.
			if (ObjectCasts.isOfType(fill, GradientFill.class))
				ObjectCasts.castTo(fill, GradientFill.class).setFontSchemeChanged(effect.hasFontSchemeChanged());
		}

		return fill;
	}
}
