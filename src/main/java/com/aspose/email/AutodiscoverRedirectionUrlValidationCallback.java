package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

/**
 * Represents the method that validates URL for Autodiscover service.
 */
public abstract class AutodiscoverRedirectionUrlValidationCallback extends t
{
	/**
	 * Validates a Autodiscover redirection url. 
	 * 
	 * @param redirectionUrl Redirection URL.
	 * @return true if valid
	 */
	public abstract boolean invoke(String redirectionUrl);

	/**
	 * Begins the asynchronous execution of {@link AutodiscoverRedirectionUrlValidationCallback#invoke(String)}.
	 * 
	 * @param redirectionUrl Redirection URL.
	 * @param callback The callback.
	 * @param state User state that will be associated with the returned result.
	 * @return Returns the result of async process.
	 */
	public final o beginInvoke(String redirectionUrl, final c callback, final Object state)
	{
		return a_2.a(new b(this, callback, state)
		{
			@Override
			public void a()
			{
				AutodiscoverRedirectionUrlValidationCallback.this.pushResult(AutodiscoverRedirectionUrlValidationCallback.this.invoke(redirectionUrl));
			}
		});
	}

	/**
	 * Ends the asynchronous execution of {@link AutodiscoverRedirectionUrlValidationCallback#invoke(String)}.
	 * 
	 * @param result The object that represents the status of an asynchronous operation.
	 * @return The result of callback invocation.
	 */
	public final boolean endInvoke(o result)
	{
		a_2.a(this, result);

		return com.belvovio.parser.internal.c.a.e.i.ht.b.d(peekResult(), boolean.class).booleanValue();
	}
}
