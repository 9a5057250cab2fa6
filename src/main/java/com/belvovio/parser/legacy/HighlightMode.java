package com.belvovio.parser.legacy;

/**
 * Provides a list of available string modes to create highlights.
 */
public final class HighlightMode extends com.belvovio.parser.internal.core.compat.ms.System.EnumBase
{
    /**
     * The private constructor prevents instances; the class only holds int constants.
     */
    private HighlightMode() {};
    
    /**
     * The string with specified fixed length.
     */
    public final static int FixedWidth = 0;

    /**
     * The string with specified number of words.
     */
    public final static int WordsCount = 1;

    /**
     * The whole line.
     */
    public final static int Line = 2;
	
	static
	{
		// Registers the constant names with EnumBase. A new mode needs a matching addConstant
		// entry here.
		com.belvovio.parser.internal.core.compat.ms.System.EnumBase.register(new com.belvovio.parser.internal.core.compat.ms.System.EnumBase.Descriptor(HighlightMode.class, Integer.class) {
			{
				addConstant("FixedWidth", FixedWidth);
				addConstant("WordsCount", WordsCount);
				addConstant("Line", Line);
			}
		});
	}	
}
