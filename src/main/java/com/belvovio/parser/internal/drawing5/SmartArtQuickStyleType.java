package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 Represents style type.
*/
public final class SmartArtQuickStyleType extends EnumBase
{
	/** 
	 Represents simple fill style type.
	*/
	public static final int SimpleFill = 0;
	/** 
	 Represents white outline style type.
	*/
	public static final int WhiteOutline = 1;
	/** 
	 Represents subtle effect style type.
	*/
	public static final int SubtleEffect = 2;
	/** 
	 Represents moderate effect style type.
	*/
	public static final int ModerateEffect = 3;
	/** 
	 Represents intenc effect style type.
	*/
	public static final int IntenceEffect = 4;
	/** 
	 Represents polished effect style type.
	*/
	public static final int Polished = 5;
	/** 
	 Represents inset effect style type.
	*/
	public static final int Inset = 6;
	/** 
	 Represents cartoon scene effect style type.
	*/
	public static final int Cartoon = 7;
	/** 
	 Represents Powder scene effect style type.
	*/
	public static final int Powder = 8;
	/** 
	 Represents Brickscene effect style type.
	*/
	public static final int BrickScene = 9;
	/** 
	 Represents Flatscene effect style type.
	*/
	public static final int FlatScene = 10;
	/** 
	 Represents Metallicscene effect style type.
	*/
	public static final int MetallicScene = 11;
	/** 
	 Represents Sunsetscene effect style type.
	*/
	public static final int SunsetScene = 12;
	/** 
	 Represents Birdseyescene effect style type.
	*/
	public static final int BirdsEyeScene = 13;

	/**
	 * Not meant to be instantiated; the type is only a holder of int constants.
	 */
	private SmartArtQuickStyleType()
	{
	}

	static
	{
		// Registers each constant's name and numeric value with EnumBase; names and numbers here
		// must match the int fields above.
		EnumBase.register(new EnumBase.PlainEnumInfo(SmartArtQuickStyleType.class, Integer.class)
		{
			{
				addConstant("SimpleFill", (long) 0);
				addConstant("WhiteOutline", (long) 1);
				addConstant("SubtleEffect", (long) 2);
				addConstant("ModerateEffect", (long) 3);
				addConstant("IntenceEffect", (long) 4);
				addConstant("Polished", (long) 5);
				addConstant("Inset", (long) 6);
				addConstant("Cartoon", (long) 7);
				addConstant("Powder", (long) 8);
				addConstant("BrickScene", (long) 9);
				addConstant("FlatScene", (long) 10);
				addConstant("MetallicScene", (long) 11);
				addConstant("SunsetScene", (long) 12);
				addConstant("BirdsEyeScene", (long) 13);
			}
		});
	}
}
