/*
 * Adapts a ByteEncoder to the Encoder base type by passing both encode overloads unchanged to the
 * wrapped delegate. flush clears the base class state first and then the delegate's.
 */
package com.belvovio.parser.internal.codec2;

import com.belvovio.parser.internal.encoding.Encoder;

/**
 * Base class for encoders that delegate encoding to another {@link ByteEncoder} instance.
 */
public abstract class DelegatingEncoder extends Encoder
{
	/**
	 * Set only in the constructor and not checked for null; a null delegate fails on the first
	 * call.
	 */
	private ByteEncoder delegate;
	
	protected DelegatingEncoder(ByteEncoder delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public int encode(char[] chars, int charIndex, int charCount, boolean flush)
	{
		return delegate.encode(chars, charIndex, charCount, flush);
	}

	@Override
	public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
	{
		return delegate.encode(chars, charIndex, charCount, bytes, byteIndex, flush);
	}
	
	@Override
	public void flush()
	{
        super.flush();
		delegate.flush();
	}
}
