/*
 * Holds a scheme name and a default port. It also keeps a lazily built static table that maps
 * scheme names to entries carrying their default ports. lookup lowercases the requested name with
 * the invariant culture before reading the table. checkScheme reports a scheme mismatch through a
 * one-element array instead of throwing. Two regular expressions for splitting a URI and its
 * authority are compiled when the class loads.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.exceptions.UriFormatException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;

public class Uri2
{
	/**
	 * Guards the single assignment of schemes in initSchemes.
	 */
	static final Object lock;
	static Hashtable schemes;
	String scheme;
	private int port;
	static RegexSplitter uriPattern;
	static RegexSplitter authorityPattern;

	static
	{
		lock = new Object();
		// Groups: 2 is the scheme, 4 the authority, 5 the path, 7 the query without "?", and 9 the
		// fragment without "#". Every part is optional, so any string matches.
		Uri2.uriPattern = new RegexSplitter("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);
		// Groups: 2 is the user info before "@", 3 the host, and 5 the port digits. The lazy host
		// lets a trailing ":digits" fall into the port group, so "user@host:8080" yields "user",
		// "host" and "8080".
		Uri2.authorityPattern = new RegexSplitter("^(([^@]+)@)?(.*?)(:([0-9]+))?$");
	}

	protected Uri2()
	{
	}

	/**
	 * On a match exception[0] is set to null, so the caller tests it instead of catching. A scheme
	 * of "*" matches any URI scheme.
	 */
	void checkScheme(Uri uri, UriFormatException[] exception)
	{
		if (StringHelper.areEqual(uri.getScheme(), this.scheme) || "*".equals(this.scheme))
		{
			exception[0] = null;
		}
		else
		{
			exception[0] = new UriFormatException("The argument Uri's scheme does not match");
		}
	}

	/**
	 * Called by registerScheme after the scheme and port are set. It is empty here, so subclasses
	 * can use it as a hook.
	 */
	protected void configure(String scheme, int port)
	{
	}

	void setScheme(String scheme)
	{
		this.scheme = scheme;
	}

	int getPort()
	{
		return this.port;
	}

	void setPort(int value)
	{
		this.port = value;
	}

	private static void initSchemes()
	{
		// The check runs outside the lock, so concurrent first callers may each build a table, but
		// only the first one stored is kept.
		if (Uri2.schemes != null)
		{
			return;
		}
		Hashtable hashtable = new Hashtable();
		// Schemes registered with -1 get no default port number.
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeFile, -1);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeFtp, 21);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeGopher, 70);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeHttp, 80);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeHttps, 443);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeMailto, 25);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeNews, -1);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeNetPipe, -1);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeNetTcp, -1);
		registerScheme(hashtable, new GeometryRect(), Uri.uriSchemeNntp, 119);
		registerScheme(hashtable, new GeometryRect(), "ldap", 389);
		// another thread may have filled the table in the meantime
		synchronized (Uri2.lock)
		{
			if (Uri2.schemes == null)
			{
				Uri2.schemes = hashtable;
			}
		}
	}

	private static void registerScheme(Hashtable table, Uri2 uri, String scheme, int port)
	{
		uri.setScheme(scheme);
		uri.setPort(port);
		// An ElementBase instance is stored as it is. Otherwise a new GeometryRect with the same
		// scheme and port is stored, while configure is still called on the object passed in.
		if (uri instanceof ElementBase)
		{
			table.addItem(scheme, uri);
		}
		else
		{
			GeometryRect elem = new GeometryRect();
			elem.setScheme(scheme);
			elem.setPort(port);
			table.addItem(scheme, elem);
		}
		uri.configure(scheme, port);
	}

	static Uri2 lookup(String scheme)
	{
		// A null scheme returns null without building the table.
		if (scheme == null)
		{
			return null;
		}
		initSchemes();
		scheme = StringHelper.toLower(scheme, InvariantCulture.getCulture());
		return (Uri2) Uri2.schemes.get_Item(scheme);
	}
}
