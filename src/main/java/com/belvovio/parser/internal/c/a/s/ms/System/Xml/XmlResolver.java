/*
 * Base for resolvers of external XML resources. Subclasses supply getEntity, resolveUri joins a
 * base and a relative reference, and isSupported accepts only a null or seekable-stream result
 * type.
 */
package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;

/** 
 Resolves URIs of external XML resources.
*/
public abstract class XmlResolver
{
	/** 
	 Gets the entity for the given URI.
	*/
	public abstract Object getEntity(Uri relativeUri, String baseUri, RuntimeType ofObjectToReturn);

	public Uri resolveUri(Uri baseUri, String relativeUri)
	{
		// With no base, or a relative base with empty text, the relative string is used alone; a
		// non-empty relative result is made absolute through PathUtil.getFullPath.
		if (baseUri == null || (!baseUri.isAbsoluteUri() && baseUri.getOriginalString().length() == 0))
		{
			Uri uri = new Uri(relativeUri, 0);
			if (!uri.isAbsoluteUri() && uri.getOriginalString().length() > 0)
			{
				uri = new Uri(PathUtil.getFullPath(relativeUri));
			}
			return uri;
		}

		// An empty or null relative part returns the base unchanged.
		if (relativeUri == null || relativeUri.length() == 0)
			return baseUri;

		// At this point the base is non-empty; a relative one cannot be combined, so it is
		// refused.
		if (!baseUri.isAbsoluteUri())
			throw new NotSupportedException(ExceptionMessages.getString("Relative URIs are not supported."));
		return new Uri(baseUri, relativeUri);
	}

	public boolean isSupported(Uri absoluteUri, RuntimeType result)
	{
		if (absoluteUri == null)
			throw new ArgumentNullException("absoluteUri");

		// Only a null type and the SeekableStream type are accepted; every other type gives false.
		if (result == null
			|| result == com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(SeekableStream.class))
			return true;
		else
		{
			return false;
		}
	}
}
