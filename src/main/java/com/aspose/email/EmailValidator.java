/*
 * Validates an email address in up to three stages: parsing the syntax into a MailAddress, looking
 * up MX records for its host, then connecting to those exchanges and checking their replies to a
 * short command sequence. Before each stage does its own work, it raises an event, and a handler
 * can set Skip and supply the result instead. For the domain stage, the handler also supplies the
 * exchange list. Results pass between stages through one-element arrays used as out parameters.
 * The policy value decides how many stages run, and beginValidate/endValidate wrap the same
 * validate call.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.af.f;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.i.o.ap;
import com.belvovio.parser.internal.c.a.e.i.o.n;
import com.belvovio.parser.internal.c.a.e.i.o.o;
import com.belvovio.parser.internal.c.a.e.i.s.g;
import com.belvovio.parser.internal.c.a.e.i.w.a_2;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.z;
import com.belvovio.parser.internal.c.a.e.s.l;
import com.belvovio.parser.internal.c.a.e.s.t;

/** 
 Represents email validation tool which allows to validate email address.
*/
public final class EmailValidator
{
	/** 
	 The servers used for domain name resolution.
	*/
	private String[] privateDnsServers;
	public final String[] getDnsServers()
	{
		return this.privateDnsServers;
	}
	/**
	 * validateDomain uses these servers only when the array is non-null and non-empty; otherwise
	 * MX lookup goes through the resolver's plain query.
	 */
	public final void setDnsServers(String[] value)
	{
		this.privateDnsServers = value;
	}

	/** 
	 The time-out in milliseconds for validation operations.
	*/
	private int privateTimeout;
	public final int getTimeout()
	{
		return this.privateTimeout;
	}
	/**
	 * Passed unchanged to MX queries; probeMailServers applies it to the socket only when it is
	 * positive.
	 */
	public final void setTimeout(int value)
	{
		this.privateTimeout = value;
	}

	/** 
	 Local host name, resolved on first use.
	*/
	private String privateLocalHostName;

	/** 
	 This event occurs when syntax is validated. This allows to change its behavior.
	*/
	SyntaxValidatingEventHandler syntaxValidatingHandler;
	/**
	 * Building this event object also stores an invoker bound to it in syntaxValidatingHandler,
	 * which is how onSyntaxValidating reaches handlers added here.
	 */
	public final l<SyntaxValidatingEventHandler> SyntaxValidating = new EmailValidator$1(this);

	/** 
	 This event occurs when domain is validated. This allows to change its behavior.
	*/
	DomainValidatingEventHandler domainValidatingHandler;
	/**
	 * Same wiring as SyntaxValidating, filling domainValidatingHandler.
	 */
	public final l<DomainValidatingEventHandler> DomainValidating = new EmailValidator$2(this);

	/** 
	 This event occurs when mail server is validated. This allows to change its behavior.
	*/
	MailServerValidatingEventHandler mailServerValidatingHandler;
	/**
	 * Same wiring again, filling mailServerValidatingHandler.
	 */
	public final l<MailServerValidatingEventHandler> MailServerValidating = new EmailValidator$3(this);

	/** 
	 Instantiates new object of <see cref="EmailValidator"/> class.
	*/
	public EmailValidator()
	{
		mxResolver = new MxRecordResolver();
	}

	/**
	 * The args arrive in a one-element array, and handlers change e[0] in place (Skip, Result), so
	 * the caller reads its own args object afterwards.
	 */
	private void onSyntaxValidating(SyntaxValidatingEventArgs[] e)
	{
		if (this.syntaxValidatingHandler != null)
		{
			this.syntaxValidatingHandler.invoke(this, e[0]);
		}
	}

	private void onDomainValidating(DomainValidatingEventArgs[] e)
	{
		if (this.domainValidatingHandler != null)
		{
			this.domainValidatingHandler.invoke(this, e[0]);
		}
	}

	private void onMailServerValidating(MailServerValidatingEventArgs[] e)
	{
		if (this.mailServerValidatingHandler != null)
		{
			this.mailServerValidatingHandler.invoke(this, e[0]);
		}
	}

	private String[] queryMxRecordsWithDns(String[] dnsServers, String host, int timeout)
	{
		return mxResolver.queryWithDnsServers(dnsServers, host, timeout);
	}

	private String[] queryMxRecords(String host, int timeout)
	{
		return mxResolver.query(host, timeout);
	}

	private static boolean isOkResponse(String response)
	{
		return f.e(response, zbno.a(new byte[]{}));
	}

	/**
	 * Tries the name as a literal address first; only a parse failure (z) falls back to name
	 * resolution, and callers use just the first address returned.
	 */
	private n[] resolveAddresses(String mailServer)
	{
		try
		{
			return new n[] { n.lS(mailServer) };
		}
		catch (z e)
		{
			// not a literal address, resolve it by name
			return ap.lZ(mailServer).a();
		}
	}

	/**
	 * Servers are tried in order, port 25 then 587 for each. A thrown RuntimeException is recorded
	 * and the loop moves on, so outException holds the last failure; a non-OK reply returns false
	 * at once without trying later ports or servers. Example: server A fails on both ports, then
	 * server B port 25 passes every check, so the result is true and outException is null.
	 */
	private boolean probeMailServers(String emailAddress, String[] mailExchangeServers, RuntimeException[] outException)
	{
		outException[0] = null;

		// One 1024-byte buffer is reused; each reply is taken from a single read and decoded from
		// bytes 0..len.
		byte[] buf = new byte[1024];
		// try to detect SMTP services using ports #25 and #587
		for (String mailServer : mailExchangeServers)
		{
			for (int port : new int[] { 25, 587 })
			{
				g socket = new g(2, 1, 6);
				try
				{
					if (this.privateTimeout != 0 && this.privateTimeout > 0)
					{
						socket.a(65535, 4102, this.privateTimeout);
					}
					n[] addresses = resolveAddresses(mailServer);
					o endPoint = new o(addresses[0], port);
					socket.b(endPoint);

					// Fetched once and cached on the instance, then reused for every later server,
					// port and call.
					if (this.privateLocalHostName == null)
					{
						this.privateLocalHostName = ap.a();
					}

					int len;

					// read welcome response
					len = socket.a(buf);
					String welcomeResponse = com.belvovio.parser.internal.c.a.e.i.ae.l.n().a(buf, 0, len);
					if (!isOkResponse(welcomeResponse))
					{
						return false;
					}

					if (!r.b(welcomeResponse, zbno.a(new byte[]{})))
					{
						return false;
					}

					// send next command and check the reply
					socket.b(com.belvovio.parser.internal.c.a.e.i.ae.l.n().c(r.a(zbno.a(new byte[]{}), new Object[] { this.privateLocalHostName })));
					// The first command sent above carries the cached local host name; each reply
					// must pass isOkResponse or the probe ends with false.
					len = socket.a(buf);
					if (!isOkResponse(com.belvovio.parser.internal.c.a.e.i.ae.l.n().a(buf, 0, len)))
					{
						return false;
					}
					// send next command and check the reply
					socket.b(com.belvovio.parser.internal.c.a.e.i.ae.l.n().c(r.a(zbno.a(new byte[]{}), new Object[] {  })));
					len = socket.a(buf);
					if (!isOkResponse(com.belvovio.parser.internal.c.a.e.i.ae.l.n().a(buf, 0, len)))
					{
						return false;
					}
					// send next command and check the reply
					socket.b(com.belvovio.parser.internal.c.a.e.i.ae.l.n().c(r.a(zbno.a(new byte[]{}), new Object[] { emailAddress })));
					// The third command is formatted with the address being validated; its reply
					// is the last one checked.
					len = socket.a(buf);
					if (!isOkResponse(com.belvovio.parser.internal.c.a.e.i.ae.l.n().a(buf, 0, len)))
					{
						return false;
					}

					// The closing command is sent without reading a reply.
					socket.b(com.belvovio.parser.internal.c.a.e.i.ae.l.n().c(zbno.a(new byte[]{})));
					// Clears an exception left by an earlier port or server that failed before
					// this one passed.
					outException[0] = null;
					return true;
				}
				catch (RuntimeException e)
				{
					// Record the failure and fall through to the next port or server instead of
					// failing the whole probe.
					outException[0] = e;
				}
				finally
				{
					// Runs on every path, including the early returns, so each attempt's socket is
					// closed.
					socket.h();
					socket = null;
				}
			}
		}

		return false;
	}

	private ValidationResult validateSyntax(String emailAddress, MailAddress[] outMailAddress)
	{
		outMailAddress[0] = null;

		try
		{
			SyntaxValidatingEventArgs e = new SyntaxValidatingEventArgs(emailAddress);

			// Parsing happens before the event is raised, so a handler only ever sees addresses
			// that parsed; on a skip, the out address is still set.
			outMailAddress[0] = new MailAddress(emailAddress);

			onSyntaxValidating(new SyntaxValidatingEventArgs[] { e });

			if (e.getSkip())
			{
				return e.getResult();
			}
		}
		catch (z ex)
		{
			// Parse failure gives code -1 with no exception attached, and the event is not raised.
			return new ValidationResult(-1);
		}

		return new ValidationResult(0);
	}

	private ValidationResult validateDomain(String emailAddress, MailAddress mailAddress, String[][] outMailExchangeServers)
	{
		outMailExchangeServers[0] = null;

		try
		{
			DomainValidatingEventArgs e = new DomainValidatingEventArgs(emailAddress, mailAddress);
			onDomainValidating(new DomainValidatingEventArgs[] { e });

			// A skipping handler's exchange list is handed on to the mail server stage unchanged,
			// even if it is null.
			if (e.getSkip())
			{
				outMailExchangeServers[0] = e.getMailExchangeServers();
				return e.getResult();
			}

			// query MX record if validation was not skipped

			if (this.privateDnsServers != null && this.privateDnsServers.length > 0)
			{
				outMailExchangeServers[0] = queryMxRecordsWithDns(this.privateDnsServers, mailAddress.getHost(), this.privateTimeout);
			}
			else
			{
				outMailExchangeServers[0] = queryMxRecords(mailAddress.getHost(), this.privateTimeout);
			}

			// A lookup that finds no records counts as a domain failure (-2), just like a thrown
			// exception.
			if (outMailExchangeServers[0] == null || outMailExchangeServers[0].length <= 0)
			{
				return new ValidationResult(-2, new AsposeException(zbno.a(new byte[]{})));
			}

			return new ValidationResult(0);
		}
		catch (RuntimeException ex)
		{
			return new ValidationResult(-2, ex);
		}
	}

	private ValidationResult validateMailServer(String emailAddress, MailAddress mailAddress, String[] mailExchangeServers)
	{
		try
		{
			MailServerValidatingEventArgs e = new MailServerValidatingEventArgs(emailAddress, mailAddress, mailExchangeServers);
			onMailServerValidating(new MailServerValidatingEventArgs[] { e });

			if (e.getSkip())
			{
				return e.getResult();
			}

			// With no exchange servers there is nothing to probe, so this stage fails with -3.
			if (mailExchangeServers != null && mailExchangeServers.length > 0)
			{
				RuntimeException[] outException = new RuntimeException[] { null };

				boolean success = probeMailServers(emailAddress, mailExchangeServers, outException);

				RuntimeException valE = outException[0];
				// valE can be null here when a server answered with a non-OK reply rather than
				// throwing.
				if (!success)
				{
					return new ValidationResult(-3, valE);
				}
			}
			else
			{
				return new ValidationResult(-3, new AsposeException(zbno.a(new byte[]{})));
			}

			return new ValidationResult(0);
		}
		catch (RuntimeException ex)
		{
			return new ValidationResult(-3, ex);
		}
	}

	/** 
	 Validates email address.
	
	 @param emailAddress Target email address.
	 @param validationPolicy Validation policy.
	 <see cref="ValidationPolicy"/>
	 @param validationResult Validation result, which is given out value.
	 <see cref="ValidationResult"/>
	*/
	public final void validate(String emailAddress, int validationPolicy, ValidationResult[/*out*/] validationResult)
	{
		MailAddress[] refMailAddress = new MailAddress[] { null };
		// 1. validate syntax
		validationResult[0] = validateSyntax(emailAddress, refMailAddress);
		MailAddress mailAddress = refMailAddress[0];

		// Policy 0 returns the syntax result as is, whether it passed or failed.
		if (0 == validationPolicy)
		{
			return;
		}

		if (validationResult[0].getReturnCode() != 0)
		{
			return;
		}
		// 2. validate domain
		String[][] refMailExchangeServers = new String[][] { null };
		// Reached only with code 0, which means the MailAddress constructor succeeded, so
		// mailAddress is non-null even if a handler skipped.
		validationResult[0] = validateDomain(emailAddress, mailAddress, refMailExchangeServers);
		String[] mailExchangeServers = refMailExchangeServers[0];

		if (validationResult[0].getReturnCode() != 0)
		{
			return;
		}

		// Policy 1 stops after the domain stage; any other value goes on to probe the mail
		// servers.
		if (1 == validationPolicy)
		{
			return;
		}

		// 3. validate mailserver
		validationResult[0] = validateMailServer(emailAddress, mailAddress, mailExchangeServers);
	}

	/** 
	 Validates email address syntax and domain.
	
	 @param emailAddress Target email address.
	 @param validationResult Validation result, return out value.
	 <see cref="ValidationResult"/>
	*/
	public final void validate(String emailAddress, ValidationResult[/*out*/] validationResult)
	{
		// Uses policy 1, so syntax and domain are checked but no mail server is contacted.
		validate(emailAddress, 1, validationResult);
	}

	/** 
	 Begins asynchronous validation of an email address.
	*/
	public final com.belvovio.parser.internal.c.a.e.s.o beginValidate(String emailAddress, int validationPolicy, ValidationResult[/*out*/] validationResult, c asyncCallback, Object asyncState)
	{
		// An anonymous ValidateAsyncCall routes doValidate back to this validator's synchronous
		// validate.
		return((new ValidateAsyncCall()
		{
			@Override
			public void doValidate(String emailAddress, int validationPolicy, ValidationResult[] validationResult)
			{
				EmailValidator.this.validate(emailAddress, validationPolicy, validationResult);
			}
		}).beginValidateAsync(emailAddress, validationPolicy, validationResult, asyncCallback, asyncState));
	}

	/** 
	 Ends asynchronous validation of an email address.
	*/
	public final void endValidate(ValidationResult[/*out*/] validationResult, com.belvovio.parser.internal.c.a.e.s.o asyncResult)
	{
		((ValidateAsyncCall)((a_2)asyncResult).b()).endValidateAsync(validationResult, asyncResult);
	}

	/**
	 * begin wraps doValidate in a b task and stores the result array as an out parameter.
	 * endValidate reaches this object through the a_2 async result's b(), so it needs an
	 * asyncResult produced by beginValidate.
	 */
	private abstract static class ValidateAsyncCall extends t
	{
		public abstract void doValidate(String emailAddress, int validationPolicy, ValidationResult[] validationResult);

		public final com.belvovio.parser.internal.c.a.e.s.o beginValidateAsync(String emailAddress, int validationPolicy, ValidationResult[] validationResult, c asyncCallback, Object asyncState)
		{
			return(com.belvovio.parser.internal.c.a.e.i.ev.a_2.a(new b(this, asyncCallback, asyncState)
			{
				@Override
				public void a()
				{
				ValidateAsyncCall.this.doValidate(emailAddress, validationPolicy, validationResult);
				// Stores the filled array so that endValidateAsync can copy the result into
				// whatever array the caller passes to end.
				ValidateAsyncCall.this.pushOutRefParams(new Object[] { validationResult });
				}
			}));
		}

		public final void endValidateAsync(ValidationResult[] validationResult, com.belvovio.parser.internal.c.a.e.s.o asyncResult)
		{
			com.belvovio.parser.internal.c.a.e.i.ev.a_2.a(this, asyncResult);
			// Copies the result from the stored out array into the caller's array.
			validationResult[0] = ((ValidationResult[])this.peekOutRefParam(0))[0];
		}
	}

	/**
	 * Every MX lookup, with or without custom DNS servers, goes through this one resolver.
	 */
	private final MxRecordResolver mxResolver;
}
