package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.InternalEncoding;

/**
 * UTF-8, code page 65001, as System.Text.UTF8Encoding: the preamble is the byte order mark EF BB BF
 * when asked for; invalid input becomes U+FFFD, or raises ArgumentException with
 * throwOnInvalidBytes.
 */
public class UTF8Encoding extends InternalEncoding
{
	private final boolean emitIdentifier;

	public UTF8Encoding(boolean encoderShouldEmitUTF8Identifier)
	{
		// Invalid input is replaced by the default fallbacks rather than thrown.
		this(encoderShouldEmitUTF8Identifier, false);
	}

	public UTF8Encoding(boolean encoderShouldEmitUTF8Identifier, boolean throwOnInvalidBytes)
	{
		super(65001);
		emitIdentifier = encoderShouldEmitUTF8Identifier;
		if (throwOnInvalidBytes)
			setFallbackInternal(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
	}

	@Override
	public byte[] getPreamble()
	{
		// A new array on each call, so a caller that changes it does not affect later calls.
		return emitIdentifier ? new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF} : new byte[0];
	}
}
