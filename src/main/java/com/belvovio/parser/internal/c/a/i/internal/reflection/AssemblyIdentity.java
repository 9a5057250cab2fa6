/*
 * Holds an assembly's name, public key token, culture and a Version value in mutable fields, each
 * read and written through a plain getter and setter. The culture starts as Culture.getDefault().
 * toString joins the values into one comma-separated line made of the name followed by Version=,
 * Culture= and PublicKeyToken= parts.
 */
package com.belvovio.parser.internal.c.a.i.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.core.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.compat.dotnet.core.internal.globalization.Culture;
import com.belvovio.parser.internal.compat.dotnet.core.internal.util.StringUtils;
import com.belvovio.parser.internal.compat.dotnet.core.internal.util.Version;

public class AssemblyIdentity
{
	private String name;
	private String publicKeyToken;
	/**
	 * getCulture returns this default until setCulture is called. setCulture stores whatever it is
	 * given as is, null included, with no check.
	 */
	private Culture culture = Culture.getDefault();
	private Version processorArchitecture;

	public AssemblyIdentity()
	{
	}

	public AssemblyIdentity(String name)
	{
		throw new NotImplementedException();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	public String getPublicKeyToken()
	{
		return publicKeyToken;
	}

	public void setPublicKeyToken(String value)
	{
		publicKeyToken = value;
	}

	public Culture getCulture()
	{
		return this.culture;
	}

	public void setCulture(Culture value)
	{
		culture = value;
	}

	public Version getProcessorArchitecture()
	{
		return processorArchitecture;
	}

	public void setProcessorArchitecture(Version value)
	{
		processorArchitecture = value;
	}

	@Override
	public String toString()
	{
		return StringUtils.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}", new Object[] { this.name,
				this.processorArchitecture, "neutral", this.publicKeyToken });
	}
}
