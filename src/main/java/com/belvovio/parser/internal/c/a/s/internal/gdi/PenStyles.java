package com.belvovio.parser.internal.c.a.s.internal.gdi;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Specifies the different patterns available with <see cref="T:System.Drawing.Pen"/> objects.
 * 
 */
public final class PenStyles extends EnumBase
{
	static
	{
		/**
		 * Specifies the different patterns available with <see cref="T:System.Drawing.Pen"/> objects.
		 * 
		 */
		EnumBase.register(new FlagsEnumInfo(PenStyles.class, Long.class)
		{
			{
				addConstant("PS_COSMETIC", 0x0000L);
				// Round cap, round join, cosmetic and solid all equal zero, so each one is only
				// the default within its field and can't be tested with a bit AND.
				addConstant("PS_ENDCAP_ROUND", 0x00000000L);
				addConstant("PS_JOIN_ROUND", 0x00000000L);
				addConstant("PS_SOLID", 0x0000L);
				addConstant("PS_DASH", 0x0001L);
				addConstant("PS_DOT", 0x0002L);
				addConstant("PS_DASHDOT", 0x0003L);
				addConstant("PS_DASHDOTDOT", 0x0004L);
				addConstant("PS_NULL", 0x0005L);
				addConstant("PS_INSIDEFRAME", 0x0006L);
				addConstant("PS_USERSTYLE", 0x0007L);
				addConstant("PS_ALTERNATE", 0x0008L);
				addConstant("PS_ENDCAP_SQUARE", 0x00000100L);
				addConstant("PS_ENDCAP_FLAT", 0x00000200L);
				addConstant("PS_JOIN_BEVEL", 0x00001000L);
				addConstant("PS_JOIN_MITER", 0x00002000L);
				addConstant("PS_GEOMETRIC", 0x00010000L);
				
				/** 
				 * Mask used to specify the different styles available.
				 */
				addConstant("StyleMask", 0x0000000FL); 
				
				/** 
				 * Mask used to specify the type of end cap.
				 */
				addConstant("EndCapMask", 0x00000F00L); 
				
				/** 
				 * Mask used to specify the type of join.
				 */
				addConstant("JoinMask", 0x0000F000L); 
				
				/** 
				 * Mask used to specify the type of pen.
				 */
				addConstant("TypeMask", 0x000F0000L); 
			}
		});
	}
	
	private PenStyles()
	{
		
	}
}
