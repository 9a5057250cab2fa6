/*
 * Turns PDF pages into located text, image and hyperlink areas, each tagged with page data holding
 * the zero-based page index and the page size. The three public getters walk either one page or
 * every page and gather per-page results. Text goes from a TextFragmentAbsorber through
 * collectTextAreas into splitSegmentIntoAreas, which groups characters into areas; images come
 * from an image placement absorber and links from the page annotations. Rectangles are converted
 * by PdfUtils.convertRectangle using the page height, and each candidate is kept only when
 * DateTimeFormatter.intersectsArea accepts it for the given options.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.data.TextStyle;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.CharInfo;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.GoToURIAction;
import com.belvovio.parser.internal.c.a.p.ImagePlacement;
import com.belvovio.parser.internal.c.a.p.ImagePlacementAbsorber;
import com.belvovio.parser.internal.c.a.p.LinkAnnotation;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextAbsorber;
import com.belvovio.parser.internal.c.a.p.TextFragment;
import com.belvovio.parser.internal.c.a.p.TextFragmentAbsorber;
import com.belvovio.parser.internal.c.a.p.TextSearchOptions;
import com.belvovio.parser.internal.c.a.p.TextSegment;
import com.belvovio.parser.internal.c.a.p.TextState;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;

import java.util.Iterator;

/**
 * Holds one document and reads it on demand; nothing is cached between calls, so each getter
 * absorbs its pages again.
 */
final class PageAreaExtractor
{
	private final Document document;

	public PageAreaExtractor(Document document)
	{
		this.document = document;
	}

	/**
	 * With no page index the range runs from 0 to the page count minus one; with an index, only
	 * that page is read, and the index is not range-checked here. An empty document gives from 0
	 * and to -1, so the loop never runs and the list comes back empty.
	 */
	public final IGenericList<PageTextArea> getTextAreas(Nullable<Integer> pageIndex , PageAreaOptions options)
	{
		List<PageTextArea> areas = new List<PageTextArea>();
		int from = !pageIndex.hasValue() ? 0 : pageIndex.getValue();
		int to = !pageIndex.hasValue() ? document.getPages().size() - 1 : pageIndex.getValue();

		for (int i = from; i <= to; i++)
		{
			areas.addRange(extractPageTextAreas(i, options));
		}

		return areas;
	}

	/**
	 * Uses the same page range as getTextAreas, and results are appended in page order.
	 */
	public final IGenericList<PageImageArea> getImageAreas(Nullable<Integer> pageIndex , PageAreaOptions options)
	{
		List<PageImageArea> areas = new List<PageImageArea>();
		int from = !pageIndex.hasValue() ? 0 : pageIndex.getValue();
		int to = !pageIndex.hasValue() ? document.getPages().size() - 1 : pageIndex.getValue();

		for (int i = from; i <= to; i++)
		{
			areas.addRange(extractPageImageAreas(i, options));
		}

		return areas;
	}

	public final IGenericList<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageIndex,
			PageAreaOptions options)
	{
		IGenericList<PageHyperlinkArea> areas = new List<PageHyperlinkArea>();
		// Built from the same bounds as the other getters; the value read from it gets + 1 for the
		// page collection, which every method here indexes from one.
		IndexRange pageRange = new IndexRange(
				!pageIndex.hasValue() ? 0 : pageIndex.getValue(),
				!pageIndex.hasValue() ? document.getPages().size() - 1 : pageIndex.getValue());
		while (pageRange.moveNext())
		{
			Page page = document.getPages().get_Item(pageRange.getCurrent().getValue().intValue() + 1);
			Rectangle rect = page.getPageRect(true);
			// The page number is one-based, so number - 1 gives the zero-based index stored in the
			// page data.
			com.belvovio.parser.data.Page pageData = new com.belvovio.parser.data.Page(
					page.getNumber() - 1,
					new Size(rect.getWidth(), rect.getHeight()));
			// Annotations that are not link annotations, and links whose action is not a
			// GoToURIAction, are skipped, so only URI links produce areas.
			Iterator iterator = page.getAnnotations().iterator();
			try
			{
				while (iterator.hasNext())
				{
					LinkAnnotation linkAnnotation = Operators.as((Annotation) iterator.next(), LinkAnnotation.class);
					if (linkAnnotation == null)
					{
						continue;
					}

					GoToURIAction action = Operators.as(linkAnnotation.getAction(), GoToURIAction.class);
					if (action == null)
					{
						continue;
					}

					// Converted with the page height so the stored rectangle uses the same
					// top-based coordinates as the text and image areas.
					com.belvovio.parser.data.Rectangle recordRect = PdfUtils.convertRectangle(
							linkAnnotation.getRect(),
							page.getPageRect(true).getHeight(),
							linkAnnotation.getRect().getHeight());

					if (!DateTimeFormatter.intersectsArea(recordRect, options))
					{
						continue;
					}

					// The link text is absorbed from the annotation's raw rectangle, not the
					// converted one; the converted rectangle is what the area stores.
					TextAbsorber linkTextAbsorber = new TextAbsorber();
					linkTextAbsorber.getTextSearchOptions().setLimitToPageBounds(true);
					linkTextAbsorber.getTextSearchOptions().setRectangle(linkAnnotation.getRect());
					page.accept(linkTextAbsorber);
					areas.addItem(new PageHyperlinkArea(
							linkTextAbsorber.getText(),
							action.getURI(),
							pageData,
							recordRect));
				}
			}
			finally
			{
				// Iterators are disposed only when they implement IDisposable; the same pattern
				// closes every loop in this file.
				if (Operators.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}

		return areas;
	}

	private IGenericList<PageTextArea> extractPageTextAreas(int pageIndex, PageAreaOptions options)
	{
		// Options that are not PageTextAreaOptions, null included, leave the absorber with its
		// default search settings and no phrase.
		PageTextAreaOptions textAreaOptions = Operators.as(options, PageTextAreaOptions.class);

		TextFragmentAbsorber textFragmentAbsorber = new TextFragmentAbsorber();
		if (textAreaOptions != null)
		{
			textFragmentAbsorber.setTextSearchOptions(new TextSearchOptions(true));
			// Limiting to page bounds is switched on only when the options carry a rectangle.
			textFragmentAbsorber.getTextSearchOptions().setLimitToPageBounds(options.getRectangle() != null);
			// Without match case, a non-empty expression gets the regular-expression flag (?i);
			// for example abc becomes (?i)abc. Null or empty expressions pass through unchanged.
			textFragmentAbsorber.setPhrase(!textAreaOptions.isMatchCase()
					&& !StringExtensions.isNullOrEmpty(textAreaOptions.getExpression())
							? StringExtensions.concat(new String[]{"(?i)", textAreaOptions.getExpression()})
							: textAreaOptions.getExpression());
		}

		// The page collection is one-based, so the zero-based index gets + 1.
		document.getPages().get_Item(pageIndex + 1).accept(textFragmentAbsorber);
		return collectTextAreas(pageIndex, textFragmentAbsorber, options);
	}

	private IGenericList<PageTextArea> collectTextAreas(int pageIndex, TextFragmentAbsorber textFragmentAbsorber,
			PageAreaOptions options)
	{
		List<PageTextArea> collection = new List<PageTextArea>();
		// Page data is built from the first fragment's page rectangle; with no fragments it stays
		// null, and nothing is added anyway.
		com.belvovio.parser.data.Page page = null;

		Iterator iterator = textFragmentAbsorber.getTextFragments().iterator();
		try
		{
			while (iterator.hasNext())
			{
				TextFragment textFragment = (TextFragment) iterator.next();
				if (page == null)
				{
					Rectangle rect = textFragment.getPage().getPageRect(true);
					page = new com.belvovio.parser.data.Page(
							pageIndex,
							new Size(rect.getWidth(), rect.getHeight()));
				}

				// All areas split from one fragment become the children of a single PageTextArea;
				// fragments that yield no areas are dropped.
				List<PageTextArea> segmentAreas = new List<PageTextArea>();
				Iterator segmentIterator = textFragment.getSegments().iterator();
				try
				{
					while (segmentIterator.hasNext())
					{
						TextSegment segment = (TextSegment) segmentIterator.next();
						// Whitespace-only segments are skipped only when no options are given;
						// with any options they are still split.
						if (options == null && StringExtensions.trim(segment.getText()).length() == 0)
						{
							continue;
						}

						segmentAreas.addRange(splitSegmentIntoAreas(segment, page, options));
					}
				}
				finally
				{
					if (Operators.is(segmentIterator, IDisposable.class))
					{
						((IDisposable) segmentIterator).dispose();
					}
				}

				if (segmentAreas.size() > 0)
				{
					collection.addItem(new PageTextArea(segmentAreas, page));
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		// When DateTimeFormatter.shouldUniteSegments accepts the text options, the collected areas
		// are merged in place before they are returned.
		if (DateTimeFormatter.shouldUniteSegments(Operators.as(options, PageTextAreaOptions.class)))
		{
			DateTimeFormatter.mergeTextAreas(collection);
		}

		return collection;
	}

	private List<PageTextArea> splitSegmentIntoAreas(TextSegment segment, com.belvovio.parser.data.Page page,
			PageAreaOptions options)
	{
		List<PageTextArea> segmentAreas = new List<PageTextArea>();
		com.belvovio.parser.data.Rectangle segmentRect = null;
		String segmentText = null;
		TextStyle segmentTextStyle = null;
		// One baseline is shared by every area split from this segment, measured down from the top
		// like the areas. For example, height 800 and a baseline at y 105 give 800 - 105 = 695.
		double baselinePosition = page.getSize().getHeight() - segment.getBaselinePosition().getYIndent();

		// j starts at -1 and rises for every character, including those skipped below, so it stays
		// the character's index into the segment text.
		int j = -1;
		Iterator iterator = segment.getCharacters().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CharInfo chr = (CharInfo) iterator.next();
				j++;

				com.belvovio.parser.data.Rectangle charRect = PdfUtils.convertRectangle(
						chr.getRectangle(),
						page.getSize().getHeight(),
						chr.getRectangle().getHeight());

				// Characters rejected here are left out but do not close the open area; a later
				// accepted character may still join it by the gap rule.
				if (!DateTimeFormatter.intersectsArea(charRect, options))
				{
					continue;
				}

				String chrText = StringExtensions.substring(segment.getText(), j, 1);
				// When formatting is ignored the style is null, so the style test never splits and
				// the areas carry no style.
				TextStyle chrTextStyle = DateTimeFormatter.shouldIgnoreFormatting(Operators.as(options,
						PageTextAreaOptions.class))
								? null
								: getTextStyle(segment);
				// The first accepted character opens the area with its own rectangle, text and
				// style.
				if (segmentRect == null)
				{
					segmentRect = charRect;
					segmentText = chrText;
					segmentTextStyle = chrTextStyle;
				}
				// A character farther than a third of the area height, or in another style, starts a new area.
				else if (msMath.abs(charRect.getLeft() - segmentRect.getRight()) > segmentRect.getSize().getHeight() / 3
						|| (chrTextStyle != null && !chrTextStyle.equals(segmentTextStyle)))
				{
					// The open area is closed and this character opens the next one. Example: an
					// area height of 12 gives a limit of 4; with the area's right edge at 100, a
					// character whose left edge is at 105 has a gap of 5 and starts a new area,
					// while one at 103 joins. Because abs is taken, an overlap larger than the
					// limit also splits.
					segmentAreas.addItem(new PageTextArea(
							segmentText,
							new Double(baselinePosition),
							segmentTextStyle,
							page,
							segmentRect));
					segmentRect = charRect;
					segmentText = chrText;
					segmentTextStyle = chrTextStyle;
				}
				else
				{
					// The area spans to the character's right edge, gap included. Top and height
					// stay those of the area's first character.
					double left = msMath.min(charRect.getLeft(), segmentRect.getLeft());
					segmentRect = new com.belvovio.parser.data.Rectangle(
							new Point(left, segmentRect.getTop()),
							new Size(msMath.max(charRect.getRight(), segmentRect.getRight()) - left,
							segmentRect.getSize().getHeight()));
					segmentText = charRect.getLeft() < segmentRect.getLeft()
							? StringExtensions.concat(new String[]{chrText, segmentText})
							: StringExtensions.concat(new String[]{segmentText, chrText});
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		// The last open area is flushed here; if no character was accepted, the list stays empty.
		if (segmentRect != null)
		{
			segmentAreas.addItem(new PageTextArea(
					segmentText,
					new Double(baselinePosition),
					segmentTextStyle,
					page,
					segmentRect));
		}
		return segmentAreas;
	}

	/**
	 * Bold and italic are inferred from the upper-cased font name; for example Serif-BoldItalic
	 * becomes SERIF-BOLDITALIC, which contains both BOLD and ITALIC, so both flags are true. The
	 * first field is always the empty string.
	 */
	private TextStyle getTextStyle(TextSegment segment)
	{
		TextState textState = segment.getTextState();
		String fontName = StringExtensions.toUpperInvariant(textState.getFont().getFontName());
		return new TextStyle(
				StringExtensions.Empty,
				textState.getFont().getFontName(),
				textState.getFontSize(),
				StringExtensions.contains(fontName, "BOLD"),
				StringExtensions.contains(fontName, "ITALIC"));
	}

	private IGenericList<PageImageArea> extractPageImageAreas(int pageIndex, PageAreaOptions options)
	{
		List<PageImageArea> imageAreas = new List<PageImageArea>();
		// The page size here comes from getRect, while the text and link areas use
		// getPageRect(true).
		Page page = document.getPages().get_Item(pageIndex + 1);
		com.belvovio.parser.data.Page pageData = new com.belvovio.parser.data.Page(
				pageIndex,
				new Size(page.getRect().getWidth(), page.getRect().getHeight()));
		ImagePlacementAbsorber imgPlacementAbsorber = new ImagePlacementAbsorber();
		page.accept(imgPlacementAbsorber);
		Iterator iterator = imgPlacementAbsorber.getImagePlacements().iterator();
		try
		{
			while (iterator.hasNext())
			{
				ImagePlacement imgPlacement = (ImagePlacement) iterator.next();
				// Each placement's rectangle is converted with the page height and filtered like
				// the text characters.
				com.belvovio.parser.data.Rectangle imgRect = PdfUtils.convertRectangle(
						imgPlacement.getRectangle(),
						pageData.getSize().getHeight(),
						imgPlacement.getRectangle().getHeight());
				if (!DateTimeFormatter.intersectsArea(imgRect, options))
				{
					continue;
				}
				// Each image is saved into a memory stream, wrapped as an input stream for the
				// area, and labeled FileType.JPEG whatever its content; the memory stream is
				// disposed in the finally after each placement.
				MemoryStream imageStream = new MemoryStream();
				try
				{
					imgPlacement.getImage().save(DocumentStreamReader.asOutputStream(imageStream));
					imageAreas.add(new PageImageArea(
							DocumentStreamReader.asInputStream(imageStream),
							FileType.JPEG,
							imgPlacement.getRotation(),
							pageData,
							imgRect));
				}
				finally
				{
					if (imageStream != null)
					{
						imageStream.dispose();
					}
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		return imageAreas;
	}
}
