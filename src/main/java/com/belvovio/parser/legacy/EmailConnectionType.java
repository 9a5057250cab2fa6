/*
 * Holds the three integer connection codes that the EmailConnectionInfo factories set and that
 * EmailContainer switches on, registered with EnumBase under matching names.
 */
package com.belvovio.parser.legacy;

public final class EmailConnectionType extends com.belvovio.parser.internal.common.runtime.ms.System.EnumBase
{
	/**
 EWS connection type
	 */
	public static final int Ews = 0;
	/**
 POP connection type
	 */
	public static final int Pop = 1;
	/**
 IMAP connection type
	 */
	public static final int Imap = 2;
	
	static 
	{
		// Names and values here must stay in step with the fields above.
		com.belvovio.parser.internal.common.runtime.ms.System.EnumBase.register(new com.belvovio.parser.internal.common.runtime.ms.System.EnumBase.SimpleEnum(EmailConnectionType.class, java.lang.Integer.class) {{
				addConstant("Ews", 0L);
				addConstant("Pop", 1L);
				addConstant("Imap", 2L);
		}});
	}

	private EmailConnectionType()
	{
		super();
	}
}
