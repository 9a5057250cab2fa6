/*
 * Pairs a content-type identifier with content bytes and rejects null for either. The constructor
 * keeps the caller's array itself, while getContent() returns a new clone on each call, so the
 * stored bytes cannot be changed through the result.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.internal.digest.ObjectIdentifier;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.ArgumentNullException;

public final class DataSource
{
	private ObjectIdentifier contentType;
	private byte[] content;
	private static final GuidTable supportedContentTypes = new GuidTable("1.2.840.113549.1.7.1", "1.2.840.113549.1.7.2",
        "1.2.840.113549.1.7.3", "1.2.840.113549.1.7.5", "1.2.840.113549.1.7.6");

	/**
	 * Uses the default content type, the same identifier CmsSignerBuilder uses for plain content.
	 */
	public DataSource(byte[] content)
	{
		this(new ObjectIdentifier("1.2.840.113549.1.7.1"), content);
	}
	
	public DataSource(ObjectIdentifier contentType, byte[] content)
	{
		if (contentType == null)
		{
			throw new ArgumentNullException("oid");
		}
		if (content == null)
		{
			throw new ArgumentNullException("content");
		}
		this.contentType = contentType;
		this.content = content;
	}

    public byte[] getContent()
    {
        return (byte[]) this.content.clone();
    }
}
