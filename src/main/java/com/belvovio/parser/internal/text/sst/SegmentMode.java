/*
 * Keeps one shared paint for each predefined color index from 27 to 167, and builds each one only
 * when it is first asked for. Every public static getter follows the same path. It checks its own
 * static Buffer field. Only when that field is null does it ask the matching DrawingColor accessor
 * for its color, call copy() on the result, wrap that in a new Buffer and store it. Later calls
 * return the stored object without calling DrawingColor again. Getters share no state, so they can
 * be called in any order, and a color nobody requests creates no Buffer.
 */
package com.belvovio.parser.internal.text.sst;

/**
 * Lazily created, cached paints for the predefined drawing colors.
 */
public final class SegmentMode
{
	/**
	 * The constructor is empty and private, so no instance can be made from outside. All of the
	 * class's state lives in the static fields that the getters fill.
	 */
	private SegmentMode()
	{
	}

	/**
	 * Worked trace: the first call finds knownColor28Paint null. It evaluates
	 * DrawingColor.knownColor28(), calls copy() on it, wraps that in a new Buffer, stores the
	 * Buffer and returns it. A second call skips the block and returns the stored Buffer, so both
	 * callers get the identical object.
	 */
	public static TransformablePaint knownColor28Paint()
	{
		// A null field is the only marker for "not yet built". The fields are package-private and
		// not final, so package code that sets one back to null makes the next call build and
		// store a fresh Buffer. Callers that hold the old Buffer keep it.
		if (SegmentMode.knownColor28Paint == null)
		{
			// The Buffer receives the result of copy(), not the object that knownColor28()
			// returned. The field is assigned only after the Buffer constructor returns, so a
			// failed construction leaves it null.
			SegmentMode.knownColor28Paint = new Buffer(DrawingColor.knownColor28().copy());
		}
		// The field is declared as Buffer but returned as TransformablePaint. This compiles only
		// because Buffer is a TransformablePaint, and callers see just that type.
		return SegmentMode.knownColor28Paint;
	}

	/**
	 * Index 29 repeats the pattern with its own field. For every index, the number in the getter
	 * name, the field name and the DrawingColor accessor must stay in step. If one were edited
	 * without the others, this getter would cache another accessor's result or share a slot with
	 * another getter.
	 */
	public static TransformablePaint knownColor29Paint()
	{
		if (SegmentMode.knownColor29Paint == null)
		{
			// DrawingColor.knownColor29() runs only on a call that finds the field null. The
			// cached Buffer therefore holds whatever that accessor and copy() produced on that
			// first call.
			SegmentMode.knownColor29Paint = new Buffer(DrawingColor.knownColor29().copy());
		}
		return SegmentMode.knownColor29Paint;
	}

	/**
	 * If DrawingColor.knownColor30(), copy() or the Buffer constructor throws, the assignment does
	 * not happen and the exception reaches the caller. The field stays null, so the next call
	 * starts again from the lookup.
	 */
	public static TransformablePaint knownColor30Paint()
	{
		if (SegmentMode.knownColor30Paint == null)
		{
			SegmentMode.knownColor30Paint = new Buffer(DrawingColor.knownColor30().copy());
		}
		return SegmentMode.knownColor30Paint;
	}

	/**
	 * Calling this getter fills knownColor31Paint only. knownColor30Paint and knownColor32Paint
	 * stay null until their own getters run. A program that asks for three different colors
	 * therefore creates exactly three Buffer objects here.
	 */
	public static TransformablePaint knownColor31Paint()
	{
		if (SegmentMode.knownColor31Paint == null)
		{
			SegmentMode.knownColor31Paint = new Buffer(DrawingColor.knownColor31().copy());
		}
		return SegmentMode.knownColor31Paint;
	}

	/**
	 * Once the field is set, knownColor32Paint() == knownColor32Paint() is true. If the returned
	 * paint can be changed, a change made through one caller's reference is visible to every other
	 * caller of this getter.
	 */
	public static TransformablePaint knownColor32Paint()
	{
		if (SegmentMode.knownColor32Paint == null)
		{
			SegmentMode.knownColor32Paint = new Buffer(DrawingColor.knownColor32().copy());
		}
		return SegmentMode.knownColor32Paint;
	}

	/**
	 * Example of call order: calling knownColor33Paint() and then knownColor32Paint() builds the
	 * 33 slot first and the 32 slot second. Order changes only when each Buffer is created, not
	 * which color it wraps.
	 */
	public static TransformablePaint knownColor33Paint()
	{
		if (SegmentMode.knownColor33Paint == null)
		{
			SegmentMode.knownColor33Paint = new Buffer(DrawingColor.knownColor33().copy());
		}
		return SegmentMode.knownColor33Paint;
	}

	/**
	 * This class has no code that sets a field back to null. Once built, a slot keeps its Buffer
	 * until other code in the package resets the field.
	 */
	public static TransformablePaint knownColor34Paint()
	{
		if (SegmentMode.knownColor34Paint == null)
		{
			SegmentMode.knownColor34Paint = new Buffer(DrawingColor.knownColor34().copy());
		}
		return SegmentMode.knownColor34Paint;
	}

	/**
	 * The getter takes no parameter, so there is no input to check. Its only possible failures
	 * come from DrawingColor.knownColor35(), copy() or the Buffer constructor.
	 */
	public static TransformablePaint knownColor35Paint()
	{
		if (SegmentMode.knownColor35Paint == null)
		{
			SegmentMode.knownColor35Paint = new Buffer(DrawingColor.knownColor35().copy());
		}
		return SegmentMode.knownColor35Paint;
	}

	/**
	 * For index 36 the lookup is fixed at compile time. The getter name selects both the field and
	 * the DrawingColor accessor, with no table, map or switch in between.
	 */
	public static TransformablePaint knownColor36Paint()
	{
		if (SegmentMode.knownColor36Paint == null)
		{
			SegmentMode.knownColor36Paint = new Buffer(DrawingColor.knownColor36().copy());
		}
		return SegmentMode.knownColor36Paint;
	}

	/**
	 * Example of cost: the first call to knownColor37Paint does one DrawingColor lookup, one
	 * copy() and one Buffer construction. Ten later calls do none of these, only a null check and
	 * a field read each.
	 */
	public static TransformablePaint knownColor37Paint()
	{
		if (SegmentMode.knownColor37Paint == null)
		{
			SegmentMode.knownColor37Paint = new Buffer(DrawingColor.knownColor37().copy());
		}
		return SegmentMode.knownColor37Paint;
	}

	/**
	 * From 28 to 160 each step in the number raises the field name and the accessor name by one.
	 * Getter 38 pairs with knownColor38Paint and DrawingColor.knownColor38(), and getter 39 with
	 * the 39 versions.
	 */
	public static TransformablePaint knownColor38Paint()
	{
		if (SegmentMode.knownColor38Paint == null)
		{
			SegmentMode.knownColor38Paint = new Buffer(DrawingColor.knownColor38().copy());
		}
		return SegmentMode.knownColor38Paint;
	}

	public static TransformablePaint knownColor39Paint()
	{
		if (SegmentMode.knownColor39Paint == null)
		{
			SegmentMode.knownColor39Paint = new Buffer(DrawingColor.knownColor39().copy());
		}
		return SegmentMode.knownColor39Paint;
	}

	/**
	 * The getter returns the field it has just stored, not a local variable. The object handed
	 * back on the first call is therefore the same one later callers read from the field.
	 */
	public static TransformablePaint knownColor40Paint()
	{
		if (SegmentMode.knownColor40Paint == null)
		{
			SegmentMode.knownColor40Paint = new Buffer(DrawingColor.knownColor40().copy());
		}
		return SegmentMode.knownColor40Paint;
	}

	public static TransformablePaint knownColor41Paint()
	{
		if (SegmentMode.knownColor41Paint == null)
		{
			SegmentMode.knownColor41Paint = new Buffer(DrawingColor.knownColor41().copy());
		}
		return SegmentMode.knownColor41Paint;
	}

	public static TransformablePaint knownColor42Paint()
	{
		if (SegmentMode.knownColor42Paint == null)
		{
			SegmentMode.knownColor42Paint = new Buffer(DrawingColor.knownColor42().copy());
		}
		return SegmentMode.knownColor42Paint;
	}

	public static TransformablePaint knownColor43Paint()
	{
		if (SegmentMode.knownColor43Paint == null)
		{
			SegmentMode.knownColor43Paint = new Buffer(DrawingColor.knownColor43().copy());
		}
		return SegmentMode.knownColor43Paint;
	}

	/**
	 * Nothing here checks which color the Buffer wraps. Getter 44 returns the right paint only as
	 * long as it calls DrawingColor.knownColor44() and writes to knownColor44Paint.
	 */
	public static TransformablePaint knownColor44Paint()
	{
		if (SegmentMode.knownColor44Paint == null)
		{
			SegmentMode.knownColor44Paint = new Buffer(DrawingColor.knownColor44().copy());
		}
		return SegmentMode.knownColor44Paint;
	}

	public static TransformablePaint knownColor45Paint()
	{
		if (SegmentMode.knownColor45Paint == null)
		{
			SegmentMode.knownColor45Paint = new Buffer(DrawingColor.knownColor45().copy());
		}
		return SegmentMode.knownColor45Paint;
	}

	/**
	 * Adding an index means adding both a getter and a static Buffer field that starts as null.
	 * Without the field the getter does not compile; without the getter, this class never fills
	 * the field.
	 */
	public static TransformablePaint knownColor46Paint()
	{
		if (SegmentMode.knownColor46Paint == null)
		{
			SegmentMode.knownColor46Paint = new Buffer(DrawingColor.knownColor46().copy());
		}
		return SegmentMode.knownColor46Paint;
	}

	public static TransformablePaint knownColor47Paint()
	{
		if (SegmentMode.knownColor47Paint == null)
		{
			SegmentMode.knownColor47Paint = new Buffer(DrawingColor.knownColor47().copy());
		}
		return SegmentMode.knownColor47Paint;
	}

	/**
	 * Example: a caller asks for index 48 twice, then for 47 once. The first call builds and
	 * stores the 48 Buffer and the second returns it. The call for 47 builds its own, so two
	 * Buffer objects exist afterwards.
	 */
	public static TransformablePaint knownColor48Paint()
	{
		if (SegmentMode.knownColor48Paint == null)
		{
			SegmentMode.knownColor48Paint = new Buffer(DrawingColor.knownColor48().copy());
		}
		return SegmentMode.knownColor48Paint;
	}

	public static TransformablePaint knownColor49Paint()
	{
		if (SegmentMode.knownColor49Paint == null)
		{
			SegmentMode.knownColor49Paint = new Buffer(DrawingColor.knownColor49().copy());
		}
		return SegmentMode.knownColor49Paint;
	}

	/**
	 * A caller that needs a paint it can change on its own will not get one here. This getter
	 * hands out the shared Buffer, not a new one per call.
	 */
	public static TransformablePaint knownColor50Paint()
	{
		if (SegmentMode.knownColor50Paint == null)
		{
			SegmentMode.knownColor50Paint = new Buffer(DrawingColor.knownColor50().copy());
		}
		return SegmentMode.knownColor50Paint;
	}

	public static TransformablePaint knownColor51Paint()
	{
		if (SegmentMode.knownColor51Paint == null)
		{
			SegmentMode.knownColor51Paint = new Buffer(DrawingColor.knownColor51().copy());
		}
		return SegmentMode.knownColor51Paint;
	}

	public static TransformablePaint knownColor52Paint()
	{
		if (SegmentMode.knownColor52Paint == null)
		{
			SegmentMode.knownColor52Paint = new Buffer(DrawingColor.knownColor52().copy());
		}
		return SegmentMode.knownColor52Paint;
	}

	/**
	 * On the fast path the field is read twice, once for the null check and once for the return,
	 * both through the class name. On the first call it is written once between those two reads.
	 */
	public static TransformablePaint knownColor53Paint()
	{
		if (SegmentMode.knownColor53Paint == null)
		{
			SegmentMode.knownColor53Paint = new Buffer(DrawingColor.knownColor53().copy());
		}
		return SegmentMode.knownColor53Paint;
	}

	public static TransformablePaint knownColor54Paint()
	{
		if (SegmentMode.knownColor54Paint == null)
		{
			SegmentMode.knownColor54Paint = new Buffer(DrawingColor.knownColor54().copy());
		}
		return SegmentMode.knownColor54Paint;
	}

	public static TransformablePaint knownColor55Paint()
	{
		if (SegmentMode.knownColor55Paint == null)
		{
			SegmentMode.knownColor55Paint = new Buffer(DrawingColor.knownColor55().copy());
		}
		return SegmentMode.knownColor55Paint;
	}

	/**
	 * Apart from the Buffer itself, getter 56 exposes nothing about its color. Which color index
	 * 56 means is decided by DrawingColor.knownColor56(), not here.
	 */
	public static TransformablePaint knownColor56Paint()
	{
		if (SegmentMode.knownColor56Paint == null)
		{
			SegmentMode.knownColor56Paint = new Buffer(DrawingColor.knownColor56().copy());
		}
		return SegmentMode.knownColor56Paint;
	}

	public static TransformablePaint knownColor57Paint()
	{
		if (SegmentMode.knownColor57Paint == null)
		{
			SegmentMode.knownColor57Paint = new Buffer(DrawingColor.knownColor57().copy());
		}
		return SegmentMode.knownColor57Paint;
	}

	public static TransformablePaint knownColor58Paint()
	{
		if (SegmentMode.knownColor58Paint == null)
		{
			SegmentMode.knownColor58Paint = new Buffer(DrawingColor.knownColor58().copy());
		}
		return SegmentMode.knownColor58Paint;
	}

	/**
	 * After the first call this getter has no further effect: it touches no other field and makes
	 * no call. Repeated use leaves the class unchanged.
	 */
	public static TransformablePaint knownColor59Paint()
	{
		if (SegmentMode.knownColor59Paint == null)
		{
			SegmentMode.knownColor59Paint = new Buffer(DrawingColor.knownColor59().copy());
		}
		return SegmentMode.knownColor59Paint;
	}

	public static TransformablePaint knownColor60Paint()
	{
		if (SegmentMode.knownColor60Paint == null)
		{
			SegmentMode.knownColor60Paint = new Buffer(DrawingColor.knownColor60().copy());
		}
		return SegmentMode.knownColor60Paint;
	}

	public static TransformablePaint knownColor61Paint()
	{
		if (SegmentMode.knownColor61Paint == null)
		{
			SegmentMode.knownColor61Paint = new Buffer(DrawingColor.knownColor61().copy());
		}
		return SegmentMode.knownColor61Paint;
	}

	public static TransformablePaint knownColor62Paint()
	{
		if (SegmentMode.knownColor62Paint == null)
		{
			SegmentMode.knownColor62Paint = new Buffer(DrawingColor.knownColor62().copy());
		}
		return SegmentMode.knownColor62Paint;
	}

	public static TransformablePaint knownColor63Paint()
	{
		if (SegmentMode.knownColor63Paint == null)
		{
			SegmentMode.knownColor63Paint = new Buffer(DrawingColor.knownColor63().copy());
		}
		return SegmentMode.knownColor63Paint;
	}

	/**
	 * For a caller, the first and a later call to knownColor64Paint differ only in the work done
	 * inside. Both return the same reference, provided the field was not reset in between.
	 */
	public static TransformablePaint knownColor64Paint()
	{
		if (SegmentMode.knownColor64Paint == null)
		{
			SegmentMode.knownColor64Paint = new Buffer(DrawingColor.knownColor64().copy());
		}
		return SegmentMode.knownColor64Paint;
	}

	public static TransformablePaint knownColor65Paint()
	{
		if (SegmentMode.knownColor65Paint == null)
		{
			SegmentMode.knownColor65Paint = new Buffer(DrawingColor.knownColor65().copy());
		}
		return SegmentMode.knownColor65Paint;
	}

	public static TransformablePaint knownColor66Paint()
	{
		if (SegmentMode.knownColor66Paint == null)
		{
			SegmentMode.knownColor66Paint = new Buffer(DrawingColor.knownColor66().copy());
		}
		return SegmentMode.knownColor66Paint;
	}

	public static TransformablePaint knownColor67Paint()
	{
		if (SegmentMode.knownColor67Paint == null)
		{
			SegmentMode.knownColor67Paint = new Buffer(DrawingColor.knownColor67().copy());
		}
		return SegmentMode.knownColor67Paint;
	}

	public static TransformablePaint knownColor68Paint()
	{
		if (SegmentMode.knownColor68Paint == null)
		{
			SegmentMode.knownColor68Paint = new Buffer(DrawingColor.knownColor68().copy());
		}
		return SegmentMode.knownColor68Paint;
	}

	/**
	 * The cache holds a Buffer built from DrawingColor.knownColor69().copy(). Whether a later
	 * change to the color object from knownColor69() shows through this paint depends on what
	 * copy() returns, not on this class.
	 */
	public static TransformablePaint knownColor69Paint()
	{
		if (SegmentMode.knownColor69Paint == null)
		{
			SegmentMode.knownColor69Paint = new Buffer(DrawingColor.knownColor69().copy());
		}
		return SegmentMode.knownColor69Paint;
	}

	public static TransformablePaint knownColor70Paint()
	{
		if (SegmentMode.knownColor70Paint == null)
		{
			SegmentMode.knownColor70Paint = new Buffer(DrawingColor.knownColor70().copy());
		}
		return SegmentMode.knownColor70Paint;
	}

	public static TransformablePaint knownColor71Paint()
	{
		if (SegmentMode.knownColor71Paint == null)
		{
			SegmentMode.knownColor71Paint = new Buffer(DrawingColor.knownColor71().copy());
		}
		return SegmentMode.knownColor71Paint;
	}

	public static TransformablePaint knownColor72Paint()
	{
		if (SegmentMode.knownColor72Paint == null)
		{
			SegmentMode.knownColor72Paint = new Buffer(DrawingColor.knownColor72().copy());
		}
		return SegmentMode.knownColor72Paint;
	}

	public static TransformablePaint knownColor73Paint()
	{
		if (SegmentMode.knownColor73Paint == null)
		{
			SegmentMode.knownColor73Paint = new Buffer(DrawingColor.knownColor73().copy());
		}
		return SegmentMode.knownColor73Paint;
	}

	public static TransformablePaint knownColor74Paint()
	{
		if (SegmentMode.knownColor74Paint == null)
		{
			SegmentMode.knownColor74Paint = new Buffer(DrawingColor.knownColor74().copy());
		}
		return SegmentMode.knownColor74Paint;
	}

	public static TransformablePaint knownColor75Paint()
	{
		if (SegmentMode.knownColor75Paint == null)
		{
			SegmentMode.knownColor75Paint = new Buffer(DrawingColor.knownColor75().copy());
		}
		return SegmentMode.knownColor75Paint;
	}

	public static TransformablePaint knownColor76Paint()
	{
		if (SegmentMode.knownColor76Paint == null)
		{
			SegmentMode.knownColor76Paint = new Buffer(DrawingColor.knownColor76().copy());
		}
		return SegmentMode.knownColor76Paint;
	}

	public static TransformablePaint knownColor77Paint()
	{
		if (SegmentMode.knownColor77Paint == null)
		{
			SegmentMode.knownColor77Paint = new Buffer(DrawingColor.knownColor77().copy());
		}
		return SegmentMode.knownColor77Paint;
	}

	public static TransformablePaint knownColor78Paint()
	{
		if (SegmentMode.knownColor78Paint == null)
		{
			SegmentMode.knownColor78Paint = new Buffer(DrawingColor.knownColor78().copy());
		}
		return SegmentMode.knownColor78Paint;
	}

	/**
	 * Index 79 follows the same three steps as every getter here: null check, build and store on
	 * the first call, then return the field. There is no variant with arguments or a fallback
	 * color.
	 */
	public static TransformablePaint knownColor79Paint()
	{
		if (SegmentMode.knownColor79Paint == null)
		{
			SegmentMode.knownColor79Paint = new Buffer(DrawingColor.knownColor79().copy());
		}
		return SegmentMode.knownColor79Paint;
	}

	public static TransformablePaint knownColor80Paint()
	{
		if (SegmentMode.knownColor80Paint == null)
		{
			SegmentMode.knownColor80Paint = new Buffer(DrawingColor.knownColor80().copy());
		}
		return SegmentMode.knownColor80Paint;
	}

	public static TransformablePaint knownColor81Paint()
	{
		if (SegmentMode.knownColor81Paint == null)
		{
			SegmentMode.knownColor81Paint = new Buffer(DrawingColor.knownColor81().copy());
		}
		return SegmentMode.knownColor81Paint;
	}

	public static TransformablePaint knownColor82Paint()
	{
		if (SegmentMode.knownColor82Paint == null)
		{
			SegmentMode.knownColor82Paint = new Buffer(DrawingColor.knownColor82().copy());
		}
		return SegmentMode.knownColor82Paint;
	}

	public static TransformablePaint knownColor83Paint()
	{
		if (SegmentMode.knownColor83Paint == null)
		{
			SegmentMode.knownColor83Paint = new Buffer(DrawingColor.knownColor83().copy());
		}
		return SegmentMode.knownColor83Paint;
	}

	public static TransformablePaint knownColor84Paint()
	{
		if (SegmentMode.knownColor84Paint == null)
		{
			SegmentMode.knownColor84Paint = new Buffer(DrawingColor.knownColor84().copy());
		}
		return SegmentMode.knownColor84Paint;
	}

	public static TransformablePaint knownColor85Paint()
	{
		if (SegmentMode.knownColor85Paint == null)
		{
			SegmentMode.knownColor85Paint = new Buffer(DrawingColor.knownColor85().copy());
		}
		return SegmentMode.knownColor85Paint;
	}

	public static TransformablePaint knownColor86Paint()
	{
		if (SegmentMode.knownColor86Paint == null)
		{
			SegmentMode.knownColor86Paint = new Buffer(DrawingColor.knownColor86().copy());
		}
		return SegmentMode.knownColor86Paint;
	}

	public static TransformablePaint knownColor87Paint()
	{
		if (SegmentMode.knownColor87Paint == null)
		{
			SegmentMode.knownColor87Paint = new Buffer(DrawingColor.knownColor87().copy());
		}
		return SegmentMode.knownColor87Paint;
	}

	public static TransformablePaint knownColor88Paint()
	{
		if (SegmentMode.knownColor88Paint == null)
		{
			SegmentMode.knownColor88Paint = new Buffer(DrawingColor.knownColor88().copy());
		}
		return SegmentMode.knownColor88Paint;
	}

	public static TransformablePaint knownColor89Paint()
	{
		if (SegmentMode.knownColor89Paint == null)
		{
			SegmentMode.knownColor89Paint = new Buffer(DrawingColor.knownColor89().copy());
		}
		return SegmentMode.knownColor89Paint;
	}

	public static TransformablePaint knownColor90Paint()
	{
		if (SegmentMode.knownColor90Paint == null)
		{
			SegmentMode.knownColor90Paint = new Buffer(DrawingColor.knownColor90().copy());
		}
		return SegmentMode.knownColor90Paint;
	}

	public static TransformablePaint knownColor91Paint()
	{
		if (SegmentMode.knownColor91Paint == null)
		{
			SegmentMode.knownColor91Paint = new Buffer(DrawingColor.knownColor91().copy());
		}
		return SegmentMode.knownColor91Paint;
	}

	public static TransformablePaint knownColor92Paint()
	{
		if (SegmentMode.knownColor92Paint == null)
		{
			SegmentMode.knownColor92Paint = new Buffer(DrawingColor.knownColor92().copy());
		}
		return SegmentMode.knownColor92Paint;
	}

	public static TransformablePaint knownColor93Paint()
	{
		if (SegmentMode.knownColor93Paint == null)
		{
			SegmentMode.knownColor93Paint = new Buffer(DrawingColor.knownColor93().copy());
		}
		return SegmentMode.knownColor93Paint;
	}

	public static TransformablePaint knownColor94Paint()
	{
		if (SegmentMode.knownColor94Paint == null)
		{
			SegmentMode.knownColor94Paint = new Buffer(DrawingColor.knownColor94().copy());
		}
		return SegmentMode.knownColor94Paint;
	}

	public static TransformablePaint knownColor95Paint()
	{
		if (SegmentMode.knownColor95Paint == null)
		{
			SegmentMode.knownColor95Paint = new Buffer(DrawingColor.knownColor95().copy());
		}
		return SegmentMode.knownColor95Paint;
	}

	public static TransformablePaint knownColor96Paint()
	{
		if (SegmentMode.knownColor96Paint == null)
		{
			SegmentMode.knownColor96Paint = new Buffer(DrawingColor.knownColor96().copy());
		}
		return SegmentMode.knownColor96Paint;
	}

	public static TransformablePaint knownColor97Paint()
	{
		if (SegmentMode.knownColor97Paint == null)
		{
			SegmentMode.knownColor97Paint = new Buffer(DrawingColor.knownColor97().copy());
		}
		return SegmentMode.knownColor97Paint;
	}

	public static TransformablePaint knownColor98Paint()
	{
		if (SegmentMode.knownColor98Paint == null)
		{
			SegmentMode.knownColor98Paint = new Buffer(DrawingColor.knownColor98().copy());
		}
		return SegmentMode.knownColor98Paint;
	}

	public static TransformablePaint knownColor99Paint()
	{
		if (SegmentMode.knownColor99Paint == null)
		{
			SegmentMode.knownColor99Paint = new Buffer(DrawingColor.knownColor99().copy());
		}
		return SegmentMode.knownColor99Paint;
	}

	/**
	 * From index 100 the names gain a third digit, but nothing else changes. knownColor100Paint
	 * pairs with DrawingColor.knownColor100() exactly as the two-digit ones do.
	 */
	public static TransformablePaint knownColor100Paint()
	{
		if (SegmentMode.knownColor100Paint == null)
		{
			SegmentMode.knownColor100Paint = new Buffer(DrawingColor.knownColor100().copy());
		}
		return SegmentMode.knownColor100Paint;
	}

	public static TransformablePaint knownColor101Paint()
	{
		if (SegmentMode.knownColor101Paint == null)
		{
			SegmentMode.knownColor101Paint = new Buffer(DrawingColor.knownColor101().copy());
		}
		return SegmentMode.knownColor101Paint;
	}

	public static TransformablePaint knownColor102Paint()
	{
		if (SegmentMode.knownColor102Paint == null)
		{
			SegmentMode.knownColor102Paint = new Buffer(DrawingColor.knownColor102().copy());
		}
		return SegmentMode.knownColor102Paint;
	}

	public static TransformablePaint knownColor103Paint()
	{
		if (SegmentMode.knownColor103Paint == null)
		{
			SegmentMode.knownColor103Paint = new Buffer(DrawingColor.knownColor103().copy());
		}
		return SegmentMode.knownColor103Paint;
	}

	public static TransformablePaint knownColor104Paint()
	{
		if (SegmentMode.knownColor104Paint == null)
		{
			SegmentMode.knownColor104Paint = new Buffer(DrawingColor.knownColor104().copy());
		}
		return SegmentMode.knownColor104Paint;
	}

	public static TransformablePaint knownColor105Paint()
	{
		if (SegmentMode.knownColor105Paint == null)
		{
			SegmentMode.knownColor105Paint = new Buffer(DrawingColor.knownColor105().copy());
		}
		return SegmentMode.knownColor105Paint;
	}

	public static TransformablePaint knownColor106Paint()
	{
		if (SegmentMode.knownColor106Paint == null)
		{
			SegmentMode.knownColor106Paint = new Buffer(DrawingColor.knownColor106().copy());
		}
		return SegmentMode.knownColor106Paint;
	}

	public static TransformablePaint knownColor107Paint()
	{
		if (SegmentMode.knownColor107Paint == null)
		{
			SegmentMode.knownColor107Paint = new Buffer(DrawingColor.knownColor107().copy());
		}
		return SegmentMode.knownColor107Paint;
	}

	public static TransformablePaint knownColor108Paint()
	{
		if (SegmentMode.knownColor108Paint == null)
		{
			SegmentMode.knownColor108Paint = new Buffer(DrawingColor.knownColor108().copy());
		}
		return SegmentMode.knownColor108Paint;
	}

	public static TransformablePaint knownColor109Paint()
	{
		if (SegmentMode.knownColor109Paint == null)
		{
			SegmentMode.knownColor109Paint = new Buffer(DrawingColor.knownColor109().copy());
		}
		return SegmentMode.knownColor109Paint;
	}

	public static TransformablePaint knownColor110Paint()
	{
		if (SegmentMode.knownColor110Paint == null)
		{
			SegmentMode.knownColor110Paint = new Buffer(DrawingColor.knownColor110().copy());
		}
		return SegmentMode.knownColor110Paint;
	}

	public static TransformablePaint knownColor111Paint()
	{
		if (SegmentMode.knownColor111Paint == null)
		{
			SegmentMode.knownColor111Paint = new Buffer(DrawingColor.knownColor111().copy());
		}
		return SegmentMode.knownColor111Paint;
	}

	public static TransformablePaint knownColor112Paint()
	{
		if (SegmentMode.knownColor112Paint == null)
		{
			SegmentMode.knownColor112Paint = new Buffer(DrawingColor.knownColor112().copy());
		}
		return SegmentMode.knownColor112Paint;
	}

	public static TransformablePaint knownColor113Paint()
	{
		if (SegmentMode.knownColor113Paint == null)
		{
			SegmentMode.knownColor113Paint = new Buffer(DrawingColor.knownColor113().copy());
		}
		return SegmentMode.knownColor113Paint;
	}

	public static TransformablePaint knownColor114Paint()
	{
		if (SegmentMode.knownColor114Paint == null)
		{
			SegmentMode.knownColor114Paint = new Buffer(DrawingColor.knownColor114().copy());
		}
		return SegmentMode.knownColor114Paint;
	}

	public static TransformablePaint knownColor115Paint()
	{
		if (SegmentMode.knownColor115Paint == null)
		{
			SegmentMode.knownColor115Paint = new Buffer(DrawingColor.knownColor115().copy());
		}
		return SegmentMode.knownColor115Paint;
	}

	public static TransformablePaint knownColor116Paint()
	{
		if (SegmentMode.knownColor116Paint == null)
		{
			SegmentMode.knownColor116Paint = new Buffer(DrawingColor.knownColor116().copy());
		}
		return SegmentMode.knownColor116Paint;
	}

	public static TransformablePaint knownColor117Paint()
	{
		if (SegmentMode.knownColor117Paint == null)
		{
			SegmentMode.knownColor117Paint = new Buffer(DrawingColor.knownColor117().copy());
		}
		return SegmentMode.knownColor117Paint;
	}

	public static TransformablePaint knownColor118Paint()
	{
		if (SegmentMode.knownColor118Paint == null)
		{
			SegmentMode.knownColor118Paint = new Buffer(DrawingColor.knownColor118().copy());
		}
		return SegmentMode.knownColor118Paint;
	}

	public static TransformablePaint knownColor119Paint()
	{
		if (SegmentMode.knownColor119Paint == null)
		{
			SegmentMode.knownColor119Paint = new Buffer(DrawingColor.knownColor119().copy());
		}
		return SegmentMode.knownColor119Paint;
	}

	/**
	 * Example for index 120: if DrawingColor.knownColor120() threw on the first call, this getter
	 * would pass the exception on and leave knownColor120Paint null. A second call would try the
	 * whole build again.
	 */
	public static TransformablePaint knownColor120Paint()
	{
		if (SegmentMode.knownColor120Paint == null)
		{
			SegmentMode.knownColor120Paint = new Buffer(DrawingColor.knownColor120().copy());
		}
		return SegmentMode.knownColor120Paint;
	}

	public static TransformablePaint knownColor121Paint()
	{
		if (SegmentMode.knownColor121Paint == null)
		{
			SegmentMode.knownColor121Paint = new Buffer(DrawingColor.knownColor121().copy());
		}
		return SegmentMode.knownColor121Paint;
	}

	public static TransformablePaint knownColor122Paint()
	{
		if (SegmentMode.knownColor122Paint == null)
		{
			SegmentMode.knownColor122Paint = new Buffer(DrawingColor.knownColor122().copy());
		}
		return SegmentMode.knownColor122Paint;
	}

	public static TransformablePaint knownColor123Paint()
	{
		if (SegmentMode.knownColor123Paint == null)
		{
			SegmentMode.knownColor123Paint = new Buffer(DrawingColor.knownColor123().copy());
		}
		return SegmentMode.knownColor123Paint;
	}

	public static TransformablePaint knownColor124Paint()
	{
		if (SegmentMode.knownColor124Paint == null)
		{
			SegmentMode.knownColor124Paint = new Buffer(DrawingColor.knownColor124().copy());
		}
		return SegmentMode.knownColor124Paint;
	}

	public static TransformablePaint knownColor125Paint()
	{
		if (SegmentMode.knownColor125Paint == null)
		{
			SegmentMode.knownColor125Paint = new Buffer(DrawingColor.knownColor125().copy());
		}
		return SegmentMode.knownColor125Paint;
	}

	public static TransformablePaint knownColor126Paint()
	{
		if (SegmentMode.knownColor126Paint == null)
		{
			SegmentMode.knownColor126Paint = new Buffer(DrawingColor.knownColor126().copy());
		}
		return SegmentMode.knownColor126Paint;
	}

	public static TransformablePaint knownColor127Paint()
	{
		if (SegmentMode.knownColor127Paint == null)
		{
			SegmentMode.knownColor127Paint = new Buffer(DrawingColor.knownColor127().copy());
		}
		return SegmentMode.knownColor127Paint;
	}

	public static TransformablePaint knownColor128Paint()
	{
		if (SegmentMode.knownColor128Paint == null)
		{
			SegmentMode.knownColor128Paint = new Buffer(DrawingColor.knownColor128().copy());
		}
		return SegmentMode.knownColor128Paint;
	}

	public static TransformablePaint knownColor129Paint()
	{
		if (SegmentMode.knownColor129Paint == null)
		{
			SegmentMode.knownColor129Paint = new Buffer(DrawingColor.knownColor129().copy());
		}
		return SegmentMode.knownColor129Paint;
	}

	public static TransformablePaint knownColor130Paint()
	{
		if (SegmentMode.knownColor130Paint == null)
		{
			SegmentMode.knownColor130Paint = new Buffer(DrawingColor.knownColor130().copy());
		}
		return SegmentMode.knownColor130Paint;
	}

	public static TransformablePaint knownColor131Paint()
	{
		if (SegmentMode.knownColor131Paint == null)
		{
			SegmentMode.knownColor131Paint = new Buffer(DrawingColor.knownColor131().copy());
		}
		return SegmentMode.knownColor131Paint;
	}

	public static TransformablePaint knownColor132Paint()
	{
		if (SegmentMode.knownColor132Paint == null)
		{
			SegmentMode.knownColor132Paint = new Buffer(DrawingColor.knownColor132().copy());
		}
		return SegmentMode.knownColor132Paint;
	}

	public static TransformablePaint knownColor133Paint()
	{
		if (SegmentMode.knownColor133Paint == null)
		{
			SegmentMode.knownColor133Paint = new Buffer(DrawingColor.knownColor133().copy());
		}
		return SegmentMode.knownColor133Paint;
	}

	public static TransformablePaint knownColor134Paint()
	{
		if (SegmentMode.knownColor134Paint == null)
		{
			SegmentMode.knownColor134Paint = new Buffer(DrawingColor.knownColor134().copy());
		}
		return SegmentMode.knownColor134Paint;
	}

	public static TransformablePaint knownColor135Paint()
	{
		if (SegmentMode.knownColor135Paint == null)
		{
			SegmentMode.knownColor135Paint = new Buffer(DrawingColor.knownColor135().copy());
		}
		return SegmentMode.knownColor135Paint;
	}

	public static TransformablePaint knownColor136Paint()
	{
		if (SegmentMode.knownColor136Paint == null)
		{
			SegmentMode.knownColor136Paint = new Buffer(DrawingColor.knownColor136().copy());
		}
		return SegmentMode.knownColor136Paint;
	}

	public static TransformablePaint knownColor137Paint()
	{
		if (SegmentMode.knownColor137Paint == null)
		{
			SegmentMode.knownColor137Paint = new Buffer(DrawingColor.knownColor137().copy());
		}
		return SegmentMode.knownColor137Paint;
	}

	public static TransformablePaint knownColor138Paint()
	{
		if (SegmentMode.knownColor138Paint == null)
		{
			SegmentMode.knownColor138Paint = new Buffer(DrawingColor.knownColor138().copy());
		}
		return SegmentMode.knownColor138Paint;
	}

	public static TransformablePaint knownColor139Paint()
	{
		if (SegmentMode.knownColor139Paint == null)
		{
			SegmentMode.knownColor139Paint = new Buffer(DrawingColor.knownColor139().copy());
		}
		return SegmentMode.knownColor139Paint;
	}

	/**
	 * Getter 140 reads and writes only knownColor140Paint. A fault while building it cannot leave
	 * any other slot half-filled, because each slot is written by a single assignment.
	 */
	public static TransformablePaint knownColor140Paint()
	{
		if (SegmentMode.knownColor140Paint == null)
		{
			SegmentMode.knownColor140Paint = new Buffer(DrawingColor.knownColor140().copy());
		}
		return SegmentMode.knownColor140Paint;
	}

	public static TransformablePaint knownColor141Paint()
	{
		if (SegmentMode.knownColor141Paint == null)
		{
			SegmentMode.knownColor141Paint = new Buffer(DrawingColor.knownColor141().copy());
		}
		return SegmentMode.knownColor141Paint;
	}

	public static TransformablePaint knownColor142Paint()
	{
		if (SegmentMode.knownColor142Paint == null)
		{
			SegmentMode.knownColor142Paint = new Buffer(DrawingColor.knownColor142().copy());
		}
		return SegmentMode.knownColor142Paint;
	}

	public static TransformablePaint knownColor143Paint()
	{
		if (SegmentMode.knownColor143Paint == null)
		{
			SegmentMode.knownColor143Paint = new Buffer(DrawingColor.knownColor143().copy());
		}
		return SegmentMode.knownColor143Paint;
	}

	public static TransformablePaint knownColor144Paint()
	{
		if (SegmentMode.knownColor144Paint == null)
		{
			SegmentMode.knownColor144Paint = new Buffer(DrawingColor.knownColor144().copy());
		}
		return SegmentMode.knownColor144Paint;
	}

	public static TransformablePaint knownColor145Paint()
	{
		if (SegmentMode.knownColor145Paint == null)
		{
			SegmentMode.knownColor145Paint = new Buffer(DrawingColor.knownColor145().copy());
		}
		return SegmentMode.knownColor145Paint;
	}

	public static TransformablePaint knownColor146Paint()
	{
		if (SegmentMode.knownColor146Paint == null)
		{
			SegmentMode.knownColor146Paint = new Buffer(DrawingColor.knownColor146().copy());
		}
		return SegmentMode.knownColor146Paint;
	}

	public static TransformablePaint knownColor147Paint()
	{
		if (SegmentMode.knownColor147Paint == null)
		{
			SegmentMode.knownColor147Paint = new Buffer(DrawingColor.knownColor147().copy());
		}
		return SegmentMode.knownColor147Paint;
	}

	public static TransformablePaint knownColor148Paint()
	{
		if (SegmentMode.knownColor148Paint == null)
		{
			SegmentMode.knownColor148Paint = new Buffer(DrawingColor.knownColor148().copy());
		}
		return SegmentMode.knownColor148Paint;
	}

	public static TransformablePaint knownColor149Paint()
	{
		if (SegmentMode.knownColor149Paint == null)
		{
			SegmentMode.knownColor149Paint = new Buffer(DrawingColor.knownColor149().copy());
		}
		return SegmentMode.knownColor149Paint;
	}

	public static TransformablePaint knownColor150Paint()
	{
		if (SegmentMode.knownColor150Paint == null)
		{
			SegmentMode.knownColor150Paint = new Buffer(DrawingColor.knownColor150().copy());
		}
		return SegmentMode.knownColor150Paint;
	}

	public static TransformablePaint knownColor151Paint()
	{
		if (SegmentMode.knownColor151Paint == null)
		{
			SegmentMode.knownColor151Paint = new Buffer(DrawingColor.knownColor151().copy());
		}
		return SegmentMode.knownColor151Paint;
	}

	public static TransformablePaint knownColor152Paint()
	{
		if (SegmentMode.knownColor152Paint == null)
		{
			SegmentMode.knownColor152Paint = new Buffer(DrawingColor.knownColor152().copy());
		}
		return SegmentMode.knownColor152Paint;
	}

	public static TransformablePaint knownColor153Paint()
	{
		if (SegmentMode.knownColor153Paint == null)
		{
			SegmentMode.knownColor153Paint = new Buffer(DrawingColor.knownColor153().copy());
		}
		return SegmentMode.knownColor153Paint;
	}

	public static TransformablePaint knownColor154Paint()
	{
		if (SegmentMode.knownColor154Paint == null)
		{
			SegmentMode.knownColor154Paint = new Buffer(DrawingColor.knownColor154().copy());
		}
		return SegmentMode.knownColor154Paint;
	}

	public static TransformablePaint knownColor155Paint()
	{
		if (SegmentMode.knownColor155Paint == null)
		{
			SegmentMode.knownColor155Paint = new Buffer(DrawingColor.knownColor155().copy());
		}
		return SegmentMode.knownColor155Paint;
	}

	public static TransformablePaint knownColor156Paint()
	{
		if (SegmentMode.knownColor156Paint == null)
		{
			SegmentMode.knownColor156Paint = new Buffer(DrawingColor.knownColor156().copy());
		}
		return SegmentMode.knownColor156Paint;
	}

	public static TransformablePaint knownColor157Paint()
	{
		if (SegmentMode.knownColor157Paint == null)
		{
			SegmentMode.knownColor157Paint = new Buffer(DrawingColor.knownColor157().copy());
		}
		return SegmentMode.knownColor157Paint;
	}

	public static TransformablePaint knownColor158Paint()
	{
		if (SegmentMode.knownColor158Paint == null)
		{
			SegmentMode.knownColor158Paint = new Buffer(DrawingColor.knownColor158().copy());
		}
		return SegmentMode.knownColor158Paint;
	}

	public static TransformablePaint knownColor159Paint()
	{
		if (SegmentMode.knownColor159Paint == null)
		{
			SegmentMode.knownColor159Paint = new Buffer(DrawingColor.knownColor159().copy());
		}
		return SegmentMode.knownColor159Paint;
	}

	/**
	 * This is the last getter in the run from 28 to 160. Its field ends the declaration block just
	 * below, and index 27 and indices 161 to 167 follow after that block.
	 */
	public static TransformablePaint knownColor160Paint()
	{
		if (SegmentMode.knownColor160Paint == null)
		{
			SegmentMode.knownColor160Paint = new Buffer(DrawingColor.knownColor160().copy());
		}
		return SegmentMode.knownColor160Paint;
	}

	/**
	 * One cache slot per getter from 28 to 160, each starting at null, which the getters read as
	 * not yet built. The slots are typed Buffer while the getters return TransformablePaint, so
	 * package code that reads a field directly gets the concrete type.
	 */
	static Buffer knownColor28Paint = null;
	static Buffer knownColor29Paint = null;
	static Buffer knownColor30Paint = null;
	static Buffer knownColor31Paint = null;
	static Buffer knownColor32Paint = null;
	static Buffer knownColor33Paint = null;
	static Buffer knownColor34Paint = null;
	static Buffer knownColor35Paint = null;
	static Buffer knownColor36Paint = null;
	static Buffer knownColor37Paint = null;
	static Buffer knownColor38Paint = null;
	static Buffer knownColor39Paint = null;
	static Buffer knownColor40Paint = null;
	static Buffer knownColor41Paint = null;
	static Buffer knownColor42Paint = null;
	static Buffer knownColor43Paint = null;
	static Buffer knownColor44Paint = null;
	static Buffer knownColor45Paint = null;
	static Buffer knownColor46Paint = null;
	static Buffer knownColor47Paint = null;
	static Buffer knownColor48Paint = null;
	static Buffer knownColor49Paint = null;
	static Buffer knownColor50Paint = null;
	static Buffer knownColor51Paint = null;
	static Buffer knownColor52Paint = null;
	static Buffer knownColor53Paint = null;
	static Buffer knownColor54Paint = null;
	static Buffer knownColor55Paint = null;
	static Buffer knownColor56Paint = null;
	static Buffer knownColor57Paint = null;
	static Buffer knownColor58Paint = null;
	static Buffer knownColor59Paint = null;
	static Buffer knownColor60Paint = null;
	static Buffer knownColor61Paint = null;
	static Buffer knownColor62Paint = null;
	static Buffer knownColor63Paint = null;
	static Buffer knownColor64Paint = null;
	static Buffer knownColor65Paint = null;
	static Buffer knownColor66Paint = null;
	static Buffer knownColor67Paint = null;
	static Buffer knownColor68Paint = null;
	static Buffer knownColor69Paint = null;
	static Buffer knownColor70Paint = null;
	static Buffer knownColor71Paint = null;
	static Buffer knownColor72Paint = null;
	static Buffer knownColor73Paint = null;
	static Buffer knownColor74Paint = null;
	static Buffer knownColor75Paint = null;
	static Buffer knownColor76Paint = null;
	static Buffer knownColor77Paint = null;
	static Buffer knownColor78Paint = null;
	static Buffer knownColor79Paint = null;
	static Buffer knownColor80Paint = null;
	static Buffer knownColor81Paint = null;
	static Buffer knownColor82Paint = null;
	static Buffer knownColor83Paint = null;
	static Buffer knownColor84Paint = null;
	static Buffer knownColor85Paint = null;
	static Buffer knownColor86Paint = null;
	static Buffer knownColor87Paint = null;
	static Buffer knownColor88Paint = null;
	static Buffer knownColor89Paint = null;
	static Buffer knownColor90Paint = null;
	static Buffer knownColor91Paint = null;
	static Buffer knownColor92Paint = null;
	static Buffer knownColor93Paint = null;
	static Buffer knownColor94Paint = null;
	static Buffer knownColor95Paint = null;
	static Buffer knownColor96Paint = null;
	static Buffer knownColor97Paint = null;
	static Buffer knownColor98Paint = null;
	static Buffer knownColor99Paint = null;
	static Buffer knownColor100Paint = null;
	static Buffer knownColor101Paint = null;
	static Buffer knownColor102Paint = null;
	static Buffer knownColor103Paint = null;
	static Buffer knownColor104Paint = null;
	static Buffer knownColor105Paint = null;
	static Buffer knownColor106Paint = null;
	static Buffer knownColor107Paint = null;
	static Buffer knownColor108Paint = null;
	static Buffer knownColor109Paint = null;
	static Buffer knownColor110Paint = null;
	static Buffer knownColor111Paint = null;
	static Buffer knownColor112Paint = null;
	static Buffer knownColor113Paint = null;
	static Buffer knownColor114Paint = null;
	static Buffer knownColor115Paint = null;
	static Buffer knownColor116Paint = null;
	static Buffer knownColor117Paint = null;
	static Buffer knownColor118Paint = null;
	static Buffer knownColor119Paint = null;
	static Buffer knownColor120Paint = null;
	static Buffer knownColor121Paint = null;
	static Buffer knownColor122Paint = null;
	static Buffer knownColor123Paint = null;
	static Buffer knownColor124Paint = null;
	static Buffer knownColor125Paint = null;
	static Buffer knownColor126Paint = null;
	static Buffer knownColor127Paint = null;
	static Buffer knownColor128Paint = null;
	static Buffer knownColor129Paint = null;
	static Buffer knownColor130Paint = null;
	static Buffer knownColor131Paint = null;
	static Buffer knownColor132Paint = null;
	static Buffer knownColor133Paint = null;
	static Buffer knownColor134Paint = null;
	static Buffer knownColor135Paint = null;
	static Buffer knownColor136Paint = null;
	static Buffer knownColor137Paint = null;
	static Buffer knownColor138Paint = null;
	static Buffer knownColor139Paint = null;
	static Buffer knownColor140Paint = null;
	static Buffer knownColor141Paint = null;
	static Buffer knownColor142Paint = null;
	static Buffer knownColor143Paint = null;
	static Buffer knownColor144Paint = null;
	static Buffer knownColor145Paint = null;
	static Buffer knownColor146Paint = null;
	static Buffer knownColor147Paint = null;
	static Buffer knownColor148Paint = null;
	static Buffer knownColor149Paint = null;
	static Buffer knownColor150Paint = null;
	static Buffer knownColor151Paint = null;
	static Buffer knownColor152Paint = null;
	static Buffer knownColor153Paint = null;
	static Buffer knownColor154Paint = null;
	static Buffer knownColor155Paint = null;
	static Buffer knownColor156Paint = null;
	static Buffer knownColor157Paint = null;
	static Buffer knownColor158Paint = null;
	static Buffer knownColor159Paint = null;
	/**
	 * This is the last slot of the first block. Slots for 27 and for 161 to 167 are declared in
	 * the second block further down, next to their getters.
	 */
	static Buffer knownColor160Paint = null;

	/**
	 * Index 27 sits after the fields and out of number order, but it works like every other
	 * getter. Java allows static fields and methods in any order, and the field it uses is
	 * declared in the block below.
	 */
	public static TransformablePaint knownColor27Paint()
	{
		if (SegmentMode.knownColor27Paint == null)
		{
			// As in the other getters, the Buffer wraps DrawingColor.knownColor27().copy(). The
			// field is set only once that construction has finished.
			SegmentMode.knownColor27Paint = new Buffer(DrawingColor.knownColor27().copy());
		}
		return SegmentMode.knownColor27Paint;
	}

	/**
	 * Indices 161 to 167 continue the numbering past 160 with the same build-once pattern. Each
	 * needs its matching field in the block at the end of the class.
	 */
	public static TransformablePaint knownColor161Paint()
	{
		if (SegmentMode.knownColor161Paint == null)
		{
			SegmentMode.knownColor161Paint = new Buffer(DrawingColor.knownColor161().copy());
		}
		return SegmentMode.knownColor161Paint;
	}

	public static TransformablePaint knownColor162Paint()
	{
		if (SegmentMode.knownColor162Paint == null)
		{
			SegmentMode.knownColor162Paint = new Buffer(DrawingColor.knownColor162().copy());
		}
		return SegmentMode.knownColor162Paint;
	}

	public static TransformablePaint knownColor163Paint()
	{
		if (SegmentMode.knownColor163Paint == null)
		{
			SegmentMode.knownColor163Paint = new Buffer(DrawingColor.knownColor163().copy());
		}
		return SegmentMode.knownColor163Paint;
	}

	public static TransformablePaint knownColor164Paint()
	{
		if (SegmentMode.knownColor164Paint == null)
		{
			SegmentMode.knownColor164Paint = new Buffer(DrawingColor.knownColor164().copy());
		}
		return SegmentMode.knownColor164Paint;
	}

	/**
	 * Example for index 165: the first call stores a new Buffer in knownColor165Paint, and every
	 * later call returns that Buffer until package code sets the field back to null.
	 */
	public static TransformablePaint knownColor165Paint()
	{
		if (SegmentMode.knownColor165Paint == null)
		{
			SegmentMode.knownColor165Paint = new Buffer(DrawingColor.knownColor165().copy());
		}
		return SegmentMode.knownColor165Paint;
	}

	public static TransformablePaint knownColor166Paint()
	{
		if (SegmentMode.knownColor166Paint == null)
		{
			SegmentMode.knownColor166Paint = new Buffer(DrawingColor.knownColor166().copy());
		}
		return SegmentMode.knownColor166Paint;
	}

	/**
	 * This getter covers 167, the highest index in the class. A call for a higher index has no
	 * getter here and would need both a new method and a new field.
	 */
	public static TransformablePaint knownColor167Paint()
	{
		if (SegmentMode.knownColor167Paint == null)
		{
			SegmentMode.knownColor167Paint = new Buffer(DrawingColor.knownColor167().copy());
		}
		return SegmentMode.knownColor167Paint;
	}

	/**
	 * Second block of cache slots, for index 27 and indices 161 to 167. It follows the same rules
	 * as the first: package-private, not final, null until the matching getter's first call.
	 */
	static Buffer knownColor27Paint = null;
	static Buffer knownColor161Paint = null;
	static Buffer knownColor162Paint = null;
	static Buffer knownColor163Paint = null;
	static Buffer knownColor164Paint = null;
	static Buffer knownColor165Paint = null;
	static Buffer knownColor166Paint = null;
	/**
	 * This is the last slot in the class. It is filled only by knownColor167Paint().
	 */
	static Buffer knownColor167Paint = null;
}
