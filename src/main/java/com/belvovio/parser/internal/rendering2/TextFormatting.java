/*
 * Holds a text body style, frame properties and a list of paragraphs, with a lazily resolved first
 * paragraph that is either the list's first entry or a standalone default paragraph. Paragraphs
 * made here take their defaults from one snapshot built in the static initializer. deepCopy
 * duplicates the styles, frame properties and every listed paragraph, so a copy can be edited
 * without touching the original.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import java.util.ArrayList;

class TextFormatting implements Cloneable
{
	/**
	 * While null, getStyle falls back to defaultStyle; setStyle(null) restores that fallback.
	 */
	private TextBody styleOverride;

	private TextBody defaultStyle = new TextBody();
	private ArrayList<TextParagraph> paragraphs = new ArrayList<TextParagraph>();
	private FrameProperties frameProperties;
	private TextParagraph firstParagraph;

	private static PropertySnapshotBase defaultFormat;

	/**
	 * Built once when the class loads and shared as the defaults of every paragraph created here.
	 */
	static
	{
		FormatProperties format = FormatDefaults.getInstance().createFormat();
		format.setProperty(1, 1);
		defaultFormat = new PropertySnapshot(format);
	}

	final TextParagraph addParagraph()
	{
		TextParagraph p = new TextParagraph();
		p.getProperties().setDefaults(defaultFormat);
		ListHelper.add(paragraphs, p);
		return p;
	}

	final TextFormatting deepCopy()
	{
		TextFormatting copy = (TextFormatting) memberwiseClone();
		if (styleOverride != null)
		{
			copy.styleOverride = styleOverride.copy();
		}
		copy.defaultStyle = defaultStyle.copy();
		if (frameProperties != null)
		{
			copy.frameProperties = frameProperties.copy();
		}

		copy.paragraphs = new ArrayList<TextParagraph>();
		for (TextParagraph p : paragraphs)
		{
			ListHelper.add(copy.paragraphs, p.copy());
		}

		// With a non-empty list the copy's first paragraph is left null, so getFirstParagraph
		// later resolves it to the copy's own first entry; the cached paragraph is cloned only
		// when it stands alone.
		copy.firstParagraph = this.paragraphs.size() == 0 && this.firstParagraph != null ? this.firstParagraph.copy() : null;

		return copy;
	}

	final void ensureParagraph()
	{
		if (paragraphs.size() == 0)
		{
			// Moves the cached or newly created standalone first paragraph into the list, so
			// settings made on it before any paragraph was added are kept.
			paragraphs.add(this.getFirstParagraph());
		}
	}

	final TextBody getStyle()
	{
		if (styleOverride == null)
		{
			return this.defaultStyle;
		}
		return this.styleOverride;
	}

	final void setStyle(TextBody value)
	{
		styleOverride = value;
	}

	final FrameProperties getFrameProperties()
	{
		if (frameProperties == null)
		{
			frameProperties = new FrameProperties();
		}
		return frameProperties;
	}

	final NumberingInfo getNumbering()
	{
		return this.getFirstParagraph().getProperties().getNumbering();
	}

	final TextParagraph getFirstParagraph()
	{
		if (firstParagraph == null)
		{
			if (paragraphs.size() > 0)
			{
				firstParagraph = paragraphs.get(0);
			}
			else
			{
				firstParagraph = new TextParagraph();
				firstParagraph.getProperties().setDefaults(defaultFormat);
			}
		}
		return firstParagraph;
	}

	final ArrayList<TextParagraph> getParagraphs()
	{
		return paragraphs;
	}

	final boolean isEmpty()
	{
		// Empty only with no style override and no listed paragraphs, and either no first
		// paragraph yet or one with empty properties, no run property items and no runs.
		return styleOverride == null && paragraphs.size() <= 0
				&& (firstParagraph == null
				|| firstParagraph.getProperties().isEmpty()
				&& (firstParagraph.getRunProperties() == null || firstParagraph.getRunProperties().getItems().isEmpty())
				&& firstParagraph.getRuns().isEmpty());
	}

	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
