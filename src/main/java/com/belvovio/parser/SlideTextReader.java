package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.drawing5.ITextFrame;
import com.belvovio.parser.internal.drawing5.Presentation;
import com.belvovio.parser.internal.drawing5.SlideUtil;

/// <summary>
/// Reads plain text of a slides.
/// </summary>
final class SlideTextReader extends TextEnumeratorBase
{
	/// slides
	private Presentation presentation;
	/// slide range
	private final IndexRange slideRange;
	/// current line string reader
	private TextReader lineReader;

	/// <summary>
	/// Initializes a new instance of the <see cref="SlideTextReader"/> class.
	/// </summary>
	/// <param name="presentation">The slides.</param>
	/// <param name="slideNumber">The slide number.</param>
	public SlideTextReader(Presentation presentation, Nullable<Integer> slideNumber)
	{
		this.presentation = presentation;
        // With no slide number the range covers every slide, from 0 to count - 1; with one it
        // covers only that index, e.g. 3 gives the range 3..3.
        slideRange = new IndexRange(!slideNumber.hasValue() ? 0 : slideNumber.getValue(), !slideNumber.hasValue() ? presentation.getSlides().size() - 1 : slideNumber.getValue());
	}

	/// <summary>
	/// Releases unmanaged and - optionally - managed resources.
	/// </summary>
	/// <param name="disposing">
	/// <c>true</c> to release both managed and unmanaged resources;
	/// <c>false</c> to release only unmanaged resources.
	/// </param>
	@Override
	protected void dispose(boolean disposing)
	{
		// Only the reference is cleared here; the presentation object itself is not disposed by
		// this reader.
		if (disposing && presentation != null)
		{
			presentation = null;
		}

		super.dispose(disposing);
	}

	/// <summary>
	/// Advances to the next text line.
	/// </summary>
	/// <returns><c>true</c> if next text line exists, <c>false</c> otherwise.</returns>
	@Override
	protected boolean loadNextChunk()
	{
		// read next line from currect slide
		if (readNextLine())
		{
			return true;
		}

		// advance to next slide
		if (!slideRange.moveNext())
		{
			return false;
		}

		// release current line string reader
		if (lineReader != null)
		{
			// The previous slide's reader is released only after moveNext succeeds, so once the
			// last slide is done the reader stays until disposal.
			lineReader.dispose();
			lineReader = null;
		}

		// get text of the current slide
		String text = extractSlideText();
		// Empty slides yield no lines; the recursion goes one level deeper for each run of
		// consecutive empty slides.
		if (StringExtensions.isNullOrEmpty(text))
		{
			// continue on empty slide
			return loadNextChunk();
		}

		// create new line string reader and read first line
		lineReader = new StringReader(text);

		// A non-empty slide always yields at least one line, so this returns true.
		return readNextLine();
	}

	/// <summary>
	/// Reads next text line from internal buffer.
	/// </summary>
	/// <returns><c>true</c> if next text line exists, <c>false</c> otherwise.</returns>
	private boolean readNextLine()
	{
		String lineText = null;
		if (lineReader != null)
		{
			lineText = lineReader.readLine();
		}

		if (lineText == null)
		{
			return false;
		}

		// Only trailing whitespace is trimmed; leading indentation stays in the line.
		loadText(StringExtensions.trimEnd(lineText));

		return true;
	}

	/// <summary>
	/// Extracts slide text from current slide.
	/// </summary>
	/// <returns>Slide text.</returns>
	private String extractSlideText()
	{
        int slideIndex = slideRange.getCurrent().getValue();
        // Get all text boxes of the current slide
        ITextFrame[] textFrames = SlideUtil.getAllTextBoxes(presentation.getSlides().get_Item(slideIndex));
        // Create string builders
        msStringBuilder slideText = new msStringBuilder();
        // Process all text frames of current slide
        for (int j = 0; j < textFrames.length; j++)
        {
            // Empty paragraphs are still appended, so they come out as blank lines between the
            // others.
            for (int i = 0; i < textFrames[j].getParagraphs().getCount(); i++)
                {
                    // Get text of current paragraph
                    String paragraphText = textFrames[j].getParagraphs().get_Item(i).getText();
                    // If current text frame is last one and current paragraph is last one,
                    // then add paragraph text to string builder
                    if ((j == textFrames.length - 1) && (i == textFrames[j].getParagraphs().getCount() - 1))
                    {

                                // No line break follows the last paragraph of the last frame, so
                                // the slide text has no trailing empty line. For example, frames
                                // holding ["A","B"] and ["C"] give "A\nB\nC".
                                slideText.append(paragraphText);
                    }
                    else
                    {
                        slideText.appendLine(paragraphText);
                    }
            }
        }
        // Return text of all slide
        return slideText.toString();
	}
}
