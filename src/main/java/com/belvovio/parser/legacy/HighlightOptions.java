/*
 * Describes one highlight request: a direction from HighlightDirection, a starting position, a
 * mode from HighlightMode, and a length whose meaning depends on the mode. Instances come from the
 * static factories here or from package code. Every field is fixed once the object is built.
 */
package com.belvovio.parser.legacy;

public final class HighlightOptions 
{
    HighlightOptions(int direction, int position, int mode, int length, WordSeparators separators) 
	{
        setDirection(direction);
        setPosition(position);
        setLength(length);
        setMode(mode);
        WordSeparators wordSeparators = separators;
        // Null separators fall back to WordSeparators.DEFAULT, so getWordSeparators never returns
        // null.
        if(wordSeparators == null)
        {
            wordSeparators = WordSeparators.DEFAULT;
        }
		setWordSeparators(wordSeparators);
    }

    public int getDirection()
	{
		return this.direction;
	}	
	
	private void setDirection(int value)
	{
		this.direction = value;
	}
	
	public WordSeparators getWordSeparators()
	{
		return wordSeparators;
	}
	
	private void setWordSeparators(WordSeparators wordSeparators)
	{
		this.wordSeparators = wordSeparators;
	}
	
	public int getPosition()
	{
		return this.position;
	}
	
	private void setPosition(int value)
	{
		this.position = value;
	}
	
	public int getMode()
	{
		return this.mode;
	}
	
	private void setMode(int value)
	{
		this.mode = value;
	}
	
	public int getLength()
	{
		return this.length;
	}
	
	private void setLength(int value)
	{
		this.length = value;
	}
	
	public static HighlightOptions createFixedLengthOptions(int direction, int position, int length)
	{
		// Fixed-width options always use the default word separators.
		return new HighlightOptions(direction, position, HighlightMode.FixedWidth, length, null);
	}

	/**
	 * The word count is stored in the length field.
	 */
	public static HighlightOptions createWordsCountOptions(int direction, int position, int wordsCount)
	{
		return createWordsCountOptions(direction, position, wordsCount, null);
	}

	public static HighlightOptions createWordsCountOptions(int direction, int position, int wordsCount, WordSeparators separators)
	{
		return new HighlightOptions(direction, position, HighlightMode.WordsCount, wordsCount, separators);
	}
	
	public static HighlightOptions createLineOptions(int direction, int position)
	{
		// A length of -1 is stored when no maximum is given.
		return new HighlightOptions(direction, position, HighlightMode.Line, -1, null);
	}	

	public static HighlightOptions createLineOptions(int direction, int position, int maxLength)
	{
		return new HighlightOptions(direction, position, HighlightMode.Line, maxLength, null);
	}		
	    
    private int direction;

	private WordSeparators wordSeparators;

	private int position;
	
	private int mode;
	
	/**
	 * This holds the character count for FixedWidth, the word count for WordsCount, and the
	 * maximum length or -1 for Line.
	 */
	private int length;
}
