/*
 * Captures an index field's options once, in normalized form, for later reads through the getters.
 * The constructor gives each separator a fallback and a length cap, clamps the column count, and
 * reduces the letter range to a checked pair of characters. It also turns the heading into either
 * literal text or a format pattern, which headingFor later fills with the entry letter. Nothing is
 * changed after construction.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class IndexFieldSettings {
	private String bookmarkName;
	private int indexLevel;
	/**
	 * Each separator field holds either its default or the supplied text cut to 15 characters, so
	 * none of them is null after construction.
	 */
	private String sequenceSeparator;
	private String pageNumberSeparator;
	private int entryType;
	private String pageRangeSeparator;
	private String crossReferenceSeparator;
	private String pageNumberListSeparator;
	/**
	 * Null when the field gives no range, empty when the range is unusable, and otherwise exactly
	 * two characters taken from the first and last positions.
	 */
	private String letterRange;
	private boolean runSubentriesOnSameLine;
	private String sequenceName;
	/**
	 * parseHeading sets at most one of these two fields: heading for literal text or the fallback,
	 * headingPattern when a placeholder was found. Both stay null when the heading has no content.
	 */
	private String heading;
	private String headingPattern;

	IndexFieldSettings(FieldIndex index) {
		this.bookmarkName = index.getBookmarkName();
		this.indexLevel = compute(index);
		this.sequenceSeparator = defaultOf(index.getSequenceSeparator(), "-");
		this.pageNumberSeparator = defaultOf(index.getPageNumberSeparator(), ", ");
		this.entryType = FieldUtils.toEntryTypeCode(index.getEntryType());
		this.pageRangeSeparator = defaultOf(index.getPageRangeSeparator(), "–");
		this.crossReferenceSeparator = defaultOf(index.getCrossReferenceSeparator(), ". ");
		this.pageNumberListSeparator = defaultOf(index.getPageNumberListSeparator(), ", ");
		this.letterRange = letterRangeOf(index.getLetterRange());
		this.runSubentriesOnSameLine = index.getRunSubentriesOnSameLine();
		this.sequenceName = index.getSequenceName();
		index.getUseYomi();
		index.getLanguageId();
		this.parseHeading(index.getHeading());
	}

	// Clamped to the range 0..4.
	private static int compute(FieldIndex index) {
		// A missing column option counts as 0; for example, 6 columns gives 4 and -2 gives 0, so
		// hasIndexLevel is true only for 1 to 4.
		return Math.min(4, Math.max(0, index.hasNumberOfColumns() ? index.getNumberOfColumnsOption().toInt(0) : 0));
	}

	// Falls back to the default when absent and keeps at most 15 characters.
	private static String defaultOf(String value, String defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			// An empty string is not null, so it replaces the default instead of falling back to
			// it.
			return value.length() > 15 ? value.substring(0, 15) : value;
		}
	}

	private static String letterRangeOf(String range) {
		if (range == null) {
			return null;
		} else {
			range = MessageFormatter.trim(range);
			// A trimmed range shorter than two characters yields the empty string rather than
			// null, which keeps a given but unusable range apart from a missing one.
			if (range.length() < 2) {
				return "";
			} else {
				// Only the first and last characters of the trimmed text count; for example, "A-Z"
				// keeps 'A' and 'Z' before normalization, and the middle is ignored.
				char first = ListHelper.normalize(range.charAt(0));
				char last = ListHelper.normalize(range.charAt(range.length() - 1));
				// A pair that is descending after normalization is also stored as empty.
				return first > last ? "" : new String(new char[]{first, last});
			}
		}
	}

	// The first 'A' or 'a' becomes the placeholder for the entry letter; braces are escaped.
	private void parseHeading(String text) {
		if (StringHelper.hasContent(text)) {
			boolean hasPlaceholder = false;
			StringBuilder builder = new StringBuilder();

			for(int i = 0; i < text.length(); ++i) {
				char c = text.charAt(i);
				switch(c) {
				case '{':
					NodeUtils.append(builder, "{{");
					break;
				case '}':
					NodeUtils.append(builder, "}}");
					break;
				case 'A':
				case 'a':
					if (hasPlaceholder) {
						builder.append(c);
					} else {
						NodeUtils.append(builder, "{0}");
						hasPlaceholder = true;
					}
					break;
				default:
					// Any letter other than A or a that comes before the placeholder drops the
					// whole text in favour of the default heading; for example, "Index" stops at
					// 'I'. After the placeholder, letters are copied as they are.
					if (!hasPlaceholder && Character.isLetter(c)) {
						this.heading = ControlChar.DEFAULT_HEADING;
						return;
					}

					builder.append(c);
				}
			}

			// With a placeholder, "{A}" becomes "{{{0}}}" and "- a -" becomes "- {0} -". Without
			// one, the original text such as "123" is kept as the literal heading, so its braces
			// stay unescaped.
			if (hasPlaceholder) {
				this.headingPattern = builder.toString();
			} else {
				this.heading = text;
			}

		}
	}

	final String headingFor(char letter) {
		if (this.heading != null) {
			return this.heading;
		} else {
			// A literal heading wins and ignores the letter; otherwise the letter is formatted
			// into {0} of the pattern, and null means there is no heading.
			return this.headingPattern != null ? MessageFormatter.format(this.headingPattern, Character.valueOf(letter)) : null;
		}
	}

	final boolean hasHeading() {
		return this.heading != null || this.headingPattern != null;
	}

	final String getBookmarkName() {
		return this.bookmarkName;
	}

	final boolean hasBookmarkName() {
		return this.bookmarkName != null;
	}

	final int getIndexLevel() {
		return this.indexLevel;
	}

	final boolean hasIndexLevel() {
		return this.indexLevel > 0;
	}

	final String getSequenceSeparator() {
		return this.sequenceSeparator;
	}

	final String getPageNumberSeparator() {
		return this.pageNumberSeparator;
	}

	final int getEntryType() {
		return this.entryType;
	}

	final String getPageRangeSeparator() {
		return this.pageRangeSeparator;
	}

	final String getCrossReferenceSeparator() {
		return this.crossReferenceSeparator;
	}

	final String getPageNumberListSeparator() {
		return this.pageNumberListSeparator;
	}

	final String getLetterRange() {
		return this.letterRange;
	}

	final boolean hasLetterRange() {
		return this.letterRange != null;
	}

	final boolean isLetterRangeValid() {
		return StringHelper.hasContent(this.letterRange);
	}

	final boolean getRunSubentriesOnSameLine() {
		return this.runSubentriesOnSameLine;
	}

	final String getSequenceName() {
		return this.sequenceName;
	}

	final boolean hasSequenceName() {
		return this.sequenceName != null;
	}
}
