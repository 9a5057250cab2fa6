package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.encoding.EncoderFallback;
import com.belvovio.parser.internal.core.base.runtime.system.exceptions.ArgumentOutOfRangeException;

/**
 * Base64 run state lives in bitBuffer and bitCount and stays across calls until a flush.
 */
public class Utf7Encoder extends AbstractEncoder
{
	private boolean optionalDirect;
	private byte[] base64Alphabet;
	private boolean[] directChars;

    private final int unset = -1;	//bitCount outside a base64 run
    private final int zero = 0;		//bitCount inside a base64 run when no bits are pending
    
    public int bitBuffer = 0;		//bits waiting to be emitted as base64 chars
    public int bitCount = unset;	//number of pending bits in bitBuffer, or unset outside a base64 run
	
    public Utf7Encoder(boolean optionalDirect, EncoderFallback fallback)
    {
        super(fallback);
        this.optionalDirect = optionalDirect;
        initTables();
    }

    /**
     * Drops pending bits without writing them; finish is what writes them to the output.
     */
    @Override
    public void flush()
    {
    	bitBuffer = 0;
        bitCount = unset;
    }	
	
	@Override
	public int encode(char[] chars, int charIndex, int charCount, boolean flush)
	{
		byte[] bytes = new byte[getByteCount(charCount)];
		int savedBitBuffer = bitBuffer;
		int savedBitCount = bitCount;
		try
		{
			return encode(chars, charIndex, charCount, bytes, 0, flush);
		}
		finally
		{
			bitBuffer = savedBitBuffer;
			bitCount = savedBitCount;
		}
	}

    @Override
    protected void finish(EncodingContext context)
    {
        flushPending(context);
    }
    
    @Override
    protected void encodeNext(EncodingContext context)
    {
        char c = context.chars[context.charIndex++];

        if (isDirect(c))
        {
            writeDirect(context, c);
        }
        else
        {
        	encodeBase64Char(context, c);
        }
    }    	
    
    private boolean isDirect(char c)
    {
    	return c < 128 && directChars[c];
    }

    private void writeDirect(EncodingContext context, char c)
    {
        // Any open run, even with no bits pending, must be closed with '-' before a direct byte.
        if (bitCount >= 0)
        {
        	endBase64Run(context);
        }
        context.writeByte((byte)c);
    }

    private void encodeBase64Char(EncodingContext context, char c)
    {
    	//a '+' outside a base64 run is written as "+-"
    	if (bitCount < 0 && c == '+')
    	{
    		openBase64(context);
    		closeBase64(context);
    		return;
    	}
    	
    	//outside a base64 run, a '+' must be written to begin one
    	if (bitCount < 0)
    	{
    		openBase64(context);  
    	}
    	
    	//bitBuffer is always < 6 bits so left-shift by 16 bits (size of char) will be < 22 bits, still in range of Int32
        bitBuffer <<= 16;
        bitBuffer |= c;
        bitCount += 16;

        //emit a base64 char for every full 6 bits; fewer than 6 bits stay pending
        while (bitCount >= 6)
        {
        	bitCount -= 6;
        	emitSextet(context);
        }
    }
    
    private void emitSextet(EncodingContext context)
    {
        //writes the next 6 bits bitBuffer[(bitCount + 5)..(bitCount + 0)] to stream as a character in the base64 alphabet
    	context.writeByte(base64Alphabet[bitBuffer >> bitCount & 63]);
    }

    private void emitRemainingBits(EncodingContext context)
    {
    	//writes the remaining bits in bitBuffer, padded with zero bits to 6 bits
    	context.writeByte(base64Alphabet[bitBuffer << 6 - bitCount & 63]);
    	bitCount = zero;
    }
    
    private void openBase64(EncodingContext context)
    {
    	context.writeByte((byte)'+');
    	bitCount = 0;
    }
    
    private void closeBase64(EncodingContext context)
    {
    	context.writeByte((byte)'-');
    	bitCount = unset;
    }    
    
    private void endBase64Run(EncodingContext context)
    {
        // Leftover bits are written only when there are some; a run at a 6-bit boundary just gets
        // '-'.
        if (bitCount > 0)
        {
        	emitRemainingBits(context);
        }
        closeBase64(context);
    }
    
    private void flushPending(EncodingContext context)
    {
        // Without a requested flush the run stays open, so the next call goes on with the same
        // base64 stream.
        if (bitCount >= 0 && context.flushRequested)
        {
        	endBase64Run(context);
        	bitBuffer = 0;
        }
    }
    
	@Override
	public int getByteCount(int charCount)
	{
	    if (charCount < 0)
	    {
	        throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
	    }
	    
	    //the absolute worst case is that every char is encoded separately within a base64 run, plus one char for push-to-base64 '+' and one for pop-from-base64 '-'
	    return charCount * 3 + 2;
	}
	
	private void initTables()
    {
        base64Alphabet = new byte[64];
        for (int i = 0; i < base64Alphabet.length; i++)
            base64Alphabet[i] = (byte)"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
        
        directChars = new boolean[128];        
        for(int i = 0, length = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".length(); i < length; i++)
        {
        	directChars["\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(i)] = true;
        }
        
        //optional direct characters
        if (optionalDirect)
        {
            for (int i = 0, length = "!\"#$%&*;<=>@[]^_`{|}".length(); i < length; i++)
            {
            	directChars["!\"#$%&*;<=>@[]^_`{|}".charAt(i)] = true;
            }
        }
    }
}
