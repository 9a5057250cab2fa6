package com.belvovio.parser.legacy;

/**
 * Provides a list of available directions to create highlights.
 */
public final class HighlightDirection extends com.belvovio.parser.internal.core.compat.ms.System.EnumBase
{
    private HighlightDirection() {};
    
    /**
     * The highlight from the right to the left.
     */
    public final static int Left = 0;

    /**
     * The highlight from the left to the right.
     */
    public final static int Right = 1;	

	static
	{
		// Registers the constant names with EnumBase. A new constant needs a matching addConstant
		// entry here.
		com.belvovio.parser.internal.core.compat.ms.System.EnumBase.register(new com.belvovio.parser.internal.core.compat.ms.System.EnumBase.Descriptor(HighlightDirection.class, Integer.class) {
			{
				addConstant("Left", Left);
				addConstant("Right", Right);
			}
		});
	}	
}
