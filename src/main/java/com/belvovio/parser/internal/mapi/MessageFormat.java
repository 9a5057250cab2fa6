/*
 * Defines a fixed set of shared MessageFormat instances, each identified by a Guid held in its own
 * formatGuid field. Callers get them through the static getters. equals and hashCode work on the
 * Guid value, while toString picks a label by object identity.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public final class MessageFormat
{
	private final Guid formatGuid = new Guid();
	private static MessageFormat mht = new MessageFormat(new Guid(ByteStringDecoder.decode(new byte[] {})));
	
	private static MessageFormat eml = new MessageFormat(new Guid(ByteStringDecoder.decode(new byte[] {})));
	private static MessageFormat msg = new MessageFormat(new Guid(ByteStringDecoder.decode(new byte[] {})));
	private static MessageFormat html = new MessageFormat(new Guid(ByteStringDecoder.decode(new byte[] {})));
	private static MessageFormat tnef = new MessageFormat(new Guid(ByteStringDecoder.decode(new byte[] {})));
	private static MessageFormat emlx = new MessageFormat(Guid.EMPTY.copy());

	/**
	 * The constructor is private, so the static fields here are the only places instances are
	 * created.
	 */
	private MessageFormat(Guid g)
	{
		// Copies the argument's value into the field's own Guid object instead of keeping the
		// argument reference.
		g.copyTo(formatGuid);
	}

	public static MessageFormat getTnef()
	{
		return tnef;
	}

	public static MessageFormat getHtml()
	{
		return html;
	}

	public static MessageFormat getEml()
	{
		return eml;
	}

	public static MessageFormat getEmlx()
	{
		return emlx;
	}

	public static MessageFormat getMht()
	{
		return mht;
	}

	public static MessageFormat getMsg()
	{
		return msg;
	}

	@Override
	public boolean equals(Object obj)
	{
		MessageFormat mf = TypeHelper.tryCast(obj, MessageFormat.class);
		if (mf == null)
			return false;
		// Equality compares Guid values, not references. A null from tryCast means obj is not a
		// MessageFormat.
		return Guid.areEqual(formatGuid, mf.formatGuid);
	}

	@Override
	public int hashCode()
	{
		return formatGuid.hashCode();
	}

	@Override
	public String toString()
	{
		// Identity checks map each shared instance to its own label. Anything else falls through
		// to a bracketed form that carries the Guid.
		if (this == msg)
			return ByteStringDecoder.decode(new byte[] {});
		if (this == eml)
			return ByteStringDecoder.decode(new byte[] {});
		if (this == mht)
			return ByteStringDecoder.decode(new byte[] {});
		if (this == emlx)
			return ByteStringDecoder.decode(new byte[] {});
		if (this == html)
			return ByteStringDecoder.decode(new byte[] {});
		if (this == tnef)
			return ByteStringDecoder.decode(new byte[] {});
		return StringHelper.concat(new Object[] { ByteStringDecoder.decode(new byte[] {}), formatGuid, "]" });
	}
}
