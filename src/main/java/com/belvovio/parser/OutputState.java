package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

/// <summary>
/// Keeps track of currently open elements;
/// </summary>
final class OutputState {
	/**
	 * The reference source is null here, so pending lines are written without link-reference
	 * lookups.
	 */
	public OutputState(final ElementWalker writer) {
		this(writer, (ResourceLocator) null);
		this.queuedLines = 0;
	}

	public OutputState(final ElementWalker writer, final ResourceLocator referenceSource) {
		this.referenceSource = referenceSource;
		this.setListStack(new Stack<Integer>());
		this.setPendingLines(new Queue<MarkdownLine>());
		this.setWriter(writer);
	}

	private int queuedLines;
	private final ResourceLocator referenceSource;
	private boolean inCodeBlock;

	private Stack<Integer> listStack;

	public final Stack<Integer> getListStack() {
		return listStack;
	}

	private void setListStack(Stack<Integer> listStack) {
		this.listStack = listStack;
	}

	private Queue<MarkdownLine> pendingLines;

	public final Queue<MarkdownLine> getPendingLines() {
		return pendingLines;
	}

	private void setPendingLines(Queue<MarkdownLine> pendingLines) {
		this.pendingLines = pendingLines;
	}

	private ElementWalker writer;

	public final ElementWalker getWriter() {
		return writer;
	}

	private void setWriter(ElementWalker writer) {
		this.writer = writer;
	}

	//region public

	// Determines whether the specified line is a sibling list item.
	public final boolean isSiblingListItem(MarkdownLine line) {
		if (line == null || !line.isListItem()) {
			return false;
		}

		// One level per four columns: indent 0-3 is level 1 and indent 4 is level 2. This is
		// compared with the number of open lists.
		int newLevel = this.getEffectiveIndent(line) / 4 + 1;
		int currentLevel = this.getListStack().size();

		// A jump of more than one level in either direction is never a sibling.
		if (msMath.abs(newLevel - currentLevel) > 1) {
			return false;
		}

		// Get a value indicating whether the supplied line has to be
		// considered as a new list, not as part of the current one.
		boolean hasToBeNewList =

				// If the new list level is deeper than the current one
				// and the line is an ordered list item
				(newLevel > currentLevel && (line.getLineType() == 2)) &&

						// unless the line starts with "1."
						!StringExtensions.startsWith(line.getText(), "1.", true, CultureInfo.getCurrentCulture());

		// getText keeps the list marker, so the check above reads the item's own number. A deeper
		// ordered item not numbered 1 is not a sibling.
		return !hasToBeNewList;
	}

	// Determines whether the specified line ends the current list level
	public final boolean endsListLevel(MarkdownLine line) {
		// Expects a non-null line. True for an ATX heading, or a setext underline while lines are
		// pending, when the line is at or above the current list depth.
		boolean indentDecreased = this.getEffectiveIndent(line) / 4 <= this.getListStack().size();
		boolean type1Heading = line.getLineType() == 1;
		boolean setextHeading = (line.isSetextHeading() && this.getPendingLines().size() > 0);

		return indentDecreased && (type1Heading || setextHeading);
	}

	// Determines whether the specified line is an indented list item or code block
	public final boolean isDeeperThanList(MarkdownLine line) {
		// Example: with one open list, indent 4 gives 4 / 4 = 1 >= 1, so the line belongs inside
		// the item.
		return line != null
				&& (this.getListStack().size() != 0)
				&& (this.getEffectiveIndent(line) / 4 >= this.getListStack().size());
	}

	// Determines whether the specified line is indented code block
	public final boolean isIndentedCode(MarkdownLine line) {
		if (line == null) {
			return false;
		}

		// If we are already inside of a code block, continue to see all lines as code
		// Otherwise, we expect 4 spaces per used in-list level
		if (this.inCodeBlock) {
			// Stays true until toggleFencedCode clears the flag, so every line inside a fence is
			// code whatever its indent.
			return true;
		}

		// Four columns per open list plus four more. With one open list, indent 8 is code and
		// indent 6 is not.
		return (this.getEffectiveIndent(line) - this.getListStack().size() * 4) >= 4;
	}

	// Determines whether the specified line is a table header line.
	public final boolean isTableHeader(TokenReader tokens) {
		// A header needs a following separator line
		if (tokens.getIndex() == tokens.getCount() - 1) {
			// The last line has no separator after it. Expects the reader to stand on a line, not
			// before the first one.
			return false;
		}

		IGenericList headerCells = this.splitTableRow(tokens.getCurrentBlock());
		IGenericList secondLineCells = this.splitTableRow(tokens.getBlock(tokens.getIndex() + 1));

		// Every cell of the second line has to be a dash sequence
		Iterator iterator = secondLineCells.iterator();
		try {
			while (iterator.hasNext()) {
				String cell = (String) iterator.next();
				if (!Regex.isMatch(StringExtensions.trim(cell), "\\-+")) {
					return false;
				}
			}
		} finally {
			if (Operators.is(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		// A header without cells never qualifies. The separator must have exactly as many cells as
		// the header.
		return headerCells.size() > 0 && headerCells.size() == secondLineCells.size();
	}

	// Attempts to write the current sequence of lines as a table
	public final void writeTable(TokenReader tokens) {
		if (!this.isTableHeader(tokens)) {
			return;
		}

		// Closed after the last row. Every row and cell element below is paired with its own
		// endElement.
		this.getWriter().addElement(new CodeElement2());

		// Write header row
		IGenericList cells = this.splitTableRow(tokens.getCurrentBlock());
		int rowIndex = 0;
		int cellIndex = 0;

		// Skip the |----|----| line
		tokens.moveNext();
		// The header is written as row 0. The reader already stands on the separator, so the next
		// moveNext lands on the first body row. Rows are not checked against the header's cell
		// count.
		do {
			this.getWriter().addElement(new FormulaElement2(rowIndex));
			cellIndex = 0;

			Iterator iterator = cells.iterator();
			try {
				while (iterator.hasNext()) {
					String cell = (String) iterator.next();
					this.getWriter().addElement(new FootnoteElement(rowIndex, cellIndex));
					MarkdownParser.writeMarkdown(this.getWriter(), cell);
					this.getWriter().endElement();
					cellIndex++;
				}
			} finally {
				if (Operators.is(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}

			this.getWriter().endElement();

			if (tokens.moveNext()) {
				cells = this.splitTableRow(tokens.getCurrentBlock());
				rowIndex++;
			} else {
				// The loop stops at the first line that yields no cells, or at the end of input.
				// In the first case the reader is left on that line.
				cells = Array.toGenericList(new String[0]);
			}
		}
		while (cells.size() > 0); // end of TR

		this.getWriter().endElement();
	}

	// Toggles the previously active code block
	// Returns true if the given line was actually a fenced code block sequence.
	public final boolean toggleFencedCode(MarkdownLine line) {
		// A fence indented 4 or more outside a list is not taken as a fence, and false is
		// returned.
		if (line.isFence() && (line.getIndent() < 4 || this.isDeeperThanList(line))) {
			if (!this.inCodeBlock) {
				// Set before startCodeBlock, which checks isIndentedCode. For a fence indented
				// under 4, that check passes only because this flag is already true.
				this.inCodeBlock = true;
				this.startCodeBlock(line);
			} else {
				// Ended before the flag is cleared, so lines flushed by endCodeBlock are still
				// taken as code and written from their raw text.
				this.endCodeBlock();
				this.inCodeBlock = false;
			}

			return true;
		}

		return false;
	}

	// Writes the beginning of a code block from an indented line of text
	public final void startCodeBlock(MarkdownLine line) {
		if (line != null && this.isIndentedCode(line)) {
			// A code style is opened only when element 0 is not already one, so repeated calls
			// don't nest it.
			StyleElement currentStyle = Operators.as(this.getWriter().elementAt(0), StyleElement.class);

			if (currentStyle == null || !"code".equals(currentStyle.getStyle())) {
				// Forced, so pending lines get their own enclosing element before the code style
				// opens.
				this.flushPendingLinesForced(true);
				this.getWriter().addElement(new StyleElement("code"));
			}
		}
	}

	// Writes out pending lines and closes an active code block
	public final void endCodeBlock() {
		StyleElement currentStyle = Operators.as(this.getWriter().elementAt(0), StyleElement.class);

		if (currentStyle != null && "code".equals(currentStyle.getStyle())) {
			this.flushPendingLines();
			this.getWriter().endElement();
		}
	}

	// Writes a list item, opening or closing list levels as needed
	public final void writeListItem(MarkdownLine line) {
		// If the current list item is a sub-list, or a 1st order list item, then...
		// Open the list item
		if (line != null && this.isSiblingListItem(line)) {
			int isOrderedList = (line.getLineType() == 2) ? 1 : 0;

			// First make sure we close the current block, if any
			if (this.getListStack().size() > 0) {
				// Ends the previous item's paragraph, which is opened further below.
				this.flushPendingLines();
				this.getWriter().endElement();
			}

			// At most one level is opened or closed per item.
			if (line.getListLevel() > this.getListStack().size()) {
				this.getWriter().addElement(new ListItemElement(isOrderedList));
				this.getListStack().push(isOrderedList);
			}

			if (line.getListLevel() < this.getListStack().size()) {
				this.getWriter().endElement();
				this.getListStack().pop();
			}

			// With the count at zero, the next flush of this one line writes it straight into the
			// item paragraph. A second pending line pushes the count past 1 and gets its own
			// wrapper.
			this.queuedLines = 0;
			ParagraphElement2 paragraph = new ParagraphElement2();

			// Include the task-list state
			if (line.getTaskState().hasValue()) {
				paragraph.setAttribute("task_state", BooleanExtensions.toString(line.getTaskState().getValue()));
			}

			// Open the item
			this.getWriter().addElement(paragraph);
			this.getPendingLines().enqueue(line);
		}
	}

	// Closes any currently open list grouping elements
	public final void closeAllLists() {
		this.queuedLines = 0;
		if (this.getListStack().size() > 0) {
			this.flushPendingLines();
			// Ends the open item paragraph, then one element per list level.
			this.getWriter().endElement();

			while (this.getListStack().size() > 0) {
				this.getWriter().endElement();
				this.getListStack().pop();
			}
		}
	}

	// Opens a quoted block
	public final void writeQuote(int quoteIndent) {
		if (quoteIndent > 0) {
			// Level 1 gives "quote", level 3 gives "quote:3".
			String styleID = quoteIndent == 1 ? "quote" : "quote:" + Int32Extensions.toString(quoteIndent, CultureInfo.getCurrentCulture());

			this.flushPendingLines();
			this.getWriter().addElement(new StyleElement(styleID));
		}
	}

	// Closes all elements by writing end-element tags as necessary
	public final void closeAllElements() {
		// Runs at least once, so one endElement is issued even when element 0 is already null.
		do {
			this.flushPendingLines();
			this.getWriter().endElement();
		}
		while (this.getWriter().elementAt(0) != null);
	}

	public final void flushPendingLines() {
		this.writePendingLines(0, false);
	}

	public final void flushPendingLinesForced(boolean force) {
		this.writePendingLines(0, force);
	}

	public final void flushPendingAsHeading(int headingLevel) {
		// The level is shifted by headingLevel(), e.g. 1 becomes 2.
		this.writePendingLines(headingLevel(headingLevel), true);
	}

	// Writes the pending lines as a paragraph and clears them
	public final void writePendingLines(int headingLevel, boolean force) {
		if (this.getPendingLines().size() == 0) {
			return;
		}

		// The count accumulates across flushes. Only writeListItem and closeAllLists reset it.
		this.queuedLines += this.getPendingLines().size();

		// We will decide on whether we need to close the paragraph afterwards
		ImageElement openedBlock = null;

		// Check if list end of any level
		boolean isListEnd =
				this.endsListLevel(this.getPendingLines().peek())
						|| this.isSiblingListItem(this.getPendingLines().peek());

		// Check to see if the paragraph needs to be open
		if (force || !(Operators.is(this.getWriter().elementAt(0), ParagraphElement2.class)) || this.queuedLines > 1) {
			// Only the first pending line decides isListEnd. When no level was passed, it also
			// decides the heading level for the whole group.
			headingLevel = isListEnd && headingLevel == 0
					? headingLevel(this.getPendingLines().peek().getHeadingLevel())
					: headingLevel;

			openedBlock = headingLevel == 0
					? new ImageElement()
					: new ImageElement(headingLevel);

			this.getWriter().addElement(openedBlock);
		}

		boolean firstLine = true;
		while (this.getPendingLines().size() > 0) {
			// The lines of one block keep their line breaks, so words at a line end stay apart.
			if (!firstLine) {
				this.getWriter().addText(TextNode.DEFAULT_STYLE, Environment.get_NewLine());
			}
			firstLine = false;
			this.writePendingLine(this.getPendingLines().dequeue(), isListEnd);
		}

		if (openedBlock != null) {
			this.getWriter().endElement();
		}
	}

	//endregion

	//region private

	private static int headingLevel(int originalLevel) {
		int minLevel = 2;
		// Levels 1 to 6 map to 2 to 7. Zero, negative, or above 6 gives 0.
		return 0 < originalLevel && originalLevel <= (7 - minLevel + 1) ? originalLevel + minLevel - 1 : 0;
	}

	private IGenericList<String> splitTableRow(MarkdownLine line) {
		List result = new List();
		if (StringExtensions.isNullOrEmpty(line.getContent())) {
			return result;
		}

		int searchFrom = 0;
		// Example: "|a|b|" gives "a" and "b". A pipe at index 0 adds no cell, and text after the
		// last pipe is a cell too, so "a|b" also gives "a" and "b"; a line with no pipe gives none.
		for (int i = 0; i < line.getContent().length(); ) {
			int cellEnd = StringExtensions.indexOf(line.getContent(), '|', searchFrom);

			// if not found, we're at the end
			if (cellEnd == -1) {
				if (i > 0 && !StringExtensions.isNullOrEmpty(StringExtensions.trim(StringExtensions.substring(line.getContent(), i)))) {
					result.addItem(StringExtensions.substring(line.getContent(), i));
				}
				return result;
			}

			// An escaped pipe belongs to the cell text; keep searching past it
			if (cellEnd > 0 && line.getContent().charAt(cellEnd - 1) == '\\') {
				// i stays put, so the backslash and pipe remain in the cell text: "|a\|b|" gives
				// "a\|b".
				searchFrom = cellEnd + 1;
				continue;
			}

			// Otherwise, advance up to the character
			if (cellEnd > 0) {
				result.addItem(StringExtensions.substring(line.getContent(), i, cellEnd - i));
			}

			// Move past the current found character
			i = cellEnd + 1;
			searchFrom = i;
		}

		return result;
	}

	private int getEffectiveIndent(MarkdownLine line) {
		// Inside block quotes the whitespace after the quote markers counts; otherwise the leading
		// indent counts.
		return line.getQuoteLevel() > 0 ? line.getQuoteIndent() : line.getIndent();
	}

	private void writePendingLine(MarkdownLine line, boolean isListEnd) {
		String content = getLineText(line, isListEnd);
		MarkdownParser.writeMarkdown(this.getWriter(), content, this.referenceSource);
	}

	private String getLineText(MarkdownLine line, boolean isListEnd) {
		// A list end uses the marker-stripped content; otherwise text is used, which keeps list or
		// heading markers.
		String result = isListEnd ? line.getContent() : line.getText();

		// Code lines come from the raw line with only leading whitespace removed, so tabs are not
		// expanded.
		if (this.isIndentedCode(line)) {
			result = StringExtensions.trimStart(line.getRawLine());
		}

		return result;
	}

	//endregion
}
