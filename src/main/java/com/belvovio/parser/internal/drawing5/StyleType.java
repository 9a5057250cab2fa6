/*
 * Defines forty-eight int constants, Style1 through Style48, and registers each name and value
 * with EnumBase when the class is initialized. The class holds no instance state: callers use the
 * plain int values, and the registration ties each value back to its name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class StyleType extends EnumBase
{
	/**
	 * Values start at zero, so each constant is one less than the number in its name: Style1 is 0
	 * and Style48 is 47. Inserting a constant in the middle would shift every later value and
	 * change what stored ints mean.
	 */
	public static final int Style1 = 0;
	public static final int Style2 = 1;
	public static final int Style3 = 2;
	public static final int Style4 = 3;
	public static final int Style5 = 4;
	public static final int Style6 = 5;
	public static final int Style7 = 6;
	public static final int Style8 = 7;
	public static final int Style9 = 8;
	public static final int Style10 = 9;
	public static final int Style11 = 10;
	public static final int Style12 = 11;
	public static final int Style13 = 12;
	public static final int Style14 = 13;
	public static final int Style15 = 14;
	public static final int Style16 = 15;
	public static final int Style17 = 16;
	public static final int Style18 = 17;
	public static final int Style19 = 18;
	public static final int Style20 = 19;
	public static final int Style21 = 20;
	public static final int Style22 = 21;
	public static final int Style23 = 22;
	public static final int Style24 = 23;
	public static final int Style25 = 24;
	public static final int Style26 = 25;
	public static final int Style27 = 26;
	public static final int Style28 = 27;
	public static final int Style29 = 28;
	public static final int Style30 = 29;
	public static final int Style31 = 30;
	public static final int Style32 = 31;
	public static final int Style33 = 32;
	public static final int Style34 = 33;
	public static final int Style35 = 34;
	public static final int Style36 = 35;
	public static final int Style37 = 36;
	public static final int Style38 = 37;
	public static final int Style39 = 38;
	public static final int Style40 = 39;
	public static final int Style41 = 40;
	public static final int Style42 = 41;
	public static final int Style43 = 42;
	public static final int Style44 = 43;
	public static final int Style45 = 44;
	public static final int Style46 = 45;
	public static final int Style47 = 46;
	public static final int Style48 = 47;


	/**
	 * Runs once on class initialization. Reading a field such as StyleType.Style3 does not by
	 * itself trigger this block, because static final int fields set from literals are
	 * compile-time constants that Java inlines at each use.
	 */
	static
	{
		// The underlying type is given as Integer to match the int fields, while addConstant
		// receives each value widened to long.
		register(new EnumBase.PlainEnumInfo(StyleType.class, Integer.class)
		{
			{
				// Each name string must match its field exactly, or the registry pairs a name with
				// the wrong number: for example, listing "Style10" with Style11 would record value
				// 10 under that name instead of 9.
				addConstant("Style1", (long)StyleType.Style1);
				addConstant("Style2", (long)StyleType.Style2);
				addConstant("Style3", (long)StyleType.Style3);
				addConstant("Style4", (long)StyleType.Style4);
				addConstant("Style5", (long)StyleType.Style5);
				addConstant("Style6", (long)StyleType.Style6);
				addConstant("Style7", (long)StyleType.Style7);
				addConstant("Style8", (long)StyleType.Style8);
				addConstant("Style9", (long)StyleType.Style9);
				addConstant("Style10", (long)StyleType.Style10);
				addConstant("Style11", (long)StyleType.Style11);
				addConstant("Style12", (long)StyleType.Style12);
				addConstant("Style13", (long)StyleType.Style13);
				addConstant("Style14", (long)StyleType.Style14);
				addConstant("Style15", (long)StyleType.Style15);
				addConstant("Style16", (long)StyleType.Style16);
				addConstant("Style17", (long)StyleType.Style17);
				addConstant("Style18", (long)StyleType.Style18);
				addConstant("Style19", (long)StyleType.Style19);
				addConstant("Style20", (long)StyleType.Style20);
				addConstant("Style21", (long)StyleType.Style21);
				addConstant("Style22", (long)StyleType.Style22);
				addConstant("Style23", (long)StyleType.Style23);
				addConstant("Style24", (long)StyleType.Style24);
				addConstant("Style25", (long)StyleType.Style25);
				addConstant("Style26", (long)StyleType.Style26);
				addConstant("Style27", (long)StyleType.Style27);
				addConstant("Style28", (long)StyleType.Style28);
				addConstant("Style29", (long)StyleType.Style29);
				addConstant("Style30", (long)StyleType.Style30);
				addConstant("Style31", (long)StyleType.Style31);
				addConstant("Style32", (long)StyleType.Style32);
				addConstant("Style33", (long)StyleType.Style33);
				addConstant("Style34", (long)StyleType.Style34);
				addConstant("Style35", (long)StyleType.Style35);
				addConstant("Style36", (long)StyleType.Style36);
				addConstant("Style37", (long)StyleType.Style37);
				addConstant("Style38", (long)StyleType.Style38);
				addConstant("Style39", (long)StyleType.Style39);
				addConstant("Style40", (long)StyleType.Style40);
				addConstant("Style41", (long)StyleType.Style41);
				addConstant("Style42", (long)StyleType.Style42);
				addConstant("Style43", (long)StyleType.Style43);
				addConstant("Style44", (long)StyleType.Style44);
				addConstant("Style45", (long)StyleType.Style45);
				addConstant("Style46", (long)StyleType.Style46);
				addConstant("Style47", (long)StyleType.Style47);
				addConstant("Style48", (long)StyleType.Style48);
			}
		});
	}

	/**
	 * The constructor is private and empty, so no instances are created and the class is used only
	 * through its static members.
	 */
	private StyleType()
	{
	}
}
