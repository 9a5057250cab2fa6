/*
 * Turns a linked chain of runs into plain text, writing a hyperlink as its text followed by the
 * URL in parentheses. Without a width the runs are simply joined. With a width, appendWrapped
 * breaks lines at separators and passes the current column between runs in a one-element array, so
 * each run continues on the line the previous one left. Unless inline output is requested, two
 * line breaks end the result.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.msMath;

/**
 * Renders a chain of FormattedRun items as plain text. When getIndent has a value, that value is
 * the wrap width.
 */
final class TextFormatter extends RendererFactory
{
	/**
	 * Wrapping breaks after the last comma, space, period or hyphen that fits on the line.
	 */
	private final char[] separators = new char[]{',', ' ', '.', '-'};

	public TextFormatter()
	{
	}

	protected String formatItem(FormattedRun item, RenderOptions formatterOptions)
	{
		if (!formatterOptions.getIndent().hasValue())
		{
			return TextFormatter.formatItems(item, formatterOptions);
		}

		// A width of 0 gives empty output instead of wrapping.
		if (formatterOptions.getIndent().hasValue() && formatterOptions.getIndent().getValueOrDefault(int.class) == 0)
		{
			return StringExtensions.Empty;
		}

		return this.formatWithWidth(item, formatterOptions);
	}

	private static String formatItems(FormattedRun item, RenderOptions formatterOptions)
	{
		msStringBuilder text = new msStringBuilder();

		FormattedRun current = item;
		while (current != null)
		{
			text.append(TextFormatter.getItemText(current));
			current = current.getNext();
		}

		if (!formatterOptions.isInline())
		{
			text.appendLine();
			text.appendLine();
		}

		return text.toString();
	}

	private static void trimTrailingSpaces(msStringBuilder text)
	{
		while (text.getLength() > 0 && text.get_Char(text.getLength() - 1) == ' ')
		{
			text.remove(text.getLength() - 1, 1);
		}
	}

	private static String extractSegment(String line, int breakIndex, int segmentLength, int[] column)
	{
		String segment;
		if (breakIndex < 0)
		{
			segment = StringExtensions.substring(line, column[0], segmentLength);
			column[0] += segmentLength;
		}
		else
		{
			segment = StringExtensions.substring(line, column[0], breakIndex - column[0] + 1);
			column[0] = breakIndex + 1;
		}

		return segment;
	}

	private static String getItemText(FormattedRun item)
	{
		if (item == null)
		{
			return null;
		}
		else
		{
			if (item.isHyperlink())
			{
				boolean endsWithSpace = (item.getText() != null && StringExtensions.endsWith(item.getText(), " ", (short)4));
				// Empty link text falls back to the URL alone; otherwise one trailing space moves
				// after the parenthesis. Example: text "docs " with link X gives "docs (X) ".
				return (StringExtensions.isNullOrEmpty(item.getText())) ? item.getHyperlink() : StringExtensions.format(CultureInfo.getCurrentCulture(), "{0} ({1}){2}", new Object[]{TextFormatter.getTextTrimmed(item, endsWithSpace), item.getHyperlink(), TextFormatter.trailingSpace(endsWithSpace)});
			}
			else
			{
				return item.getText();
			}
		}
	}

	private static String trailingSpace(boolean endsWithSpace)
	{
		return endsWithSpace ? " " : StringExtensions.Empty;
	}

	private static String getTextTrimmed(FormattedRun item, boolean endsWithSpace)
	{
		return endsWithSpace ? StringExtensions.substring(item.getText(), 0, item.getText().length() - 1) : item.getText();
	}

	private String formatWithWidth(FormattedRun item, RenderOptions formatterOptions)
	{
		msStringBuilder text = new msStringBuilder();
		int column = 0;
		int width = formatterOptions.getIndent().getValue().intValue();

		FormattedRun current = item;
		while (current != null)
		{
			int[] c = new int[]{column};
			this.appendWrapped(current, text, width, c);
			column = c[0];
			current = current.getNext();
		}

		// Removes spaces at the end of the output, the same way trimTrailingSpaces does.
		while (text.getLength() > 0 && text.get_Char(text.getLength() - 1) == ' ')
		{
			text.remove(text.getLength() - 1, 1);
		}

		if (!formatterOptions.isInline())
		{
			text.appendLine();
			text.appendLine();
		}

		return text.toString();
	}

	/**
	 * Returns the index of the last character to take, or -1 for no usable break. No room left on
	 * the line gives -1, and a remainder that fits gives its last index. Otherwise the result is
	 * the last separator inside the window, or -1 when there is none.
	 */
	private int findBreakIndex(String line, int i, int segmentLength)
	{
		int breakIndex;

		if (segmentLength == 0)
		{
			breakIndex = -1;
		}
		else if (segmentLength == line.length() - i)
		{
			breakIndex = segmentLength + i - 1;
		}
		else
		{
			breakIndex = StringExtensions.lastIndexOfAny(line, this.separators, i + segmentLength - 1, segmentLength);
		}

		return breakIndex;
	}

	private void appendWrapped(FormattedRun item, msStringBuilder text, int width, int[] column)
	{
		boolean isFirstString = true;
		StringReader reader = new StringReader(TextFormatter.getItemText(item));
		try
		{
			String line = reader.readLine();
			while (line != null)
			{
				boolean isFirstSegment = true;
				int i = 0;
				int segmentLength = 0;

				int breakIndex = -1;
				while (i < line.length())
				{
					segmentLength = msMath.min(width - column[0], line.length() - i);
					breakIndex = this.findBreakIndex(line, i, segmentLength);

					// When text is already on the output line and either no break fits or a later
					// input line begins, the line is ended and the same position is retried at
					// column 0 without advancing i. At column 0 a word wider than the width is cut
					// at the width. Example: width 10 turns "hello world again" into hello, world
					// and again on three lines.
					if (column[0] > 0 && (isFirstSegment && !isFirstString || breakIndex < 0))
					{
						TextFormatter.trimTrailingSpaces(text);
						text.appendLine();
						column[0] = 0;
					}
					else
					{
						int[] position = new int[]{i};
						String segment = TextFormatter.extractSegment(line, breakIndex, segmentLength, position);
						i = position[0];
						if (!isFirstSegment)
						{
							// Continuation segments lose the leading spaces left behind by a
							// break.
							segment = StringExtensions.trimStart(segment);
						}

						column[0] += segment.length();
						text.append(segment);
						isFirstSegment = false;
					}

					isFirstString = false;

				}

				line = reader.readLine();
			}
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}
	}

    /**
     * item must be a FormattedRun; any other type fails the cast.
     */
    @Override
    protected String renderItem(Object item, RenderOptions formatterOptions) {
        return formatItem((FormattedRun)item, formatterOptions);
    }
}
