package com.belvovio.parser;

/**
 * Defines template field position types.
 */
public final class TemplateFieldPositionType extends com.belvovio.parser.internal.c.a.ms.System.r
{
	/**
	* Fixed position.
	*/
	public static final int Fixed = 0;

	/**
	* Position will be searched using the regular expression.
	*/
	public static final int Regex = 1;

	/**
	* Position is related to another field.
	*/
	public static final int Related = 2;

	/**
	 * The values 0, 1 and 2 are what getType in TemplateFieldPosition returns.
	 */
	static
	{
		// Registers the constants by name with the enum base class so they can be looked up by
		// name or value.
		register(new com.belvovio.parser.internal.c.a.ms.System.r.e(TemplateFieldPositionType.class, Integer.class) 
		{{
			addConstant("Fixed", Fixed);
			addConstant("Regex", Regex);
			addConstant("Related", Related);
		}});
	}

	private TemplateFieldPositionType()
	{
	}
}
