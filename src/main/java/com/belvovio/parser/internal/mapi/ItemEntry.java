/*
 * Resolves an item from a path without a request body, using method code 4. The result is set at
 * construction to the parsed location's value. Location types 8 and 9 have no query string, map to
 * resource kinds 1 and 2, and use the name as their id. Other types use the usual scope/name path
 * and index-based routing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ItemEntry extends ObjectLoader<Object>
{
	private final MailLocation uri;

	public ItemEntry(LoaderContext context, String path)
	{
		super(context);

		// A null or whitespace-only path is rejected before parsing.
		if (path == null || "".equals(StringHelper.trim(path == null ? "": path)))
			throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));

		this.uri = MailLocation.parse(path);
		 // The result is available as soon as the object is constructed, before any request.
		 this.setResult(this.uri.getValue());

	
	}

    @Override
    protected int getMethodType()
    {
      return 4;
    }

	@Override
	public String getQueryString()
	{
		TextBuilder2 sb = new TextBuilder2();

		switch (this.uri.getType())
		{
			case 8:
			case 9:
				// Types 8 and 9 have no query path at all.
				return null;

			default:
				// A "/" is added only when the scope does not already end with one, so "a" and
				// "a/" with name "b" both give "a/b". A blank scope gives the name alone.
				if (!"".equals(StringHelper.trim(this.uri.getScope() == null ? "" : uri.getScope())))
				{
					sb.append(uri.getScope());
					if (!StringHelper.endsWith(uri.getScope(), "/"))
						sb.append("/");
				}
				sb.append(uri.getName());
				break;
		}

		return sb.toString();
	}

	@Override
	public int getResourceKind()
	{
		// Types 8 and 9 fix the kind regardless of index; every other type routes by a non-zero
		// index or falls back to the base.
		switch (this.uri.getType())
		{
			case 8:
				return 1;

			case 9:
				return 2;
		}

		return this.uri.getIndex() == 0 ? super.getResourceKind() : this.uri.getIndex();
	}

	@Override
	public String getResourceId2()
	{
		switch (this.uri.getType())
		{
			case 8:
			case 9:
				// For types 8 and 9 the name doubles as the id; other types use extra only for a
				// non-zero index.
				return this.uri.getName();

			default:
				return this.uri.getIndex() == 0 ? super.getResourceId2() : this.uri.getExtra();
		}
	}
}
