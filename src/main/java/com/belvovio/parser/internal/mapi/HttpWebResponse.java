/*
 * Adapts a java.net.HttpURLConnection, with a status code and description passed in at
 * construction, to the WebResponse interface. Most getters read the connection's headers on each
 * call. getResponseStream reads the whole body once into a MemoryStream, falls back to the error
 * stream if that read fails, and caches the result. dispose disconnects the connection, while a
 * body read before that stays usable from memory.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericDictionary;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class HttpWebResponse implements IDisposable, WebResponse
{
	private final HttpURLConnection connection;
	private final int statusCode;
	private String statusDescription;
	/**
	 * Cached body: null until the first successful read in getResponseStream.
	 */
	private Stream responseStream;

	public HttpWebResponse(HttpURLConnection connection, int statusCode, String statusDescription)
	{
		this.connection = connection;
		this.statusCode = statusCode;
		this.statusDescription = statusDescription;
	}

	@Override
	public boolean isAuthenticated()
	{
		// True for the redirect codes 302, 301, 307 and 303. For example, 200 or 401 gives false.
		return statusCode == HttpURLConnection.HTTP_MOVED_TEMP
			|| statusCode == HttpURLConnection.HTTP_MOVED_PERM
			|| statusCode == 307 // temporary redirect
			|| statusCode == HttpURLConnection.HTTP_SEE_OTHER;
	}

	@Override
	public String getContentType()
	{
		// Builds a status dump: a first entry from a decoded value, the status code as text and
		// the description, then one entry per header field.
		TextBuilder2 requestInfo = new TextBuilder2();
		requestInfo.append(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
			new Object[]{
				ByteStringDecoder.decode(new byte[]{}),
				TypeHelper.toText(statusCode),
				statusDescription}));
		for(String key : connection.getHeaderFields().keySet())
		{
			requestInfo.append(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
				new Object[]{key, connection.getHeaderField(key)}));
		}
		requestInfo.append("\n");
		return requestInfo.toString();
	}

	@Override
	public boolean isRedirected()
	{
		// True only when the content type is non-empty and starts with one of two decoded
		// prefixes; the (short)5 is passed on to startsWith as is.
		return !StringHelper.isNullOrEmpty(connection.getContentType()) && (
			StringHelper.startsWith(connection.getContentType(),
				ByteStringDecoder.decode(new byte[]{}),
				(short)5) || StringHelper.startsWith(
					connection.getContentType(),
					ByteStringDecoder.decode(new byte[]{}),
					(short)5));
	}

	@Override
	public String getCharset()
	{
		// getHeaderField returns null when the connection has no header by that name.
		return connection.getHeaderField(ByteStringDecoder.decode(new byte[]{}));
	}

	@Override
	public String getServer()
	{
		// Despite the name, this returns the connection's Content-Encoding header value.
		return connection.getContentEncoding();
	}

	@Override
	public Stream getResponseStream()
	{
		// The body is read only on the first call, and later calls return the same MemoryStream.
		// If both reads fail, the field stays null and the next call tries again.
		if(responseStream == null)
		{
			responseStream = readStream(false);
			// fall back to the error stream when the regular body cannot be read
			if(responseStream == null)
				responseStream = readStream(true);
		}
		return responseStream;
	}

	private Stream readStream(boolean errorStream)
	{
		try
		{
			InputStream inputStream;
			// HttpURLConnection.getInputStream throws IOException for error statuses such as 404;
			// the catch below then returns null, which triggers the error-stream fallback.
			if(errorStream)
				inputStream = connection.getErrorStream();
			else
				inputStream = connection.getInputStream();

			BufferedInputStream in = new BufferedInputStream(inputStream);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			int count = 0;
			// Copies 1024-byte chunks until read returns -1, so the whole body is held in memory
			// before it is wrapped.
			while((length = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, length);
			}
			return new MemoryStream(out.toByteArray());
		}
		catch (IOException ex)
		{
			// Any read failure, including a null error stream failing on its first read through
			// BufferedInputStream, gives null.
			return null;
		}
	}

	@Override
	public MailboxUri getCookies()
	{
		return new MailboxUri(connection.getURL().toString());
	}

	@Override
	public IGenericDictionary<String, String> getHeaders()
	{
		IGenericDictionary<String, String> headers = new Dictionary<String, String>();
		// HttpURLConnection lists the status line under a null key, and this loop skips it. For a
		// header set more than once, getHeaderField returns only the last value.
		for(String key : connection.getHeaderFields().keySet())
		{
			String value = connection.getHeaderField(key);
			if(key != null)
				headers.addItem(key, value);
		}
		return headers;
	}

	@Override
	public int getStatusCode()
	{
		return statusCode;
	}

	@Override
	public String getStatusDescription()
	{
		return statusDescription;
	}

	@Override
	public String getHeader(String key)
	{
		return connection.getHeaderField(key);
	}

	@Override
	public void dispose()
	{
		// disconnect closes the connection, but a cached responseStream remains readable because
		// it is a byte-array copy.
		connection.disconnect();
	}
}
