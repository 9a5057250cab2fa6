/*
 * Base class for encoders that turn a char range into bytes. Every encode overload ends in the
 * six-argument encode. That method checks the arguments and builds an EncodingContext through
 * createContext. It then calls the subclass's encodeNext until the context's read position reaches
 * charEnd, calls finish, and returns how many bytes were written. Overloads without a flush
 * argument pass true. The fallback and its buffer are created once, in the constructor, and
 * subclasses share them across calls.
 */
package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.encoding.EncoderFallback;
import com.belvovio.parser.internal.encoding.EncoderFallbackBuffer;
import com.belvovio.parser.internal.core.base.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.base.runtime.system.exceptions.ArgumentOutOfRangeException;

public abstract class AbstractEncoder implements ByteEncoder
{
	protected EncoderFallback fallback;
	protected EncoderFallbackBuffer fallbackBuffer;

    protected AbstractEncoder(EncoderFallback fallback)
	{
		this.fallback = fallback;
		// The buffer is taken from the fallback right away, so a null fallback throws here.
		this.fallbackBuffer = fallback.createFallbackBuffer();
	}

    /**
     * Gives the output capacity for charCount chars; the four-argument encode uses it only to size
     * its scratch array.
     */
    protected abstract int getByteCount(int charCount);

	public int encode(char[] chars, int charIndex, int charCount)
	{
		return encode(chars, charIndex, charCount, true);
	}

	@Override
	public int encode(char[] chars, int charIndex, int charCount, boolean flush)
	{
		// The array is local, so the encoded bytes are discarded and only their count is returned.
		byte[] bytes = new byte[getByteCount(charCount)];
		return encode(chars, charIndex, charCount, bytes, 0, flush);
	}

	public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return encode(chars, charIndex, charCount, bytes, byteIndex, true);
	}

	@Override
	public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
	{
        checkArguments(chars, charIndex, charCount, bytes, byteIndex);

		// An empty range returns before createContext, so neither subclass carry-over state nor
		// finish is touched.
		if (charCount == 0)
		{
			return 0;
		}

        EncodingContext context = createContext(chars, charIndex, charCount, bytes, byteIndex, flush);

		// Each encodeNext call must advance context.charIndex, or this loop never ends.
		while (context.charIndex < context.charEnd)
		{
			encodeNext(context);
		}

		finish(context);

		// Writes advance context.byteIndex, so the difference is the byte count; starting at 4 and
		// ending at 10 returns 6.
		return context.byteIndex - byteIndex;
	}

    /**
     * Subclasses override this to reshape the input, for example to put a carried-over char in
     * front.
     */
    protected EncodingContext createContext(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
        return new EncodingContext(chars, charIndex, charCount, bytes, byteIndex, flush);
    }
	
    protected abstract void encodeNext(EncodingContext context);

    protected void finish(EncodingContext context)
    {
    	// By default there is nothing to do
    }
    
	/**
	 * charIndex may equal chars.length only with charCount 0, and byteIndex may equal
	 * bytes.length; overruns during writing are caught later by writeByte.
	 */
	protected void checkArguments(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if ((charIndex < 0) || (charIndex > chars.length))
        {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
        if ((charCount < 0) || (charCount > (chars.length - charIndex)))
        {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }
        if ((byteIndex < 0) || (byteIndex > bytes.length))
        {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
	}
}
