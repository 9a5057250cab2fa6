package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.encoding.EncoderFallback;

public abstract class AbstractUnicodeEncoder extends AbstractEncoder
{
	/**
	 * The char '\0' means none pending; a high surrogate left at the end of a call without flush
	 * is kept here for the next call.
	 */
	private char pendingHighSurrogate = '\0';

    protected AbstractUnicodeEncoder(EncoderFallback fallback)
	{
    	super(fallback);
	}
    
    @Override
    public void flush()
    {
        pendingHighSurrogate = '\0';
    }
    
    @Override
    protected void encodeNext(EncodingContext context)
    {
        char c = context.chars[context.charIndex++];

        if (AlphabetHelper.isSurrogate(c))
        {
            encodeChar(context, c);
        }
        else
        {
            encodeUnit(context, c);
        }
    }
    
    @Override
    protected EncodingContext createContext(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
    	// When one is pending, the context runs over a new array with that surrogate first, so a
    	// pair split across calls joins up.
    	if (pendingHighSurrogate == '\0')
    	{
    		return new EncodingContext(chars, charIndex, charCount, bytes, byteIndex, flush);
    	}
    	else
    	{
            chars = prependPending(chars, charIndex, charCount);
            // Clears the pending char now that it has been copied into the new array.
            flush();
    		return new EncodingContext(chars, 0, chars.length, bytes, byteIndex, flush);
    	}
    }
    
    private char[] prependPending(char[] chars, int charIndex, int charCount)
    {
    	//Creates a new char array with the pending high surrogate at the front
        char[] pending = new char[charCount + 1];
        pending[0] = pendingHighSurrogate;
        System.arraycopy(chars, charIndex, pending, 1, charCount);
        return pending;
    }
    
    /**
     * Encodes a single code unit that is not a surrogate.
     */
    protected void encodeUnit(EncodingContext context, char c)
    {
        writeCodeUnit(context, c);
    }
    
    /**
     * Encodes a surrogate char.
     * Handles high surrogate, pendingHighSurrogate, and surrogate pairs properly.
     */
    protected void encodeChar(EncodingContext context, char charNext)
    {
        char c = charNext;
        if (!Character.isHighSurrogate(c))
        {
            encodeBmp(context, c);
            return;
        }

        //a high surrogate needs a following char to form a pair
        if (context.charIndex >= context.charEnd)
        {
            encodeHighSurrogateAtEnd(context, c);
        }
        else
        {
            char highSurrogate = c;
            char lowSurrogate = context.chars[context.charIndex];

            if (!Character.isLowSurrogate(lowSurrogate))
            {
                // The following char is left unread so it is encoded on its own next time.
                encodeLoneHighSurrogate(context, c);
            }
            else
            {
                //a valid surrogate pair
                context.charIndex++;
                writeSurrogatePair(context, highSurrogate, lowSurrogate);
            }
        }
    }   
    
    /**
     * Handles a surrogate char that is not a high surrogate by means of the fallback.
     */
    protected void encodeBmp(EncodingContext context, char c)
    {
        // The index points back at the surrogate that was just read.
        encodeWithFallback(context, c, context.charIndex - 1);
    }    

    /**
     * Handles the case of a high surrogate that is the last char in the input chars.
     */
    protected void encodeHighSurrogateAtEnd(EncodingContext context, char highSurrogate)
    {
        if (context.flushRequested)
        {
            //no more input will follow, so the high surrogate goes to the fallback
        	encodeWithFallback(context, highSurrogate, context.charIndex - 1);
        }
        else
        {
            pendingHighSurrogate = highSurrogate;
        }
    }  

    /**
     * Handles a high surrogate char which is followed by a char 
     * that is not a low surrogate, using the fallbackBuffer. 
     */
    protected void encodeLoneHighSurrogate(EncodingContext context, char highSurrogate)
    {            
    		// charIndex here is the following char's position, since the high surrogate was
    		// already read.
    		encodeWithFallback(context, highSurrogate, context.charIndex);
    }
    
    /**
     *  A valid surrogate pair has been read; encode the resultant Unicode character properly.
     */
    protected abstract void writeSurrogatePair(EncodingContext context, char highSurrogate, char lowSurrogate);
    
    /**
     * Writes the replacement chars of the fallback for a char that cannot be encoded
     */
    protected void encodeWithFallback(EncodingContext context, char c, int fallbackIndex)
    {
        // A false result writes nothing, so the char is dropped from the output.
        if (fallbackBuffer.fallback(c, fallbackIndex))
    	{
    		while (fallbackBuffer.getRemaining() > 0)
    		{
        		writeCodeUnit(context, fallbackBuffer.getNextChar());
    		}
    		fallbackBuffer.reset();
    	}
    }
    
    /**
     * Abstract encoding method that writes any single unsigned integer code unit
     */
	protected abstract void writeCodeUnit(EncodingContext context, int value);
}
