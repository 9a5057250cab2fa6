package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class ErrorDetails
{
	/** 
	 Gets or sets the domain where the error is originated.
	*/
	private String privateDomain;
	public final String getDomain()
	{
		return this.privateDomain;
	}
	public final void setDomain(String value)
	{
		this.privateDomain = value;
	}

	/** 
	 Gets or sets the error reason.
	*/
	private String privateReason;
	public final String getReason()
	{
		return this.privateReason;
	}
	public final void setReason(String value)
	{
		this.privateReason = value;
	}

	/** 
	 Initializes a new instance of the <see cref="ErrorDetails"/> class.
	*/
	public ErrorDetails()
	{
	}

	/** 
	 Initializes a new instance of the <see cref="ErrorDetails"/> class.
	
	 @param domain The domain where the error is originated.
	 @param reason The error reason.
	*/
	public ErrorDetails(String domain, String reason)
	{
		this.privateDomain = domain;
		this.privateReason = reason;
	}

	@Override
	public String toString()
	{
		return r.a(zbno.a(new byte[]{}), new Object[] { this.privateDomain, this.privateReason });
	}
}
