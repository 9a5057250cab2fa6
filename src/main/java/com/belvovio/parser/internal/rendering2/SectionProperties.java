/*
 * Holds the page-layout settings of one section: page size, margins, header and footer distances,
 * gutters, columns, borders, page and line numbering, trays, orientation and suppression flags.
 * Callers change it only through setters, each of which calls beforeModify before assigning.
 * equals compares every field, with borders and both column arrays compared by content.
 * writeProperties hands the fields to the base-class writers in one fixed order. intern swaps an
 * instance for the one already held in its parent's internCache, and deepCopy builds a detached
 * copy with the same parent.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * A mutable value object: two instances with equal fields count as equal, and intern relies on
 * that to let equal settings share a single instance.
 */
final class SectionProperties extends RtfFormatBase
{
	private int sectionStart;
	private int pageWidth;
	private int pageHeight;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;
	private int headerDistance;
	private int footerDistance;
	private int gutter;
	private boolean differentFirstPage;
	private boolean evenAndOddHeaders;
	/**
	 * May be null. It is compared element by element, copied into a fresh array by deepCopy, and
	 * set apart from the widths through setColumnPositions.
	 */
	private int[] columnPositions;
	/**
	 * May be null. getColumnsCount reads its length, so the column count follows the widths and
	 * not the positions.
	 */
	private int[] columnWidths;
	private int columnSpacing;
	private int borderDistanceFrom;
	private int borderAppliesTo;
	/**
	 * Stays null until getBorders first runs. That call builds an empty collection with this
	 * object's parent, so equals and writeProperties, which both go through getBorders, never see
	 * null.
	 */
	private BorderCollection borders;
	private boolean linkToPrevious;
	private int textDirection;
	private boolean fitToPage;
	/**
	 * = -1 : has no restart
	 * >=  0 : has restart with value of page starting number
	 */
	private int pageStartingNumber;
	/**
	 * The setter clamps this to zero or more, and hasHeadingLevelForChapter treats zero as "no
	 * level".
	 */
	private int headingLevelForChapter;
	private int firstPageTray;
	private int otherPagesTray;
	private int lineNumberRestartMode;
	private int lineStartingNumber;
	private int lineNumberDistance;
	private int lineNumberCountBy;
	private int sectionBreakType;
	private int paperSize;
	private int chapterNumberSeparator;
	private int pageNumberStyle;
	private int endnotePosition;
	private int footnotePosition;
	private int sectionType;
	private int bidi;
	private int orientation;
	private int verticalAlignment;
	private int firstLineIndent;
	private int rightGutter;
	private int bottomGutter;
	private boolean suppressHeaders;
	private boolean suppressFooters;
	private int pageBorderOffsetFrom;
	private boolean suppressEndnotes;

	/**
	 * parent may be null, as when intern builds a default instance. All int fields start at 0,
	 * including pageStartingNumber. By its rule 0 means "restart at 0", so getRestartPageNumbering
	 * returns true until resetPageStartingNumber is called.
	 */
	SectionProperties(BorderParent parent) {
		super(parent);
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) return true;
		// baseEquals must turn away objects of any other type, because the cast below is unchecked
		// and would throw ClassCastException.
		if (!this.baseEquals(obj)) return false;

		SectionProperties other = (SectionProperties) obj;
		// Scalar fields are tested first and the chain stops at the first mismatch, so the border
		// and array comparisons run only when every scalar matches. Reading borders through
		// getBorders can create an empty collection on either object as a side effect, and that
		// path skips beforeModify.
		if (this.sectionStart != other.sectionStart
				|| this.pageWidth != other.pageWidth
				|| this.pageHeight != other.pageHeight
				|| this.leftMargin != other.leftMargin
				|| this.rightMargin != other.rightMargin
				|| this.topMargin != other.topMargin
				|| this.bottomMargin != other.bottomMargin
				|| this.headerDistance != other.headerDistance
				|| this.differentFirstPage != other.differentFirstPage
				|| this.evenAndOddHeaders != other.evenAndOddHeaders
				|| this.borderDistanceFrom != other.borderDistanceFrom
				|| this.borderAppliesTo != other.borderAppliesTo
				|| this.linkToPrevious != other.linkToPrevious
				|| this.textDirection != other.textDirection
				|| this.footerDistance != other.footerDistance
				|| this.gutter != other.gutter
				|| this.fitToPage != other.fitToPage
				|| this.pageStartingNumber != other.pageStartingNumber
				|| this.headingLevelForChapter != other.headingLevelForChapter
				|| this.firstPageTray != other.firstPageTray
				|| this.otherPagesTray != other.otherPagesTray
				|| this.orientation != other.orientation
				|| this.lineNumberRestartMode != other.lineNumberRestartMode
				|| this.lineStartingNumber != other.lineStartingNumber
				|| this.lineNumberDistance != other.lineNumberDistance
				|| this.lineNumberCountBy != other.lineNumberCountBy
				|| this.sectionBreakType != other.sectionBreakType
				|| this.paperSize != other.paperSize
				|| this.chapterNumberSeparator != other.chapterNumberSeparator
				|| this.pageNumberStyle != other.pageNumberStyle
				|| this.endnotePosition != other.endnotePosition
				|| this.footnotePosition != other.footnotePosition
				|| this.sectionType != other.sectionType
				|| this.bidi != other.bidi
				|| this.verticalAlignment != other.verticalAlignment
				|| this.firstLineIndent != other.firstLineIndent
				|| this.rightGutter != other.rightGutter
				|| this.bottomGutter != other.bottomGutter
				|| this.suppressHeaders != other.suppressHeaders
				|| this.suppressFooters != other.suppressFooters
				|| this.pageBorderOffsetFrom != other.pageBorderOffsetFrom
				|| this.suppressEndnotes != other.suppressEndnotes
				|| this.columnSpacing != other.columnSpacing
				|| !NodeUtils.areEqual(this.getBorders(), other.getBorders())

				|| !ArrayComparer.areEqual(this.columnPositions, other.columnPositions)
				|| !ArrayComparer.areEqual(this.columnWidths, other.columnWidths))
			return false;

		return true;
	}

	@Override
	protected final void writeProperties() {
		this.writeInt(this.sectionStart);
		this.writeInt(this.pageWidth);
		this.writeInt(this.pageHeight);
		this.writeInt(this.leftMargin);
		this.writeInt(this.rightMargin);
		this.writeInt(this.topMargin);
		this.writeInt(this.bottomMargin);
		this.writeInt(this.headerDistance);
		this.writeBoolean(this.differentFirstPage);
		this.writeBoolean(this.evenAndOddHeaders);
		this.writeInt(this.borderDistanceFrom);
		this.writeInt(this.borderAppliesTo);
		this.writeBoolean(this.linkToPrevious);
		this.writeInt(this.textDirection);
		this.writeInt(this.footerDistance);
		this.writeInt(this.gutter);
		this.writeBoolean(this.fitToPage);
		this.writeInt(this.pageStartingNumber);
		this.writeInt(this.headingLevelForChapter);
		this.writeInt(this.firstPageTray);
		this.writeInt(this.otherPagesTray);
		this.writeInt(this.orientation);
		this.writeInt(this.lineNumberRestartMode);
		this.writeInt(this.lineStartingNumber);
		this.writeInt(this.lineNumberDistance);
		this.writeInt(this.lineNumberCountBy);
		this.writeInt(this.sectionBreakType);
		this.writeInt(this.paperSize);
		this.writeInt(this.chapterNumberSeparator);
		this.writeInt(this.pageNumberStyle);
		this.writeInt(this.endnotePosition);
		this.writeInt(this.footnotePosition);
		this.writeInt(this.sectionType);
		this.writeInt(this.bidi);
		this.writeInt(this.verticalAlignment);
		this.writeInt(this.firstLineIndent);
		this.writeInt(this.rightGutter);
		this.writeInt(this.bottomGutter);

		this.writeBoolean(this.suppressHeaders);
		this.writeBoolean(this.suppressFooters);
		this.writeInt(this.pageBorderOffsetFrom);
		this.writeBoolean(this.suppressEndnotes);

		// Goes through getBorders, so a section with no borders set writes an empty collection and
		// never null.
		this.writeValue(this.getBorders());

		// The positions are written before the widths. Null arrays are passed to writeIntArray as
		// they are.
		this.writeIntArray(this.columnPositions);
		this.writeIntArray(this.columnWidths);
	}

	/**
	 * The getters return stored values as they are. The setters call beforeModify first and do no
	 * range checks, except setHeadingLevelForChapter.
	 */
	final int getSectionStart() {
		return sectionStart;
	}

	final void setSectionStart(int value) {
		this.beforeModify();
		this.sectionStart = value;
	}

	final int getPageWidth() {
		return pageWidth;
	}

	final void setPageWidth(int pageWidth) {
		this.beforeModify();
		this.pageWidth = pageWidth;
	}

	final int getPageHeight() {
		return pageHeight;
	}

	final void setPageHeight(int pageHeight) {
		this.beforeModify();
		this.pageHeight = pageHeight;
	}

	final int getLeftMargin() {
		return leftMargin;
	}

	final void setLeftMargin(int leftMargin) {
		this.beforeModify();
		this.leftMargin = leftMargin;
	}

	final int getRightMargin() {
		return rightMargin;
	}

	final void setRightMargin(int rightMargin) {
		this.beforeModify();
		this.rightMargin = rightMargin;
	}

	final int getTopMargin() {
		return topMargin;
	}

	final void setTopMargin(int topMargin) {
		this.beforeModify();
		this.topMargin = topMargin;
	}

	final int getBottomMargin() {
		return bottomMargin;
	}

	final void setBottomMargin(int bottomMargin) {
		this.beforeModify();
		this.bottomMargin = bottomMargin;
	}

	final int getHeaderDistance() {
		return headerDistance;
	}

	final void setHeaderDistance(int headerDistance) {
		this.beforeModify();
		this.headerDistance = headerDistance;
	}

	final int getFooterDistance() {
		return footerDistance;
	}

	final void setFooterDistance(int footerDistance) {
		this.beforeModify();
		this.footerDistance = footerDistance;
	}

	final int getGutter() {
		return gutter;
	}

	final void setGutter(int gutter) {
		this.beforeModify();
		this.gutter = gutter;
	}

	/**
	 * Needs setColumns to have been given a non-null widths array, or this throws
	 * NullPointerException. For example, widths {3000, 3000} gives 2 whatever columnPositions
	 * holds.
	 */
	final int getColumnsCount() {
		return this.columnWidths.length;
	}

	final boolean isDifferentFirstPage() {
		return differentFirstPage;
	}

	final void setDifferentFirstPage(boolean differentFirstPage) {
		this.beforeModify();
		this.differentFirstPage = differentFirstPage;
	}

	final boolean isEvenAndOddHeaders() {
		return evenAndOddHeaders;
	}

	final void setEvenAndOddHeaders(boolean evenAndOddHeaders) {
		this.beforeModify();
		this.evenAndOddHeaders = evenAndOddHeaders;
	}

	/**
	 * Returns the internal array, not a copy, so writing into it changes this object without going
	 * through beforeModify.
	 */
	final int[] getColumnPositions() {
		return columnPositions;
	}

	final void setColumnPositions(int[] columnPositions) {
		this.beforeModify();
		this.columnPositions = columnPositions;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	final int[] getColumnWidths() {
		return columnWidths;
	}

	/**
	 * Sets widths and spacing together in one beforeModify step. The array is stored by reference,
	 * so a caller that later changes it also changes what equals and writeProperties see.
	 */
	final void setColumns(int[] columnWidths, int columnSpacing) {
		this.beforeModify();
		this.columnWidths = columnWidths;
		this.columnSpacing = columnSpacing;
	}

	final int getColumnSpacing() {
		return columnSpacing;
	}

	final int getBorderDistanceFrom() {
		return borderDistanceFrom;
	}

	final void setBorderDistanceFrom(int value) {
		this.beforeModify();
		this.borderDistanceFrom = value;
	}

	final int getBorderAppliesTo() {
		return borderAppliesTo;
	}

	final void setBorderAppliesTo(int value) {
		this.beforeModify();
		this.borderAppliesTo = value;
	}

	/**
	 * Created on demand with this object's parent. Because the field is assigned directly,
	 * creating it here does not go through beforeModify.
	 */
	final BorderCollection getBorders() {
		if (this.borders == null)
			this.borders = new BorderCollection(this.getParent(), false);
		return this.borders;
	}

	/**
	 * Passing null brings back the lazy default, and the next getBorders call builds a new empty
	 * collection.
	 */
	final void setBorders(BorderCollection borders) {
		this.beforeModify();
		this.borders = borders;
	}

	final boolean getLinkToPrevious() {
		return this.linkToPrevious;
	}

	final void setLinkToPrevious(boolean linkToPrevious) {
		this.beforeModify();
		this.linkToPrevious = linkToPrevious;
	}

	final int getTextDirection() {
		return textDirection;
	}

	final void setTextDirection(int textDirection) {
		this.beforeModify();
		this.textDirection = textDirection;
	}

	final boolean isFitToPage() {
		return fitToPage;
	}

	final void setFitToPage(boolean fitToPage) {
		this.beforeModify();
		this.fitToPage = fitToPage;
	}

	final int getPageStartingNumber() {
		return this.pageStartingNumber;
	}

	final void setPageStartingNumber(int pageStartingNumber) {
		this.beforeModify();
		this.pageStartingNumber = pageStartingNumber;
	}

	/**
	 * -1 is the "no restart" marker, so getRestartPageNumbering returns false afterwards.
	 */
	final void resetPageStartingNumber() {
		this.beforeModify();
		this.pageStartingNumber = -1;
	}

	/**
	 * Any value from 0 up counts as a restart. For example, 5 gives true, 0 gives true and -1
	 * gives false.
	 */
	final boolean getRestartPageNumbering() {
		return this.pageStartingNumber >= 0;
	}

	/**
	 * Math.max turns negative input into 0. For example, -3 stores 0, and
	 * hasHeadingLevelForChapter then gives false. 2 is stored as is and gives true.
	 */
	final void setHeadingLevelForChapter(int headingLevelForChapter) {
		this.beforeModify();
		this.headingLevelForChapter = Math.max(0, headingLevelForChapter);
	}

	/**
	 * No getter exists for the stored level. Callers can only ask whether it is positive.
	 */
	final boolean hasHeadingLevelForChapter() {
		return this.headingLevelForChapter > 0;
	}

	final int getFirstPageTray() {
		return this.firstPageTray;
	}

	final void setFirstPageTray(int firstPageTray) {
		this.beforeModify();
		this.firstPageTray = firstPageTray;
	}

	final int getOtherPagesTray() {
		return otherPagesTray;
	}

	final void setOtherPagesTray(int otherPagesTray) {
		this.beforeModify();
		this.otherPagesTray = otherPagesTray;
	}

	final int getOrientation() {
		return orientation;
	}

	final void setOrientation(int orientation) {
		this.beforeModify();
		this.orientation = orientation;
	}

	final int getLineNumberRestartMode() {
		return this.lineNumberRestartMode;
	}

	final void setLineNumberRestartMode(int lineNumberRestartMode) {
		this.beforeModify();
		this.lineNumberRestartMode = lineNumberRestartMode;
	}

	final int getLineStartingNumber() {
		return this.lineStartingNumber;
	}

	final void setLineStartingNumber(int lineStartingNumber) {
		this.beforeModify();
		this.lineStartingNumber = lineStartingNumber;
	}

	final int getLineNumberDistance() {
		return lineNumberDistance;
	}

	final void setLineNumberDistance(int lineNumberDistance) {
		this.beforeModify();
		this.lineNumberDistance = lineNumberDistance;
	}

	final int getLineNumberCountBy() {
		return this.lineNumberCountBy;
	}

	final void setLineNumberCountBy(int lineNumberCountBy) {
		this.beforeModify();
		this.lineNumberCountBy = lineNumberCountBy;
	}

	final int getSectionBreakType() {
		return sectionBreakType;
	}

	final void setSectionBreakType(int sectionBreakType) {
		this.beforeModify();
		this.sectionBreakType = sectionBreakType;
	}

	final int getPaperSize() {
		return paperSize;
	}

	final void setPaperSize(int paperSize) {
		this.beforeModify();
		this.paperSize = paperSize;
	}

	final int getChapterNumberSeparator() {
		return chapterNumberSeparator;
	}

	final void setChapterNumberSeparator(int chapterNumberSeparator) {
		this.beforeModify();
		this.chapterNumberSeparator = chapterNumberSeparator;
	}

	final int getPageNumberStyle() {
		return pageNumberStyle;
	}

	final void setPageNumberStyle(int pageNumberStyle) {
		this.beforeModify();
		this.pageNumberStyle = pageNumberStyle;
	}

	final int getEndnotePosition() {
		return endnotePosition;
	}

	final void setEndnotePosition(int endnotePosition) {
		this.beforeModify();
		this.endnotePosition = endnotePosition;
	}

	final int getFootnotePosition() {
		return footnotePosition;
	}

	final void setFootnotePosition(int footnotePosition) {
		this.beforeModify();
		this.footnotePosition = footnotePosition;
	}

	final int getSectionType() {
		return sectionType;
	}

	final void setSectionType(int sectionType) {
		this.beforeModify();
		this.sectionType = sectionType;
	}

	final int getBidi() {
		return bidi;
	}

	final void setBidi(int bidi) {
		this.beforeModify();
		this.bidi = bidi;
	}

	public final boolean getSuppressEndnotes() {
		return suppressEndnotes;
	}

	public final void setSuppressEndnotes(boolean suppressEndnotes) {
		this.beforeModify();
		this.suppressEndnotes = suppressEndnotes;
	}

	final int getVerticalAlignment() {
		return verticalAlignment;
	}

	final void setVerticalAlignment(int value) {
		this.beforeModify();
		this.verticalAlignment = value;
	}

	final int getFirstLineIndent() {
		return firstLineIndent;
	}

	final void setFirstLineIndent(int firstLineIndent) {
		this.beforeModify();
		this.firstLineIndent = firstLineIndent;
	}

	final int getRightGutter() {
		return rightGutter;
	}

	final void setRightGutter(int rightGutter) {
		this.beforeModify();
		this.rightGutter = rightGutter;
	}

	final int getBottomGutter() {
		return bottomGutter;
	}

	final void setBottomGutter(int bottomGutter) {
		this.beforeModify();
		this.bottomGutter = bottomGutter;
	}

	final boolean isSuppressHeaders() {
		return suppressHeaders;
	}

	final void setSuppressHeaders(boolean suppressHeaders) {
		this.beforeModify();
		this.suppressHeaders = suppressHeaders;
	}

	final boolean isSuppressFooters() {
		return suppressFooters;
	}

	final void setSuppressFooters(boolean suppressFooters) {
		this.beforeModify();
		this.suppressFooters = suppressFooters;
	}

	final int getPageBorderOffsetFrom() {
		return pageBorderOffsetFrom;
	}

	final void setPageBorderOffsetFrom(int value) {
		this.beforeModify();
		this.pageBorderOffsetFrom = value;
	}

	/**
	 * Callers must use the returned object, which may not be the one passed in.
	 */
	static SectionProperties intern(SectionProperties pr) {
		// A null argument becomes a new instance with no parent. The parent check below then
		// returns it at once, so it is never cached.
		if (pr == null)
			pr = new SectionProperties(null);

		// Without a parent there is no internCache to look in. An instance already marked interned
		// is returned unchanged, which skips the lookup.
		if (pr.getParent() == null)
			return pr;
		else if (pr.isInterned())
			return pr;

		SectionProperties internedPr;
		// A null result means the cache has no match. In that case pr is stored as its own
		// canonical entry and returned. For example, if A and then B are interned with the same
		// parent and the cache matches them, the first call stores A and the second returns A in
		// place of B.
		if ((internedPr = NodeUtils.<SectionProperties>getInterned(pr.getParent().internCache, pr)) == null) {
			internedPr = pr;
			NodeUtils.addInterned(pr.getParent().internCache, pr, internedPr);
		}
		return internedPr;
	}

	/**
	 * Throws NullPointerException with a message naming pr when it is null. The copy keeps pr's
	 * parent, so interning it later uses the same cache.
	 */
	static SectionProperties deepCopy(SectionProperties pr) {
		if (pr == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: pr");

		// Fields are set directly on the copy, so beforeModify is never called on it.
		SectionProperties _copy = new SectionProperties(pr.getParent());
		_copy.sectionStart = pr.sectionStart;
		_copy.pageWidth = pr.pageWidth;
		_copy.pageHeight = pr.pageHeight;
		_copy.leftMargin = pr.leftMargin;
		_copy.rightMargin = pr.rightMargin;
		_copy.topMargin = pr.topMargin;
		_copy.bottomMargin = pr.bottomMargin;
		_copy.headerDistance = pr.headerDistance;
		_copy.footerDistance = pr.footerDistance;
		_copy.gutter = pr.gutter;
		_copy.differentFirstPage = pr.differentFirstPage;
		_copy.evenAndOddHeaders = pr.evenAndOddHeaders;
		// Both column arrays are copied into new arrays, so changing the copy's arrays leaves pr
		// untouched. A null array stays null.
		if (pr.columnPositions != null) {
			_copy.columnPositions = new int[pr.columnPositions.length];
			System.arraycopy(pr.columnPositions, 0, _copy.columnPositions, 0, pr.columnPositions.length);
		}
		if (pr.columnWidths != null) {
			_copy.columnWidths = new int[pr.columnWidths.length];
			System.arraycopy(pr.columnWidths, 0, _copy.columnWidths, 0, pr.columnWidths.length);
		}
		_copy.columnSpacing = pr.columnSpacing;
		_copy.borderDistanceFrom = pr.borderDistanceFrom;
		_copy.borderAppliesTo = pr.borderAppliesTo;
		// Reads the field and not getBorders, so copying never creates a border collection on pr.
		// The copy's borders come from BorderCollection.deepCopy of whatever pr holds.
		_copy.borders = BorderCollection.deepCopy(pr.borders);
		_copy.linkToPrevious = pr.linkToPrevious;
		_copy.textDirection = pr.textDirection;
		_copy.fitToPage = pr.fitToPage;
		_copy.pageStartingNumber = pr.pageStartingNumber;
		_copy.headingLevelForChapter = pr.headingLevelForChapter;
		_copy.firstPageTray = pr.firstPageTray;
		_copy.otherPagesTray = pr.otherPagesTray;
		_copy.lineNumberRestartMode = pr.lineNumberRestartMode;
		_copy.lineStartingNumber = pr.lineStartingNumber;
		_copy.lineNumberDistance = pr.lineNumberDistance;
		_copy.lineNumberCountBy = pr.lineNumberCountBy;
		_copy.sectionBreakType = pr.sectionBreakType;
		_copy.paperSize = pr.paperSize;
		_copy.chapterNumberSeparator = pr.chapterNumberSeparator;
		_copy.pageNumberStyle = pr.pageNumberStyle;
		_copy.endnotePosition = pr.endnotePosition;
		_copy.footnotePosition = pr.footnotePosition;
		_copy.sectionType = pr.sectionType;
		_copy.bidi = pr.bidi;
		_copy.orientation = pr.orientation;
		_copy.verticalAlignment = pr.verticalAlignment;
		_copy.firstLineIndent = pr.firstLineIndent;
		_copy.rightGutter = pr.rightGutter;
		_copy.bottomGutter = pr.bottomGutter;
		_copy.suppressHeaders = pr.suppressHeaders;
		_copy.suppressFooters = pr.suppressFooters;
		_copy.pageBorderOffsetFrom = pr.pageBorderOffsetFrom;
		_copy.suppressEndnotes = pr.suppressEndnotes;
		return _copy;
	}
}
