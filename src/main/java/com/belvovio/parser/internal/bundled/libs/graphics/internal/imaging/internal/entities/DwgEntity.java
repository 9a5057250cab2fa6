/*
 * Defines an entity record that holds a large fixed set of typed value holders (string, short,
 * int, double and boolean wrappers plus six lists of doubles) and exposes each one through a plain
 * getter and setter. The constructor fills every slot with a fresh holder and passes 58 to the
 * inherited setObjectType, so a new instance has no null slot until a setter stores one. Each
 * scalar holder is built around an integer code chosen per slot; the lists get none. No method
 * here reads, checks or combines the holders, so the class is pure state that other code fills and
 * reads. Its one behaviour is accept, which hands the entity to an EntityVisitor so the visitor
 * decides how it is processed.
 */
package com.belvovio.parser.internal.bundled.libs.graphics.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.bundled.libs.graphics.internal.imaging.internal.values.BoolTag;
import com.belvovio.parser.internal.bundled.libs.graphics.internal.imaging.internal.values.DoubleValue;
import com.belvovio.parser.internal.bundled.libs.graphics.internal.imaging.internal.values.IntProperty;
import com.belvovio.parser.internal.bundled.libs.graphics.internal.imaging.internal.values.ShortProperty;
import com.belvovio.parser.internal.bundled.libs.graphics.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.bundled.libs.graphics.internal.collections.ObjectList;

/**
 * Of DwgObject only setObjectType is used here. Every field is private and every accessor is
 * final, so a subclass can add state of its own but cannot change how any of these slots is read
 * or written; accept is the one method it may override.
 */
public class DwgEntity extends DwgObject
{
	// region Fields

	private StringValue stringValue1;
	private StringValue stringValue2;
	private ShortProperty shortProperty1;
	private DoubleValue doubleValue1;
	private IntProperty intProperty1;
	private ShortProperty shortProperty2;
	private DoubleValue doubleValue2;
	private IntProperty intProperty2;
	private DoubleValue doubleValue3;
	private ShortProperty shortProperty3;
	/**
	 * From here six runs share one shape, each starting with a string, three shorts and a double
	 * list: stringValue3, stringValue4, stringValue5, stringValue6, stringValue7 and stringValue8
	 * open them. In the first five runs the list is followed by one or two doubles and then a
	 * short; the sixth run's list is followed by the doubleValue13 to doubleValue16 block instead.
	 */
	private StringValue stringValue3;
	private ShortProperty shortProperty4;
	private ShortProperty shortProperty5;
	private ShortProperty shortProperty6;
	/**
	 * The six list slots are the only ones not built around a code; the constructor creates each
	 * one empty and neither sizes nor fills it.
	 */
	private ObjectList<DoubleValue> doubleValueList1;
	private DoubleValue doubleValue4;
	private ShortProperty shortProperty7;
	private DoubleValue doubleValue5;
	private IntProperty intProperty3;
	private DoubleValue doubleValue6;
	private ShortProperty shortProperty8;
	private StringValue stringValue4;
	private ShortProperty shortProperty9;
	private ShortProperty shortProperty10;
	private ShortProperty shortProperty11;
	private ObjectList<DoubleValue> doubleValueList2;
	private DoubleValue doubleValue7;
	private ShortProperty shortProperty12;
	private StringValue stringValue5;
	private ShortProperty shortProperty13;
	private ShortProperty shortProperty14;
	private ShortProperty shortProperty15;
	private ObjectList<DoubleValue> doubleValueList3;
	private DoubleValue doubleValue8;
	private DoubleValue doubleValue9;
	private ShortProperty shortProperty16;
	private StringValue stringValue6;
	private ShortProperty shortProperty17;
	private ShortProperty shortProperty18;
	private ShortProperty shortProperty19;
	private ObjectList<DoubleValue> doubleValueList4;
	private DoubleValue doubleValue10;
	private ShortProperty shortProperty20;
	private StringValue stringValue7;
	private ShortProperty shortProperty21;
	private ShortProperty shortProperty22;
	private ShortProperty shortProperty23;
	private ObjectList<DoubleValue> doubleValueList5;
	private DoubleValue doubleValue11;
	private DoubleValue doubleValue12;
	private ShortProperty shortProperty24;
	private StringValue stringValue8;
	private ShortProperty shortProperty25;
	private ShortProperty shortProperty26;
	private ShortProperty shortProperty27;
	private ObjectList<DoubleValue> doubleValueList6;
	private DoubleValue doubleValue13;
	private DoubleValue doubleValue14;
	private DoubleValue doubleValue15;
	private DoubleValue doubleValue16;
	/**
	 * Four BoolTag slots exist, built with codes 290, 293, 291 and 292, which do not follow field
	 * order (boolTag2 takes 293, boolTag4 takes 292).
	 */
	private BoolTag boolTag1;
	private DoubleValue doubleValue17;
	private ShortProperty shortProperty28;
	private ShortProperty shortProperty29;
	private DoubleValue doubleValue18;
	private DoubleValue doubleValue19;
	private ShortProperty shortProperty30;
	private StringValue stringValue9;
	private ShortProperty shortProperty31;
	private ShortProperty shortProperty32;
	private ShortProperty shortProperty33;
	private DoubleValue doubleValue20;
	private BoolTag boolTag2;
	private ShortProperty shortProperty34;
	private ShortProperty shortProperty35;
	private StringValue stringValue10;
	private BoolTag boolTag3;
	private IntProperty intProperty4;
	private DoubleValue doubleValue21;
	private StringValue stringValue11;
	private BoolTag boolTag4;
	private IntProperty intProperty5;
	private IntProperty intProperty6;
	private StringValue stringValue12;
	private ShortProperty shortProperty36;
	private DoubleValue doubleValue22;
	private IntProperty intProperty7;
	private DoubleValue doubleValue23;
	private IntProperty intProperty8;
	private IntProperty intProperty9;
	private ShortProperty shortProperty37;

	// endregion

	public DwgEntity()
	{
		// This is the only constructor, so every instance, including every subclass instance,
		// passes 58 to setObjectType before any holder below is built.
		this.setObjectType(58);

		// Each holder is a new object per entity, so two entities never share a holder unless a
		// setter later stores the same reference in both.
		this.stringValue1 = new StringValue(1);
		this.stringValue2 = new StringValue(2);
		// Across shortProperty1 to shortProperty27 the codes climb by one in field order: 70 to
		// 79, then 170 to 179, then 270 to 276, for example shortProperty10 takes 79 and
		// shortProperty11 takes 170.
		this.shortProperty1 = new ShortProperty(70);
		// Double codes rise with gaps from doubleValue1 to doubleValue18 (40, 41, 42, 44, 45, 46,
		// 48, then 140 upward, then 460 to 465); from doubleValue19 on they no longer follow field
		// order.
		this.doubleValue1 = new DoubleValue(40);
		this.intProperty1 = new IntProperty(90);
		this.shortProperty2 = new ShortProperty(71);
		this.doubleValue2 = new DoubleValue(41);
		this.intProperty2 = new IntProperty(91);
		this.doubleValue3 = new DoubleValue(42);
		this.shortProperty3 = new ShortProperty(72);
		this.stringValue3 = new StringValue(3);
		this.shortProperty4 = new ShortProperty(73);
		this.shortProperty5 = new ShortProperty(74);
		this.shortProperty6 = new ShortProperty(75);
		// Unlike the scalar holders, the list carries no code; it starts empty and the constructor
		// does not fill it.
		this.doubleValueList1 = new ObjectList<DoubleValue>();
		this.doubleValue4 = new DoubleValue(44);
		this.shortProperty7 = new ShortProperty(76);
		this.doubleValue5 = new DoubleValue(45);
		this.intProperty3 = new IntProperty(92);
		this.doubleValue6 = new DoubleValue(46);
		this.shortProperty8 = new ShortProperty(77);
		this.stringValue4 = new StringValue(4);
		this.shortProperty9 = new ShortProperty(78);
		this.shortProperty10 = new ShortProperty(79);
		this.shortProperty11 = new ShortProperty(170);
		this.doubleValueList2 = new ObjectList<DoubleValue>();
		this.doubleValue7 = new DoubleValue(48);
		this.shortProperty12 = new ShortProperty(171);
		this.stringValue5 = new StringValue(6);
		this.shortProperty13 = new ShortProperty(172);
		this.shortProperty14 = new ShortProperty(173);
		this.shortProperty15 = new ShortProperty(174);
		this.doubleValueList3 = new ObjectList<DoubleValue>();
		this.doubleValue8 = new DoubleValue(140);
		this.doubleValue9 = new DoubleValue(141);
		this.shortProperty16 = new ShortProperty(175);
		this.stringValue6 = new StringValue(7);
		this.shortProperty17 = new ShortProperty(176);
		this.shortProperty18 = new ShortProperty(177);
		this.shortProperty19 = new ShortProperty(178);
		this.doubleValueList4 = new ObjectList<DoubleValue>();
		this.doubleValue10 = new DoubleValue(143);
		this.shortProperty20 = new ShortProperty(179);
		this.stringValue7 = new StringValue(8);
		this.shortProperty21 = new ShortProperty(270);
		this.shortProperty22 = new ShortProperty(271);
		this.shortProperty23 = new ShortProperty(272);
		this.doubleValueList5 = new ObjectList<DoubleValue>();
		this.doubleValue11 = new DoubleValue(145);
		this.doubleValue12 = new DoubleValue(146);
		this.shortProperty24 = new ShortProperty(273);
		this.stringValue8 = new StringValue(9);
		this.shortProperty25 = new ShortProperty(274);
		this.shortProperty26 = new ShortProperty(275);
		this.shortProperty27 = new ShortProperty(276);
		this.doubleValueList6 = new ObjectList<DoubleValue>();
		// doubleValue13 to doubleValue16 take four consecutive codes, 460 through 463;
		// doubleValue17 and doubleValue18 continue with 464 and 465 after the boolTag1 slot.
		this.doubleValue13 = new DoubleValue(460);
		this.doubleValue14 = new DoubleValue(461);
		this.doubleValue15 = new DoubleValue(462);
		this.doubleValue16 = new DoubleValue(463);
		this.boolTag1 = new BoolTag(290);
		this.doubleValue17 = new DoubleValue(464);
		// Codes are not unique across slots. 270 is used by shortProperty21, shortProperty28 and
		// shortProperty36, and 271 by shortProperty22, shortProperty29 and intProperty4, so only
		// the field, not its code, tells these slots apart.
		this.shortProperty28 = new ShortProperty(270);
		this.shortProperty29 = new ShortProperty(271);
		this.doubleValue18 = new DoubleValue(465);
		// The sequence 42, 72, 3, 73, 74, 75 built here for doubleValue19, shortProperty30,
		// stringValue9 and shortProperty31 to shortProperty33 repeats, in the same order and
		// wrapper types, the codes of doubleValue3, shortProperty3, stringValue3 and
		// shortProperty4 to shortProperty6. The slots are still separate objects.
		this.doubleValue19 = new DoubleValue(42);
		this.shortProperty30 = new ShortProperty(72);
		this.stringValue9 = new StringValue(3);
		this.shortProperty31 = new ShortProperty(73);
		this.shortProperty32 = new ShortProperty(74);
		this.shortProperty33 = new ShortProperty(75);
		this.doubleValue20 = new DoubleValue(43);
		this.boolTag2 = new BoolTag(293);
		// 272 and 273 repeat the codes of shortProperty23 and shortProperty24 with the same short
		// wrapper.
		this.shortProperty34 = new ShortProperty(272);
		this.shortProperty35 = new ShortProperty(273);
		this.stringValue10 = new StringValue(300);
		this.boolTag3 = new BoolTag(291);
		// Code 271 appears here in an int wrapper, while shortProperty22 and shortProperty29 carry
		// the same code in short wrappers.
		this.intProperty4 = new IntProperty(271);
		this.doubleValue21 = new DoubleValue(469);
		this.stringValue11 = new StringValue(301);
		this.boolTag4 = new BoolTag(292);
		this.intProperty5 = new IntProperty(62);
		this.intProperty6 = new IntProperty(420);
		this.stringValue12 = new StringValue(430);
		this.shortProperty36 = new ShortProperty(270);
		this.doubleValue22 = new DoubleValue(148);
		// Code 90 is reused from intProperty1, with the same int wrapper.
		this.intProperty7 = new IntProperty(90);
		this.doubleValue23 = new DoubleValue(468);
		this.intProperty8 = new IntProperty(93);
		this.intProperty9 = new IntProperty(94);
		// shortProperty37 is the last holder built, so once the constructor returns every field is
		// non-null.
		this.shortProperty37 = new ShortProperty(282);
	}

	// region Properties

	public final StringValue getStringValue1()
	{
		// Returns the stored holder itself rather than a copy. It is the holder built in the
		// constructor until setStringValue1 replaces it.
		return stringValue1;
	}

	/**
	 * Stores the reference as given, with no null or code check. After a null, getStringValue1
	 * returns null; a holder built with a different code replaces the constructor's one without
	 * complaint.
	 */
	public final void setStringValue1(StringValue value)
	{
		this.stringValue1 = value;
	}

	public final StringValue getStringValue2()
	{
		return stringValue2;
	}

	public final void setStringValue2(StringValue value)
	{
		this.stringValue2 = value;
	}

	/**
	 * Returns the short holder created with code 70 unless a setter has since replaced it. Changes
	 * made through the returned object are seen by this entity.
	 */
	public final ShortProperty getShortProperty1()
	{
		return shortProperty1;
	}

	/**
	 * The old holder is simply dropped. Callers that kept it from an earlier get now hold a
	 * detached object whose changes no longer reach this entity.
	 */
	public final void setShortProperty1(ShortProperty value)
	{
		this.shortProperty1 = value;
	}

	public final DoubleValue getDoubleValue1()
	{
		return doubleValue1;
	}

	public final void setDoubleValue1(DoubleValue value)
	{
		this.doubleValue1 = value;
	}

	public final IntProperty getIntProperty1()
	{
		return intProperty1;
	}

	public final void setIntProperty1(IntProperty value)
	{
		this.intProperty1 = value;
	}

	public final ShortProperty getShortProperty2()
	{
		return shortProperty2;
	}

	public final void setShortProperty2(ShortProperty value)
	{
		this.shortProperty2 = value;
	}

	public final DoubleValue getDoubleValue2()
	{
		return doubleValue2;
	}

	public final void setDoubleValue2(DoubleValue value)
	{
		this.doubleValue2 = value;
	}

	public final IntProperty getIntProperty2()
	{
		return intProperty2;
	}

	public final void setIntProperty2(IntProperty value)
	{
		this.intProperty2 = value;
	}

	public final DoubleValue getDoubleValue3()
	{
		return doubleValue3;
	}

	public final void setDoubleValue3(DoubleValue value)
	{
		this.doubleValue3 = value;
	}

	public final ShortProperty getShortProperty3()
	{
		return shortProperty3;
	}

	public final void setShortProperty3(ShortProperty value)
	{
		this.shortProperty3 = value;
	}

	public final StringValue getStringValue3()
	{
		return stringValue3;
	}

	public final void setStringValue3(StringValue value)
	{
		this.stringValue3 = value;
	}

	public final ShortProperty getShortProperty4()
	{
		return shortProperty4;
	}

	public final void setShortProperty4(ShortProperty value)
	{
		this.shortProperty4 = value;
	}

	public final ShortProperty getShortProperty5()
	{
		return shortProperty5;
	}

	public final void setShortProperty5(ShortProperty value)
	{
		this.shortProperty5 = value;
	}

	public final ShortProperty getShortProperty6()
	{
		return shortProperty6;
	}

	public final void setShortProperty6(ShortProperty value)
	{
		this.shortProperty6 = value;
	}

	/**
	 * Returns the live list, not a copy, so elements a caller adds or removes through it become
	 * part of this entity's data.
	 */
	public final ObjectList<DoubleValue> getDoubleValueList1()
	{
		return doubleValueList1;
	}

	/**
	 * Replaces the whole list reference. Any earlier list a caller still holds is detached, and a
	 * null stored here makes getDoubleValueList1 return null, so code that iterates the result
	 * must handle that.
	 */
	public final void setDoubleValueList1(ObjectList<DoubleValue> value)
	{
		this.doubleValueList1 = value;
	}

	public final DoubleValue getDoubleValue4()
	{
		return doubleValue4;
	}

	public final void setDoubleValue4(DoubleValue value)
	{
		this.doubleValue4 = value;
	}

	public final ShortProperty getShortProperty7()
	{
		return shortProperty7;
	}

	public final void setShortProperty7(ShortProperty value)
	{
		this.shortProperty7 = value;
	}

	public final DoubleValue getDoubleValue5()
	{
		return doubleValue5;
	}

	public final void setDoubleValue5(DoubleValue value)
	{
		this.doubleValue5 = value;
	}

	public final IntProperty getIntProperty3()
	{
		return intProperty3;
	}

	public final void setIntProperty3(IntProperty value)
	{
		this.intProperty3 = value;
	}

	public final DoubleValue getDoubleValue6()
	{
		return doubleValue6;
	}

	public final void setDoubleValue6(DoubleValue value)
	{
		this.doubleValue6 = value;
	}

	public final ShortProperty getShortProperty8()
	{
		return shortProperty8;
	}

	public final void setShortProperty8(ShortProperty value)
	{
		this.shortProperty8 = value;
	}

	public final StringValue getStringValue4()
	{
		return stringValue4;
	}

	public final void setStringValue4(StringValue value)
	{
		this.stringValue4 = value;
	}

	public final ShortProperty getShortProperty9()
	{
		return shortProperty9;
	}

	public final void setShortProperty9(ShortProperty value)
	{
		this.shortProperty9 = value;
	}

	public final ShortProperty getShortProperty10()
	{
		return shortProperty10;
	}

	public final void setShortProperty10(ShortProperty value)
	{
		this.shortProperty10 = value;
	}

	public final ShortProperty getShortProperty11()
	{
		return shortProperty11;
	}

	public final void setShortProperty11(ShortProperty value)
	{
		this.shortProperty11 = value;
	}

	/**
	 * Same live-list behaviour as getDoubleValueList1: callers edit this entity's data directly
	 * through the returned list.
	 */
	public final ObjectList<DoubleValue> getDoubleValueList2()
	{
		return doubleValueList2;
	}

	public final void setDoubleValueList2(ObjectList<DoubleValue> value)
	{
		this.doubleValueList2 = value;
	}

	public final DoubleValue getDoubleValue7()
	{
		return doubleValue7;
	}

	public final void setDoubleValue7(DoubleValue value)
	{
		this.doubleValue7 = value;
	}

	public final ShortProperty getShortProperty12()
	{
		return shortProperty12;
	}

	public final void setShortProperty12(ShortProperty value)
	{
		this.shortProperty12 = value;
	}

	public final StringValue getStringValue5()
	{
		return stringValue5;
	}

	public final void setStringValue5(StringValue value)
	{
		this.stringValue5 = value;
	}

	public final ShortProperty getShortProperty13()
	{
		return shortProperty13;
	}

	public final void setShortProperty13(ShortProperty value)
	{
		this.shortProperty13 = value;
	}

	public final ShortProperty getShortProperty14()
	{
		return shortProperty14;
	}

	public final void setShortProperty14(ShortProperty value)
	{
		this.shortProperty14 = value;
	}

	public final ShortProperty getShortProperty15()
	{
		return shortProperty15;
	}

	public final void setShortProperty15(ShortProperty value)
	{
		this.shortProperty15 = value;
	}

	public final ObjectList<DoubleValue> getDoubleValueList3()
	{
		return doubleValueList3;
	}

	public final void setDoubleValueList3(ObjectList<DoubleValue> value)
	{
		this.doubleValueList3 = value;
	}

	public final DoubleValue getDoubleValue8()
	{
		return doubleValue8;
	}

	public final void setDoubleValue8(DoubleValue value)
	{
		this.doubleValue8 = value;
	}

	public final DoubleValue getDoubleValue9()
	{
		return doubleValue9;
	}

	public final void setDoubleValue9(DoubleValue value)
	{
		this.doubleValue9 = value;
	}

	public final ShortProperty getShortProperty16()
	{
		return shortProperty16;
	}

	public final void setShortProperty16(ShortProperty value)
	{
		this.shortProperty16 = value;
	}

	public final StringValue getStringValue6()
	{
		return stringValue6;
	}

	public final void setStringValue6(StringValue value)
	{
		this.stringValue6 = value;
	}

	public final ShortProperty getShortProperty17()
	{
		return shortProperty17;
	}

	public final void setShortProperty17(ShortProperty value)
	{
		this.shortProperty17 = value;
	}

	public final ShortProperty getShortProperty18()
	{
		return shortProperty18;
	}

	public final void setShortProperty18(ShortProperty value)
	{
		this.shortProperty18 = value;
	}

	public final ShortProperty getShortProperty19()
	{
		return shortProperty19;
	}

	public final void setShortProperty19(ShortProperty value)
	{
		this.shortProperty19 = value;
	}

	/**
	 * Returns the list created empty in the constructor unless setDoubleValueList4 has replaced
	 * it.
	 */
	public final ObjectList<DoubleValue> getDoubleValueList4()
	{
		return doubleValueList4;
	}

	public final void setDoubleValueList4(ObjectList<DoubleValue> value)
	{
		this.doubleValueList4 = value;
	}

	public final DoubleValue getDoubleValue10()
	{
		return doubleValue10;
	}

	public final void setDoubleValue10(DoubleValue value)
	{
		this.doubleValue10 = value;
	}

	public final ShortProperty getShortProperty20()
	{
		return shortProperty20;
	}

	public final void setShortProperty20(ShortProperty value)
	{
		this.shortProperty20 = value;
	}

	public final StringValue getStringValue7()
	{
		return stringValue7;
	}

	public final void setStringValue7(StringValue value)
	{
		this.stringValue7 = value;
	}

	public final ShortProperty getShortProperty21()
	{
		return shortProperty21;
	}

	public final void setShortProperty21(ShortProperty value)
	{
		this.shortProperty21 = value;
	}

	public final ShortProperty getShortProperty22()
	{
		return shortProperty22;
	}

	public final void setShortProperty22(ShortProperty value)
	{
		this.shortProperty22 = value;
	}

	public final ShortProperty getShortProperty23()
	{
		return shortProperty23;
	}

	public final void setShortProperty23(ShortProperty value)
	{
		this.shortProperty23 = value;
	}

	public final ObjectList<DoubleValue> getDoubleValueList5()
	{
		return doubleValueList5;
	}

	public final void setDoubleValueList5(ObjectList<DoubleValue> value)
	{
		this.doubleValueList5 = value;
	}

	public final DoubleValue getDoubleValue11()
	{
		return doubleValue11;
	}

	public final void setDoubleValue11(DoubleValue value)
	{
		this.doubleValue11 = value;
	}

	public final DoubleValue getDoubleValue12()
	{
		return doubleValue12;
	}

	public final void setDoubleValue12(DoubleValue value)
	{
		this.doubleValue12 = value;
	}

	public final ShortProperty getShortProperty24()
	{
		return shortProperty24;
	}

	public final void setShortProperty24(ShortProperty value)
	{
		this.shortProperty24 = value;
	}

	public final StringValue getStringValue8()
	{
		return stringValue8;
	}

	public final void setStringValue8(StringValue value)
	{
		this.stringValue8 = value;
	}

	public final ShortProperty getShortProperty25()
	{
		return shortProperty25;
	}

	public final void setShortProperty25(ShortProperty value)
	{
		this.shortProperty25 = value;
	}

	public final ShortProperty getShortProperty26()
	{
		return shortProperty26;
	}

	public final void setShortProperty26(ShortProperty value)
	{
		this.shortProperty26 = value;
	}

	public final ShortProperty getShortProperty27()
	{
		return shortProperty27;
	}

	public final void setShortProperty27(ShortProperty value)
	{
		this.shortProperty27 = value;
	}

	/**
	 * The last of the six lists; like the others it is returned by reference, not copied.
	 */
	public final ObjectList<DoubleValue> getDoubleValueList6()
	{
		return doubleValueList6;
	}

	public final void setDoubleValueList6(ObjectList<DoubleValue> value)
	{
		this.doubleValueList6 = value;
	}

	public final DoubleValue getDoubleValue13()
	{
		return doubleValue13;
	}

	public final void setDoubleValue13(DoubleValue value)
	{
		this.doubleValue13 = value;
	}

	public final DoubleValue getDoubleValue14()
	{
		return doubleValue14;
	}

	public final void setDoubleValue14(DoubleValue value)
	{
		this.doubleValue14 = value;
	}

	public final DoubleValue getDoubleValue15()
	{
		return doubleValue15;
	}

	public final void setDoubleValue15(DoubleValue value)
	{
		this.doubleValue15 = value;
	}

	public final DoubleValue getDoubleValue16()
	{
		return doubleValue16;
	}

	public final void setDoubleValue16(DoubleValue value)
	{
		this.doubleValue16 = value;
	}

	/**
	 * Returns the BoolTag built with code 290, the first boolean slot, unless a setter has
	 * replaced it.
	 */
	public final BoolTag getBoolTag1()
	{
		return boolTag1;
	}

	/**
	 * Accepts any BoolTag, including one built with 291, 292 or 293; the slot does not keep or
	 * check its original code.
	 */
	public final void setBoolTag1(BoolTag value)
	{
		this.boolTag1 = value;
	}

	public final DoubleValue getDoubleValue17()
	{
		return doubleValue17;
	}

	public final void setDoubleValue17(DoubleValue value)
	{
		this.doubleValue17 = value;
	}

	public final ShortProperty getShortProperty28()
	{
		return shortProperty28;
	}

	public final void setShortProperty28(ShortProperty value)
	{
		this.shortProperty28 = value;
	}

	public final ShortProperty getShortProperty29()
	{
		return shortProperty29;
	}

	public final void setShortProperty29(ShortProperty value)
	{
		this.shortProperty29 = value;
	}

	public final DoubleValue getDoubleValue18()
	{
		return doubleValue18;
	}

	public final void setDoubleValue18(DoubleValue value)
	{
		this.doubleValue18 = value;
	}

	public final DoubleValue getDoubleValue19()
	{
		return doubleValue19;
	}

	public final void setDoubleValue19(DoubleValue value)
	{
		this.doubleValue19 = value;
	}

	public final ShortProperty getShortProperty30()
	{
		return shortProperty30;
	}

	/**
	 * shortProperty30 shares code 72 with shortProperty3 but is a separate holder, so setting one
	 * leaves the other untouched.
	 */
	public final void setShortProperty30(ShortProperty value)
	{
		this.shortProperty30 = value;
	}

	public final StringValue getStringValue9()
	{
		return stringValue9;
	}

	public final void setStringValue9(StringValue value)
	{
		this.stringValue9 = value;
	}

	public final ShortProperty getShortProperty31()
	{
		return shortProperty31;
	}

	public final void setShortProperty31(ShortProperty value)
	{
		this.shortProperty31 = value;
	}

	public final ShortProperty getShortProperty32()
	{
		return shortProperty32;
	}

	public final void setShortProperty32(ShortProperty value)
	{
		this.shortProperty32 = value;
	}

	public final ShortProperty getShortProperty33()
	{
		return shortProperty33;
	}

	public final void setShortProperty33(ShortProperty value)
	{
		this.shortProperty33 = value;
	}

	public final DoubleValue getDoubleValue20()
	{
		return doubleValue20;
	}

	public final void setDoubleValue20(DoubleValue value)
	{
		this.doubleValue20 = value;
	}

	public final BoolTag getBoolTag2()
	{
		return boolTag2;
	}

	public final void setBoolTag2(BoolTag value)
	{
		this.boolTag2 = value;
	}

	public final ShortProperty getShortProperty34()
	{
		return shortProperty34;
	}

	public final void setShortProperty34(ShortProperty value)
	{
		this.shortProperty34 = value;
	}

	public final ShortProperty getShortProperty35()
	{
		return shortProperty35;
	}

	public final void setShortProperty35(ShortProperty value)
	{
		this.shortProperty35 = value;
	}

	public final StringValue getStringValue10()
	{
		return stringValue10;
	}

	public final void setStringValue10(StringValue value)
	{
		this.stringValue10 = value;
	}

	public final BoolTag getBoolTag3()
	{
		return boolTag3;
	}

	public final void setBoolTag3(BoolTag value)
	{
		this.boolTag3 = value;
	}

	public final IntProperty getIntProperty4()
	{
		return intProperty4;
	}

	/**
	 * intProperty4 shares code 271 with two short slots. Replacing it affects only this int slot.
	 */
	public final void setIntProperty4(IntProperty value)
	{
		this.intProperty4 = value;
	}

	public final DoubleValue getDoubleValue21()
	{
		return doubleValue21;
	}

	public final void setDoubleValue21(DoubleValue value)
	{
		this.doubleValue21 = value;
	}

	public final StringValue getStringValue11()
	{
		return stringValue11;
	}

	public final void setStringValue11(StringValue value)
	{
		this.stringValue11 = value;
	}

	public final BoolTag getBoolTag4()
	{
		return boolTag4;
	}

	public final void setBoolTag4(BoolTag value)
	{
		this.boolTag4 = value;
	}

	public final IntProperty getIntProperty5()
	{
		return intProperty5;
	}

	public final void setIntProperty5(IntProperty value)
	{
		this.intProperty5 = value;
	}

	public final IntProperty getIntProperty6()
	{
		return intProperty6;
	}

	public final void setIntProperty6(IntProperty value)
	{
		this.intProperty6 = value;
	}

	public final StringValue getStringValue12()
	{
		return stringValue12;
	}

	public final void setStringValue12(StringValue value)
	{
		this.stringValue12 = value;
	}

	public final ShortProperty getShortProperty36()
	{
		return shortProperty36;
	}

	/**
	 * shortProperty36 shares code 270 with shortProperty21 and shortProperty28, yet each setter
	 * updates only its own field.
	 */
	public final void setShortProperty36(ShortProperty value)
	{
		this.shortProperty36 = value;
	}

	public final DoubleValue getDoubleValue22()
	{
		return doubleValue22;
	}

	public final void setDoubleValue22(DoubleValue value)
	{
		this.doubleValue22 = value;
	}

	public final IntProperty getIntProperty7()
	{
		return intProperty7;
	}

	/**
	 * intProperty7 and intProperty1 both start with code 90, but they are separate holders;
	 * setting one leaves the other as it was.
	 */
	public final void setIntProperty7(IntProperty value)
	{
		this.intProperty7 = value;
	}

	public final DoubleValue getDoubleValue23()
	{
		return doubleValue23;
	}

	public final void setDoubleValue23(DoubleValue value)
	{
		this.doubleValue23 = value;
	}

	public final IntProperty getIntProperty8()
	{
		return intProperty8;
	}

	public final void setIntProperty8(IntProperty value)
	{
		this.intProperty8 = value;
	}

	public final IntProperty getIntProperty9()
	{
		return intProperty9;
	}

	public final void setIntProperty9(IntProperty value)
	{
		this.intProperty9 = value;
	}

	public final ShortProperty getShortProperty37()
	{
		return shortProperty37;
	}

	/**
	 * The last setter follows the same rule as the others: it stores the reference unchecked, and
	 * a null makes getShortProperty37 return null.
	 */
	public final void setShortProperty37(ShortProperty value)
	{
		this.shortProperty37 = value;
	}

	// endregion

	// region Methods

	@Override
	public void accept(EntityVisitor visitor)
	{
		// Passes this entity to the visitor so that the visitor's visitEntity, not this class,
		// decides the handling. A null visitor makes the call throw NullPointerException before
		// anything is visited.
		visitor.visitEntity(this);
	}

	// endregion
}
