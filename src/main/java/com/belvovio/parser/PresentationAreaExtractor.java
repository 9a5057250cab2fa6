/*
 * Finds the parts of a presentation's slides that hold text paragraphs, hyperlinks and pictures,
 * and returns them as page areas. Each public method takes an optional page index: with one it
 * scans that slide only, without one it scans every slide. Text and hyperlink search share a
 * collector that walks a slide's shapes, descending into groups and tables. The collector keeps a
 * running x/y offset so that nested text gets positions that include its enclosing shapes, and a
 * subclass decides what to record from each text frame. Pictures are read only from a slide's
 * top-level shapes, and no offset is added to them.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.drawing5.IAutoShape;
import com.belvovio.parser.internal.drawing5.ICell;
import com.belvovio.parser.internal.drawing5.IGroupShape;
import com.belvovio.parser.internal.drawing5.IHyperlink;
import com.belvovio.parser.internal.drawing5.IParagraph;
import com.belvovio.parser.internal.drawing5.IPortionCollection;
import com.belvovio.parser.internal.drawing5.IRow;
import com.belvovio.parser.internal.drawing5.IShape;
import com.belvovio.parser.internal.drawing5.IShapeCollection;
import com.belvovio.parser.internal.drawing5.ISlide;
import com.belvovio.parser.internal.drawing5.ITable;
import com.belvovio.parser.internal.drawing5.ITextFrame;
import com.belvovio.parser.internal.drawing5.PictureFrame;
import com.belvovio.parser.internal.drawing5.Presentation;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;

import java.util.Iterator;

final class PresentationAreaExtractor
{
	private final Presentation presentation;

	public PresentationAreaExtractor(Presentation presentation)
	{
		this.presentation = presentation;
	}

	public final IGenericList<PageTextArea> getTextAreas(Nullable<Integer> pageIndex, PageTextAreaOptions options)
	{
		List<PageTextArea> textAreas = new List<PageTextArea>();
		// With no page index the range runs from slide 0 to the last slide, the same bounds
		// getImageAreas uses; with an index, both ends are that slide.
		IndexRange range = new IndexRange(pageIndex.hasValue() ? pageIndex.getValue().intValue() : 0, pageIndex.hasValue() ? pageIndex.getValue().intValue() : presentation.getSlides().size() - 1);
		// One collector serves every slide: collect clears and refills its own list, so each
		// result is added to textAreas before the next call.
		TextAreaCollector collector = new TextAreaCollector(this);
		while (range.moveNext())
		{
			textAreas.addRange(collector.collect(range.getCurrent().getValue().intValue(), options));
		}

		return textAreas;
	}

	public final IGenericList<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options)
	{
		List<PageImageArea> imageAreas = new List<PageImageArea>();
		int startIndex = (!pageIndex.hasValue()) ? 0 : pageIndex.getValue().intValue();
		int endIndex = (!pageIndex.hasValue()) ? presentation.getSlides().size() - 1 : pageIndex.getValue().intValue();
		// endIndex is inclusive; an empty presentation gives endIndex -1, and the loop does not
		// run.
		for (int ii = startIndex; ii <= endIndex; ii++)
		{
			imageAreas.addRange(this.getSlideImageAreas(ii, options));
		}

		return imageAreas;
	}

	public final IGenericList<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageIndex, PageAreaOptions options)
	{
		List<PageHyperlinkArea> hyperlinkAreas = new List<PageHyperlinkArea>();
		IndexRange range = new IndexRange(pageIndex.hasValue() ? pageIndex.getValue().intValue() : 0, pageIndex.hasValue() ? pageIndex.getValue().intValue() : presentation.getSlides().size() - 1);
		HyperlinkAreaCollector collector = new HyperlinkAreaCollector(this);
		while (range.moveNext())
		{
			hyperlinkAreas.addRange(collector.collect(range.getCurrent().getValue().intValue(), options));
		}

		return hyperlinkAreas;
	}

	private IGenericList<PageImageArea> getSlideImageAreas(int slideIndex, PageAreaOptions options)
	{
		ISlide slide = presentation.getSlides().get_Item(slideIndex);
		// The page size comes from the presentation-wide slide size, not from the individual
		// slide.
		Page page = new Page(slideIndex, new Size(presentation.getSlideSize().getSize().getWidth(), presentation.getSlideSize().getSize().getHeight()));
		IGenericList<PageImageArea> imageAreas = new List<PageImageArea>();
		for (int i = 0; i < slide.getShapes().size(); i++)
		{
			IShape shape = slide.getShapes().get_Item(i);
			// Only pictures placed directly on the slide are found, because this loop does not
			// descend into group shapes.
			PictureFrame pic = Operators.as(shape, PictureFrame.class);
			if (pic != null)
			{
				Rectangle shapeRect = PresentationAreaExtractor.getShapeRectangle(shape);
				// Pictures whose rectangle fails intersectsArea for the options are skipped before
				// their image bytes are read.
				if (DateTimeFormatter.intersectsArea(shapeRect, options))
				{
					Stream stream = DateTimeFormatter.toMemoryStream(pic.getPictureFormat().getPicture().getImage().getBinaryData());
					try
					{
						// The image's MIME content type selects the file type, and the picture's
						// rotation is passed along with its rectangle.
						imageAreas.addItem(new PageImageArea(DocumentStreamReader.asInputStream(stream), FormatDetector.instance.getFileTypeByMime(pic.getPictureFormat().getPicture().getImage().getContentType()), pic.getRotation(), page, shapeRect));
					}
					finally
					{
						if (stream != null)
							stream.dispose();
					}
				}
			}
		}

		return imageAreas;
	}

	private static Rectangle getShapeRectangle(IShape shape)
	{
		// Uses the shape's own position and size, with no parent offset added.
		return new Rectangle(new Point(shape.getX(), shape.getY()), new Size(shape.getWidth(), shape.getHeight()));
	}

	/**
	 * Shared walk over a slide's shapes. x and y hold the summed offsets of the shapes that
	 * enclose the one being processed. Each walk step adds its offset before descending and
	 * subtracts it afterwards, so both return to 0 once a slide is done. Example: a group at (100,
	 * 50) holding a text shape at (10, 20) has its text processed with x = 110 and y = 70.
	 */
	private static abstract class AreaCollector
	{
		protected final PresentationAreaExtractor owner;
		protected double x;
		protected double y;
		/**
		 * initPage sets page and areaOptions at the start of each collect call, and the subclasses
		 * read them while walking.
		 */
		protected Page page;
		protected PageAreaOptions areaOptions;

		protected AreaCollector(PresentationAreaExtractor owner)
		{
			this.owner = owner;
			this.x = 0;
			this.y = 0;
		}

		/**
		 * Concatenates the text of portions from through to, both ends inclusive.
		 */
		protected static String joinText(IPortionCollection portions, int from, int to)
		{
			msStringBuilder sb = new msStringBuilder();
			for (int ii = from; ii <= to; ii++)
			{
				sb.append(portions.get_Item(ii).getText());
			}

			return sb.toString();
		}

		/**
		 * Takes the smallest left/top and the largest right/bottom over portions from..to
		 * inclusive, then shifts the result by the current offset. Example: portion bounds (10, 5,
		 * 30, 15) and (25, 8, 60, 20) with x = 100 and y = 50 give (110, 55, 160, 70). from must
		 * be a valid portion index.
		 */
		protected final Rectangle getBounds(IPortionCollection portions, int from, int to)
		{
			Rectangle resultBounds = PresentationLoader.getPortionBounds(portions.get_Item(from));
			// Initial semantics are
			// Rectangle.Left = Minimum X
			// Rectangle.Right = Maximum X
			// Rectangle.Top = Minimum Y
			// Rectangle.Bottom = Maximum Y
			double resultPresentationRectangleLeft = resultBounds.getLeft();
			double resultPresentationRectangleTop = resultBounds.getTop();
			double resultPresentationRectangleRight = resultBounds.getRight();
			double resultPresentationRectangleBottom = resultBounds.getBottom();
			for (int ii = from; ii <= to; ii++)
			{
				Rectangle bounds = PresentationLoader.getPortionBounds(portions.get_Item(ii));
				if (resultPresentationRectangleLeft > bounds.getLeft())
				{
					resultPresentationRectangleLeft = bounds.getLeft();
				}

				if (resultPresentationRectangleTop > bounds.getTop())
				{
					resultPresentationRectangleTop = bounds.getTop();
				}

				if (resultPresentationRectangleRight < bounds.getRight())
				{
					resultPresentationRectangleRight = bounds.getRight();
				}

				if (resultPresentationRectangleBottom < bounds.getBottom())
				{
					resultPresentationRectangleBottom = bounds.getBottom();
				}

			}

			// The offset is added once to the combined bounds rather than to each portion.
			return new Rectangle(resultPresentationRectangleLeft + x, resultPresentationRectangleTop + y, resultPresentationRectangleRight + x, resultPresentationRectangleBottom + y);
		}

		protected final void initPage(int slideIndex, PageAreaOptions areaOptions)
		{
			this.areaOptions = areaOptions;
			this.page = new Page(slideIndex, new Size(owner.presentation.getSlideSize().getSize().getWidth(), owner.presentation.getSlideSize().getSize().getHeight()));
		}

		/**
		 * Sends each shape to the matching walkers. A shape may match more than one kind; each
		 * walker ignores a null argument, so only the matching kinds do any work.
		 */
		protected final void walkShapes(IShapeCollection shapes)
		{
			Iterator<IShape> shapeIterator = shapes.iterator();
			try
			{
				while (shapeIterator.hasNext())
				{
					IShape shape = shapeIterator.next();
					IAutoShape autoShape = Operators.as(shape, IAutoShape.class);
					ITable table = Operators.as(shape, ITable.class);
					IGroupShape groupShape = Operators.as(shape, IGroupShape.class);
					// Auto shapes whose text frame is empty are skipped. Tables and groups are
					// always walked, because their text sits in cells or child shapes.
					boolean hasText = autoShape != null && !StringExtensions.isNullOrEmpty(autoShape.getTextFrame().getText());

					if (hasText || table != null || groupShape != null)
					{
						this.walkAutoShape(autoShape);
						this.walkTable(table);
						this.walkGroupShape(groupShape);
					}
				}
			}
			finally
			{
				// The iterator is disposed only if it implements IDisposable, and inside finally
				// so it is released even when the walk throws.
				if (Operators.is(shapeIterator, IDisposable.class))
				{
					((IDisposable)shapeIterator).dispose();
				}
			}
		}

		/**
		 * Called with x and y already holding the enclosing offsets; implementations must add them
		 * to any bounds they produce.
		 */
		protected abstract void processTextFrame(ITextFrame textFrame);

		private void walkAutoShape(IAutoShape autoShape)
		{
			if (autoShape != null)
			{
				x += autoShape.getX();
				y += autoShape.getY();
				processTextFrame(autoShape.getTextFrame());
				x -= autoShape.getX();
				y -= autoShape.getY();
			}
		}

		private void walkGroupShape(IGroupShape groupShape)
		{
			if (groupShape != null)
			{
				this.x += groupShape.getX();
				this.y += groupShape.getY();
				// The recursion keeps the group's offset applied while its children are walked, so
				// offsets from nested groups add up.
				this.walkShapes(groupShape.getShapes());
				this.x -= groupShape.getX();
				this.y -= groupShape.getY();
			}
		}

		/**
		 * Cell text is offset by the table position plus the cell's own offset. Each cell offset
		 * is removed before the next cell, so offsets do not pile up from cell to cell.
		 */
		private void walkTable(ITable table)
		{
			if (table == null)
				return;
			x += table.getX();
			y += table.getY();
			for (int i = 0; i < table.getRows().size(); i++)
			{
				IRow row = table.getRows().get_Item(i);
				for (int j = 0; j < row.size(); j++)
				{
					ICell cell = row.get_Item(j);
					x += cell.getOffsetX();
					y += cell.getOffsetY();
					processTextFrame(cell.getTextFrame());
					x -= cell.getOffsetX();
					y -= cell.getOffsetY();
				}
			}

			x -= table.getX();
			y -= table.getY();
		}
	}

	private static final class HyperlinkAreaCollector extends AreaCollector
	{
		private final List<PageHyperlinkArea> hyperlinkAreas = new List<PageHyperlinkArea>();

		public HyperlinkAreaCollector(PresentationAreaExtractor owner)
		{
			super(owner);
		}

		/**
		 * Returns the collector's own list, which the next collect call clears; callers copy the
		 * contents before calling again.
		 */
		public final IGenericList<PageHyperlinkArea> collect(int slideIndex, PageAreaOptions areaOptions)
		{
			initPage(slideIndex, areaOptions);
			hyperlinkAreas.clear();

			ISlide slide = owner.presentation.getSlides().get_Item(slideIndex);
			this.walkShapes(slide.getShapes());

			return hyperlinkAreas;
		}

		@Override
		protected void processTextFrame(ITextFrame textFrame)
		{
			// Empty frames and empty paragraphs are skipped before any hyperlink search.
			if (StringExtensions.isNullOrEmpty(textFrame.getText()))
			{
				return;
			}

			for (int i = 0; i < textFrame.getParagraphs().getCount(); i++)
			{
				if (!StringExtensions.isNullOrEmpty(textFrame.getParagraphs().get_Item(i).getText()))
				{
					this.processParagraph(textFrame.getParagraphs().get_Item(i));
				}
			}
		}

		/**
		 * Groups consecutive portions that share one hyperlink URL into a single area;
		 * startPortionIndex is -1 while no run is open. A run ends at a portion with no hyperlink,
		 * closing at the previous portion. It also ends at a portion with a different URL, which
		 * then starts the next run, or at the last portion, which is included. Example: portions
		 * url1, url1, none, url2 give areas 0..1 and 3..3.
		 */
		private void processParagraph(IParagraph paragraph)
		{
			int startPortionIndex = -1;
			String runUrl = null;

			for (int ii = 0; ii < paragraph.getPortions().getCount(); ii++)
			{
				IHyperlink hyperlink = paragraph.getPortions().get_Item(ii).getPortionFormat().getHyperlinkClick();
				if (hyperlink != null && startPortionIndex == -1)
				{
					startPortionIndex = ii;
					runUrl = hyperlink.getExternalUrl();
				}

				// Compares against the URL the open run started with; a change closes the run at
				// the previous portion and opens a new one here.
				if (hyperlink != null && !StringExtensions.equals(runUrl, hyperlink.getExternalUrl()))
				{
					addHyperlinkArea(paragraph.getPortions(), startPortionIndex, ii - 1);

					startPortionIndex = ii;
					runUrl = hyperlink.getExternalUrl();
				}

				if ((hyperlink == null || ii + 1 == paragraph.getPortions().getCount()) && startPortionIndex > -1)
				{
					// a hyperlink portion that ends the paragraph belongs to the area
					addHyperlinkArea(paragraph.getPortions(), startPortionIndex, hyperlink == null ? ii - 1 : ii);
					startPortionIndex = -1;
					runUrl = null;
				}
			}
		}

		/**
		 * The URL is read from the run's first portion, which is where a hyperlink was found.
		 * Bounds and text are computed first, and areas that fail intersectsArea for the options
		 * are dropped.
		 */
		private void addHyperlinkArea(IPortionCollection portions, int from, int to)
		{
			Rectangle bounds = this.getBounds(portions, from, to);
			String text = PresentationAreaExtractor.AreaCollector.joinText(portions, from, to);
			if (DateTimeFormatter.intersectsArea(bounds, areaOptions))
			{
				this.hyperlinkAreas.addItem(new PageHyperlinkArea(text, portions.get_Item(from).getPortionFormat().getHyperlinkClick().getExternalUrl(), page, bounds));
			}
		}
	}

	private static final class TextAreaCollector extends AreaCollector
	{
		private final List<PageTextArea> textAreas = new List<PageTextArea>();

		public TextAreaCollector(PresentationAreaExtractor owner)
		{
			super(owner);
		}

		/**
		 * Follows the same contract as the hyperlink collector: the next call clears the returned
		 * list.
		 */
		public final IGenericList<PageTextArea> collect(int slideIndex, PageTextAreaOptions areaOptions)
		{
			initPage(slideIndex, areaOptions);
			textAreas.clear();

			ISlide slide = owner.presentation.getSlides().get_Item(slideIndex);
			this.walkShapes(slide.getShapes());

			return textAreas;
		}

		@Override
		protected void processTextFrame(ITextFrame textFrame)
		{
			// collect takes PageTextAreaOptions, so this cast gets back the text-specific options
			// stored in the shared areaOptions field.
			PageTextAreaOptions textOptions = Operators.as(areaOptions, PageTextAreaOptions.class);
			Iterator<IParagraph> paragraphIterator = textFrame.getParagraphs().iterator();
			try
			{
				while (paragraphIterator.hasNext())
				{
					IParagraph paragraph = paragraphIterator.next();
					Rectangle bounds = PresentationLoader.getParagraphBounds(paragraph);
					// Paragraph bounds are shifted by the enclosing shape offsets before the area
					// test.
					bounds = new Rectangle(bounds.getLeft() + x, bounds.getTop() + y, bounds.getRight() + x, bounds.getBottom() + y);
					if (!DateTimeFormatter.intersectsArea(bounds, areaOptions))
					{
						continue;
					}

					String text = paragraph.getText();
					// A paragraph inside the area is kept only if its text passes
					// matchesExpression for the options.
					if (DateTimeFormatter.matchesExpression(text, textOptions))
					{
						textAreas.addItem(new PageTextArea(text, null, null, page, bounds));
					}
				}
			}
			finally
			{
				if (Operators.is(paragraphIterator, IDisposable.class))
				{
					((IDisposable)paragraphIterator).dispose();
				}
			}
		}
	}
}
