/*
 * Turns a chain of text items, followed through getNextItem, into one string according to the
 * document part options. With no maximum width the item texts are concatenated unchanged. With a
 * positive width the text is wrapped so each output line holds at most that many characters,
 * breaking after a delimiter where possible. The output column is carried from item to item, so
 * one item can continue on the line another item started. A hyperlink item is rendered as its text
 * with the link in parentheses, or as the bare link when it has no text.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.ah;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.b;
import com.belvovio.parser.internal.c.a.ms.System.IO.p;
import com.belvovio.parser.internal.c.a.ms.System.Text.w;

/**
 * Performs plain text formatting by document part options
 */
public final class PlainTextFormatter extends TextFormatter
{
	/**
	 * Candidate break characters; a break falls just after the delimiter, so the delimiter stays
	 * at the end of the broken line.
	 */
	private final char[] delimiters = new char[]{',', ' ', '.', '-' };
	
	@Override
	protected String formatText(TextItem textItem, DocumentPartOptions options)
	{
		if (options.getMaxWidth() == null)
			return joinItemText(textItem, options);
		
		if (options.getMaxWidth() == 0)
			return V.Empty;
				
		return formatWithMaxWidth(textItem, options);
	}
	
	private static String joinItemText(TextItem textItem, DocumentPartOptions options)
	{
		w result = new w();
		TextItem item = textItem;
		while (item != null)
		{
			result.og(getItemText(item));
			item = item.getNextItem();
		}
		
		if (!options.isInline())
		{
			result.bSU();
			result.bSU();
		}
				
		return result.toString();
	}
	
	private static void trimTrailingSpaces(w itemText)
	{
		while (itemText.getLength() > 0 && itemText.get_Char(itemText.getLength() - 1) == ' ')
			itemText.dd(itemText.getLength() - 1, 1);
	}		
	
	/**
	 * With no delimiter, takes subStringLength characters; otherwise takes through the delimiter.
	 * For delimiterIndex 5 and currentIndex 0 it returns six characters and moves the index to 6.
	 */
	private static String substringAt(String source, int delimiterIndex, int subStringLength, int[] currentIndex)
	{		
		String result;		
		if (delimiterIndex < 0)
		{
			result = V.substring(source, currentIndex[0], subStringLength);
			currentIndex[0] += subStringLength;
		}
		else
		{
			result = V.substring(source, currentIndex[0], delimiterIndex - currentIndex[0] + 1);
			currentIndex[0] = delimiterIndex + 1;
		}	
		return result;
	}
	
	private static String getItemText(TextItem textItem)
	{
		String textItemText = null;
		
		if (textItem == null)
			textItemText = null;
		else if (textItem.isHyperlink())
		{
			// A trailing space is moved outside the parentheses, so text "Home " with link L gives
			// "Home (L) ".
			boolean withSpace = textItem.getText() != null ? V.endsWith(textItem.getText(), " ", (short) 4) : false;
			textItemText = V.isNullOrEmpty(textItem.getText()) ?
					textItem.getHyperlink() :
						V.a(b.bRa(), "{0} ({1}){2}", getTextWithoutLastChar(textItem, withSpace), textItem.getHyperlink(), getSpaceSuffix(withSpace));
		}
		else
			textItemText = textItem.getText();
		
		return textItemText;		
	}
	
	private static String getSpaceSuffix(boolean withSpace)
	{
		return withSpace ? " " : V.Empty;
	}
	
	private static String getTextWithoutLastChar(TextItem textItem, boolean withSpace)
	{
		return withSpace ?
				V.substring(textItem.getText(), 0, textItem.getText().length() - 1) :        
					textItem.getText();
	}
	
	private String formatWithMaxWidth(TextItem textItem, DocumentPartOptions options)
	{
		w result = new w();
		int currentItemStartPos = 0;
		int pageMaxWidth = options.getMaxWidth();

		TextItem item = textItem;
		while (item != null)
		{			
			// One-element array acting as an out parameter, so the column reached by one item
			// becomes the start column of the next.
			int[] currentItemStartPosValue = { currentItemStartPos };
			appendWrappedText(item, result, pageMaxWidth, currentItemStartPosValue);
			currentItemStartPos = currentItemStartPosValue[0];
			item = item.getNextItem();
		}
		
		trimTrailingSpaces(result);

		if (!options.isInline())
		{	
			result.bSU();
			result.bSU();
		}
		
		return result.toString();
	}
	
	/**
	 * Returns -1 when no width remains. When the rest of the text fits, it returns that text's
	 * last index. Otherwise it searches backwards over the window for a delimiter: for "hello
	 * world", index 0 and window 8, it finds the space at 5.
	 */
	private int findBreakPosition(String itemText, int currentIndex, int rightIndex)
	{
		int breakPos = -1;
		if (rightIndex == 0)
			breakPos = -1;
		else if (rightIndex == itemText.length() - currentIndex)
			breakPos = currentIndex + rightIndex - 1;
		else                     
			breakPos = V.lastIndexOfAny(itemText, delimiters, currentIndex + rightIndex - 1, rightIndex);
		
		return breakPos;
	}
	
	private void appendWrappedText(TextItem item, w result, int maxWidth, int[] currentItemStartPos)
	{
		boolean firstChunkOfItem = true;

		p textReader = new p(getItemText(item));
		try		
		{
			String itemTextLine = textReader.readLine();
			while (itemTextLine != null)
			{				
				boolean lineStart = true;

				int currentIndex = 0;
				while (currentIndex < itemTextLine.length())
				{
					// Characters still free on the current output line.
					int currentLineWidthEstimation = maxWidth - currentItemStartPos[0];
					
					int rightIndex = ah.min(
							currentLineWidthEstimation,
							itemTextLine.length() - currentIndex);

					int breakPos = findBreakPosition(itemTextLine, currentIndex, rightIndex);

					// Start a new output line when the current one is not empty and either a new source line
					// begins or the remaining width holds no break position.
					if (currentItemStartPos[0] > 0 && ((lineStart && !firstChunkOfItem) || breakPos < 0))
					{
						trimTrailingSpaces(result);                        
						result.bSU();
						// currentIndex is not advanced here, so the next pass retries the same
						// text with the full width.
						currentItemStartPos[0] = 0;
					}
					else
					{						
						// At column 0 with no delimiter in reach, a negative breakPos makes
						// substringAt cut exactly rightIndex characters, splitting a word.
						int[] currentIndexValue = { currentIndex };
						String currentSubString = substringAt(itemTextLine, breakPos, rightIndex, currentIndexValue);
						currentIndex = currentIndexValue[0];

						String substringToAppend = lineStart ? currentSubString : V.trimStart(currentSubString);

						currentItemStartPos[0] += substringToAppend.length();
						result.og(substringToAppend);   
						lineStart = false;
					}					
					// After the first chunk, a new source line of this item no longer continues
					// the previous output line.
					firstChunkOfItem = false;
				}
				itemTextLine = textReader.readLine();
			}
		}
		finally
		{
			if (textReader != null)
				textReader.dispose();
		}
	}
}
