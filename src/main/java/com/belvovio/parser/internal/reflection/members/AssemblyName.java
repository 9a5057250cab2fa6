package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.ported.runtime.net.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.ported.runtime.net.internal.lang.Version;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.NotImplementedException;

/**
 * Java assembly name.
 */
public class AssemblyName {

	/**
	 * Assembly name.
	 */
	private String name;

	/**
	 * Public key token.
	 */
	private String publicKeyToken;
	/**
	 * Starts with default flags, so getCulture is never null unless it is set to null.
	 */
	private BindingFlags culture = BindingFlags.defaultFlags();

	/**
	 * Initializes a new instance of the AssemblyName class.
	 */
	public AssemblyName() {
	}

	/**
	 * Initializes a new instance of the AssemblyName class.
	 */
	public AssemblyName(String fullName) {
		throw new NotImplementedException();

	}

	/**
	 * Gets name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets name.
	 */
	public void setName(String value) {
		name = value;
	}

	/**
	 * Gets public key token.
	 */
	public String getPublicKeyToken() {
		return publicKeyToken;
	}

	/**
	 * Sets public key token.
	 */
	public void setPublicKeyToken(String value) {
		publicKeyToken = value;
	}

	/**
	 * Gets culture.
	 */
	public BindingFlags getCulture() {
		return culture;
	}

	/**
	 * Sets culture.
	 */
	public void setCulture(BindingFlags value) {
		culture = value;
	}
	private Version version;

	/**
	 * Gets version.
	 */
	public Version getVersion() {
		return version;
	}

	/**
	 * Sets version.
	 */
	public void setVersion(Version value) {
		version = value;
	}

	/**
	 * The culture part is always printed as "neutral", whatever culture holds.
	 */
	@Override
	public String toString() {
		// For example, name "A", version 1.0 and token "x" give "A, Version=1.0, Culture=neutral,
		// PublicKeyToken=x".
		return StringHelper.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}",
				new Object[]{name, version, "neutral", publicKeyToken});
	}
}
