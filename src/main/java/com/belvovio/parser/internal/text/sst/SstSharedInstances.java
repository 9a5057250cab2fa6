/*
 * Lazily builds and caches one shared pen per known color, handing each caller of a given getter
 * the same pen every time. Each getter reads its own private static field: on the first call it
 * finds the field null, builds a pen from the copy() result of one DrawingColor knownColor method,
 * clears the pen's mutable flag, stores it, and from then on just returns the stored pen. No
 * getter depends on another, so they can be called in any order. Across all getters each of
 * knownColor27 through knownColor167 is used exactly once. For indexes 1 to 133 the color is
 * usually the index plus 27, apart from three exceptions that the comments below mark.
 */
package com.belvovio.parser.internal.text.sst;

/**
 * Lazily created shared pens, one per known color. Each pen is built from a copy
 * of its color and marked as not mutable before it is handed out.
 */
public final class SstSharedInstances {
	/**
	 * Private and empty so the class cannot be instantiated; every member is static and is reached
	 * through the class name.
	 */
	private SstSharedInstances() {
	}

	/**
	 * Null until the first call to its getter, then holds the same pen for as long as the class
	 * stays loaded; nothing in this class resets it to null.
	 */
	private static Pen2 cachedInstance001;

	/**
	 * Index 1 plus the usual offset of 27 selects knownColor28. The first call builds and stores
	 * the pen, and every later call returns that stored object.
	 */
	public static Pen2 getCachedInstance001() {
		// The null test is the only sign that the pen has not been built. If knownColor28(),
		// copy() or the Pen2 constructor throws, the assignment below never runs, the field stays
		// null, and the next call tries the whole build again.
		if (cachedInstance001 == null) {
			// The pen receives the value returned by copy(), not the object returned by
			// knownColor28() itself.
			cachedInstance001 = new Pen2(DrawingColor.knownColor28().copy());
			// Set once, right after construction. Later calls skip this block, so if other code
			// sets the flag again on the shared pen, the change is seen by every caller of this
			// getter.
			cachedInstance001.mutable = false;
		}
		// Returns the same reference on every call after the first, so callers share one pen
		// rather than each getting their own.
		return cachedInstance001;
	}

	private static Pen2 cachedInstance002;

	/**
	 * Index 2 plus 27 gives knownColor29.
	 */
	public static Pen2 getCachedInstance002() {
		if (cachedInstance002 == null) {
			cachedInstance002 = new Pen2(DrawingColor.knownColor29().copy());
			cachedInstance002.mutable = false;
		}
		return cachedInstance002;
	}

	private static Pen2 cachedInstance003;

	/**
	 * Index 3 plus 27 gives knownColor30.
	 */
	public static Pen2 getCachedInstance003() {
		if (cachedInstance003 == null) {
			cachedInstance003 = new Pen2(DrawingColor.knownColor30().copy());
			cachedInstance003.mutable = false;
		}
		return cachedInstance003;
	}

	private static Pen2 cachedInstance004;

	/**
	 * Index 4 plus 27 gives knownColor31.
	 */
	public static Pen2 getCachedInstance004() {
		if (cachedInstance004 == null) {
			cachedInstance004 = new Pen2(DrawingColor.knownColor31().copy());
			cachedInstance004.mutable = false;
		}
		return cachedInstance004;
	}

	private static Pen2 cachedInstance005;

	/**
	 * Index 5 plus 27 gives knownColor32.
	 */
	public static Pen2 getCachedInstance005() {
		if (cachedInstance005 == null) {
			cachedInstance005 = new Pen2(DrawingColor.knownColor32().copy());
			cachedInstance005.mutable = false;
		}
		return cachedInstance005;
	}

	private static Pen2 cachedInstance006;

	/**
	 * Index 6 plus 27 gives knownColor33.
	 */
	public static Pen2 getCachedInstance006() {
		if (cachedInstance006 == null) {
			cachedInstance006 = new Pen2(DrawingColor.knownColor33().copy());
			cachedInstance006.mutable = false;
		}
		return cachedInstance006;
	}

	private static Pen2 cachedInstance007;

	/**
	 * Index 7 plus 27 gives knownColor34.
	 */
	public static Pen2 getCachedInstance007() {
		if (cachedInstance007 == null) {
			cachedInstance007 = new Pen2(DrawingColor.knownColor34().copy());
			cachedInstance007.mutable = false;
		}
		return cachedInstance007;
	}

	private static Pen2 cachedInstance008;

	/**
	 * Index 8 plus 27 gives knownColor35.
	 */
	public static Pen2 getCachedInstance008() {
		if (cachedInstance008 == null) {
			cachedInstance008 = new Pen2(DrawingColor.knownColor35().copy());
			cachedInstance008.mutable = false;
		}
		return cachedInstance008;
	}

	private static Pen2 cachedInstance009;

	/**
	 * Index 9 plus 27 gives knownColor36.
	 */
	public static Pen2 getCachedInstance009() {
		if (cachedInstance009 == null) {
			cachedInstance009 = new Pen2(DrawingColor.knownColor36().copy());
			cachedInstance009.mutable = false;
		}
		return cachedInstance009;
	}

	private static Pen2 cachedInstance010;

	/**
	 * Index 10 plus 27 gives knownColor37; the build and caching steps match getCachedInstance001.
	 */
	public static Pen2 getCachedInstance010() {
		if (cachedInstance010 == null) {
			cachedInstance010 = new Pen2(DrawingColor.knownColor37().copy());
			cachedInstance010.mutable = false;
		}
		return cachedInstance010;
	}

	private static Pen2 cachedInstance011;

	/**
	 * Index 11 plus 27 gives knownColor38.
	 */
	public static Pen2 getCachedInstance011() {
		if (cachedInstance011 == null) {
			cachedInstance011 = new Pen2(DrawingColor.knownColor38().copy());
			cachedInstance011.mutable = false;
		}
		return cachedInstance011;
	}

	private static Pen2 cachedInstance012;

	/**
	 * Index 12 plus 27 gives knownColor39.
	 */
	public static Pen2 getCachedInstance012() {
		if (cachedInstance012 == null) {
			cachedInstance012 = new Pen2(DrawingColor.knownColor39().copy());
			cachedInstance012.mutable = false;
		}
		return cachedInstance012;
	}

	private static Pen2 cachedInstance013;

	/**
	 * Index 13 plus 27 gives knownColor40.
	 */
	public static Pen2 getCachedInstance013() {
		if (cachedInstance013 == null) {
			cachedInstance013 = new Pen2(DrawingColor.knownColor40().copy());
			cachedInstance013.mutable = false;
		}
		return cachedInstance013;
	}

	private static Pen2 cachedInstance014;

	/**
	 * Index 14 plus 27 gives knownColor41.
	 */
	public static Pen2 getCachedInstance014() {
		if (cachedInstance014 == null) {
			cachedInstance014 = new Pen2(DrawingColor.knownColor41().copy());
			cachedInstance014.mutable = false;
		}
		return cachedInstance014;
	}

	private static Pen2 cachedInstance015;

	/**
	 * Index 15 plus 27 gives knownColor42.
	 */
	public static Pen2 getCachedInstance015() {
		if (cachedInstance015 == null) {
			cachedInstance015 = new Pen2(DrawingColor.knownColor42().copy());
			cachedInstance015.mutable = false;
		}
		return cachedInstance015;
	}

	private static Pen2 cachedInstance016;

	/**
	 * Index 16 plus 27 gives knownColor43.
	 */
	public static Pen2 getCachedInstance016() {
		if (cachedInstance016 == null) {
			cachedInstance016 = new Pen2(DrawingColor.knownColor43().copy());
			cachedInstance016.mutable = false;
		}
		return cachedInstance016;
	}

	private static Pen2 cachedInstance017;

	/**
	 * Index 17 plus 27 gives knownColor44.
	 */
	public static Pen2 getCachedInstance017() {
		if (cachedInstance017 == null) {
			cachedInstance017 = new Pen2(DrawingColor.knownColor44().copy());
			cachedInstance017.mutable = false;
		}
		return cachedInstance017;
	}

	private static Pen2 cachedInstance018;

	/**
	 * Index 18 plus 27 gives knownColor45.
	 */
	public static Pen2 getCachedInstance018() {
		if (cachedInstance018 == null) {
			cachedInstance018 = new Pen2(DrawingColor.knownColor45().copy());
			cachedInstance018.mutable = false;
		}
		return cachedInstance018;
	}

	private static Pen2 cachedInstance019;

	/**
	 * Index 19 plus 27 gives knownColor46.
	 */
	public static Pen2 getCachedInstance019() {
		if (cachedInstance019 == null) {
			cachedInstance019 = new Pen2(DrawingColor.knownColor46().copy());
			cachedInstance019.mutable = false;
		}
		return cachedInstance019;
	}

	private static Pen2 cachedInstance020;

	/**
	 * Index 20 plus 27 gives knownColor47; it uses its own field, so its pen is a different object
	 * from every other getter's.
	 */
	public static Pen2 getCachedInstance020() {
		if (cachedInstance020 == null) {
			cachedInstance020 = new Pen2(DrawingColor.knownColor47().copy());
			cachedInstance020.mutable = false;
		}
		return cachedInstance020;
	}

	private static Pen2 cachedInstance021;

	/**
	 * Index 21 plus 27 gives knownColor48.
	 */
	public static Pen2 getCachedInstance021() {
		if (cachedInstance021 == null) {
			cachedInstance021 = new Pen2(DrawingColor.knownColor48().copy());
			cachedInstance021.mutable = false;
		}
		return cachedInstance021;
	}

	private static Pen2 cachedInstance022;

	/**
	 * Index 22 plus 27 gives knownColor49.
	 */
	public static Pen2 getCachedInstance022() {
		if (cachedInstance022 == null) {
			cachedInstance022 = new Pen2(DrawingColor.knownColor49().copy());
			cachedInstance022.mutable = false;
		}
		return cachedInstance022;
	}

	private static Pen2 cachedInstance023;

	/**
	 * Index 23 plus 27 gives knownColor50.
	 */
	public static Pen2 getCachedInstance023() {
		if (cachedInstance023 == null) {
			cachedInstance023 = new Pen2(DrawingColor.knownColor50().copy());
			cachedInstance023.mutable = false;
		}
		return cachedInstance023;
	}

	private static Pen2 cachedInstance024;

	/**
	 * Index 24 plus 27 gives knownColor51.
	 */
	public static Pen2 getCachedInstance024() {
		if (cachedInstance024 == null) {
			cachedInstance024 = new Pen2(DrawingColor.knownColor51().copy());
			cachedInstance024.mutable = false;
		}
		return cachedInstance024;
	}

	private static Pen2 cachedInstance025;

	/**
	 * Index 25 plus 27 gives knownColor52.
	 */
	public static Pen2 getCachedInstance025() {
		if (cachedInstance025 == null) {
			cachedInstance025 = new Pen2(DrawingColor.knownColor52().copy());
			cachedInstance025.mutable = false;
		}
		return cachedInstance025;
	}

	private static Pen2 cachedInstance026;

	/**
	 * Index 26 plus 27 gives knownColor53.
	 */
	public static Pen2 getCachedInstance026() {
		if (cachedInstance026 == null) {
			cachedInstance026 = new Pen2(DrawingColor.knownColor53().copy());
			cachedInstance026.mutable = false;
		}
		return cachedInstance026;
	}

	private static Pen2 cachedInstance027;

	/**
	 * Index 27 plus 27 gives knownColor54.
	 */
	public static Pen2 getCachedInstance027() {
		if (cachedInstance027 == null) {
			cachedInstance027 = new Pen2(DrawingColor.knownColor54().copy());
			cachedInstance027.mutable = false;
		}
		return cachedInstance027;
	}

	private static Pen2 cachedInstance028;

	/**
	 * Index 28 plus 27 gives knownColor55.
	 */
	public static Pen2 getCachedInstance028() {
		if (cachedInstance028 == null) {
			cachedInstance028 = new Pen2(DrawingColor.knownColor55().copy());
			cachedInstance028.mutable = false;
		}
		return cachedInstance028;
	}

	private static Pen2 cachedInstance029;

	/**
	 * Index 29 plus 27 gives knownColor56.
	 */
	public static Pen2 getCachedInstance029() {
		if (cachedInstance029 == null) {
			cachedInstance029 = new Pen2(DrawingColor.knownColor56().copy());
			cachedInstance029.mutable = false;
		}
		return cachedInstance029;
	}

	private static Pen2 cachedInstance030;

	/**
	 * Index 30 plus 27 gives knownColor57; it builds nothing until it is first called.
	 */
	public static Pen2 getCachedInstance030() {
		if (cachedInstance030 == null) {
			cachedInstance030 = new Pen2(DrawingColor.knownColor57().copy());
			cachedInstance030.mutable = false;
		}
		return cachedInstance030;
	}

	private static Pen2 cachedInstance031;

	/**
	 * Index 31 plus 27 gives knownColor58.
	 */
	public static Pen2 getCachedInstance031() {
		if (cachedInstance031 == null) {
			cachedInstance031 = new Pen2(DrawingColor.knownColor58().copy());
			cachedInstance031.mutable = false;
		}
		return cachedInstance031;
	}

	private static Pen2 cachedInstance032;

	/**
	 * Index 32 plus 27 gives knownColor59.
	 */
	public static Pen2 getCachedInstance032() {
		if (cachedInstance032 == null) {
			cachedInstance032 = new Pen2(DrawingColor.knownColor59().copy());
			cachedInstance032.mutable = false;
		}
		return cachedInstance032;
	}

	private static Pen2 cachedInstance033;

	/**
	 * Index 33 plus 27 gives knownColor60.
	 */
	public static Pen2 getCachedInstance033() {
		if (cachedInstance033 == null) {
			cachedInstance033 = new Pen2(DrawingColor.knownColor60().copy());
			cachedInstance033.mutable = false;
		}
		return cachedInstance033;
	}

	private static Pen2 cachedInstance034;

	/**
	 * Index 34 plus 27 gives knownColor61.
	 */
	public static Pen2 getCachedInstance034() {
		if (cachedInstance034 == null) {
			cachedInstance034 = new Pen2(DrawingColor.knownColor61().copy());
			cachedInstance034.mutable = false;
		}
		return cachedInstance034;
	}

	private static Pen2 cachedInstance035;

	/**
	 * Index 35 plus 27 gives knownColor62.
	 */
	public static Pen2 getCachedInstance035() {
		if (cachedInstance035 == null) {
			cachedInstance035 = new Pen2(DrawingColor.knownColor62().copy());
			cachedInstance035.mutable = false;
		}
		return cachedInstance035;
	}

	private static Pen2 cachedInstance036;

	/**
	 * Index 36 plus 27 gives knownColor63.
	 */
	public static Pen2 getCachedInstance036() {
		if (cachedInstance036 == null) {
			cachedInstance036 = new Pen2(DrawingColor.knownColor63().copy());
			cachedInstance036.mutable = false;
		}
		return cachedInstance036;
	}

	private static Pen2 cachedInstance037;

	/**
	 * Index 37 plus 27 gives knownColor64.
	 */
	public static Pen2 getCachedInstance037() {
		if (cachedInstance037 == null) {
			cachedInstance037 = new Pen2(DrawingColor.knownColor64().copy());
			cachedInstance037.mutable = false;
		}
		return cachedInstance037;
	}

	private static Pen2 cachedInstance038;

	/**
	 * Index 38 plus 27 gives knownColor65.
	 */
	public static Pen2 getCachedInstance038() {
		if (cachedInstance038 == null) {
			cachedInstance038 = new Pen2(DrawingColor.knownColor65().copy());
			cachedInstance038.mutable = false;
		}
		return cachedInstance038;
	}

	private static Pen2 cachedInstance039;

	/**
	 * Index 39 plus 27 gives knownColor66.
	 */
	public static Pen2 getCachedInstance039() {
		if (cachedInstance039 == null) {
			cachedInstance039 = new Pen2(DrawingColor.knownColor66().copy());
			cachedInstance039.mutable = false;
		}
		return cachedInstance039;
	}

	private static Pen2 cachedInstance040;

	/**
	 * Index 40 plus 27 gives knownColor67; a failed build leaves the field null, so the next call
	 * tries again.
	 */
	public static Pen2 getCachedInstance040() {
		if (cachedInstance040 == null) {
			cachedInstance040 = new Pen2(DrawingColor.knownColor67().copy());
			cachedInstance040.mutable = false;
		}
		return cachedInstance040;
	}

	private static Pen2 cachedInstance041;

	/**
	 * Index 41 plus 27 gives knownColor68.
	 */
	public static Pen2 getCachedInstance041() {
		if (cachedInstance041 == null) {
			cachedInstance041 = new Pen2(DrawingColor.knownColor68().copy());
			cachedInstance041.mutable = false;
		}
		return cachedInstance041;
	}

	private static Pen2 cachedInstance042;

	/**
	 * Index 42 plus 27 gives knownColor69.
	 */
	public static Pen2 getCachedInstance042() {
		if (cachedInstance042 == null) {
			cachedInstance042 = new Pen2(DrawingColor.knownColor69().copy());
			cachedInstance042.mutable = false;
		}
		return cachedInstance042;
	}

	private static Pen2 cachedInstance043;

	/**
	 * Index 43 plus 27 gives knownColor70.
	 */
	public static Pen2 getCachedInstance043() {
		if (cachedInstance043 == null) {
			cachedInstance043 = new Pen2(DrawingColor.knownColor70().copy());
			cachedInstance043.mutable = false;
		}
		return cachedInstance043;
	}

	private static Pen2 cachedInstance044;

	/**
	 * Index 44 plus 27 gives knownColor71.
	 */
	public static Pen2 getCachedInstance044() {
		if (cachedInstance044 == null) {
			cachedInstance044 = new Pen2(DrawingColor.knownColor71().copy());
			cachedInstance044.mutable = false;
		}
		return cachedInstance044;
	}

	private static Pen2 cachedInstance045;

	/**
	 * Index 45 plus 27 gives knownColor72.
	 */
	public static Pen2 getCachedInstance045() {
		if (cachedInstance045 == null) {
			cachedInstance045 = new Pen2(DrawingColor.knownColor72().copy());
			cachedInstance045.mutable = false;
		}
		return cachedInstance045;
	}

	private static Pen2 cachedInstance046;

	/**
	 * Index 46 plus 27 gives knownColor73.
	 */
	public static Pen2 getCachedInstance046() {
		if (cachedInstance046 == null) {
			cachedInstance046 = new Pen2(DrawingColor.knownColor73().copy());
			cachedInstance046.mutable = false;
		}
		return cachedInstance046;
	}

	private static Pen2 cachedInstance047;

	/**
	 * Index 47 plus 27 gives knownColor74.
	 */
	public static Pen2 getCachedInstance047() {
		if (cachedInstance047 == null) {
			cachedInstance047 = new Pen2(DrawingColor.knownColor74().copy());
			cachedInstance047.mutable = false;
		}
		return cachedInstance047;
	}

	private static Pen2 cachedInstance048;

	/**
	 * Index 48 plus 27 gives knownColor75.
	 */
	public static Pen2 getCachedInstance048() {
		if (cachedInstance048 == null) {
			cachedInstance048 = new Pen2(DrawingColor.knownColor75().copy());
			cachedInstance048.mutable = false;
		}
		return cachedInstance048;
	}

	private static Pen2 cachedInstance049;

	/**
	 * Index 49 plus 27 gives knownColor76.
	 */
	public static Pen2 getCachedInstance049() {
		if (cachedInstance049 == null) {
			cachedInstance049 = new Pen2(DrawingColor.knownColor76().copy());
			cachedInstance049.mutable = false;
		}
		return cachedInstance049;
	}

	private static Pen2 cachedInstance050;

	/**
	 * Index 50 plus 27 gives knownColor77; the mutable flag is cleared only on the call that
	 * builds the pen.
	 */
	public static Pen2 getCachedInstance050() {
		if (cachedInstance050 == null) {
			cachedInstance050 = new Pen2(DrawingColor.knownColor77().copy());
			cachedInstance050.mutable = false;
		}
		return cachedInstance050;
	}

	private static Pen2 cachedInstance051;

	/**
	 * Index 51 plus 27 gives knownColor78.
	 */
	public static Pen2 getCachedInstance051() {
		if (cachedInstance051 == null) {
			cachedInstance051 = new Pen2(DrawingColor.knownColor78().copy());
			cachedInstance051.mutable = false;
		}
		return cachedInstance051;
	}

	private static Pen2 cachedInstance052;

	/**
	 * Index 52 plus 27 gives knownColor79.
	 */
	public static Pen2 getCachedInstance052() {
		if (cachedInstance052 == null) {
			cachedInstance052 = new Pen2(DrawingColor.knownColor79().copy());
			cachedInstance052.mutable = false;
		}
		return cachedInstance052;
	}

	private static Pen2 cachedInstance053;

	/**
	 * Index 53 plus 27 gives knownColor80.
	 */
	public static Pen2 getCachedInstance053() {
		if (cachedInstance053 == null) {
			cachedInstance053 = new Pen2(DrawingColor.knownColor80().copy());
			cachedInstance053.mutable = false;
		}
		return cachedInstance053;
	}

	private static Pen2 cachedInstance054;

	/**
	 * Index 54 plus 27 gives knownColor81.
	 */
	public static Pen2 getCachedInstance054() {
		if (cachedInstance054 == null) {
			cachedInstance054 = new Pen2(DrawingColor.knownColor81().copy());
			cachedInstance054.mutable = false;
		}
		return cachedInstance054;
	}

	private static Pen2 cachedInstance055;

	/**
	 * Index 55 plus 27 gives knownColor82.
	 */
	public static Pen2 getCachedInstance055() {
		if (cachedInstance055 == null) {
			cachedInstance055 = new Pen2(DrawingColor.knownColor82().copy());
			cachedInstance055.mutable = false;
		}
		return cachedInstance055;
	}

	private static Pen2 cachedInstance056;

	/**
	 * Index 56 plus 27 gives knownColor83.
	 */
	public static Pen2 getCachedInstance056() {
		if (cachedInstance056 == null) {
			cachedInstance056 = new Pen2(DrawingColor.knownColor83().copy());
			cachedInstance056.mutable = false;
		}
		return cachedInstance056;
	}

	private static Pen2 cachedInstance057;

	/**
	 * Index 57 plus 27 gives knownColor84.
	 */
	public static Pen2 getCachedInstance057() {
		if (cachedInstance057 == null) {
			cachedInstance057 = new Pen2(DrawingColor.knownColor84().copy());
			cachedInstance057.mutable = false;
		}
		return cachedInstance057;
	}

	private static Pen2 cachedInstance058;

	/**
	 * Index 58 plus 27 gives knownColor85.
	 */
	public static Pen2 getCachedInstance058() {
		if (cachedInstance058 == null) {
			cachedInstance058 = new Pen2(DrawingColor.knownColor85().copy());
			cachedInstance058.mutable = false;
		}
		return cachedInstance058;
	}

	private static Pen2 cachedInstance059;

	/**
	 * Index 59 plus 27 gives knownColor86.
	 */
	public static Pen2 getCachedInstance059() {
		if (cachedInstance059 == null) {
			cachedInstance059 = new Pen2(DrawingColor.knownColor86().copy());
			cachedInstance059.mutable = false;
		}
		return cachedInstance059;
	}

	private static Pen2 cachedInstance060;

	/**
	 * Index 60 plus 27 gives knownColor87.
	 */
	public static Pen2 getCachedInstance060() {
		if (cachedInstance060 == null) {
			cachedInstance060 = new Pen2(DrawingColor.knownColor87().copy());
			cachedInstance060.mutable = false;
		}
		return cachedInstance060;
	}

	private static Pen2 cachedInstance061;

	/**
	 * Index 61 plus 27 gives knownColor88.
	 */
	public static Pen2 getCachedInstance061() {
		if (cachedInstance061 == null) {
			cachedInstance061 = new Pen2(DrawingColor.knownColor88().copy());
			cachedInstance061.mutable = false;
		}
		return cachedInstance061;
	}

	private static Pen2 cachedInstance062;

	/**
	 * Index 62 plus 27 gives knownColor89.
	 */
	public static Pen2 getCachedInstance062() {
		if (cachedInstance062 == null) {
			cachedInstance062 = new Pen2(DrawingColor.knownColor89().copy());
			cachedInstance062.mutable = false;
		}
		return cachedInstance062;
	}

	private static Pen2 cachedInstance063;

	/**
	 * Index 63 plus 27 gives knownColor90.
	 */
	public static Pen2 getCachedInstance063() {
		if (cachedInstance063 == null) {
			cachedInstance063 = new Pen2(DrawingColor.knownColor90().copy());
			cachedInstance063.mutable = false;
		}
		return cachedInstance063;
	}

	private static Pen2 cachedInstance064;

	/**
	 * Index 64 plus 27 gives knownColor91.
	 */
	public static Pen2 getCachedInstance064() {
		if (cachedInstance064 == null) {
			cachedInstance064 = new Pen2(DrawingColor.knownColor91().copy());
			cachedInstance064.mutable = false;
		}
		return cachedInstance064;
	}

	private static Pen2 cachedInstance065;

	/**
	 * Index 65 plus 27 gives knownColor92.
	 */
	public static Pen2 getCachedInstance065() {
		if (cachedInstance065 == null) {
			cachedInstance065 = new Pen2(DrawingColor.knownColor92().copy());
			cachedInstance065.mutable = false;
		}
		return cachedInstance065;
	}

	private static Pen2 cachedInstance066;

	/**
	 * Index 66 plus 27 gives knownColor93.
	 */
	public static Pen2 getCachedInstance066() {
		if (cachedInstance066 == null) {
			cachedInstance066 = new Pen2(DrawingColor.knownColor93().copy());
			cachedInstance066.mutable = false;
		}
		return cachedInstance066;
	}

	private static Pen2 cachedInstance067;

	/**
	 * Index 67 plus 27 gives knownColor94, the last index before the order changes.
	 */
	public static Pen2 getCachedInstance067() {
		if (cachedInstance067 == null) {
			cachedInstance067 = new Pen2(DrawingColor.knownColor94().copy());
			cachedInstance067.mutable = false;
		}
		return cachedInstance067;
	}

	/**
	 * This field and the next take their two colors in reverse order compared with the plus-27
	 * rule, so renumbering or reordering them changes which pen callers receive.
	 */
	private static Pen2 cachedInstance068;

	/**
	 * Index 68 uses knownColor96 rather than 68 plus 27 (95). Its neighbour getCachedInstance069
	 * takes 95, so between them the pair still covers both colors.
	 */
	public static Pen2 getCachedInstance068() {
		if (cachedInstance068 == null) {
			cachedInstance068 = new Pen2(DrawingColor.knownColor96().copy());
			cachedInstance068.mutable = false;
		}
		return cachedInstance068;
	}

	private static Pen2 cachedInstance069;

	/**
	 * Index 69 uses knownColor95, one below the 96 that the plus-27 rule would give. Index 68
	 * holds 96 instead.
	 */
	public static Pen2 getCachedInstance069() {
		if (cachedInstance069 == null) {
			cachedInstance069 = new Pen2(DrawingColor.knownColor95().copy());
			cachedInstance069.mutable = false;
		}
		return cachedInstance069;
	}

	private static Pen2 cachedInstance070;

	/**
	 * Index 70 plus 27 gives knownColor97, which resumes the usual offset after the swapped pair.
	 */
	public static Pen2 getCachedInstance070() {
		if (cachedInstance070 == null) {
			cachedInstance070 = new Pen2(DrawingColor.knownColor97().copy());
			cachedInstance070.mutable = false;
		}
		return cachedInstance070;
	}

	private static Pen2 cachedInstance071;

	/**
	 * Index 71 plus 27 gives knownColor98.
	 */
	public static Pen2 getCachedInstance071() {
		if (cachedInstance071 == null) {
			cachedInstance071 = new Pen2(DrawingColor.knownColor98().copy());
			cachedInstance071.mutable = false;
		}
		return cachedInstance071;
	}

	private static Pen2 cachedInstance072;

	/**
	 * Index 72 plus 27 gives knownColor99.
	 */
	public static Pen2 getCachedInstance072() {
		if (cachedInstance072 == null) {
			cachedInstance072 = new Pen2(DrawingColor.knownColor99().copy());
			cachedInstance072.mutable = false;
		}
		return cachedInstance072;
	}

	private static Pen2 cachedInstance073;

	/**
	 * Index 73 plus 27 gives knownColor100.
	 */
	public static Pen2 getCachedInstance073() {
		if (cachedInstance073 == null) {
			cachedInstance073 = new Pen2(DrawingColor.knownColor100().copy());
			cachedInstance073.mutable = false;
		}
		return cachedInstance073;
	}

	private static Pen2 cachedInstance074;

	/**
	 * Index 74 plus 27 gives knownColor101.
	 */
	public static Pen2 getCachedInstance074() {
		if (cachedInstance074 == null) {
			cachedInstance074 = new Pen2(DrawingColor.knownColor101().copy());
			cachedInstance074.mutable = false;
		}
		return cachedInstance074;
	}

	private static Pen2 cachedInstance075;

	/**
	 * Index 75 plus 27 gives knownColor102.
	 */
	public static Pen2 getCachedInstance075() {
		if (cachedInstance075 == null) {
			cachedInstance075 = new Pen2(DrawingColor.knownColor102().copy());
			cachedInstance075.mutable = false;
		}
		return cachedInstance075;
	}

	private static Pen2 cachedInstance076;

	/**
	 * Index 76 plus 27 gives knownColor103.
	 */
	public static Pen2 getCachedInstance076() {
		if (cachedInstance076 == null) {
			cachedInstance076 = new Pen2(DrawingColor.knownColor103().copy());
			cachedInstance076.mutable = false;
		}
		return cachedInstance076;
	}

	private static Pen2 cachedInstance077;

	/**
	 * Index 77 plus 27 gives knownColor104.
	 */
	public static Pen2 getCachedInstance077() {
		if (cachedInstance077 == null) {
			cachedInstance077 = new Pen2(DrawingColor.knownColor104().copy());
			cachedInstance077.mutable = false;
		}
		return cachedInstance077;
	}

	private static Pen2 cachedInstance078;

	/**
	 * Index 78 plus 27 gives knownColor105.
	 */
	public static Pen2 getCachedInstance078() {
		if (cachedInstance078 == null) {
			cachedInstance078 = new Pen2(DrawingColor.knownColor105().copy());
			cachedInstance078.mutable = false;
		}
		return cachedInstance078;
	}

	private static Pen2 cachedInstance079;

	/**
	 * Index 79 plus 27 gives knownColor106.
	 */
	public static Pen2 getCachedInstance079() {
		if (cachedInstance079 == null) {
			cachedInstance079 = new Pen2(DrawingColor.knownColor106().copy());
			cachedInstance079.mutable = false;
		}
		return cachedInstance079;
	}

	private static Pen2 cachedInstance080;

	/**
	 * Index 80 plus 27 gives knownColor107; as with every getter, the pen is built from the copy()
	 * result rather than the returned color itself.
	 */
	public static Pen2 getCachedInstance080() {
		if (cachedInstance080 == null) {
			cachedInstance080 = new Pen2(DrawingColor.knownColor107().copy());
			cachedInstance080.mutable = false;
		}
		return cachedInstance080;
	}

	private static Pen2 cachedInstance081;

	/**
	 * Index 81 plus 27 gives knownColor108.
	 */
	public static Pen2 getCachedInstance081() {
		if (cachedInstance081 == null) {
			cachedInstance081 = new Pen2(DrawingColor.knownColor108().copy());
			cachedInstance081.mutable = false;
		}
		return cachedInstance081;
	}

	private static Pen2 cachedInstance082;

	/**
	 * Index 82 plus 27 gives knownColor109.
	 */
	public static Pen2 getCachedInstance082() {
		if (cachedInstance082 == null) {
			cachedInstance082 = new Pen2(DrawingColor.knownColor109().copy());
			cachedInstance082.mutable = false;
		}
		return cachedInstance082;
	}

	private static Pen2 cachedInstance083;

	/**
	 * Index 83 plus 27 gives knownColor110.
	 */
	public static Pen2 getCachedInstance083() {
		if (cachedInstance083 == null) {
			cachedInstance083 = new Pen2(DrawingColor.knownColor110().copy());
			cachedInstance083.mutable = false;
		}
		return cachedInstance083;
	}

	private static Pen2 cachedInstance084;

	/**
	 * Index 84 plus 27 gives knownColor111.
	 */
	public static Pen2 getCachedInstance084() {
		if (cachedInstance084 == null) {
			cachedInstance084 = new Pen2(DrawingColor.knownColor111().copy());
			cachedInstance084.mutable = false;
		}
		return cachedInstance084;
	}

	private static Pen2 cachedInstance085;

	/**
	 * Index 85 plus 27 gives knownColor112.
	 */
	public static Pen2 getCachedInstance085() {
		if (cachedInstance085 == null) {
			cachedInstance085 = new Pen2(DrawingColor.knownColor112().copy());
			cachedInstance085.mutable = false;
		}
		return cachedInstance085;
	}

	private static Pen2 cachedInstance086;

	/**
	 * Index 86 plus 27 gives knownColor113.
	 */
	public static Pen2 getCachedInstance086() {
		if (cachedInstance086 == null) {
			cachedInstance086 = new Pen2(DrawingColor.knownColor113().copy());
			cachedInstance086.mutable = false;
		}
		return cachedInstance086;
	}

	private static Pen2 cachedInstance087;

	/**
	 * Index 87 plus 27 gives knownColor114.
	 */
	public static Pen2 getCachedInstance087() {
		if (cachedInstance087 == null) {
			cachedInstance087 = new Pen2(DrawingColor.knownColor114().copy());
			cachedInstance087.mutable = false;
		}
		return cachedInstance087;
	}

	private static Pen2 cachedInstance088;

	/**
	 * Index 88 plus 27 gives knownColor115.
	 */
	public static Pen2 getCachedInstance088() {
		if (cachedInstance088 == null) {
			cachedInstance088 = new Pen2(DrawingColor.knownColor115().copy());
			cachedInstance088.mutable = false;
		}
		return cachedInstance088;
	}

	private static Pen2 cachedInstance089;

	/**
	 * Index 89 plus 27 gives knownColor116.
	 */
	public static Pen2 getCachedInstance089() {
		if (cachedInstance089 == null) {
			cachedInstance089 = new Pen2(DrawingColor.knownColor116().copy());
			cachedInstance089.mutable = false;
		}
		return cachedInstance089;
	}

	private static Pen2 cachedInstance090;

	/**
	 * Index 90 plus 27 gives knownColor117.
	 */
	public static Pen2 getCachedInstance090() {
		if (cachedInstance090 == null) {
			cachedInstance090 = new Pen2(DrawingColor.knownColor117().copy());
			cachedInstance090.mutable = false;
		}
		return cachedInstance090;
	}

	private static Pen2 cachedInstance091;

	/**
	 * Index 91 plus 27 gives knownColor118.
	 */
	public static Pen2 getCachedInstance091() {
		if (cachedInstance091 == null) {
			cachedInstance091 = new Pen2(DrawingColor.knownColor118().copy());
			cachedInstance091.mutable = false;
		}
		return cachedInstance091;
	}

	private static Pen2 cachedInstance092;

	/**
	 * Index 92 plus 27 gives knownColor119.
	 */
	public static Pen2 getCachedInstance092() {
		if (cachedInstance092 == null) {
			cachedInstance092 = new Pen2(DrawingColor.knownColor119().copy());
			cachedInstance092.mutable = false;
		}
		return cachedInstance092;
	}

	private static Pen2 cachedInstance093;

	/**
	 * Index 93 plus 27 gives knownColor120.
	 */
	public static Pen2 getCachedInstance093() {
		if (cachedInstance093 == null) {
			cachedInstance093 = new Pen2(DrawingColor.knownColor120().copy());
			cachedInstance093.mutable = false;
		}
		return cachedInstance093;
	}

	private static Pen2 cachedInstance094;

	/**
	 * Index 94 plus 27 gives knownColor121.
	 */
	public static Pen2 getCachedInstance094() {
		if (cachedInstance094 == null) {
			cachedInstance094 = new Pen2(DrawingColor.knownColor121().copy());
			cachedInstance094.mutable = false;
		}
		return cachedInstance094;
	}

	private static Pen2 cachedInstance095;

	/**
	 * Index 95 plus 27 gives knownColor122.
	 */
	public static Pen2 getCachedInstance095() {
		if (cachedInstance095 == null) {
			cachedInstance095 = new Pen2(DrawingColor.knownColor122().copy());
			cachedInstance095.mutable = false;
		}
		return cachedInstance095;
	}

	private static Pen2 cachedInstance096;

	/**
	 * Index 96 plus 27 gives knownColor123.
	 */
	public static Pen2 getCachedInstance096() {
		if (cachedInstance096 == null) {
			cachedInstance096 = new Pen2(DrawingColor.knownColor123().copy());
			cachedInstance096.mutable = false;
		}
		return cachedInstance096;
	}

	private static Pen2 cachedInstance097;

	/**
	 * Index 97 plus 27 gives knownColor124.
	 */
	public static Pen2 getCachedInstance097() {
		if (cachedInstance097 == null) {
			cachedInstance097 = new Pen2(DrawingColor.knownColor124().copy());
			cachedInstance097.mutable = false;
		}
		return cachedInstance097;
	}

	private static Pen2 cachedInstance098;

	/**
	 * Index 98 plus 27 gives knownColor125.
	 */
	public static Pen2 getCachedInstance098() {
		if (cachedInstance098 == null) {
			cachedInstance098 = new Pen2(DrawingColor.knownColor125().copy());
			cachedInstance098.mutable = false;
		}
		return cachedInstance098;
	}

	private static Pen2 cachedInstance099;

	/**
	 * Index 99 plus 27 gives knownColor126.
	 */
	public static Pen2 getCachedInstance099() {
		if (cachedInstance099 == null) {
			cachedInstance099 = new Pen2(DrawingColor.knownColor126().copy());
			cachedInstance099.mutable = false;
		}
		return cachedInstance099;
	}

	private static Pen2 cachedInstance100;

	/**
	 * Index 100 plus 27 gives knownColor127; every call after the first returns the stored
	 * reference unchanged.
	 */
	public static Pen2 getCachedInstance100() {
		if (cachedInstance100 == null) {
			cachedInstance100 = new Pen2(DrawingColor.knownColor127().copy());
			cachedInstance100.mutable = false;
		}
		return cachedInstance100;
	}

	private static Pen2 cachedInstance101;

	/**
	 * Index 101 plus 27 gives knownColor128.
	 */
	public static Pen2 getCachedInstance101() {
		if (cachedInstance101 == null) {
			cachedInstance101 = new Pen2(DrawingColor.knownColor128().copy());
			cachedInstance101.mutable = false;
		}
		return cachedInstance101;
	}

	private static Pen2 cachedInstance102;

	/**
	 * Index 102 plus 27 gives knownColor129.
	 */
	public static Pen2 getCachedInstance102() {
		if (cachedInstance102 == null) {
			cachedInstance102 = new Pen2(DrawingColor.knownColor129().copy());
			cachedInstance102.mutable = false;
		}
		return cachedInstance102;
	}

	private static Pen2 cachedInstance103;

	/**
	 * Index 103 plus 27 gives knownColor130.
	 */
	public static Pen2 getCachedInstance103() {
		if (cachedInstance103 == null) {
			cachedInstance103 = new Pen2(DrawingColor.knownColor130().copy());
			cachedInstance103.mutable = false;
		}
		return cachedInstance103;
	}

	private static Pen2 cachedInstance104;

	/**
	 * Index 104 plus 27 gives knownColor131.
	 */
	public static Pen2 getCachedInstance104() {
		if (cachedInstance104 == null) {
			cachedInstance104 = new Pen2(DrawingColor.knownColor131().copy());
			cachedInstance104.mutable = false;
		}
		return cachedInstance104;
	}

	private static Pen2 cachedInstance105;

	/**
	 * Index 105 plus 27 gives knownColor132.
	 */
	public static Pen2 getCachedInstance105() {
		if (cachedInstance105 == null) {
			cachedInstance105 = new Pen2(DrawingColor.knownColor132().copy());
			cachedInstance105.mutable = false;
		}
		return cachedInstance105;
	}

	private static Pen2 cachedInstance106;

	/**
	 * Index 106 plus 27 gives knownColor133.
	 */
	public static Pen2 getCachedInstance106() {
		if (cachedInstance106 == null) {
			cachedInstance106 = new Pen2(DrawingColor.knownColor133().copy());
			cachedInstance106.mutable = false;
		}
		return cachedInstance106;
	}

	private static Pen2 cachedInstance107;

	/**
	 * Index 107 plus 27 gives knownColor134.
	 */
	public static Pen2 getCachedInstance107() {
		if (cachedInstance107 == null) {
			cachedInstance107 = new Pen2(DrawingColor.knownColor134().copy());
			cachedInstance107.mutable = false;
		}
		return cachedInstance107;
	}

	private static Pen2 cachedInstance108;

	/**
	 * Index 108 plus 27 gives knownColor135.
	 */
	public static Pen2 getCachedInstance108() {
		if (cachedInstance108 == null) {
			cachedInstance108 = new Pen2(DrawingColor.knownColor135().copy());
			cachedInstance108.mutable = false;
		}
		return cachedInstance108;
	}

	private static Pen2 cachedInstance109;

	/**
	 * Index 109 plus 27 gives knownColor136.
	 */
	public static Pen2 getCachedInstance109() {
		if (cachedInstance109 == null) {
			cachedInstance109 = new Pen2(DrawingColor.knownColor136().copy());
			cachedInstance109.mutable = false;
		}
		return cachedInstance109;
	}

	private static Pen2 cachedInstance110;

	/**
	 * Index 110 plus 27 gives knownColor137.
	 */
	public static Pen2 getCachedInstance110() {
		if (cachedInstance110 == null) {
			cachedInstance110 = new Pen2(DrawingColor.knownColor137().copy());
			cachedInstance110.mutable = false;
		}
		return cachedInstance110;
	}

	private static Pen2 cachedInstance111;

	/**
	 * Index 111 plus 27 gives knownColor138.
	 */
	public static Pen2 getCachedInstance111() {
		if (cachedInstance111 == null) {
			cachedInstance111 = new Pen2(DrawingColor.knownColor138().copy());
			cachedInstance111.mutable = false;
		}
		return cachedInstance111;
	}

	private static Pen2 cachedInstance112;

	/**
	 * Index 112 plus 27 gives knownColor139.
	 */
	public static Pen2 getCachedInstance112() {
		if (cachedInstance112 == null) {
			cachedInstance112 = new Pen2(DrawingColor.knownColor139().copy());
			cachedInstance112.mutable = false;
		}
		return cachedInstance112;
	}

	private static Pen2 cachedInstance113;

	/**
	 * Index 113 plus 27 gives knownColor140.
	 */
	public static Pen2 getCachedInstance113() {
		if (cachedInstance113 == null) {
			cachedInstance113 = new Pen2(DrawingColor.knownColor140().copy());
			cachedInstance113.mutable = false;
		}
		return cachedInstance113;
	}

	private static Pen2 cachedInstance114;

	/**
	 * Index 114 plus 27 gives knownColor141.
	 */
	public static Pen2 getCachedInstance114() {
		if (cachedInstance114 == null) {
			cachedInstance114 = new Pen2(DrawingColor.knownColor141().copy());
			cachedInstance114.mutable = false;
		}
		return cachedInstance114;
	}

	private static Pen2 cachedInstance115;

	/**
	 * Index 115 plus 27 gives knownColor142.
	 */
	public static Pen2 getCachedInstance115() {
		if (cachedInstance115 == null) {
			cachedInstance115 = new Pen2(DrawingColor.knownColor142().copy());
			cachedInstance115.mutable = false;
		}
		return cachedInstance115;
	}

	private static Pen2 cachedInstance116;

	/**
	 * Index 116 plus 27 gives knownColor143.
	 */
	public static Pen2 getCachedInstance116() {
		if (cachedInstance116 == null) {
			cachedInstance116 = new Pen2(DrawingColor.knownColor143().copy());
			cachedInstance116.mutable = false;
		}
		return cachedInstance116;
	}

	private static Pen2 cachedInstance117;

	/**
	 * Index 117 plus 27 gives knownColor144.
	 */
	public static Pen2 getCachedInstance117() {
		if (cachedInstance117 == null) {
			cachedInstance117 = new Pen2(DrawingColor.knownColor144().copy());
			cachedInstance117.mutable = false;
		}
		return cachedInstance117;
	}

	private static Pen2 cachedInstance118;

	/**
	 * Index 118 plus 27 gives knownColor145.
	 */
	public static Pen2 getCachedInstance118() {
		if (cachedInstance118 == null) {
			cachedInstance118 = new Pen2(DrawingColor.knownColor145().copy());
			cachedInstance118.mutable = false;
		}
		return cachedInstance118;
	}

	private static Pen2 cachedInstance119;

	/**
	 * Index 119 plus 27 gives knownColor146.
	 */
	public static Pen2 getCachedInstance119() {
		if (cachedInstance119 == null) {
			cachedInstance119 = new Pen2(DrawingColor.knownColor146().copy());
			cachedInstance119.mutable = false;
		}
		return cachedInstance119;
	}

	private static Pen2 cachedInstance120;

	/**
	 * Index 120 plus 27 gives knownColor147.
	 */
	public static Pen2 getCachedInstance120() {
		if (cachedInstance120 == null) {
			cachedInstance120 = new Pen2(DrawingColor.knownColor147().copy());
			cachedInstance120.mutable = false;
		}
		return cachedInstance120;
	}

	private static Pen2 cachedInstance121;

	/**
	 * Index 121 plus 27 gives knownColor148.
	 */
	public static Pen2 getCachedInstance121() {
		if (cachedInstance121 == null) {
			cachedInstance121 = new Pen2(DrawingColor.knownColor148().copy());
			cachedInstance121.mutable = false;
		}
		return cachedInstance121;
	}

	private static Pen2 cachedInstance122;

	/**
	 * Index 122 plus 27 gives knownColor149.
	 */
	public static Pen2 getCachedInstance122() {
		if (cachedInstance122 == null) {
			cachedInstance122 = new Pen2(DrawingColor.knownColor149().copy());
			cachedInstance122.mutable = false;
		}
		return cachedInstance122;
	}

	private static Pen2 cachedInstance123;

	/**
	 * Index 123 plus 27 gives knownColor150.
	 */
	public static Pen2 getCachedInstance123() {
		if (cachedInstance123 == null) {
			cachedInstance123 = new Pen2(DrawingColor.knownColor150().copy());
			cachedInstance123.mutable = false;
		}
		return cachedInstance123;
	}

	private static Pen2 cachedInstance124;

	/**
	 * Index 124 plus 27 gives knownColor151.
	 */
	public static Pen2 getCachedInstance124() {
		if (cachedInstance124 == null) {
			cachedInstance124 = new Pen2(DrawingColor.knownColor151().copy());
			cachedInstance124.mutable = false;
		}
		return cachedInstance124;
	}

	private static Pen2 cachedInstance125;

	/**
	 * Index 125 plus 27 gives knownColor152.
	 */
	public static Pen2 getCachedInstance125() {
		if (cachedInstance125 == null) {
			cachedInstance125 = new Pen2(DrawingColor.knownColor152().copy());
			cachedInstance125.mutable = false;
		}
		return cachedInstance125;
	}

	private static Pen2 cachedInstance126;

	/**
	 * Index 126 plus 27 gives knownColor153.
	 */
	public static Pen2 getCachedInstance126() {
		if (cachedInstance126 == null) {
			cachedInstance126 = new Pen2(DrawingColor.knownColor153().copy());
			cachedInstance126.mutable = false;
		}
		return cachedInstance126;
	}

	private static Pen2 cachedInstance127;

	/**
	 * Index 127 plus 27 gives knownColor154.
	 */
	public static Pen2 getCachedInstance127() {
		if (cachedInstance127 == null) {
			cachedInstance127 = new Pen2(DrawingColor.knownColor154().copy());
			cachedInstance127.mutable = false;
		}
		return cachedInstance127;
	}

	private static Pen2 cachedInstance128;

	/**
	 * Index 128 plus 27 gives knownColor155.
	 */
	public static Pen2 getCachedInstance128() {
		if (cachedInstance128 == null) {
			cachedInstance128 = new Pen2(DrawingColor.knownColor155().copy());
			cachedInstance128.mutable = false;
		}
		return cachedInstance128;
	}

	private static Pen2 cachedInstance129;

	/**
	 * Index 129 plus 27 gives knownColor156.
	 */
	public static Pen2 getCachedInstance129() {
		if (cachedInstance129 == null) {
			cachedInstance129 = new Pen2(DrawingColor.knownColor156().copy());
			cachedInstance129.mutable = false;
		}
		return cachedInstance129;
	}

	private static Pen2 cachedInstance130;

	/**
	 * Index 130 plus 27 gives knownColor157.
	 */
	public static Pen2 getCachedInstance130() {
		if (cachedInstance130 == null) {
			cachedInstance130 = new Pen2(DrawingColor.knownColor157().copy());
			cachedInstance130.mutable = false;
		}
		return cachedInstance130;
	}

	private static Pen2 cachedInstance131;

	/**
	 * Index 131 plus 27 gives knownColor158.
	 */
	public static Pen2 getCachedInstance131() {
		if (cachedInstance131 == null) {
			cachedInstance131 = new Pen2(DrawingColor.knownColor158().copy());
			cachedInstance131.mutable = false;
		}
		return cachedInstance131;
	}

	private static Pen2 cachedInstance132;

	/**
	 * Index 132 plus 27 gives knownColor159.
	 */
	public static Pen2 getCachedInstance132() {
		if (cachedInstance132 == null) {
			cachedInstance132 = new Pen2(DrawingColor.knownColor159().copy());
			cachedInstance132.mutable = false;
		}
		return cachedInstance132;
	}

	private static Pen2 cachedInstance133;

	/**
	 * Index 133 plus 27 gives knownColor160, the last getter that follows that rule.
	 */
	public static Pen2 getCachedInstance133() {
		if (cachedInstance133 == null) {
			cachedInstance133 = new Pen2(DrawingColor.knownColor160().copy());
			cachedInstance133.mutable = false;
		}
		return cachedInstance133;
	}

	/**
	 * This field holds the only pen built from knownColor27, the lowest color used here, even
	 * though it sits near the end of the sequence.
	 */
	private static Pen2 cachedInstance134;

	/**
	 * Index 134 uses knownColor27, not 134 plus 27 (161); 161 goes to index 135 instead, which is
	 * why the getters after this one use an offset of 26.
	 */
	public static Pen2 getCachedInstance134() {
		if (cachedInstance134 == null) {
			cachedInstance134 = new Pen2(DrawingColor.knownColor27().copy());
			cachedInstance134.mutable = false;
		}
		return cachedInstance134;
	}

	private static Pen2 cachedInstance135;

	/**
	 * Index 135 plus 26 gives knownColor161, the color the plus-27 rule would have given index
	 * 134.
	 */
	public static Pen2 getCachedInstance135() {
		if (cachedInstance135 == null) {
			cachedInstance135 = new Pen2(DrawingColor.knownColor161().copy());
			cachedInstance135.mutable = false;
		}
		return cachedInstance135;
	}

	private static Pen2 cachedInstance136;

	/**
	 * Index 136 plus 26 gives knownColor162.
	 */
	public static Pen2 getCachedInstance136() {
		if (cachedInstance136 == null) {
			cachedInstance136 = new Pen2(DrawingColor.knownColor162().copy());
			cachedInstance136.mutable = false;
		}
		return cachedInstance136;
	}

	private static Pen2 cachedInstance137;

	/**
	 * Index 137 plus 26 gives knownColor163.
	 */
	public static Pen2 getCachedInstance137() {
		if (cachedInstance137 == null) {
			cachedInstance137 = new Pen2(DrawingColor.knownColor163().copy());
			cachedInstance137.mutable = false;
		}
		return cachedInstance137;
	}

	private static Pen2 cachedInstance138;

	/**
	 * Index 138 plus 26 gives knownColor164.
	 */
	public static Pen2 getCachedInstance138() {
		if (cachedInstance138 == null) {
			cachedInstance138 = new Pen2(DrawingColor.knownColor164().copy());
			cachedInstance138.mutable = false;
		}
		return cachedInstance138;
	}

	private static Pen2 cachedInstance139;

	/**
	 * Index 139 plus 26 gives knownColor165.
	 */
	public static Pen2 getCachedInstance139() {
		if (cachedInstance139 == null) {
			cachedInstance139 = new Pen2(DrawingColor.knownColor165().copy());
			cachedInstance139.mutable = false;
		}
		return cachedInstance139;
	}

	private static Pen2 cachedInstance140;

	/**
	 * Index 140 plus 26 gives knownColor166.
	 */
	public static Pen2 getCachedInstance140() {
		if (cachedInstance140 == null) {
			cachedInstance140 = new Pen2(DrawingColor.knownColor166().copy());
			cachedInstance140.mutable = false;
		}
		return cachedInstance140;
	}

	private static Pen2 cachedInstance141;

	/**
	 * Index 141 plus 26 gives knownColor167, the highest color used in this class. Like every
	 * getter, it builds the pen, clears its mutable flag once and then returns the same pen on
	 * later calls.
	 */
	public static Pen2 getCachedInstance141() {
		if (cachedInstance141 == null) {
			cachedInstance141 = new Pen2(DrawingColor.knownColor167().copy());
			cachedInstance141.mutable = false;
		}
		return cachedInstance141;
	}
}
