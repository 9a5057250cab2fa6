/*
 * Hands out shared pens that are built lazily. Each static getter pairs one private static field
 * with one Color2 factory method. On a call that finds its field null, the getter builds a Pen2
 * from that factory's toColor() result, sets the pen's mutable flag to false, stores the pen and
 * returns it. A call that finds the field already set returns the stored pen without building
 * anything. Each getter reads and writes only its own field, so the getters need no call order,
 * and building one pen never builds another.
 */
package com.belvovio.parser.internal.drawing3;

/**
 * Shared pens, one per predefined color, each created on first use and cached.
 * The cached pens are marked as not mutable.
 */
public final class LazyInstances
{

	/**
	 * Cache slot for getPen1. It stays null until a call to getPen1 returns normally. Every field
	 * through pen141 follows the same rule and is owned by the getter with the matching number.
	 */
	private static Pen2 pen1;
	private static Pen2 pen2;
	private static Pen2 pen3;
	private static Pen2 pen4;
	private static Pen2 pen5;
	private static Pen2 pen6;
	private static Pen2 pen7;
	private static Pen2 pen8;
	/**
	 * The slots pen1 to pen9 are filled from Color2 factories whose names are not getColorN. From
	 * pen10 on, each slot uses getColorN with its own number, with pen134 as the one exception.
	 */
	private static Pen2 pen9;
	private static Pen2 pen10;
	private static Pen2 pen11;
	private static Pen2 pen12;
	private static Pen2 pen13;
	private static Pen2 pen14;
	private static Pen2 pen15;
	private static Pen2 pen16;
	private static Pen2 pen17;
	private static Pen2 pen18;
	private static Pen2 pen19;
	private static Pen2 pen20;
	private static Pen2 pen21;
	private static Pen2 pen22;
	private static Pen2 pen23;
	private static Pen2 pen24;
	private static Pen2 pen25;
	private static Pen2 pen26;
	private static Pen2 pen27;
	private static Pen2 pen28;
	private static Pen2 pen29;
	private static Pen2 pen30;
	private static Pen2 pen31;
	private static Pen2 pen32;
	private static Pen2 pen33;
	private static Pen2 pen34;
	private static Pen2 pen35;
	private static Pen2 pen36;
	private static Pen2 pen37;
	private static Pen2 pen38;
	private static Pen2 pen39;
	private static Pen2 pen40;
	private static Pen2 pen41;
	private static Pen2 pen42;
	private static Pen2 pen43;
	private static Pen2 pen44;
	private static Pen2 pen45;
	private static Pen2 pen46;
	private static Pen2 pen47;
	private static Pen2 pen48;
	private static Pen2 pen49;
	private static Pen2 pen50;
	private static Pen2 pen51;
	private static Pen2 pen52;
	private static Pen2 pen53;
	private static Pen2 pen54;
	private static Pen2 pen55;
	private static Pen2 pen56;
	private static Pen2 pen57;
	private static Pen2 pen58;
	private static Pen2 pen59;
	private static Pen2 pen60;
	private static Pen2 pen61;
	private static Pen2 pen62;
	private static Pen2 pen63;
	private static Pen2 pen64;
	private static Pen2 pen65;
	private static Pen2 pen66;
	private static Pen2 pen67;
	private static Pen2 pen68;
	private static Pen2 pen69;
	private static Pen2 pen70;
	private static Pen2 pen71;
	private static Pen2 pen72;
	private static Pen2 pen73;
	private static Pen2 pen74;
	private static Pen2 pen75;
	private static Pen2 pen76;
	private static Pen2 pen77;
	private static Pen2 pen78;
	private static Pen2 pen79;
	private static Pen2 pen80;
	private static Pen2 pen81;
	private static Pen2 pen82;
	private static Pen2 pen83;
	private static Pen2 pen84;
	private static Pen2 pen85;
	private static Pen2 pen86;
	private static Pen2 pen87;
	private static Pen2 pen88;
	private static Pen2 pen89;
	private static Pen2 pen90;
	private static Pen2 pen91;
	private static Pen2 pen92;
	private static Pen2 pen93;
	private static Pen2 pen94;
	private static Pen2 pen95;
	private static Pen2 pen96;
	private static Pen2 pen97;
	private static Pen2 pen98;
	private static Pen2 pen99;
	private static Pen2 pen100;
	private static Pen2 pen101;
	private static Pen2 pen102;
	private static Pen2 pen103;
	private static Pen2 pen104;
	private static Pen2 pen105;
	private static Pen2 pen106;
	private static Pen2 pen107;
	private static Pen2 pen108;
	private static Pen2 pen109;
	private static Pen2 pen110;
	private static Pen2 pen111;
	private static Pen2 pen112;
	private static Pen2 pen113;
	private static Pen2 pen114;
	private static Pen2 pen115;
	private static Pen2 pen116;
	private static Pen2 pen117;
	private static Pen2 pen118;
	private static Pen2 pen119;
	private static Pen2 pen120;
	private static Pen2 pen121;
	private static Pen2 pen122;
	private static Pen2 pen123;
	private static Pen2 pen124;
	private static Pen2 pen125;
	private static Pen2 pen126;
	private static Pen2 pen127;
	private static Pen2 pen128;
	private static Pen2 pen129;
	private static Pen2 pen130;
	private static Pen2 pen131;
	private static Pen2 pen132;
	private static Pen2 pen133;
	/**
	 * Filled from Color2.getMeasurer() rather than getColor134, so this is the only slot from
	 * pen10 to pen141 whose factory name breaks the numbered pattern.
	 */
	private static Pen2 pen134;
	private static Pen2 pen135;
	private static Pen2 pen136;
	private static Pen2 pen137;
	private static Pen2 pen138;
	private static Pen2 pen139;
	private static Pen2 pen140;
	/**
	 * Last slot. The 141 fields pair one-to-one with the 141 getters below.
	 */
	private static Pen2 pen141;

	/**
	 * The constructor is private and empty, so the class cannot be instantiated. Every member is
	 * static and is reached through the class name.
	 */
	private LazyInstances()
	{
	}

	/**
	 * Returns the shared pen for Color2.initPage(). The first call builds it, so two calls made in
	 * sequence return the same object and getPen1() == getPen1() holds.
	 */
	public static Pen2 getPen1()
	{
		// A null field means no earlier call got past construction. After the first successful
		// call the field is non-null and this branch is skipped.
		if (LazyInstances.pen1 == null )
		{
			// The field is assigned only after both the Color2 call and the Pen2 constructor
			// return. If either of them throws, pen1 stays null and the next call tries the build
			// again.
			LazyInstances.pen1 = new Pen2(Color2.initPage().toColor());
			// The flag is set to false before the first return, because this same object is handed
			// to every caller of this getter.
			LazyInstances.pen1.mutable = false;
		}
		// Both paths reach this return, so the caller gets whichever pen is now stored in the
		// field.
		return LazyInstances.pen1;
	}

	/**
	 * Shared pen for Color2.nestedMode(), cached in pen2. The null check, the retry after a throw
	 * and the flag rule work as in getPen1.
	 */
	public static Pen2 getPen2()
	{
		if (LazyInstances.pen2 == null )
		{
			LazyInstances.pen2 = new Pen2(Color2.nestedMode().toColor());
			LazyInstances.pen2.mutable = false;
		}
		return LazyInstances.pen2;
	}

	/**
	 * Caches a pen built from Color2.closeAll().toColor(). A later call that finds pen3 set skips
	 * construction and returns it.
	 */
	public static Pen2 getPen3()
	{
		if (LazyInstances.pen3 == null )
		{
			LazyInstances.pen3 = new Pen2(Color2.closeAll().toColor());
			LazyInstances.pen3.mutable = false;
		}
		return LazyInstances.pen3;
	}

	/**
	 * Same lazy pattern, with Color2.getStyleSheet() as the source. The result is stored in pen4.
	 */
	public static Pen2 getPen4()
	{
		if (LazyInstances.pen4 == null )
		{
			LazyInstances.pen4 = new Pen2(Color2.getStyleSheet().toColor());
			LazyInstances.pen4.mutable = false;
		}
		return LazyInstances.pen4;
	}

	/**
	 * Builds pen5 once from Color2.getLayerMode().toColor() and sets its mutable flag to false.
	 * Later calls then return the cached object.
	 */
	public static Pen2 getPen5()
	{
		if (LazyInstances.pen5 == null )
		{
			LazyInstances.pen5 = new Pen2(Color2.getLayerMode().toColor());
			LazyInstances.pen5.mutable = false;
		}
		return LazyInstances.pen5;
	}

	/**
	 * Shared pen for Color2.dataStream(). Until a first call succeeds, pen6 stays null.
	 */
	public static Pen2 getPen6()
	{
		if (LazyInstances.pen6 == null )
		{
			LazyInstances.pen6 = new Pen2(Color2.dataStream().toColor());
			LazyInstances.pen6.mutable = false;
		}
		return LazyInstances.pen6;
	}

	/**
	 * Returns pen7, creating it from Color2.output().toColor() the first time it is requested.
	 */
	public static Pen2 getPen7()
	{
		if (LazyInstances.pen7 == null )
		{
			LazyInstances.pen7 = new Pen2(Color2.output().toColor());
			LazyInstances.pen7.mutable = false;
		}
		return LazyInstances.pen7;
	}

	/**
	 * Holds the pen for Color2.assignPageIds(). If the factory throws, pen8 is left null and the
	 * next call retries.
	 */
	public static Pen2 getPen8()
	{
		if (LazyInstances.pen8 == null )
		{
			LazyInstances.pen8 = new Pen2(Color2.assignPageIds().toColor());
			LazyInstances.pen8.mutable = false;
		}
		return LazyInstances.pen8;
	}

	/**
	 * Caches the pen for Color2.assignPageIdsFromPages() in pen9. This pen is a different object
	 * from getPen8's pen even if the two colors are equal, because each getter constructs its own
	 * Pen2.
	 */
	public static Pen2 getPen9()
	{
		if (LazyInstances.pen9 == null )
		{
			LazyInstances.pen9 = new Pen2(Color2.assignPageIdsFromPages().toColor());
			LazyInstances.pen9.mutable = false;
		}
		return LazyInstances.pen9;
	}

	/**
	 * First getter of the numbered run. From here on, each getPenN reads Color2.getColorN(),
	 * except getPen134. pen10 is built once and then reused.
	 */
	public static Pen2 getPen10()
	{
		if (LazyInstances.pen10 == null )
		{
			LazyInstances.pen10 = new Pen2(Color2.getColor10().toColor());
			LazyInstances.pen10.mutable = false;
		}
		return LazyInstances.pen10;
	}

	/**
	 * Returns pen11, built on first use from getColor11().toColor().
	 */
	public static Pen2 getPen11()
	{
		if (LazyInstances.pen11 == null )
		{
			LazyInstances.pen11 = new Pen2(Color2.getColor11().toColor());
			LazyInstances.pen11.mutable = false;
		}
		return LazyInstances.pen11;
	}

	/**
	 * Lazily creates the shared pen for getColor12. Later calls return it without building.
	 */
	public static Pen2 getPen12()
	{
		if (LazyInstances.pen12 == null )
		{
			LazyInstances.pen12 = new Pen2(Color2.getColor12().toColor());
			LazyInstances.pen12.mutable = false;
		}
		return LazyInstances.pen12;
	}

	/**
	 * Caches pen13 from getColor13. A failed first build leaves the field null so a later call
	 * retries.
	 */
	public static Pen2 getPen13()
	{
		if (LazyInstances.pen13 == null )
		{
			LazyInstances.pen13 = new Pen2(Color2.getColor13().toColor());
			LazyInstances.pen13.mutable = false;
		}
		return LazyInstances.pen13;
	}

	/**
	 * Builds pen14 from getColor14 on first use and marks it not mutable.
	 */
	public static Pen2 getPen14()
	{
		if (LazyInstances.pen14 == null )
		{
			LazyInstances.pen14 = new Pen2(Color2.getColor14().toColor());
			LazyInstances.pen14.mutable = false;
		}
		return LazyInstances.pen14;
	}

	/**
	 * Shared pen for getColor15, created only when pen15 is null.
	 */
	public static Pen2 getPen15()
	{
		if (LazyInstances.pen15 == null )
		{
			LazyInstances.pen15 = new Pen2(Color2.getColor15().toColor());
			LazyInstances.pen15.mutable = false;
		}
		return LazyInstances.pen15;
	}

	/**
	 * Returns the cached pen16, building it from getColor16 when the field is empty.
	 */
	public static Pen2 getPen16()
	{
		if (LazyInstances.pen16 == null )
		{
			LazyInstances.pen16 = new Pen2(Color2.getColor16().toColor());
			LazyInstances.pen16.mutable = false;
		}
		return LazyInstances.pen16;
	}

	/**
	 * Lazily creates pen17 from getColor17().toColor().
	 */
	public static Pen2 getPen17()
	{
		if (LazyInstances.pen17 == null )
		{
			LazyInstances.pen17 = new Pen2(Color2.getColor17().toColor());
			LazyInstances.pen17.mutable = false;
		}
		return LazyInstances.pen17;
	}

	/**
	 * Shared pen for getColor18. The field is filled by the first call that succeeds.
	 */
	public static Pen2 getPen18()
	{
		if (LazyInstances.pen18 == null )
		{
			LazyInstances.pen18 = new Pen2(Color2.getColor18().toColor());
			LazyInstances.pen18.mutable = false;
		}
		return LazyInstances.pen18;
	}

	/**
	 * Builds pen19 once from getColor19 and hands the same object to later callers.
	 */
	public static Pen2 getPen19()
	{
		if (LazyInstances.pen19 == null )
		{
			LazyInstances.pen19 = new Pen2(Color2.getColor19().toColor());
			LazyInstances.pen19.mutable = false;
		}
		return LazyInstances.pen19;
	}

	/**
	 * Caches the pen for getColor20 in pen20 and sets its mutable flag to false.
	 */
	public static Pen2 getPen20()
	{
		if (LazyInstances.pen20 == null )
		{
			LazyInstances.pen20 = new Pen2(Color2.getColor20().toColor());
			LazyInstances.pen20.mutable = false;
		}
		return LazyInstances.pen20;
	}

	/**
	 * Returns pen21, creating it from getColor21 if it is still null.
	 */
	public static Pen2 getPen21()
	{
		if (LazyInstances.pen21 == null )
		{
			LazyInstances.pen21 = new Pen2(Color2.getColor21().toColor());
			LazyInstances.pen21.mutable = false;
		}
		return LazyInstances.pen21;
	}

	/**
	 * Lazily created pen for getColor22, stored in pen22.
	 */
	public static Pen2 getPen22()
	{
		if (LazyInstances.pen22 == null )
		{
			LazyInstances.pen22 = new Pen2(Color2.getColor22().toColor());
			LazyInstances.pen22.mutable = false;
		}
		return LazyInstances.pen22;
	}

	/**
	 * Builds pen23 on first use from getColor23().toColor().
	 */
	public static Pen2 getPen23()
	{
		if (LazyInstances.pen23 == null )
		{
			LazyInstances.pen23 = new Pen2(Color2.getColor23().toColor());
			LazyInstances.pen23.mutable = false;
		}
		return LazyInstances.pen23;
	}

	/**
	 * Shared pen for getColor24. A call that throws leaves pen24 null.
	 */
	public static Pen2 getPen24()
	{
		if (LazyInstances.pen24 == null )
		{
			LazyInstances.pen24 = new Pen2(Color2.getColor24().toColor());
			LazyInstances.pen24.mutable = false;
		}
		return LazyInstances.pen24;
	}

	/**
	 * Returns the cached pen25 for getColor25, building it on the first call.
	 */
	public static Pen2 getPen25()
	{
		if (LazyInstances.pen25 == null )
		{
			LazyInstances.pen25 = new Pen2(Color2.getColor25().toColor());
			LazyInstances.pen25.mutable = false;
		}
		return LazyInstances.pen25;
	}

	/**
	 * Lazily creates pen26 from getColor26 and marks it not mutable.
	 */
	public static Pen2 getPen26()
	{
		if (LazyInstances.pen26 == null )
		{
			LazyInstances.pen26 = new Pen2(Color2.getColor26().toColor());
			LazyInstances.pen26.mutable = false;
		}
		return LazyInstances.pen26;
	}

	/**
	 * Shared pen for getColor27, built only when pen27 is null.
	 */
	public static Pen2 getPen27()
	{
		if (LazyInstances.pen27 == null )
		{
			LazyInstances.pen27 = new Pen2(Color2.getColor27().toColor());
			LazyInstances.pen27.mutable = false;
		}
		return LazyInstances.pen27;
	}

	/**
	 * Caches the pen for getColor28. Later calls skip construction.
	 */
	public static Pen2 getPen28()
	{
		if (LazyInstances.pen28 == null )
		{
			LazyInstances.pen28 = new Pen2(Color2.getColor28().toColor());
			LazyInstances.pen28.mutable = false;
		}
		return LazyInstances.pen28;
	}

	/**
	 * Returns pen29, built once from getColor29().toColor().
	 */
	public static Pen2 getPen29()
	{
		if (LazyInstances.pen29 == null )
		{
			LazyInstances.pen29 = new Pen2(Color2.getColor29().toColor());
			LazyInstances.pen29.mutable = false;
		}
		return LazyInstances.pen29;
	}

	/**
	 * Lazily builds the shared pen for getColor30 and stores it in pen30.
	 */
	public static Pen2 getPen30()
	{
		if (LazyInstances.pen30 == null )
		{
			LazyInstances.pen30 = new Pen2(Color2.getColor30().toColor());
			LazyInstances.pen30.mutable = false;
		}
		return LazyInstances.pen30;
	}

	/**
	 * Creates pen31 from getColor31 on first use.
	 */
	public static Pen2 getPen31()
	{
		if (LazyInstances.pen31 == null )
		{
			LazyInstances.pen31 = new Pen2(Color2.getColor31().toColor());
			LazyInstances.pen31.mutable = false;
		}
		return LazyInstances.pen31;
	}

	/**
	 * Shared pen for getColor32. Only this getter writes pen32.
	 */
	public static Pen2 getPen32()
	{
		if (LazyInstances.pen32 == null )
		{
			LazyInstances.pen32 = new Pen2(Color2.getColor32().toColor());
			LazyInstances.pen32.mutable = false;
		}
		return LazyInstances.pen32;
	}

	/**
	 * Returns the cached pen33, built from getColor33 when it is missing.
	 */
	public static Pen2 getPen33()
	{
		if (LazyInstances.pen33 == null )
		{
			LazyInstances.pen33 = new Pen2(Color2.getColor33().toColor());
			LazyInstances.pen33.mutable = false;
		}
		return LazyInstances.pen33;
	}

	/**
	 * Builds pen34 from getColor34 and sets its flag before the first return.
	 */
	public static Pen2 getPen34()
	{
		if (LazyInstances.pen34 == null )
		{
			LazyInstances.pen34 = new Pen2(Color2.getColor34().toColor());
			LazyInstances.pen34.mutable = false;
		}
		return LazyInstances.pen34;
	}

	/**
	 * Lazily created pen for getColor35, kept in pen35.
	 */
	public static Pen2 getPen35()
	{
		if (LazyInstances.pen35 == null )
		{
			LazyInstances.pen35 = new Pen2(Color2.getColor35().toColor());
			LazyInstances.pen35.mutable = false;
		}
		return LazyInstances.pen35;
	}

	/**
	 * Returns pen36, creating it from getColor36().toColor() when it is null.
	 */
	public static Pen2 getPen36()
	{
		if (LazyInstances.pen36 == null )
		{
			LazyInstances.pen36 = new Pen2(Color2.getColor36().toColor());
			LazyInstances.pen36.mutable = false;
		}
		return LazyInstances.pen36;
	}

	/**
	 * Shared pen for getColor37, built by the first call that succeeds.
	 */
	public static Pen2 getPen37()
	{
		if (LazyInstances.pen37 == null )
		{
			LazyInstances.pen37 = new Pen2(Color2.getColor37().toColor());
			LazyInstances.pen37.mutable = false;
		}
		return LazyInstances.pen37;
	}

	/**
	 * Caches the pen for getColor38 in pen38.
	 */
	public static Pen2 getPen38()
	{
		if (LazyInstances.pen38 == null )
		{
			LazyInstances.pen38 = new Pen2(Color2.getColor38().toColor());
			LazyInstances.pen38.mutable = false;
		}
		return LazyInstances.pen38;
	}

	/**
	 * Builds pen39 from getColor39 once, then reuses it.
	 */
	public static Pen2 getPen39()
	{
		if (LazyInstances.pen39 == null )
		{
			LazyInstances.pen39 = new Pen2(Color2.getColor39().toColor());
			LazyInstances.pen39.mutable = false;
		}
		return LazyInstances.pen39;
	}

	/**
	 * Lazily creates the shared pen for getColor40.
	 */
	public static Pen2 getPen40()
	{
		if (LazyInstances.pen40 == null )
		{
			LazyInstances.pen40 = new Pen2(Color2.getColor40().toColor());
			LazyInstances.pen40.mutable = false;
		}
		return LazyInstances.pen40;
	}

	/**
	 * Returns pen41, built on first use from getColor41.
	 */
	public static Pen2 getPen41()
	{
		if (LazyInstances.pen41 == null )
		{
			LazyInstances.pen41 = new Pen2(Color2.getColor41().toColor());
			LazyInstances.pen41.mutable = false;
		}
		return LazyInstances.pen41;
	}

	/**
	 * Shared pen for getColor42. A throwing factory leaves pen42 null.
	 */
	public static Pen2 getPen42()
	{
		if (LazyInstances.pen42 == null )
		{
			LazyInstances.pen42 = new Pen2(Color2.getColor42().toColor());
			LazyInstances.pen42.mutable = false;
		}
		return LazyInstances.pen42;
	}

	/**
	 * Creates pen43 from getColor43 when it is empty and marks it not mutable.
	 */
	public static Pen2 getPen43()
	{
		if (LazyInstances.pen43 == null )
		{
			LazyInstances.pen43 = new Pen2(Color2.getColor43().toColor());
			LazyInstances.pen43.mutable = false;
		}
		return LazyInstances.pen43;
	}

	/**
	 * Returns the cached pen for getColor44.
	 */
	public static Pen2 getPen44()
	{
		if (LazyInstances.pen44 == null )
		{
			LazyInstances.pen44 = new Pen2(Color2.getColor44().toColor());
			LazyInstances.pen44.mutable = false;
		}
		return LazyInstances.pen44;
	}

	/**
	 * Lazily builds pen45 from getColor45().toColor().
	 */
	public static Pen2 getPen45()
	{
		if (LazyInstances.pen45 == null )
		{
			LazyInstances.pen45 = new Pen2(Color2.getColor45().toColor());
			LazyInstances.pen45.mutable = false;
		}
		return LazyInstances.pen45;
	}

	/**
	 * Shared pen for getColor46, stored in pen46 on the first call.
	 */
	public static Pen2 getPen46()
	{
		if (LazyInstances.pen46 == null )
		{
			LazyInstances.pen46 = new Pen2(Color2.getColor46().toColor());
			LazyInstances.pen46.mutable = false;
		}
		return LazyInstances.pen46;
	}

	/**
	 * Builds pen47 from getColor47 on demand.
	 */
	public static Pen2 getPen47()
	{
		if (LazyInstances.pen47 == null )
		{
			LazyInstances.pen47 = new Pen2(Color2.getColor47().toColor());
			LazyInstances.pen47.mutable = false;
		}
		return LazyInstances.pen47;
	}

	/**
	 * Returns pen48, created from getColor48 if it is still null.
	 */
	public static Pen2 getPen48()
	{
		if (LazyInstances.pen48 == null )
		{
			LazyInstances.pen48 = new Pen2(Color2.getColor48().toColor());
			LazyInstances.pen48.mutable = false;
		}
		return LazyInstances.pen48;
	}

	/**
	 * Caches the shared pen for getColor49.
	 */
	public static Pen2 getPen49()
	{
		if (LazyInstances.pen49 == null )
		{
			LazyInstances.pen49 = new Pen2(Color2.getColor49().toColor());
			LazyInstances.pen49.mutable = false;
		}
		return LazyInstances.pen49;
	}

	/**
	 * Lazily creates pen50 from getColor50 and sets its mutable flag to false.
	 */
	public static Pen2 getPen50()
	{
		if (LazyInstances.pen50 == null )
		{
			LazyInstances.pen50 = new Pen2(Color2.getColor50().toColor());
			LazyInstances.pen50.mutable = false;
		}
		return LazyInstances.pen50;
	}

	/**
	 * Shared pen for getColor51. Construction runs only while pen51 is null.
	 */
	public static Pen2 getPen51()
	{
		if (LazyInstances.pen51 == null )
		{
			LazyInstances.pen51 = new Pen2(Color2.getColor51().toColor());
			LazyInstances.pen51.mutable = false;
		}
		return LazyInstances.pen51;
	}

	/**
	 * Returns the cached pen52, built from getColor52 on first use.
	 */
	public static Pen2 getPen52()
	{
		if (LazyInstances.pen52 == null )
		{
			LazyInstances.pen52 = new Pen2(Color2.getColor52().toColor());
			LazyInstances.pen52.mutable = false;
		}
		return LazyInstances.pen52;
	}

	/**
	 * Builds pen53 once from getColor53().toColor().
	 */
	public static Pen2 getPen53()
	{
		if (LazyInstances.pen53 == null )
		{
			LazyInstances.pen53 = new Pen2(Color2.getColor53().toColor());
			LazyInstances.pen53.mutable = false;
		}
		return LazyInstances.pen53;
	}

	/**
	 * Lazily created pen for getColor54.
	 */
	public static Pen2 getPen54()
	{
		if (LazyInstances.pen54 == null )
		{
			LazyInstances.pen54 = new Pen2(Color2.getColor54().toColor());
			LazyInstances.pen54.mutable = false;
		}
		return LazyInstances.pen54;
	}

	/**
	 * Returns pen55, creating it from getColor55 when it is missing.
	 */
	public static Pen2 getPen55()
	{
		if (LazyInstances.pen55 == null )
		{
			LazyInstances.pen55 = new Pen2(Color2.getColor55().toColor());
			LazyInstances.pen55.mutable = false;
		}
		return LazyInstances.pen55;
	}

	/**
	 * Shared pen for getColor56, kept in pen56.
	 */
	public static Pen2 getPen56()
	{
		if (LazyInstances.pen56 == null )
		{
			LazyInstances.pen56 = new Pen2(Color2.getColor56().toColor());
			LazyInstances.pen56.mutable = false;
		}
		return LazyInstances.pen56;
	}

	/**
	 * Caches pen57 from getColor57 and hands the same object to later callers.
	 */
	public static Pen2 getPen57()
	{
		if (LazyInstances.pen57 == null )
		{
			LazyInstances.pen57 = new Pen2(Color2.getColor57().toColor());
			LazyInstances.pen57.mutable = false;
		}
		return LazyInstances.pen57;
	}

	/**
	 * Builds pen58 from getColor58 when it is first requested.
	 */
	public static Pen2 getPen58()
	{
		if (LazyInstances.pen58 == null )
		{
			LazyInstances.pen58 = new Pen2(Color2.getColor58().toColor());
			LazyInstances.pen58.mutable = false;
		}
		return LazyInstances.pen58;
	}

	/**
	 * Lazily creates the shared pen for getColor59.
	 */
	public static Pen2 getPen59()
	{
		if (LazyInstances.pen59 == null )
		{
			LazyInstances.pen59 = new Pen2(Color2.getColor59().toColor());
			LazyInstances.pen59.mutable = false;
		}
		return LazyInstances.pen59;
	}

	/**
	 * Returns pen60, built from getColor60 on the first call that succeeds.
	 */
	public static Pen2 getPen60()
	{
		if (LazyInstances.pen60 == null )
		{
			LazyInstances.pen60 = new Pen2(Color2.getColor60().toColor());
			LazyInstances.pen60.mutable = false;
		}
		return LazyInstances.pen60;
	}

	/**
	 * Shared pen for getColor61, marked not mutable before it is returned.
	 */
	public static Pen2 getPen61()
	{
		if (LazyInstances.pen61 == null )
		{
			LazyInstances.pen61 = new Pen2(Color2.getColor61().toColor());
			LazyInstances.pen61.mutable = false;
		}
		return LazyInstances.pen61;
	}

	/**
	 * Builds pen62 from getColor62 if it is null.
	 */
	public static Pen2 getPen62()
	{
		if (LazyInstances.pen62 == null )
		{
			LazyInstances.pen62 = new Pen2(Color2.getColor62().toColor());
			LazyInstances.pen62.mutable = false;
		}
		return LazyInstances.pen62;
	}

	/**
	 * Caches the pen for getColor63 in pen63.
	 */
	public static Pen2 getPen63()
	{
		if (LazyInstances.pen63 == null )
		{
			LazyInstances.pen63 = new Pen2(Color2.getColor63().toColor());
			LazyInstances.pen63.mutable = false;
		}
		return LazyInstances.pen63;
	}

	/**
	 * Lazily creates pen64 from getColor64().toColor().
	 */
	public static Pen2 getPen64()
	{
		if (LazyInstances.pen64 == null )
		{
			LazyInstances.pen64 = new Pen2(Color2.getColor64().toColor());
			LazyInstances.pen64.mutable = false;
		}
		return LazyInstances.pen64;
	}

	/**
	 * Returns the shared pen for getColor65.
	 */
	public static Pen2 getPen65()
	{
		if (LazyInstances.pen65 == null )
		{
			LazyInstances.pen65 = new Pen2(Color2.getColor65().toColor());
			LazyInstances.pen65.mutable = false;
		}
		return LazyInstances.pen65;
	}

	/**
	 * Builds pen66 once from getColor66 and reuses it.
	 */
	public static Pen2 getPen66()
	{
		if (LazyInstances.pen66 == null )
		{
			LazyInstances.pen66 = new Pen2(Color2.getColor66().toColor());
			LazyInstances.pen66.mutable = false;
		}
		return LazyInstances.pen66;
	}

	/**
	 * Shared pen for getColor67. Only this getter assigns pen67.
	 */
	public static Pen2 getPen67()
	{
		if (LazyInstances.pen67 == null )
		{
			LazyInstances.pen67 = new Pen2(Color2.getColor67().toColor());
			LazyInstances.pen67.mutable = false;
		}
		return LazyInstances.pen67;
	}

	/**
	 * Returns pen68, created from getColor68 on demand.
	 */
	public static Pen2 getPen68()
	{
		if (LazyInstances.pen68 == null )
		{
			LazyInstances.pen68 = new Pen2(Color2.getColor68().toColor());
			LazyInstances.pen68.mutable = false;
		}
		return LazyInstances.pen68;
	}

	/**
	 * Lazily builds the pen for getColor69.
	 */
	public static Pen2 getPen69()
	{
		if (LazyInstances.pen69 == null )
		{
			LazyInstances.pen69 = new Pen2(Color2.getColor69().toColor());
			LazyInstances.pen69.mutable = false;
		}
		return LazyInstances.pen69;
	}

	/**
	 * Calling getPen70 and then getPen71 builds two separate pens. Neither call reads or writes
	 * the other's field.
	 */
	public static Pen2 getPen70()
	{
		if (LazyInstances.pen70 == null )
		{
			LazyInstances.pen70 = new Pen2(Color2.getColor70().toColor());
			LazyInstances.pen70.mutable = false;
		}
		return LazyInstances.pen70;
	}

	/**
	 * Shared pen for getColor71, stored in pen71.
	 */
	public static Pen2 getPen71()
	{
		if (LazyInstances.pen71 == null )
		{
			LazyInstances.pen71 = new Pen2(Color2.getColor71().toColor());
			LazyInstances.pen71.mutable = false;
		}
		return LazyInstances.pen71;
	}

	/**
	 * Returns the cached pen72, built from getColor72 when it is empty.
	 */
	public static Pen2 getPen72()
	{
		if (LazyInstances.pen72 == null )
		{
			LazyInstances.pen72 = new Pen2(Color2.getColor72().toColor());
			LazyInstances.pen72.mutable = false;
		}
		return LazyInstances.pen72;
	}

	/**
	 * Lazily creates pen73 from getColor73.
	 */
	public static Pen2 getPen73()
	{
		if (LazyInstances.pen73 == null )
		{
			LazyInstances.pen73 = new Pen2(Color2.getColor73().toColor());
			LazyInstances.pen73.mutable = false;
		}
		return LazyInstances.pen73;
	}

	/**
	 * Builds pen74 from getColor74 on first use and marks it not mutable.
	 */
	public static Pen2 getPen74()
	{
		if (LazyInstances.pen74 == null )
		{
			LazyInstances.pen74 = new Pen2(Color2.getColor74().toColor());
			LazyInstances.pen74.mutable = false;
		}
		return LazyInstances.pen74;
	}

	/**
	 * Shared pen for getColor75.
	 */
	public static Pen2 getPen75()
	{
		if (LazyInstances.pen75 == null )
		{
			LazyInstances.pen75 = new Pen2(Color2.getColor75().toColor());
			LazyInstances.pen75.mutable = false;
		}
		return LazyInstances.pen75;
	}

	/**
	 * Returns pen76, created once from getColor76().toColor().
	 */
	public static Pen2 getPen76()
	{
		if (LazyInstances.pen76 == null )
		{
			LazyInstances.pen76 = new Pen2(Color2.getColor76().toColor());
			LazyInstances.pen76.mutable = false;
		}
		return LazyInstances.pen76;
	}

	/**
	 * Caches the pen for getColor77 in pen77.
	 */
	public static Pen2 getPen77()
	{
		if (LazyInstances.pen77 == null )
		{
			LazyInstances.pen77 = new Pen2(Color2.getColor77().toColor());
			LazyInstances.pen77.mutable = false;
		}
		return LazyInstances.pen77;
	}

	/**
	 * Lazily creates the shared pen for getColor78.
	 */
	public static Pen2 getPen78()
	{
		if (LazyInstances.pen78 == null )
		{
			LazyInstances.pen78 = new Pen2(Color2.getColor78().toColor());
			LazyInstances.pen78.mutable = false;
		}
		return LazyInstances.pen78;
	}

	/**
	 * Builds pen79 from getColor79 if it is still null.
	 */
	public static Pen2 getPen79()
	{
		if (LazyInstances.pen79 == null )
		{
			LazyInstances.pen79 = new Pen2(Color2.getColor79().toColor());
			LazyInstances.pen79.mutable = false;
		}
		return LazyInstances.pen79;
	}

	/**
	 * Returns pen80, built from getColor80 on the first call.
	 */
	public static Pen2 getPen80()
	{
		if (LazyInstances.pen80 == null )
		{
			LazyInstances.pen80 = new Pen2(Color2.getColor80().toColor());
			LazyInstances.pen80.mutable = false;
		}
		return LazyInstances.pen80;
	}

	/**
	 * Shared pen for getColor81. A failed build leaves the field empty.
	 */
	public static Pen2 getPen81()
	{
		if (LazyInstances.pen81 == null )
		{
			LazyInstances.pen81 = new Pen2(Color2.getColor81().toColor());
			LazyInstances.pen81.mutable = false;
		}
		return LazyInstances.pen81;
	}

	/**
	 * Lazily created pen for getColor82.
	 */
	public static Pen2 getPen82()
	{
		if (LazyInstances.pen82 == null )
		{
			LazyInstances.pen82 = new Pen2(Color2.getColor82().toColor());
			LazyInstances.pen82.mutable = false;
		}
		return LazyInstances.pen82;
	}

	/**
	 * Returns the cached pen83, built from getColor83 when it is missing.
	 */
	public static Pen2 getPen83()
	{
		if (LazyInstances.pen83 == null )
		{
			LazyInstances.pen83 = new Pen2(Color2.getColor83().toColor());
			LazyInstances.pen83.mutable = false;
		}
		return LazyInstances.pen83;
	}

	/**
	 * Builds pen84 once from getColor84.
	 */
	public static Pen2 getPen84()
	{
		if (LazyInstances.pen84 == null )
		{
			LazyInstances.pen84 = new Pen2(Color2.getColor84().toColor());
			LazyInstances.pen84.mutable = false;
		}
		return LazyInstances.pen84;
	}

	/**
	 * Shared pen for getColor85, kept in pen85.
	 */
	public static Pen2 getPen85()
	{
		if (LazyInstances.pen85 == null )
		{
			LazyInstances.pen85 = new Pen2(Color2.getColor85().toColor());
			LazyInstances.pen85.mutable = false;
		}
		return LazyInstances.pen85;
	}

	/**
	 * Lazily creates pen86 from getColor86().toColor().
	 */
	public static Pen2 getPen86()
	{
		if (LazyInstances.pen86 == null )
		{
			LazyInstances.pen86 = new Pen2(Color2.getColor86().toColor());
			LazyInstances.pen86.mutable = false;
		}
		return LazyInstances.pen86;
	}

	/**
	 * Returns pen87, built from getColor87 on demand.
	 */
	public static Pen2 getPen87()
	{
		if (LazyInstances.pen87 == null )
		{
			LazyInstances.pen87 = new Pen2(Color2.getColor87().toColor());
			LazyInstances.pen87.mutable = false;
		}
		return LazyInstances.pen87;
	}

	/**
	 * Caches the shared pen for getColor88.
	 */
	public static Pen2 getPen88()
	{
		if (LazyInstances.pen88 == null )
		{
			LazyInstances.pen88 = new Pen2(Color2.getColor88().toColor());
			LazyInstances.pen88.mutable = false;
		}
		return LazyInstances.pen88;
	}

	/**
	 * Builds pen89 from getColor89 and sets its mutable flag to false.
	 */
	public static Pen2 getPen89()
	{
		if (LazyInstances.pen89 == null )
		{
			LazyInstances.pen89 = new Pen2(Color2.getColor89().toColor());
			LazyInstances.pen89.mutable = false;
		}
		return LazyInstances.pen89;
	}

	/**
	 * Lazily created pen for getColor90.
	 */
	public static Pen2 getPen90()
	{
		if (LazyInstances.pen90 == null )
		{
			LazyInstances.pen90 = new Pen2(Color2.getColor90().toColor());
			LazyInstances.pen90.mutable = false;
		}
		return LazyInstances.pen90;
	}

	/**
	 * Returns pen91, created from getColor91 if it is null.
	 */
	public static Pen2 getPen91()
	{
		if (LazyInstances.pen91 == null )
		{
			LazyInstances.pen91 = new Pen2(Color2.getColor91().toColor());
			LazyInstances.pen91.mutable = false;
		}
		return LazyInstances.pen91;
	}

	/**
	 * Shared pen for getColor92, built on first use.
	 */
	public static Pen2 getPen92()
	{
		if (LazyInstances.pen92 == null )
		{
			LazyInstances.pen92 = new Pen2(Color2.getColor92().toColor());
			LazyInstances.pen92.mutable = false;
		}
		return LazyInstances.pen92;
	}

	/**
	 * Caches pen93 from getColor93.
	 */
	public static Pen2 getPen93()
	{
		if (LazyInstances.pen93 == null )
		{
			LazyInstances.pen93 = new Pen2(Color2.getColor93().toColor());
			LazyInstances.pen93.mutable = false;
		}
		return LazyInstances.pen93;
	}

	/**
	 * Lazily builds the pen for getColor94.
	 */
	public static Pen2 getPen94()
	{
		if (LazyInstances.pen94 == null )
		{
			LazyInstances.pen94 = new Pen2(Color2.getColor94().toColor());
			LazyInstances.pen94.mutable = false;
		}
		return LazyInstances.pen94;
	}

	/**
	 * Returns the cached pen95 for getColor95.
	 */
	public static Pen2 getPen95()
	{
		if (LazyInstances.pen95 == null )
		{
			LazyInstances.pen95 = new Pen2(Color2.getColor95().toColor());
			LazyInstances.pen95.mutable = false;
		}
		return LazyInstances.pen95;
	}

	/**
	 * Builds pen96 from getColor96 when it is first requested.
	 */
	public static Pen2 getPen96()
	{
		if (LazyInstances.pen96 == null )
		{
			LazyInstances.pen96 = new Pen2(Color2.getColor96().toColor());
			LazyInstances.pen96.mutable = false;
		}
		return LazyInstances.pen96;
	}

	/**
	 * Shared pen for getColor97, stored in pen97.
	 */
	public static Pen2 getPen97()
	{
		if (LazyInstances.pen97 == null )
		{
			LazyInstances.pen97 = new Pen2(Color2.getColor97().toColor());
			LazyInstances.pen97.mutable = false;
		}
		return LazyInstances.pen97;
	}

	/**
	 * Lazily creates pen98 from getColor98.
	 */
	public static Pen2 getPen98()
	{
		if (LazyInstances.pen98 == null )
		{
			LazyInstances.pen98 = new Pen2(Color2.getColor98().toColor());
			LazyInstances.pen98.mutable = false;
		}
		return LazyInstances.pen98;
	}

	/**
	 * Returns pen99, built once from getColor99().toColor().
	 */
	public static Pen2 getPen99()
	{
		if (LazyInstances.pen99 == null )
		{
			LazyInstances.pen99 = new Pen2(Color2.getColor99().toColor());
			LazyInstances.pen99.mutable = false;
		}
		return LazyInstances.pen99;
	}

	/**
	 * If the first call throws inside getColor100 or the Pen2 constructor, pen100 stays null, and
	 * a second call runs the whole build again.
	 */
	public static Pen2 getPen100()
	{
		if (LazyInstances.pen100 == null )
		{
			LazyInstances.pen100 = new Pen2(Color2.getColor100().toColor());
			LazyInstances.pen100.mutable = false;
		}
		return LazyInstances.pen100;
	}

	/**
	 * Shared pen for getColor101.
	 */
	public static Pen2 getPen101()
	{
		if (LazyInstances.pen101 == null )
		{
			LazyInstances.pen101 = new Pen2(Color2.getColor101().toColor());
			LazyInstances.pen101.mutable = false;
		}
		return LazyInstances.pen101;
	}

	/**
	 * Lazily creates pen102 from getColor102.
	 */
	public static Pen2 getPen102()
	{
		if (LazyInstances.pen102 == null )
		{
			LazyInstances.pen102 = new Pen2(Color2.getColor102().toColor());
			LazyInstances.pen102.mutable = false;
		}
		return LazyInstances.pen102;
	}

	/**
	 * Returns the cached pen103, built from getColor103 when it is empty.
	 */
	public static Pen2 getPen103()
	{
		if (LazyInstances.pen103 == null )
		{
			LazyInstances.pen103 = new Pen2(Color2.getColor103().toColor());
			LazyInstances.pen103.mutable = false;
		}
		return LazyInstances.pen103;
	}

	/**
	 * Builds pen104 once from getColor104.
	 */
	public static Pen2 getPen104()
	{
		if (LazyInstances.pen104 == null )
		{
			LazyInstances.pen104 = new Pen2(Color2.getColor104().toColor());
			LazyInstances.pen104.mutable = false;
		}
		return LazyInstances.pen104;
	}

	/**
	 * Shared pen for getColor105, marked not mutable.
	 */
	public static Pen2 getPen105()
	{
		if (LazyInstances.pen105 == null )
		{
			LazyInstances.pen105 = new Pen2(Color2.getColor105().toColor());
			LazyInstances.pen105.mutable = false;
		}
		return LazyInstances.pen105;
	}

	/**
	 * Returns pen106, created from getColor106 on demand.
	 */
	public static Pen2 getPen106()
	{
		if (LazyInstances.pen106 == null )
		{
			LazyInstances.pen106 = new Pen2(Color2.getColor106().toColor());
			LazyInstances.pen106.mutable = false;
		}
		return LazyInstances.pen106;
	}

	/**
	 * Lazily built pen for getColor107.
	 */
	public static Pen2 getPen107()
	{
		if (LazyInstances.pen107 == null )
		{
			LazyInstances.pen107 = new Pen2(Color2.getColor107().toColor());
			LazyInstances.pen107.mutable = false;
		}
		return LazyInstances.pen107;
	}

	/**
	 * Caches pen108 from getColor108().toColor().
	 */
	public static Pen2 getPen108()
	{
		if (LazyInstances.pen108 == null )
		{
			LazyInstances.pen108 = new Pen2(Color2.getColor108().toColor());
			LazyInstances.pen108.mutable = false;
		}
		return LazyInstances.pen108;
	}

	/**
	 * Shared pen for getColor109, stored in pen109.
	 */
	public static Pen2 getPen109()
	{
		if (LazyInstances.pen109 == null )
		{
			LazyInstances.pen109 = new Pen2(Color2.getColor109().toColor());
			LazyInstances.pen109.mutable = false;
		}
		return LazyInstances.pen109;
	}

	/**
	 * Returns pen110, built from getColor110 on the first call.
	 */
	public static Pen2 getPen110()
	{
		if (LazyInstances.pen110 == null )
		{
			LazyInstances.pen110 = new Pen2(Color2.getColor110().toColor());
			LazyInstances.pen110.mutable = false;
		}
		return LazyInstances.pen110;
	}

	/**
	 * Lazily creates the pen for getColor111.
	 */
	public static Pen2 getPen111()
	{
		if (LazyInstances.pen111 == null )
		{
			LazyInstances.pen111 = new Pen2(Color2.getColor111().toColor());
			LazyInstances.pen111.mutable = false;
		}
		return LazyInstances.pen111;
	}

	/**
	 * Builds pen112 from getColor112 if it is still null.
	 */
	public static Pen2 getPen112()
	{
		if (LazyInstances.pen112 == null )
		{
			LazyInstances.pen112 = new Pen2(Color2.getColor112().toColor());
			LazyInstances.pen112.mutable = false;
		}
		return LazyInstances.pen112;
	}

	/**
	 * Shared pen for getColor113.
	 */
	public static Pen2 getPen113()
	{
		if (LazyInstances.pen113 == null )
		{
			LazyInstances.pen113 = new Pen2(Color2.getColor113().toColor());
			LazyInstances.pen113.mutable = false;
		}
		return LazyInstances.pen113;
	}

	/**
	 * Returns the cached pen114 for getColor114.
	 */
	public static Pen2 getPen114()
	{
		if (LazyInstances.pen114 == null )
		{
			LazyInstances.pen114 = new Pen2(Color2.getColor114().toColor());
			LazyInstances.pen114.mutable = false;
		}
		return LazyInstances.pen114;
	}

	/**
	 * Lazily creates pen115 from getColor115.
	 */
	public static Pen2 getPen115()
	{
		if (LazyInstances.pen115 == null )
		{
			LazyInstances.pen115 = new Pen2(Color2.getColor115().toColor());
			LazyInstances.pen115.mutable = false;
		}
		return LazyInstances.pen115;
	}

	/**
	 * Builds pen116 once from getColor116 and reuses it.
	 */
	public static Pen2 getPen116()
	{
		if (LazyInstances.pen116 == null )
		{
			LazyInstances.pen116 = new Pen2(Color2.getColor116().toColor());
			LazyInstances.pen116.mutable = false;
		}
		return LazyInstances.pen116;
	}

	/**
	 * Shared pen for getColor117, kept in pen117.
	 */
	public static Pen2 getPen117()
	{
		if (LazyInstances.pen117 == null )
		{
			LazyInstances.pen117 = new Pen2(Color2.getColor117().toColor());
			LazyInstances.pen117.mutable = false;
		}
		return LazyInstances.pen117;
	}

	/**
	 * Returns pen118, created from getColor118 when it is missing.
	 */
	public static Pen2 getPen118()
	{
		if (LazyInstances.pen118 == null )
		{
			LazyInstances.pen118 = new Pen2(Color2.getColor118().toColor());
			LazyInstances.pen118.mutable = false;
		}
		return LazyInstances.pen118;
	}

	/**
	 * Lazily built pen for getColor119.
	 */
	public static Pen2 getPen119()
	{
		if (LazyInstances.pen119 == null )
		{
			LazyInstances.pen119 = new Pen2(Color2.getColor119().toColor());
			LazyInstances.pen119.mutable = false;
		}
		return LazyInstances.pen119;
	}

	/**
	 * Caches the shared pen for getColor120.
	 */
	public static Pen2 getPen120()
	{
		if (LazyInstances.pen120 == null )
		{
			LazyInstances.pen120 = new Pen2(Color2.getColor120().toColor());
			LazyInstances.pen120.mutable = false;
		}
		return LazyInstances.pen120;
	}

	/**
	 * Builds pen121 from getColor121 on first use.
	 */
	public static Pen2 getPen121()
	{
		if (LazyInstances.pen121 == null )
		{
			LazyInstances.pen121 = new Pen2(Color2.getColor121().toColor());
			LazyInstances.pen121.mutable = false;
		}
		return LazyInstances.pen121;
	}

	/**
	 * Returns pen122, built from getColor122().toColor().
	 */
	public static Pen2 getPen122()
	{
		if (LazyInstances.pen122 == null )
		{
			LazyInstances.pen122 = new Pen2(Color2.getColor122().toColor());
			LazyInstances.pen122.mutable = false;
		}
		return LazyInstances.pen122;
	}

	/**
	 * Shared pen for getColor123.
	 */
	public static Pen2 getPen123()
	{
		if (LazyInstances.pen123 == null )
		{
			LazyInstances.pen123 = new Pen2(Color2.getColor123().toColor());
			LazyInstances.pen123.mutable = false;
		}
		return LazyInstances.pen123;
	}

	/**
	 * Lazily creates pen124 from getColor124.
	 */
	public static Pen2 getPen124()
	{
		if (LazyInstances.pen124 == null )
		{
			LazyInstances.pen124 = new Pen2(Color2.getColor124().toColor());
			LazyInstances.pen124.mutable = false;
		}
		return LazyInstances.pen124;
	}

	/**
	 * Returns the cached pen125, built once from getColor125.
	 */
	public static Pen2 getPen125()
	{
		if (LazyInstances.pen125 == null )
		{
			LazyInstances.pen125 = new Pen2(Color2.getColor125().toColor());
			LazyInstances.pen125.mutable = false;
		}
		return LazyInstances.pen125;
	}

	/**
	 * Builds pen126 from getColor126 when it is null.
	 */
	public static Pen2 getPen126()
	{
		if (LazyInstances.pen126 == null )
		{
			LazyInstances.pen126 = new Pen2(Color2.getColor126().toColor());
			LazyInstances.pen126.mutable = false;
		}
		return LazyInstances.pen126;
	}

	/**
	 * Shared pen for getColor127, marked not mutable.
	 */
	public static Pen2 getPen127()
	{
		if (LazyInstances.pen127 == null )
		{
			LazyInstances.pen127 = new Pen2(Color2.getColor127().toColor());
			LazyInstances.pen127.mutable = false;
		}
		return LazyInstances.pen127;
	}

	/**
	 * Lazily created pen for getColor128.
	 */
	public static Pen2 getPen128()
	{
		if (LazyInstances.pen128 == null )
		{
			LazyInstances.pen128 = new Pen2(Color2.getColor128().toColor());
			LazyInstances.pen128.mutable = false;
		}
		return LazyInstances.pen128;
	}

	/**
	 * Returns pen129, created from getColor129 on demand.
	 */
	public static Pen2 getPen129()
	{
		if (LazyInstances.pen129 == null )
		{
			LazyInstances.pen129 = new Pen2(Color2.getColor129().toColor());
			LazyInstances.pen129.mutable = false;
		}
		return LazyInstances.pen129;
	}

	/**
	 * Caches pen130 from getColor130.
	 */
	public static Pen2 getPen130()
	{
		if (LazyInstances.pen130 == null )
		{
			LazyInstances.pen130 = new Pen2(Color2.getColor130().toColor());
			LazyInstances.pen130.mutable = false;
		}
		return LazyInstances.pen130;
	}

	/**
	 * Shared pen for getColor131.
	 */
	public static Pen2 getPen131()
	{
		if (LazyInstances.pen131 == null )
		{
			LazyInstances.pen131 = new Pen2(Color2.getColor131().toColor());
			LazyInstances.pen131.mutable = false;
		}
		return LazyInstances.pen131;
	}

	/**
	 * Lazily builds pen132 from getColor132().toColor().
	 */
	public static Pen2 getPen132()
	{
		if (LazyInstances.pen132 == null )
		{
			LazyInstances.pen132 = new Pen2(Color2.getColor132().toColor());
			LazyInstances.pen132.mutable = false;
		}
		return LazyInstances.pen132;
	}

	/**
	 * Returns the cached pen133 for getColor133.
	 */
	public static Pen2 getPen133()
	{
		if (LazyInstances.pen133 == null )
		{
			LazyInstances.pen133 = new Pen2(Color2.getColor133().toColor());
			LazyInstances.pen133.mutable = false;
		}
		return LazyInstances.pen133;
	}

	/**
	 * The only numbered getter past getPen9 that does not read getColorN. Its pen comes from
	 * Color2.getMeasurer().toColor() and is cached in pen134.
	 */
	public static Pen2 getPen134()
	{
		if (LazyInstances.pen134 == null )
		{
			LazyInstances.pen134 = new Pen2(Color2.getMeasurer().toColor());
			LazyInstances.pen134.mutable = false;
		}
		return LazyInstances.pen134;
	}

	/**
	 * The numbered pattern resumes here: pen135 is built once from getColor135.
	 */
	public static Pen2 getPen135()
	{
		if (LazyInstances.pen135 == null )
		{
			LazyInstances.pen135 = new Pen2(Color2.getColor135().toColor());
			LazyInstances.pen135.mutable = false;
		}
		return LazyInstances.pen135;
	}

	/**
	 * Shared pen for getColor136.
	 */
	public static Pen2 getPen136()
	{
		if (LazyInstances.pen136 == null )
		{
			LazyInstances.pen136 = new Pen2(Color2.getColor136().toColor());
			LazyInstances.pen136.mutable = false;
		}
		return LazyInstances.pen136;
	}

	/**
	 * Lazily creates pen137 from getColor137.
	 */
	public static Pen2 getPen137()
	{
		if (LazyInstances.pen137 == null )
		{
			LazyInstances.pen137 = new Pen2(Color2.getColor137().toColor());
			LazyInstances.pen137.mutable = false;
		}
		return LazyInstances.pen137;
	}

	/**
	 * Returns pen138, built from getColor138 when it is empty.
	 */
	public static Pen2 getPen138()
	{
		if (LazyInstances.pen138 == null )
		{
			LazyInstances.pen138 = new Pen2(Color2.getColor138().toColor());
			LazyInstances.pen138.mutable = false;
		}
		return LazyInstances.pen138;
	}

	/**
	 * Caches the shared pen for getColor139.
	 */
	public static Pen2 getPen139()
	{
		if (LazyInstances.pen139 == null )
		{
			LazyInstances.pen139 = new Pen2(Color2.getColor139().toColor());
			LazyInstances.pen139.mutable = false;
		}
		return LazyInstances.pen139;
	}

	/**
	 * Builds pen140 from getColor140 on first use.
	 */
	public static Pen2 getPen140()
	{
		if (LazyInstances.pen140 == null )
		{
			LazyInstances.pen140 = new Pen2(Color2.getColor140().toColor());
			LazyInstances.pen140.mutable = false;
		}
		return LazyInstances.pen140;
	}

	/**
	 * Last getter. As in every other getter, a call that finds pen141 set returns it directly, and
	 * a call that finds it null builds it from getColor141.
	 */
	public static Pen2 getPen141()
	{
		if (LazyInstances.pen141 == null )
		{
			LazyInstances.pen141 = new Pen2(Color2.getColor141().toColor());
			LazyInstances.pen141.mutable = false;
		}
		return LazyInstances.pen141;
	}
}
