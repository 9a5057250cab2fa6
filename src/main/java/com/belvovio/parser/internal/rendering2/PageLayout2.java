/*
 * Computes horizontal page extents and margin offsets for a section from its margins, page size,
 * gutter width and page setup flags. The flags are copied once, either from a rendering context or
 * from numbered section attributes of a document model, and every later call is a pure computation
 * over them. getGutterWidthFor decides which page side the gutter moves, and the margin and extent
 * methods add that width to the margins chosen by isFacingLeft and isMirroredLayout. Any
 * multiple-pages mode outside 0 to 4 makes these methods throw IllegalStateException.
 */
package com.belvovio.parser.internal.rendering2;

final class PageLayout2
{
	// Page margins in rendering context

	PageLayout2(RenderingContext renderingContext)
	{
		this.firstMargin = renderingContext.getFirstMargin();
		this.secondMargin = renderingContext.getSecondMargin();
		this.pageWidth = Math.abs(renderingContext.getPageWidth());
		this.pageHeight = Math.abs(renderingContext.getPageHeight());
		this.gutterWidth = renderingContext.getGutter();

		this.multiplePagesMode = renderingContext.getMultiplePages();
		this.hasFacingPages = renderingContext.getFacingPages();
		this.orientation = renderingContext.getOrientation();
		this.isFirstSection = renderingContext.isFirstSection();

		this.mirrorMargins = renderingContext.getMirrorMargins();
		this.rightToLeft = renderingContext.isRtlGutter();
	}

	private int firstMargin;
	private int secondMargin;
	private int pageWidth;
	private int pageHeight;
	private int gutterWidth;

	private int multiplePagesMode;
	private boolean hasFacingPages;
	private int orientation;
	private boolean isFirstSection;

	private boolean mirrorMargins;
	private boolean rightToLeft;

	PageLayout2(IDocumentModel model, DocumentSettings docSettings, int sectionOrientation)
	{
		// Each attribute is unboxed through a cast, so a missing value fails with
		// NullPointerException and a value of another type with ClassCastException.
		this.firstMargin = (int)(Integer)model.fetchSectionAttr(2280);
		this.secondMargin = (int)(Integer)model.fetchSectionAttr(2290);
		this.pageWidth = Math.abs((int)(Integer)model.fetchSectionAttr(2300));
		this.pageHeight = Math.abs((int)(Integer)model.fetchSectionAttr(2310));
		this.gutterWidth = (int)(Integer)model.fetchSectionAttr(2312);

		this.multiplePagesMode = docSettings.multiplePages;
		this.hasFacingPages = docSettings.facingPages;
		this.orientation = (int)(Integer)model.fetchSectionAttr(2210);
		// isFirstSection is set here by comparing the stored orientation with the passed value,
		// not read from a flag.
		this.isFirstSection = this.orientation == sectionOrientation;

		this.mirrorMargins = docSettings.mirrorMargins;
		this.rightToLeft = (boolean)(Boolean)model.fetchSectionAttr(2410);
	}


	// Size of a page margin, computed from a gutter and one page side
	final int getMarginOffset(int side, boolean firstPage)
	{
		// Sides 0 and 2 map to the left and right margins and sides 1 and 3 to the page
		// dimensions, possibly swapped for the first page; the gutter is added with state 0.
		int sideOffset = 0;
		switch (side)
		{
			case 0:
				sideOffset = getLeftMargin(firstPage);
				break;
			case 1:
				sideOffset = this.getSideWidth(firstPage);
				break;
			case 2:
				sideOffset = this.getRightMargin(firstPage);
				break;
			case 3:
				sideOffset = this.getOppositeSideWidth(firstPage);
				break;
			default:
				throw new IllegalStateException("Unexpected page side value.");
		}

		return sideOffset + getGutterWidthFor(side, firstPage, 0);
	}

	static boolean hasPageContent(ContentContainer node, DocumentSettings docSettings, int sectionType)
	{
		PageLayout2 pageLayout = new PageLayout2(node, docSettings, sectionType);
		// True when the gutter, evaluated with state 1 on the first page, applies to side 0 or
		// side 2 and the gutter width is positive.
		int gutterSize = pageLayout.getGutterWidthFor(0, true, 1) +
			pageLayout.getGutterWidthFor(2, true, 1);

		if (gutterSize > 0)
			return true;

		return false;
	}


	final long getGutterOffset(int gutterPos, int paperWidth, boolean firstPage, boolean rtlDocument)
	{
		boolean autoGutterAtRight;

		// Gutter positions 2 and 3 depend on the document direction: 2 picks the centered layout
		// unless the document is right-to-left, 3 only when it is.
		switch (gutterPos)
		{
			case 0:
				autoGutterAtRight = false;
				break;
			case 1:
				autoGutterAtRight = true;
				break;
			case 2:
				autoGutterAtRight = !rtlDocument;
				break;
			case 3:
				autoGutterAtRight = rtlDocument;
				break;
			default:
				throw new IllegalStateException("Unknown gutter behavior");
		}

		if (autoGutterAtRight)
			return layoutGutterCentered(paperWidth, firstPage);

		return layoutGutterLeft(paperWidth, firstPage);
	}

	private long layoutGutterLeft(int paperWidth, boolean firstPage)
	{
		// Example: paper 12240, both margins 1440 and a 360 gutter on side 0 give xMin 1800 and
		// xMax 12240 - 1440 = 10800.
		int xMin = getMarginOffset(0, firstPage);
		int xMax = paperWidth - getMarginOffset(2, firstPage);

		return NodeUtilsBridge.makeLong(xMin, xMax);
	}

	private long layoutGutterCentered(int paperWidth, boolean firstPage)
	{
		int leftMargin = this.getLeftMargin(firstPage);
		int rightMargin = this.getRightMargin(firstPage);
		int leftGutter = getGutterWidthFor(0, firstPage, 1);
		int rightGutter = getGutterWidthFor(2, firstPage, 1);

		int xMin = leftMargin + getGutterWidthFor(0, firstPage, 0);
		// The usable width subtracts both margins and both gutters evaluated with state 1, and is
		// measured from xMin. With the example values above and the state-1 gutter also on side 0,
		// the width is 12240 - 3240 = 9000, giving xMax 10800.
		int xMax = xMin + (paperWidth - (leftMargin + leftGutter + rightMargin + rightGutter));

		return NodeUtilsBridge.makeLong(xMin, xMax);
	}

	// Returns the gutter width if the page side "side" is moved by the gutter, otherwise 0.
	private int getGutterWidthFor(int side, boolean firstPage, int state)
	{
		boolean shiftPage;

		switch (multiplePagesMode)
		{
			case 0:
			case 1:
				// The condition holds when isFirstSection equals mirrorMargins. In that case side
				// 3 is shifted if isFirstSection is false and orientation is not 2, and side 1
				// otherwise.
				if (isFirstSection ? mirrorMargins : !mirrorMargins)
				{
					int sideSensitiveTo = !isFirstSection && orientation != 2 ? 3 : 1;

					shiftPage = side == sideSensitiveTo;
					break;
				}

				// Without facing pages every page is treated as a first page, and right-to-left
				// flips that choice, so the gutter goes to side 0 on first pages and to side 2
				// otherwise; with rightToLeft set and no facing pages, side 2 is shifted.
				boolean facingPages = hasFacingPages ||
					multiplePagesMode == 1;

				firstPage = firstPage || !facingPages;

				if (rightToLeft)
					firstPage = !firstPage;

				shiftPage = side == (firstPage ? 0 : 2);
				break;
			case 2:
			case 3:
			case 4:
				// Orientation 1 moves the gutter onto side 1 for the first page and side 3 for
				// others.
				if (orientation == 1)
					shiftPage = side == (firstPage ? 1 : 3);
				else
				{
					// Side 0 is sensitive when the first-page flag matches whether the mode is not
					// 4, so mode 4 reverses the choice made for modes 2 and 3.
					int pageSensitiveTo =
						(multiplePagesMode != 4) == firstPage ?
						0 : 2;

					boolean ignorePage = multiplePagesMode == 2 ?
						isFirstSection && mirrorMargins : !isFirstSection;

					// State 1 suppresses the sensitive side whenever ignorePage holds, while side
					// 1 still shifts; this is the only place state changes the result.
					boolean skipSensitiveSide = ignorePage && state == 1;
					shiftPage = (ignorePage && side == 1) ||
						(!skipSensitiveSide && side == pageSensitiveTo);
				}
				break;
			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}

		if (shiftPage)
			return this.gutterWidth;

		return 0;
	}

	private int getSideWidth(boolean isFirst)
	{
		// Only modes 2 to 4 with orientation 1 swap width and height, and only for the first page.
		boolean swapSize = isMirroredLayout() && isFirst;
		return swapSize ? this.pageHeight : this.pageWidth;
	}

	private int getOppositeSideWidth(boolean isFirst)
	{
		boolean swapSize = isMirroredLayout() && isFirst;
		return swapSize ? this.pageWidth : this.pageHeight;
	}

	private int getLeftMargin(boolean isFirst)
	{
		boolean swapLeftRight = isFacingLeft(isFirst);
		return swapLeftRight ? this.secondMargin : this.firstMargin;
	}

	private int getRightMargin(boolean isFirst)
	{
		boolean swapLeftRight = isFacingLeft(isFirst);
		return swapLeftRight ? this.firstMargin : this.secondMargin;
	}


	private boolean isMirroredLayout()
	{
		boolean result;
		switch (multiplePagesMode)
		{
			case 0:
			case 1:
				result = false;
				break;
			case 2:
			case 3:
			case 4:
				result = orientation == 1;
				break;
			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}

		return result;
	}

	private boolean isFacingLeft(boolean isFirst)
	{
		boolean result;
		// A true result swaps firstMargin and secondMargin between the left and right sides.
		switch (multiplePagesMode)
		{
			case 0:
				result = false;
				break;
			case 1:
				result = isFirstSection && !isFirst;
				break;
			case 2:
			case 3:
				result = orientation == 2 && isFirst;
				break;
			case 4:
				result = orientation == 2 && !isFirst;
				break;
			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}
		return result;
	}
}
