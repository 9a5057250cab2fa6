/*
 * Extracts positioned text, image and hyperlink areas from a laid-out document by moving one
 * shared LayoutEnumerator and using the LayoutCollector to map nodes and shapes to layout entities
 * and page numbers. Text and image extraction reset the enumerator, then handle pages in ascending
 * order, moving it forward to each page and walking entries recursively: word entries (type 64,
 * kind TEXT) become areas, and the words under a type 32 entry are merged. Hyperlink extraction
 * runs a DocumentVisitor that, at each hyperlink field end, moves the same enumerator back to the
 * field start and reads words forward. Because every path moves that one enumerator, calls must
 * not interleave.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.RectangleF;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.rendering2.DocumentVisitor;
import com.belvovio.parser.internal.rendering2.Field;
import com.belvovio.parser.internal.rendering2.FieldEnd;
import com.belvovio.parser.internal.rendering2.FieldHyperlink;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.LayoutEnumerator;
import com.belvovio.parser.internal.rendering2.Node;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Shape;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;

import java.io.InputStream;
import java.util.Iterator;

final class LayoutTextExtractor
{
	/**
	 * Builds one PageHyperlinkArea per hyperlink field whose area passes the options filter and,
	 * when maxPageIndex is set, whose page index equals it.
	 */
	private static final class HyperlinkVisitor extends DocumentVisitor
	{
		private final LayoutTextExtractor owner;
		private final Nullable<Integer> maxPageIndex = new Nullable<Integer>();
		private final PageAreaOptions options;
		private final List<PageHyperlinkArea> hyperlinks;
		/**
		 * The page of the last field read, kept between fields and reloaded only when the
		 * enumerator has moved past it.
		 */
		private Page page;
		/**
		 * Stays true once a hyperlink has been read on a page after maxPageIndex; from then on
		 * visitParagraphStart skips each paragraph.
		 */
		private boolean pastMaxPage;

		public final IGenericList<PageHyperlinkArea> getHyperlinks()
		{
			return hyperlinks;
		}

		public HyperlinkVisitor(LayoutTextExtractor owner, Nullable<Integer> maxPageIndex, PageAreaOptions options)
		{
			this.owner = owner;
			maxPageIndex.CloneTo(this.maxPageIndex);
			this.options = options;

			hyperlinks = new List<PageHyperlinkArea>();

			pastMaxPage = false;
		}

		@Override
		public int visitParagraphStart(Paragraph paragraph)
		{
			// 1 skips the node, 0 continues
			return pastMaxPage ? 1 : 0;
		}

		/**
		 * Called for every field end; non-hyperlink fields return 0 early and leave the enumerator
		 * and the page untouched.
		 */
		@Override
		public int visitFieldEnd(FieldEnd fieldEnd)
		{
			Field field = fieldEnd.getField();
			// 88 is the hyperlink field type
			if (field.getType() != 88)
			{
				return 0;
			}

			FieldHyperlink hyperlink = Operators.as(field, FieldHyperlink.class);
			if (hyperlink == null)
			{
				return 0;
			}

			// This must run before readFieldArea, which reads forward from wherever the enumerator
			// currently stands.
			moveToFieldStart(fieldEnd);
			msStringBuilder text = new msStringBuilder();
			Rectangle area = readFieldArea(text);
			// Despite its name, maxPageIndex acts as an exact filter here: with maxPageIndex 2,
			// only hyperlinks on page index 2 are kept.
			if (DateTimeFormatter.intersectsArea(area, options) && (!maxPageIndex.hasValue() || (maxPageIndex.getValue().intValue() == page.getIndex())))
			{
				hyperlinks.addItem(new PageHyperlinkArea(text.toString(), hyperlink.getAddress(), page, area));
			}

			// Page indexes rise through the document, so after a field is seen on index 3 with a
			// limit of 2, later paragraphs are skipped.
			pastMaxPage = pastMaxPage || (maxPageIndex.hasValue() && maxPageIndex.getValue().intValue() < page.getIndex());

			return 0;
		}

		/**
		 * Returns the field's box and fills text. Left comes from the start or separator entry,
		 * top and bottom are the minimum top and maximum bottom over the words read (tops 100, 90,
		 * 110 give 90), and right comes from the entry where reading stopped. With no word
		 * entries, top and bottom stay -1.
		 */
		private Rectangle readFieldArea(msStringBuilder text)
		{
			try
			{
				// get left
				double left;
				left = WordProcessingUtils.getRectangle(owner.enumerator).getLeft();

				// get top and bottom and build text
				double top = -1;
				double bottom = -1;
				int startPage = owner.enumerator.getPageIndex();
				// Stops at the field end or at the last entry of the layout.
				while (owner.enumerator.moveNext() && !"FIELDEND".equals(owner.enumerator.getKind()))
				{
					// A field that wraps onto the next page is cut before the first word there, so
					// its area, right edge and page stay on the start page.
					if (owner.enumerator.getPageIndex() != startPage)
					{
						// Stepping back leaves the enumerator on the last entry of the start page,
						// so the right edge is taken from there.
						owner.enumerator.movePrevious();
						break;
					}

					Rectangle wordArea = WordProcessingUtils.getRectangle(owner.enumerator);
					if ((top == -1) || (top > wordArea.getTop()))
					{
						top = wordArea.getTop();
					}
					if ((bottom == -1) || (bottom < wordArea.getBottom()))
					{
						bottom = wordArea.getBottom();
					}
					text.append(owner.enumerator.getText());
				}

				// get right
				double right = WordProcessingUtils.getRectangle(owner.enumerator).getRight();

				// drop the cached page if the enumerator moved past it
				if ((page != null) && ((page.getIndex() + 1) < owner.enumerator.getPageIndex()))
				{
					page = null;
				}

				// get page
				if (page == null)
				{
					// Turns the one-based enumerator page index into the zero-based index that
					// Page uses.
					page = owner.getPage(owner.enumerator.getPageIndex() - 1);
				}

				// return
				return new Rectangle(left, top, right, bottom);
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}

		/**
		 * Places the enumerator on the layout entity of the field end, then steps backwards to the
		 * nearest separator or start entry. With a separator, reading begins after it, so only the
		 * displayed result text is collected.
		 */
		private void moveToFieldStart(FieldEnd fieldEnd)
		{
			try
			{
				owner.enumerator.setCurrent(owner.collector.getEntity(fieldEnd));
				while (owner.enumerator.movePrevious() && !"FIELDSEPARATOR".equals(owner.enumerator.getKind())
					&&	!"FIELDSTART".equals(owner.enumerator.getKind()))
				{
				}
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Shared by every extraction path; each method leaves it at a position that the next step
	 * depends on.
	 */
	private final LayoutEnumerator enumerator;
	private final LayoutCollector collector;

	public LayoutTextExtractor(LayoutEnumerator enumerator, LayoutCollector collector)
	{
		this.enumerator = enumerator;
		this.collector = collector;
	}

	/**
	 * A null pageNumber means all pages: with three pages the loop visits indexes 0, 1 and 2.
	 * Otherwise only the given zero-based page is read.
	 */
	public final IGenericList<PageTextArea> extractTextAreas(Nullable<Integer> pageNumber, PageTextAreaOptions options)
	{
		try
		{
			// Pages are then visited in ascending order, and the enumerator is only moved forward
			// from here.
			enumerator.reset();
			List<PageTextArea> textAreas = new List<PageTextArea>();
			int startPageNumber, endPageNumber;
			startPageNumber = pageNumber.hasValue() ? pageNumber.getValue().intValue() : 0;
			endPageNumber = pageNumber.hasValue() ? pageNumber.getValue().intValue() : (collector.getDocument().getPageCount() - 1);
			for (int i = startPageNumber; i <= endPageNumber; i++)
			{
				IGenericEnumerable<PageTextArea> pageTextAreas = extractPageTextAreas(i, options);
				if (pageTextAreas != null)
				{
					textAreas.addRange(pageTextAreas);
				}
			}

			return textAreas;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public final IGenericList<PageImageArea> extractImageAreas(Nullable<Integer> pageNumber, PageAreaOptions options)
	{
		try
		{
			enumerator.reset();
			List<PageImageArea> imageAreas = new List<PageImageArea>();
			int startPageNumber, endPageNumber;
			startPageNumber = pageNumber.hasValue() ? pageNumber.getValue().intValue() : 0;
			endPageNumber = pageNumber.hasValue() ? pageNumber.getValue().intValue() : (collector.getDocument().getPageCount() - 1);
			for (int i = startPageNumber; i <= endPageNumber; i++)
			{
				IGenericList<PageImageArea> pageImageAreas = extractPageImageAreas(i, options);
				if (pageImageAreas != null)
				{
					imageAreas.addRange(pageImageAreas);
				}
			}

			return imageAreas;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Does not reset the enumerator; each hyperlink field positions it afresh through
	 * moveToFieldStart.
	 */
	public final IGenericList<PageHyperlinkArea> extractHyperlinkAreas(Nullable<Integer> maxPageIndex, PageAreaOptions options)
	{
		try
		{
			HyperlinkVisitor visitor = new HyperlinkVisitor(this, maxPageIndex, options);
			enumerator.getDocument().accept(visitor);
			return visitor.getHyperlinks();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	private static boolean isTextKind(String kind)
	{
		return Array.indexOf(Array.boxing(new String[] { "TEXT" }), kind) != -1;
	}

	private IGenericEnumerable<PageTextArea> extractPageTextAreas(int pageIndex, PageTextAreaOptions options)
	{
		Page page = getPage(pageIndex);
		List<PageTextArea> textAreas = page == null ? null : collectTextAreas(page, options);
		if (textAreas == null)
		{
			return null;
		}

		return textAreas;
	}

	/**
	 * Measures the page at scale 1 and 72 DPI, so one pixel equals one point. The enumerator is
	 * moved only when it sits on a page entry (type 1); otherwise its position is kept.
	 */
	private Page getPage(int pageNumber)
	{
		try
		{
			final float SCALE = 1.0f;
			final float DPI = 72.0f;

			// enumerator positioned on a page entry (type 1)
			if (enumerator.getType() == 1)
			{
				// move to the requested page
				moveToPage(pageNumber);
			}

			Size pageSize = Size.fromJava(collector.getDocument().getPageInfo(pageNumber).getSizeInPixels(SCALE, DPI));
			return new Page(pageNumber, new com.belvovio.parser.data.Size(pageSize.getWidth(), pageSize.getHeight()));
		  }
		  catch (Exception ex)
		  {
			throw new RuntimeException(ex);
		  }
	}

	/**
	 * Enumerator page indexes are one-based, so a request for index 2 stops on the first entry
	 * whose page index is 3. The check comes before moving, so the current entry counts; if no
	 * entry matches, the enumerator ends on the last one.
	 */
	private void moveToPage(int pageIndex)
	{
		try
		{
			do
			{
				if (enumerator.getPageIndex() == pageIndex + 1)
				{
					break;
				}
			}
			while (enumerator.moveNext());
		  }
		  catch (Exception ex)
		  {
			throw new RuntimeException(ex);
		  }
	}

	/**
	 * Walks sibling entries while the one-based page index stays the same as at entry, descending
	 * into children when an entry yields no areas itself.
	 */
	private List<PageTextArea> collectTextAreas(Page page, PageTextAreaOptions options)
	{
		try
		{
			int initialPageIndex = enumerator.getPageIndex();
			List<PageTextArea> textAreas = new List<PageTextArea>();

			do
			{
				// handle entries that yield text areas directly
				IGenericList<PageTextArea> list = extractNodeTextAreas(page, options);
				if (list.size() != 0)
				{
					textAreas.addRange(list);
				}
				// otherwise descend into child entries
				else if (enumerator.moveFirstChild())
				{
					textAreas.addRange(collectTextAreas(page, options));
					// Returns to the level being walked so the following moveNext moves to a
					// sibling, not inside the child list.
					enumerator.moveParent();
				}

				// When the page changes, the enumerator is left on the first entry of the next
				// page, where the call for that page begins.
				if (!enumerator.moveNext())
				{
					break;
				}
			}
			while (initialPageIndex == enumerator.getPageIndex());

			return textAreas;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * A type 32 entry with children has its words gathered by collectWords. Without an expression,
	 * the words left over form one merged area, or nothing if none passed the area filter. With an
	 * expression, only the matched groups are returned and the leftover words are dropped. A type
	 * 32 entry without children gives an empty list.
	 */
	private IGenericList<PageTextArea> extractNodeTextAreas(Page page, PageTextAreaOptions options)
	{
		try
		{
			// entry type 32 groups word entries
			if (enumerator.getType() == 32)
			{
				List<PageTextArea> words = null;

				words = new List<PageTextArea>();

				if (enumerator.moveFirstChild())
				{
					List<PageTextArea> leftWords = collectWords(page, options, words);

					// if options or regex expression are not defined create new word area
					if (options == null || StringExtensions.isNullOrEmpty(options.getExpression()))
					{
						PageTextArea[] textAreas = (leftWords.size() == 0)
							? new PageTextArea[0]
							: new PageTextArea[] { new PageTextArea(leftWords, page) };
						return Array.toGenericList(textAreas);
					}

					return words;
				}
			}

			return extractLeafTextAreas(page, options);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Handles a single word entry: the word is kept only if its box passes the area filter and its
	 * text passes the expression check.
	 */
	private IGenericList<PageTextArea> extractLeafTextAreas(Page page, PageTextAreaOptions options)
	{
		try
		{
			// entry type 64 holds a single word
			if ((enumerator.getType() == 64) && isTextKind(enumerator.getKind()))
			{
				Rectangle area = WordProcessingUtils.getRectangle(enumerator);
				String word = enumerator.getText();

				PageTextArea textArea = (DateTimeFormatter.intersectsArea(area, options)
					&& DateTimeFormatter.matchesExpression(word, options)
					? new PageTextArea(enumerator.getText(), null, null, page, area) : null);

				return Array.toGenericList(textArea == null ? new PageTextArea[0] : new PageTextArea[] { textArea });
			}
			else
			{
				return Array.toGenericList(new PageTextArea[0]);
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Walks every sibling from the first child and collects the words inside the area. With an
	 * expression, after each word the accumulated words are joined and tested, and the group is
	 * emitted and cleared on a match. A word that does not match stays and joins the next words in
	 * the group.
	 */
	private List<PageTextArea> collectWords(Page page, PageTextAreaOptions options, List<PageTextArea> wordAreas)
	{
		try
		{
			List<PageTextArea> leftWords = new List<PageTextArea>();

			do
			{
				boolean handleEntry = enumerator.getType() == 64 && isTextKind(enumerator.getKind());

				if (handleEntry)
				{
					Rectangle area = WordProcessingUtils.getRectangle(enumerator);
					String word = enumerator.getText();

					if (DateTimeFormatter.intersectsArea(area, options))
					{
						leftWords.addItem(new PageTextArea(word, null, null, page, area));
					}
					if (leftWords.size() != 0 && options != null && !StringExtensions.isNullOrEmpty(options.getExpression()))
					{
						PageTextArea wordArea = new PageTextArea(leftWords, page);

						// Check options
						if (DateTimeFormatter.matchesExpression(wordArea.getText(), options))
						{
							wordAreas.addItem(wordArea);
							leftWords.clear();
						}
					}
				}
			}
			while (enumerator.moveNext());

			// Brings the enumerator back to the group entry so the caller's walk carries on at
			// that level.
			enumerator.moveParent();

			return leftWords;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Scans the document's shapes (node type 18) in node order, keeping those with images that
	 * start on pageIndex and fall inside the area filter.
	 */
	private IGenericList<PageImageArea> extractPageImageAreas(int pageIndex, PageAreaOptions options)
	{
		try
		{
			Page page = getPage(pageIndex);
			if (page == null)
			{
				return null;
			}

			List<PageImageArea> imageAreas = new List<PageImageArea>();
			// node type 18 is a shape
			Iterator iterator = enumerator.getDocument().getChildNodes(18, true).iterator();
			try
			{
				while (iterator.hasNext())
				{
					Shape shape = Operators.as((Node) iterator.next(), Shape.class);
					if (shape == null)
					{
						continue;
					}

					// The collector's page index is one-based; subtracting one makes it comparable
					// with pageIndex.
					int shapePageIndex = collector.getStartPageIndex(shape) - 1;
					if (shapePageIndex > pageIndex)
					{
						// Returns early at the first shape that starts on a later page; this
						// relies on node order following page order.
						return imageAreas;
					}

					if (!shape.hasImage() || (shapePageIndex != pageIndex))
					{
						continue;
					}

					Rectangle area = WordProcessingUtils.toRectangle(RectangleF.fromJava(shape.getBounds()));

					if (!DateTimeFormatter.intersectsArea(area, options))
					{
						continue;
					}
					InputStream inputStream = shape.getImageData().toStream();
					try
					{
						// The image stream is closed as soon as this constructor call returns,
						// whether it succeeds or throws.
						imageAreas.addItem(new PageImageArea(inputStream, WordProcessingUtils.getImageFileType(shape.getImageData()), shape.getRotation(), page, area));
					}
					finally
					{
						if (inputStream != null)
						{
							inputStream.close();
						}
					}
				}
				return imageAreas;
			}
			finally
			{
				if (Operators.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
