/*
 * Holds a hyperlink address and a relative flag as an action the registry can merge: two URI
 * actions count as equivalent only when scheme, address and relative flag all match, and describe
 * supplies the registry's id prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.actions2;

import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Действие URI. Содержит адрес hyperlink-а.
/// </summary>
public class UriAction extends Action2
{
	private String scheme;

	private String uri;

	private boolean relative;

	public UriAction(String uri, boolean relative)
	{
		// A null address is refused at construction, so every instance holds a uri.
		if (uri == null)
			throw new NullReferenceException("uri must not be null");

		this.uri = uri;
		this.relative = relative;
	}

	/// <summary>
	/// Схема действия.
	/// </summary>
	public final String getScheme()
	{
		return scheme;
	}

	/// <summary>
	/// Получает адрес URI.
	/// </summary>
	public final String getUri()
	{
		return uri;
	}

	/// <summary>
	/// Получает признак, является ли URI относительным.
	/// </summary>
	public final boolean isRelative()
	{
		return relative;
	}

	@Override
	public boolean isEquivalent(Action2 other)
	{
		if (other == null)
			throw new NullReferenceException("other must not be null");

		// Any other action type is never equivalent, so different kinds of action stay separate in
		// the registry.
		if (!ObjectCasts.isInstanceOf(other, UriAction.class))
			return false;

		UriAction actionB = (UriAction) other;
		if (!StringHelper.equals(getScheme(), actionB.getScheme()))
			return false;

		if (!StringHelper.equals(getUri(), actionB.getUri()))
			return false;

		if (isRelative() != actionB.isRelative())
			return false;

		return true;
	}

	@Override
	public String describe()
	{
		// All URI actions share this prefix, so the registry's ids for them differ only in the
		// counter suffix.
		return StringHelper.concat(new String[] { "aps-", ActionType.URI.getName() });
	}
}
