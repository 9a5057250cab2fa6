package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
/// Represents predefined permission sets.
/// </summary>
public final class ExchangeCalendarPermissionLevel extends j
{

	private ExchangeCalendarPermissionLevel()
	{
	}

	/// <summary>
	/// No access
	/// </summary>
	public final static int None = 0;

	/// <summary>
	/// Owner
	/// </summary>
	public final static int Owner = 983;

	/// <summary>
	/// Publishing Editor
	/// </summary>
	public final static int PublishingEditor = 215;

	/// <summary>
	/// Editor
	/// </summary>
	public final static int Editor = 87;

	/// <summary>
	/// Publishing Author
	/// </summary>
	public final static int PublishingAuthor = 175;

	/// <summary>
	/// Author
	/// </summary>
	public final static int Author = 47;

	/// <summary>
	/// Nonediting Author
	/// </summary>
	public final static int NoneditingAuthor = 15;

	/// <summary>
	/// Reviewer
	/// </summary>
	public final static int Reviewer = 3;

	/// <summary>
	/// Contributor
	/// </summary>
	public final static int Contributor = 5;

	/// <summary>
	///  Free/Busy time only
	/// </summary>
	public final static int FreeBusyTimeOnly = 1024;

	/// <summary>
	///  Free/Busy time with subject and location
	/// </summary>
	public final static int FreeBusyTimeAndSubjectAndLocation = 2048;

	/// <summary>
	/// Custom. The user has custom permissions
	/// </summary>
	public final static int Custom = 1073741824;

	static
	{
		register(new e(ExchangeCalendarPermissionLevel.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.None);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.Owner);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.PublishingEditor);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.Editor);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.PublishingAuthor);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.Author);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.NoneditingAuthor);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.Reviewer);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.Contributor);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.FreeBusyTimeOnly);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.FreeBusyTimeAndSubjectAndLocation);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionLevel.Custom);
			}
		});
	}
}
