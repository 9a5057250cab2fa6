/*
 * Wraps a core HTTP request built by a factory from a MailboxUri and exposes it through the
 * WebRequest interface. Every setter forwards straight to that one request, so state lives only
 * there. getResponse wraps the core response in an InternalWebResponse and turns a WebException
 * into a RetryableException. A static block registers one certificate callback with
 * CallbackRegistry when the class loads, and getUserAgent builds a text dump of the request line
 * and headers.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.aa.CertificateInfo;
import com.belvovio.parser.internal.mapi.internal.aa.CertificatePolicyContext;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.o.CallbackRegistry;
import com.belvovio.parser.internal.mapi.internal.o.CookieContainer;
import com.belvovio.parser.internal.mapi.internal.o.CookieJar;
import com.belvovio.parser.internal.mapi.internal.o.HttpRequestCore;
import com.belvovio.parser.internal.mapi.internal.o.HttpWebRequestFactory;
import com.belvovio.parser.internal.mapi.internal.r.CertificateCallback;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.exceptions.WebException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class HttpWebRequest2 implements WebRequest
{
	/**
	 * The single core request this wrapper owns; it is set once in the constructor and every
	 * method reads or configures it.
	 */
	private final HttpRequestCore request;

	/**
	 * Runs once per class load, before any instance exists, so the callback is registered once and
	 * not once per request.
	 */
	static
	{
		// The anonymous callback only delegates to the static validateCertificate below, and the
		// registry gets that result unchanged.
		CallbackRegistry.register(new CertificateCallback()
		{
			@Override
			public boolean validateCertificate(Object sender, CertificatePolicyContext chainContext, CertificateInfo certificateInfo, int defaultErrors)
			{
				return HttpWebRequest2.validateCertificate(sender, chainContext, certificateInfo, defaultErrors);
			}
		});
	}

	/**
	 * The decision rests on defaultErrors alone: 0 returns true and any other value, such as 1,
	 * returns false.
	 */
	public static boolean validateCertificate(Object sender, CertificatePolicyContext chainContext, CertificateInfo certificateInfo, int defaultErrors)
	{
		// accept the certificate only when no policy errors were reported
		return defaultErrors == 0;
	}

	public HttpWebRequest2(MailboxUri requestUri)
	{
		// The factory result is cast to HttpRequestCore, so if the factory returns another type
		// the constructor throws ClassCastException.
		request = (HttpRequestCore)HttpWebRequestFactory.create(requestUri);
	}

	@Override
	public Stream getRequestStream()
	{
		return request.getRequestStream();
	}

	@Override
	public WebResponse getResponse() throws RetryableException
	{
		try
		{
			// The core response is passed on as is, and InternalWebResponse casts it further to
			// ErrorResponse.
			return new InternalWebResponse(request.getResponse());
		}
		catch (WebException exc)
		{
			// A WebException becomes a RetryableException carrying a WebErrorInfo built from it,
			// so callers catch one checked type; runtime exceptions pass through unchanged.
			throw new RetryableException(new WebErrorInfo(exc));
		}
	}

	@Override
	public void setKeepAlive(boolean value)
	{
		request.setKeepAlive(value);
	}

	@Override
	public void setTimeout(int value)
	{
		request.setTimeout(value);
	}

	@Override
	public void setMethod(String value)
	{
		request.setMethod(value);
	}

	@Override
	public void setContentType(String value)
	{
		request.setContentType(value);
	}

	@Override
	public void setAllowAutoRedirect(boolean value)
	{
		request.setAllowAutoRedirect(value);
	}

	@Override
	public void setPreAuthenticate(boolean value)
	{
		request.setPreAuthenticate(value);
	}

	@Override
	public void setAccept(String value)
	{
		request.setAccept(value);
	}

	@Override
	public void close()
	{
		// close does not release the request; it only sets the user-agent and connection values to
		// decoded strings.
		request.setUserAgent(ByteStringDecoder.decode(new byte[]{}));
		request.setConnection(ByteStringDecoder.decode(new byte[]{}));
	}

	@Override
	public void setCredentials(ICredentials value)
	{
		request.setCredentials(value);
	}

	@Override
	public void setBuffering(boolean value)
	{
		request.setBuffering(value);
	}

	@Override
	public boolean isBuffering()
	{
		return request.isBuffering();
	}

	@Override
	public void setCookies(CookieJar jar)
	{
		request.setCookies(jar);
	}

	@Override
	public void addHeader(String key, String value)
	{
		request.getHeaders().add(key, value);
	}

	@Override
	public void setProxy(CookieContainer container)
	{
		request.setProxy(container);
	}

	@Override
	public String getUserAgent()
	{
		// The result is not the user-agent value but a text dump: one formatted entry for method
		// and path plus query, then one per header.
		TextBuilder2 requestInfo = new TextBuilder2();
		requestInfo.append(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
			new Object[]{request.getMethod(), request.getRequestUri().getPathAndQuery()}));

		// Each key is looked up again through get, so the value shown is whatever the header
		// collection returns for that key.
		for(String key : (Iterable<String>)request.getHeaders().getKeys())
		{
			requestInfo.append(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
				new Object[]{key, request.getHeaders().get(key)}));
		}
		// A trailing newline ends the dump after the last header entry.
		requestInfo.append("\n");
		return requestInfo.toString();
	}
}
