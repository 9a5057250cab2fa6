package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/// <summary>
/// Represents a markdown line with meta information
/// </summary>
class MarkdownLine {
	//region private

	private MarkdownLine() {
	}

	// Gets the line type.

	private int lineType;

	/**
	 * 1 is an ATX heading, 2 an ordered item, 3 an unordered item, 0 anything else, including
	 * fences and setext underlines.
	 */
	public final int getLineType() {
		return lineType;
	}

	private void setLineType(int value) {
		lineType = value;
	}

	// Gets the current block quote indent, i.e. 0, 1, 2...

	private int quoteLevel;

	public final int getQuoteLevel() {
		return quoteLevel;
	}

	private void setQuoteLevel(int quoteLevel) {
		this.quoteLevel = quoteLevel;
	}

	// Gets the width of the whitespace following the quote markers.

	private int quoteIndent;

	public final int getQuoteIndent() {
		return quoteIndent;
	}

	private void setQuoteIndent(int quoteIndent) {
		this.quoteIndent = quoteIndent;
	}

	// Gets the current line indent, regardless of quotes indent.

	private int indent;

	public final int getIndent() {
		return indent;
	}

	private void setIndent(int value) {
		indent = value;
	}

	// Gets the text after stripping quote markers and indents,
	// and excluding markers for list items or headings.

	private String text;

	public final String getText() {
		return text;
	}

	private void setText(String value) {
		text = value;
	}

	// Gets the line text representation before any parsing occurs.

	private String rawLine;

	public final String getRawLine() {
		return rawLine;
	}

	private void setRawLine(String rawLine) {
		this.rawLine = rawLine;
	}

	// Gets the heading level.

	private int headingLevel;

	public final int getHeadingLevel() {
		return headingLevel;
	}

	private void setHeadingLevel(int headingLevel) {
		this.headingLevel = headingLevel;
	}

	// Gets the list indentation level of this MarkdownLine instance.

	public final int getListLevel() {
		// Uses the plain indent: 0-3 gives 1, 4-7 gives 2. Non-list lines give 0.
		return this.isListItem() ? this.getIndent() / 4 + 1 : 0;
	}

	// Gets the content after stripping quote markers and list indentation

	private String content;

	public final String getContent() {
		return content;
	}

	private void setContent(String value) {
		content = value;
	}

	// Gets a value indicating whether this MarkdownLine instance is list item.

	public final boolean isListItem() {
		return this.getLineType() == 2 || this.getLineType() == 3;
	}

	// Gets a value indicating whether this MarkdownLine instance is a setext heading line, i.e.
	//         ------ or ======

	private boolean setextHeading;

	public final boolean isSetextHeading() {
		return setextHeading;
	}

	private void setSetextHeading(boolean setextHeading) {
		this.setextHeading = setextHeading;
	}

	// Gets a value indicating whether this MarkdownLine instance is blank.

	public final boolean isBlank() {
		// A null text counts as blank.
		return this.getText() == null || StringExtensions.trim(this.getText()).length() == 0;
	}

	// Gets a value indicating whether this line is a fenced code block marker,
	// i.e. a line made of 3 or more ` characters

	private boolean fence;

	public final boolean isFence() {
		return fence;
	}

	private void setFence(boolean fence) {
		this.fence = fence;
	}

	// Gets the task state when the parsed line could be
	// used as a task-list item.

	private Nullable<Boolean> taskState;

	public final Nullable<Boolean> getTaskState() {
		return taskState;
	}

	private void setTaskState(Nullable<Boolean> taskState) {
		this.taskState = taskState;
	}

	//endregion

	//region public

	// Parses a line from a markdown document
	public static MarkdownLine parseLine(String raw) {
		// Expand tabs to 4 spaces
		String expanded = StringExtensions.replace(raw, "\t", StringExtensions.newString(' ', 4));

		// identify fenced code blocks. line has to be:
		// optional whitespace, 3 or more back ticks, optional whitespace
		if (new Regex("^\\s*\\`{3,}\\s*$").isMatch(expanded)) {
			// Fence lines return early with only fence, indent and text set, so rawLine, content
			// and taskState stay null and lineType is 0. Indent is the column of the first
			// backtick after tab expansion.
			MarkdownLine result = new MarkdownLine();
			result.setFence(true);
			result.setIndent(StringExtensions.indexOf(expanded, '`'));
			result.setText(StringExtensions.trim(expanded));

			return result;
		}

		// Each tab became exactly 4 spaces above, so "\t- a" gets indent 4 and list level 2.
		MarkdownLine.LineParts lParts = parseLineParts(expanded);
		MarkdownLine line = new MarkdownLine();

		line.setQuoteLevel(lParts.getQuoteLevel());
		line.setQuoteIndent(lParts.getQuoteIndent());
		line.setIndent(lParts.getIndent());
		line.setText(lParts.getText());
		// The raw line keeps its tabs unexpanded.
		line.setRawLine(raw);
		line.setLineType(lParts.getLineType());
		line.setHeadingLevel(lParts.getHeadingLevel());
		// Without a list, heading or setext marker, content is the whole expanded line, indent and
		// quote markers included.
		line.setContent(lParts.getContent() == null ? expanded : lParts.getContent());
		line.setSetextHeading(lParts.isSetextHeading());

		// Scan task-list items
		String upper = StringExtensions.toUpperInvariant(line.getContent());

		// Checked on the upper-cased content of every non-fence line, so "[x]" matches too and
		// non-list lines also get a task state.
		if (StringExtensions.startsWith(upper, "[ ]") || StringExtensions.startsWith(upper, "[X]")) {
			line.setTaskState(new Nullable<Boolean>(StringExtensions.startsWith(upper, "[X]")));
			// Both markers are 3 characters long. The following space stays: "[x] buy" leaves "
			// buy".
			line.setContent(StringExtensions.substring(line.getContent(), "[X]".length()));
		} else {
			// An empty Nullable, so non-task lines answer hasValue() with false rather than
			// returning null.
			line.setTaskState(new Nullable<Boolean>());
		}

		return line;
	}

	//endregion

	private static LineParts parseLineParts(String s) {
		LineParts result = new LineParts(s);
		Pattern fullPattern =
				Pattern.compile
						(
								StringExtensions.concat
										(new String[]{
												"^(?<indent>\\s*)(?<quote>(\\>(\\s{0,5}\\>)*){0,1})(?<quoteindent>\\s*)",
												"((?<ordered>[0-9]{1,}\\.\\s+)|(?<unordered>[\\-\\+\\*]\\s+)|(?<heading>\\#{1,}\\s*)){0,1}"
										})
						);

		// Quote pattern to figure out how many levels
		Pattern quotePattern = Pattern.compile("\\>");

		// Count the number of heading indicators
		Pattern headingPattern = Pattern.compile("\\#");

		// Scan out trailing # markers
		Pattern trailingMarkersPattern = Pattern.compile("\\s\\#+\\s*$");

		// Detect setext line: ---- or ======
		Pattern setextMarkersPattern = Pattern.compile("(^\\-{1,}\\s*$)|(^\\={1,}\\s*$)");

		// Every part of the pattern is optional, so find always succeeds at the start of the line.
		Matcher m = fullPattern.matcher(result.getText());

		if (m.find()) {
			String quote = nullToEmpty(m.group("quote"));
			String indent = nullToEmpty(m.group("indent"));
			String quoteIndent = nullToEmpty(m.group("quoteindent"));
			String heading = nullToEmpty(m.group("heading"));
			String ordered = nullToEmpty(m.group("ordered"));
			String unordered = nullToEmpty(m.group("unordered"));

			// Example: "  > > - x" gives indent 2, quote "> >" of length 3, quote indent 1, so pos
			// is 6, text is "- x" and indent mode is 2.
			result.setPos(indent.length() + quote.length() + quoteIndent.length());
			result.setIndent(indent.length());
			result.setQuoteIndent(quoteIndent.length());
			result.setQuoteLevel(countMatches(quotePattern.matcher(quote)));
			result.setText(StringExtensions.substring(result.getText(), result.getPos()));

			// No space is needed after the # signs, so "#tag" is a level 1 heading.
			if (!(heading.equals(""))) {
				// Set the line type
				result.setLineType(1);

				// Count heading indicators
				result.setHeadingLevel(countMatches(headingPattern.matcher(heading)));

				// Walk from the end and count trailing
				int lengthAfterHeading = result.getText().length() - heading.length();
				int trailingMarkersLength = 0;
				Matcher trailingMatcher = trailingMarkersPattern.matcher(result.getText());

				if (trailingMatcher.find()) {
					trailingMarkersLength = trailingMatcher.group().length();
				}

				// The length is text minus prefix minus trailing markers. "## Title ##" has 11
				// characters, and prefix "## " and trailing " ##" are 3 each, leaving "Title".
				result.setContent(StringExtensions.substring(result.getText(), heading.length(), lengthAfterHeading - trailingMarkersLength));
			} else if (!ordered.equals("")) // Ordered
			{
				// The ordered marker needs whitespace after the dot, so "1.5" is not an item.
				result.setLineType(2);
				result.setContent(StringExtensions.substring(result.getText(), ordered.length()));
			} else if (!(unordered.equals(""))) {
				result.setLineType(3);
				result.setContent(StringExtensions.substring(result.getText(), unordered.length()));
			}

			// Tested on the whole text after the markers. Content becomes the first character, the
			// level is 1 for '=' and 2 for '-', and the line type is unchanged.
			if (setextMarkersPattern.matcher(result.getText()).matches()) {
				result.setSetextHeading(true);
				result.setContent(StringExtensions.substring(result.getText(), 0, 1));
				result.setHeadingLevel("=".equals(result.getContent()) ? 1 : 2);
			}
		}

		return result;
	}

	private static int countMatches(Matcher matcher) {
		int matches = 0;
		// Counts non-overlapping matches.
		while (matcher.find()) {
			matches++;
		}
		return matches;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static final class LineParts {
		private int pos;

		public final int getPos() {
			return pos;
		}

		public final void setPos(int value) {
			pos = value;
		}

		private int quoteLevel;

		public final int getQuoteLevel() {
			return quoteLevel;
		}

		public final void setQuoteLevel(int value) {
			quoteLevel = value;
		}

		private int quoteIndent;

		public final int getQuoteIndent() {
			return quoteIndent;
		}

		public final void setQuoteIndent(int value) {
			quoteIndent = value;
		}

		private int indent;

		public final int getIndent() {
			return indent;
		}

		public final void setIndent(int value) {
			indent = value;
		}

		private int headingLevel;

		public final int getHeadingLevel() {
			return headingLevel;
		}

		public final void setHeadingLevel(int value) {
			headingLevel = value;
		}

		private boolean setextHeading;

		public final boolean isSetextHeading() {
			return setextHeading;
		}

		public final void setSetextHeading(boolean value) {
			setextHeading = value;
		}

		private int lineType;

		public final int getLineType() {
			return lineType;
		}

		public final void setLineType(int value) {
			lineType = value;
		}

		private String text;

		public final String getText() {
			return text;
		}

		public final void setText(String value) {
			text = value;
		}

		private String content;

		public final String getContent() {
			return content;
		}

		public final void setContent(String value) {
			content = value;
		}

		public LineParts(String raw) {
			this.setPos(0);
			this.setQuoteLevel(0);
			this.setQuoteIndent(0);
			this.setIndent(0);
			this.setHeadingLevel(0);
			this.setSetextHeading(false);
			this.setContent(null);
			this.setLineType(0);
			this.setContent(null);
			this.setText(raw == null ? StringExtensions.Empty : raw);
		}
	}
}
