package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
/// Represents level of read access to the mailbox folder items.
/// </summary>
public final class ExchangeCalendarPermissionReadAccess extends j
{

	private ExchangeCalendarPermissionReadAccess()
	{
	}

	/// <summary>
	/// No access
	/// </summary>
	public final static int None = 0;

	/// <summary>
	/// Full details
	/// </summary>
	public final static int FullDetails = 1;

	/// <summary>
	/// Time only
	/// </summary>
	public final static int TimeOnly = 2;

	/// <summary>
	///  Free/Busy time with subject and location
	/// </summary>
	public final static int TimeAndSubjectAndLocation = 4;

	static
	{
		register(new e(ExchangeCalendarPermissionReadAccess.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionReadAccess.None);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionReadAccess.FullDetails);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionReadAccess.TimeOnly);
				addConstant(StringDecoder.decode(new byte[]{}), ExchangeCalendarPermissionReadAccess.TimeAndSubjectAndLocation);
			}
		});
	}
}
