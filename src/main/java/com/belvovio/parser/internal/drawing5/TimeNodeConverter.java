/*
 * Converts animation timing between binary record containers and TimeNode markup, in both
 * directions. The apply methods read a TimeAnimationContainer: its node atom gives duration,
 * restart and fill, and its property container gives preset, filter and flag values. Its
 * TimestampAtom effects give repeat, speed and easing, and a SlideListWithText container also
 * yields end sync, iterate and child lists. The write methods work the other way, each appending
 * new records to the container's children, so the order callers invoke them in sets the record
 * order. Absent values travel on the TimeNode as sentinels such as -1, and the write methods skip
 * fields that hold them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.IterateElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.SpacingPercent;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement15;
import com.belvovio.parser.internal.records2.BooleanValue;
import com.belvovio.parser.internal.records2.ByteInt32Atom;
import com.belvovio.parser.internal.records2.ColorSchemeRecord;
import com.belvovio.parser.internal.records2.FlagsRectAtom;
import com.belvovio.parser.internal.c.a.s.internal.records2.FloatValueAtom;
import com.belvovio.parser.internal.records2.FontRecordContainer;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.TimeAnimationValueAtom;
import com.belvovio.parser.internal.c.a.s.internal.records2.TimeNodeMarker;
import com.belvovio.parser.internal.records2.TimestampAtom;
import com.belvovio.parser.internal.records2.UnicodeStringRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

/**
 * Stateless helper; the only shared data is the read-only unit name table.
 */
class TimeNodeConverter
{
	/**
	 * Index 0 selects absolute iterate timing and index 1 percentage timing, matching the 0/1 unit
	 * codes used when reading and writing iterate records.
	 */
	private final static NameTable timeUnitNames = new NameTable( "tmAbs", "tmPct");
	
	/**
	 * Fills the node in a fixed order: atom, properties, start and end conditions, then effects.
	 * The remaining steps run only when the container is a SlideListWithText. A non-null timeNode
	 * requires a non-null animation, because its getters are called without a check.
	 */
	public static void applyTimeNode(TimeNode timeNode, DelegateCallback<ConditionList> startConditions,
		DelegateCallback<ConditionList> endConditions, TimeAnimationContainer animation, ConversionContext ctx)
	{
		// A null node makes the whole call a no-op, including the condition writers.
		if ( timeNode == null ) { return; }
		applyTimeNodeAtom( timeNode, animation.getTimeNodeAtom() , ctx.getContext());
		applyTimeProperties( timeNode, animation.getTimeModifier() , ctx.getContext());
		
		ConditionListWriter.write(startConditions, animation.getStartConditions(), ctx);
		ConditionListWriter.write(endConditions, animation.getEndConditions(), ctx);
		
		applyEffects(timeNode, animation.getEffects());
		
		{
			SlideListWithText h;
			// Containers of other types stop here, after effects, with no end sync, iterate or
			// child lists.
			h = ObjectCasts.castTo(animation, SlideListWithText.class);
			if ( h == null ) { return; }
			
			if ( h.getSlideNotesAtom() != null )
			{
				TimingNodeWriter.applyTiming( timeNode.createEndSync() , h.getSlideNotesAtom() , ctx);
			}
			
			FlagsRectAtom sv1;
			sv1 = h.getSlideContainer();
			if ( sv1 != null )
			{
				IterateElement ke;
				ke = timeNode.createIterate();
				
				// Left holds the unit code and top holds the raw bits of a float. Code 0 writes
				// the float as an absolute time through formatSeconds, e.g. 0.5f becomes "500".
				// Code 1 stores the float directly as a percentage. Any other code leaves the
				// iterate element without a value.
				switch( (int)sv1.getLeft() )
				{
					case 0: ((ValueElement15)ke.parseLong("tmAbs").getContent()).setValue( formatSeconds( BitConverter2.ToSingle( BitConverter2.GetBytes3(sv1.getTop()), 0) ) ); break;
					case 1: ((SpacingPercent)ke.parseLong("tmPct").getContent()).setPercent( BitConverter2.ToSingle( BitConverter2.GetBytes3(sv1.getTop()), 0) ); break;
				}
				
				// toNodeFlag passes 0, 1 and 2 through and maps every other value to 0, so an
				// unknown type still yields a valid flag.
				ke.setType( toNodeFlag( sv1.getRight() ) );
				// A bottom value of zero means backwards; writeEffectBehavior stores backwards as
				// 0 in its right field instead.
				ke.setBackwards(( sv1.getBottom() & 0xffffffffL ) == 0);
			}
			
			if ( h.getSlideLists() != null &&  h.getSlideLists().length > 0 )
			{
				TimeNodeChildWriter.write(timeNode.createChildTnLst() , h.getSlideLists() , false , ctx);
			}
			
			if ( h.getTextBoxes() != null &&  h.getTextBoxes().length > 0 )
			{
				// The list is built off to the side and attached only if the writer produced at
				// least one child, so an empty sub-list never appears on the node.
				TimeNodeList l5f1;
				l5f1 = new TimeNodeList();
				TimeNodeChildWriter.write(l5f1, h.getTextBoxes() , ctx);
				if ( l5f1.getChildren().size() > 0 ) { timeNode.setSubTnLst(l5f1); }
			}
		}
	}
	
	/**
	 * Each getter reports separately when the container is null, so a missing container produces
	 * eleven reports here.
	 */
	public static void applyTimeProperties(TimeNode timeNode, FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		timeNode.setPresetClass(getNodeType(fontRecords, ctx));
		// getBeginOffset has already added 2^31, so adding -2^31 back restores the raw value. An
		// absent value (-1) comes out as -2147483649, the sentinel that writeTimeNodeProperties
		// checks for.
		timeNode.setPresetId(( getBeginOffset(fontRecords, ctx) + -2147483648L ));
		timeNode.setPresetSubtype(( getEndOffset(fontRecords, ctx) + -2147483648L ));
		timeNode.setTimeFilter(getNodeName(fontRecords, ctx));
		timeNode.setEventFilter(getNodeTag(fontRecords, ctx));
		timeNode.setDisplay(getNodeTypeFlag(fontRecords, ctx));
		// Masking turns an absent -1 into 4294967295, which writeTimeNodeProperties treats as
		// unset.
		timeNode.setGroupId(( getPropertyValue(fontRecords, 19, ctx) & 0xffffffffL ));
		timeNode.setAfterEffect(getFillFlag(fontRecords, ctx));
		timeNode.setNodeType(getPresetId(fontRecords, ctx));
		timeNode.setNodePhase(getSyncFlag(fontRecords, ctx));
		timeNode.setMasterRelation(getRestartFlag(fontRecords, ctx));
	}

	/**
	 * Reads boolean property 0x12; a missing container or record counts as enabled.
	 */
	static boolean isEnabled(FontRecordContainer fontRecords)
	{
		if (fontRecords == null) { return true; }
		BooleanValue dd1;
		dd1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x00000012 ), BooleanValue.class);
		if (dd1 == null) { return true; }
		return dd1.getValue();
	}

	/**
	 * Reads float property 0x16 and defaults to 0.8 when the container or record is missing.
	 */
	static float getEasingFactor(FontRecordContainer fontRecords)
	{
		if (fontRecords == null) { return 0.8f; }
		FloatValueAtom nl1;
		nl1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x00000016 ), FloatValueAtom.class);
		if (nl1 == null) { return 0.8f; }
		return nl1.getValue();
	}

	static boolean getAutoReverse(FontRecordContainer fontRecords)
	{
		if (fontRecords == null) { return false; }
		BooleanValue dd1;
		dd1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x00000017 ), BooleanValue.class);
		if (dd1 == null) { return false; }
		return dd1.getValue();
	}

	static boolean isRepeatCumulative(FontRecordContainer fontRecords)
	{
		if (fontRecords == null) { return false; }
		BooleanValue dd1;
		dd1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x0000001A ), BooleanValue.class);
		if (dd1 == null) { return false; }
		return dd1.getValue();
	}

	/**
	 * Reads integer property 0x0F and defaults to 1 when the container or record is missing.
	 */
	static int getRepeatCount(FontRecordContainer fontRecords)
	{
		if (fontRecords == null) { return 1; }
		ByteInt32Atom i;
		i = ObjectCasts.castTo(fontRecords.getFontRecord( 0x0000000F ), ByteInt32Atom.class);
		if (i == null) { return 1; }
		return i.getValue();
	}

	private static long getBeginOffset(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		long l;
		l = getPropertyValue(fontRecords, 9, ctx);
		// Keeps -1 as the absent marker; any other value is shifted up by 2^31, e.g. 5 becomes
		// 2147483653.
		return l == -1L ? l : l - -2147483648L;
	}

	private static long getEndOffset(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		long l;
		l = getPropertyValue(fontRecords, 10, ctx);
		return l == -1L ? l : l - -2147483648L;
	}

	private static String getNodeName(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		if (fontRecords == null) { ctx.report("TimePropertyList4TimeNodeContainer is not exists.", 0); return null; }
		UnicodeStringRecord m1;
		m1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x00000010 ), UnicodeStringRecord.class);
		if (m1 == null) { return null; }
		return m1.getValue();
	}

	private static String getNodeTag(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		if (fontRecords == null) { ctx.report("TimePropertyList4TimeNodeContainer is not exists.", 0); return null; }
		UnicodeStringRecord m1;
		m1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x00000011 ), UnicodeStringRecord.class);
		if (m1 == null) { return null; }
		return m1.getValue();
	}

	/**
	 * Returns 1 or 0 for a present boolean and -1 when it is missing, the tri-state that
	 * writeTimeNodeProperties expects.
	 */
	private static byte getSyncFlag(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		if (fontRecords == null) { ctx.report("TimePropertyList4TimeNodeContainer is not exists.", 0); return (byte)-1; }
		BooleanValue dd1;
		dd1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x00000015 ), BooleanValue.class);
		if (dd1 == null) { return (byte)-1; }
		return (byte) ( dd1.getValue() ? (byte)1 : (byte)0 );
	}

	private static byte getFillFlag(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		if (fontRecords == null) { ctx.report("TimePropertyList4TimeNodeContainer is not exists.", 0); return (byte)-1; }
		BooleanValue dd1;
		dd1 = ObjectCasts.castTo(fontRecords.getFontRecord( 0x0000000D ), BooleanValue.class);
		if (dd1 == null) { return (byte)-1; }
		return (byte) ( dd1.getValue() ? (byte)1 : (byte)0 );
	}

	/**
	 * Inverts the stored integer: 0 maps to 1 and any other value to 0. The write side applies the
	 * same inversion.
	 */
	private static byte getNodeTypeFlag(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		if (fontRecords == null) { ctx.report("TimePropertyList4TimeNodeContainer is not exists.", 0); return (byte)-1; }
		ByteInt32Atom i;
		i = ObjectCasts.castTo(fontRecords.getFontRecord( 0x00000002 ), ByteInt32Atom.class);
		if (i == null) { return (byte)-1; }
		return (byte) ( i.getValue() == 0 ? (byte)1 : (byte)0 );
	}

	/**
	 * Shifts property 11 from 1..6 down to 0..5. Missing or out-of-range values give -1, so the
	 * write side skips them.
	 */
	private static byte getNodeType(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		switch( getPropertyValue(fontRecords, 11, ctx) )
		{
			case 1: return (byte)0x00;
			case 2: return (byte)0x01;
			case 3: return (byte)0x02;
			case 4: return (byte)0x03;
			case 5: return (byte)0x04;
			case 6: return (byte)0x05;
			default:return (byte)-1;
		}
	}

	/**
	 * Inverse of getNodeType. It throws for anything outside 0..5, so callers must first filter
	 * out -1.
	 */
	private static int toPresetValue(byte b)
	{
		switch( b )
		{
			case (byte)0x00: return 1;
			case (byte)0x01: return 2;
			case (byte) 2: return 3;
			case (byte) 3: return 4;
			case (byte) 4: return 5;
			case (byte) 5: return 6;
			default:throw new NotImplementedException();
		}
	}

	/**
	 * Property 5 keeps only 0 and 2; any other value, including 1, becomes 0xFF, which is -1 as a
	 * byte and is therefore skipped when writing.
	 */
	private static byte getRestartFlag(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		if (fontRecords == null) { ctx.report("TimePropertyList4TimeNodeContainer is not exists.", 0); return (byte)-1; }
		ByteInt32Atom i;
		i = ObjectCasts.castTo(fontRecords.getFontRecord( 5 ), ByteInt32Atom.class);
		if (i == null) { return (byte)-1; }
		
		switch( i.getValue() )
		{
			case 0: return (byte)0x00;
			case 2: return (byte)0x02;
			default:return (byte)0xFF;
		}
	}

	/**
	 * Shared integer lookup. It returns -1 both for a missing container (after reporting) and for
	 * a missing or non-integer record at that index, so callers cannot tell the two cases apart.
	 */
	private static int getPropertyValue(FontRecordContainer fontRecords, int index, ConversionReporter ctx)
	{
		if (fontRecords == null) { ctx.report("TimePropertyList4TimeNodeContainer is not exists.", 0); return -1; }
		ByteInt32Atom i1;
		i1 = ObjectCasts.castTo(fontRecords.getFontRecord( index ), ByteInt32Atom.class);
		if (i1 == null) { return -1; }
		return i1.getValue();
	}

	/**
	 * Shifts property 20 from 1..9 down to 0..8; other values yield (byte)0xFF, i.e. -1.
	 */
	private static byte getPresetId(FontRecordContainer fontRecords, ConversionReporter ctx)
	{
		switch( getPropertyValue(fontRecords, 20, ctx) )
		{
			case 1: return (byte)0x00;
			case 2: return (byte)0x01;
			case 3: return (byte)0x02;
			case 4: return (byte)0x03;
			case 5: return (byte)0x04;
			case 6: return (byte)0x05;
			case 7: return (byte)0x06;
			case 8: return (byte)0x07;
			case 9: return (byte)0x08;
			default:return (byte)0xFF;
		}
	}
	
	/**
	 * Inverse of getPresetId; it throws for values outside 0..8.
	 */
	static int toPresetNumber(byte nodeType)
	{
		switch(nodeType)
		{
			case 0: return 1;
			case 1: return 2;
			case 2: return 3;
			case 3: return 4;
			case 4: return 5;
			case 5: return 6;
			case 6: return 7;
			case 7: return 8;
			case 8: return 9;
			default:throw new NotImplementedException();
		}
	}
	
	/**
	 * Each field is set only when its presence flag is on, so absent atom fields leave whatever
	 * the node already holds.
	 */
	public static void applyTimeNodeAtom(TimeNode timeNode, ColorSchemeRecord atom, ConversionReporter ctx)
	{
		if ( atom == null ) 
		{ 
			ctx.report("TimeNodeAtom is not exists.", 0); 
			return; 
		}
		
		if ( atom.hasSeconds() ) 
		{ 
			timeNode.setDuration( formatSeconds( getAtomSeconds(atom) ) ); 
		}
		
		if ( atom.hasTypeValue() )
		{
			timeNode.setRestart( getAtomFillType(atom) );
		}
		
		if ( atom.isFillSet() )
		{
			timeNode.setFill( getAtomNodeType(atom) );
		}
	}

	/**
	 * The stored value is divided by 1000, e.g. 2500 becomes 2.5f. Without a stored value it
	 * returns NaN, which formatSeconds turns into "indefinite".
	 */
	static float getAtomSeconds(ColorSchemeRecord atom)
	{
		if ( !atom.hasSeconds() ) { return Float.NaN; }
		return atom.getSeconds() / 1000f;
	}

	/**
	 * Inverse of getAtomSeconds: 2.5f becomes 2500, and special floats become -1.
	 */
	static int toMilliseconds(float time)
	{
		if ( FloatHelper.isSpecial(time)) { return -1; }
		return EnumValueConverter.toInt32((time * 1000.0f));
	}

	/**
	 * Special floats become "indefinite"; others are scaled by 1000 and rounded, e.g. 1.0f gives
	 * 1000 and 0.0015f gives 2.
	 */
	static String formatSeconds(float time)
	{
		if ( FloatHelper.isSpecial(time) ) { return "indefinite"; }
		return XmlConvert.formatDouble( ObjectCasts.toInt64( 
			MathHelper.round(time * 1000.0f), 14 ) );
	}

	private static byte getAtomFillType(ColorSchemeRecord atom)
	{
	    if (!atom.hasTypeValue() ) { return (byte)-1; }
	
	    // Both 0 and 3 map to 2, and 1 and 2 map to 0 and 1. The write side turns 2 into 3, so a
	    // stored 0 comes back as 3 after a round trip.
	    switch( (int)atom.getTypeValue() )
	    {
	        case 0: return (byte)0x02;
	        case 1: return (byte)0x00;
	        case 2: return (byte)0x01;
	        case 3: return (byte)0x02;
	        default:return (byte)-1;
	    }
	}

	/**
	 * Stored 0 means no fill value, and 1..4 map to 0..3; writeTimeNodeAtom applies the reverse
	 * shift.
	 */
	private static byte getAtomNodeType(ColorSchemeRecord atom)
	{
		switch( (int)atom.getFillValue() )
		{
			case 0: return (byte)-1;
			case 1: return (byte)0x00;
			case 2: return (byte)0x01;
			case 3: return (byte)0x02;
			case 4: return (byte)0x03;
			default:return (byte)-1;
		}
	}
	
	/**
	 * Defaults are set first so that any parameter without an effect record keeps them. Repeat
	 * count 1.0f formats as "1000", the value hasEffectParams treats as default.
	 */
	public static void applyEffects(TimeNode timeNode, TimestampAtom[] effects)
	{
		timeNode.setRepeatCount( formatSeconds(1.0f) );
		timeNode.setSpeed(100.0f);
		timeNode.setAccelerate(0.0f);
		timeNode.setDecelerate(0.0f);
		timeNode.setAutoReverse(false);
		
		if ( effects != null )
		{
			// Effects apply in array order, so a later record with the same code overwrites an
			// earlier one.
			for( TimestampAtom hd1 : effects )
			{
				applyEffect(timeNode, hd1);
			}
		}
	}

	private static void applyEffect(TimeNode timeNode, TimestampAtom effect)
	{
		// The created-time field carries the parameter code 0..5 and the modified-time field its
		// raw 32-bit value. Unknown codes are ignored.
		switch( (int)effect.getCreatedTime() )
		{
			// The repeat count goes through the fixed table, e.g. raw 0x40000000 gives 2.0f and
			// then "2000".
			case 0: timeNode.setRepeatCount( formatSeconds(fromRawPresetValue(effect.getModifiedTime())) ); break;
			case 1: timeNode.setRepeatDuration( formatSeconds( BitConverter2.ToSingle( BitConverter2.GetBytes3(effect.getModifiedTime()), 0)) ); break;
			// Speed and the easing values are stored as fractions and shown as percentages, e.g.
			// 0.5f becomes 50.0.
			case 2: timeNode.setSpeed(BitConverter2.ToSingle( BitConverter2.GetBytes3(effect.getModifiedTime()), 0) * 100.0f); break;
			case 3: timeNode.setAccelerate(BitConverter2.ToSingle( BitConverter2.GetBytes3(effect.getModifiedTime()), 0) * 100.0f); break;
			case 4: timeNode.setDecelerate(BitConverter2.ToSingle( BitConverter2.GetBytes3(effect.getModifiedTime()), 0) * 100.0f); break;
			case 5: timeNode.setAutoReverse(( effect.getModifiedTime() & 0xffffffffL ) != 0); break;
		}
	}

	/**
	 * Only the listed raw values are recognised; any other raw value falls back to a count of
	 * 1.0f.
	 */
	private static float fromRawPresetValue(long presetValue)
	{
		switch( (int)presetValue )
		{
			case 0x00000000: return 0.0f;
			case 0x3F800000: return 1.0f;
			case 0x40000000: return 2.0f;
			case 0x40400000: return 3.0f;
			case 0x40800000: return 4.0f;
			case 0x40A00000: return 5.0f;
			case 0x41200000: return 10.0f;
			// This entry yields infinity, which formatSeconds renders as "indefinite".
			case 0x7F7FFFFF: return Float.POSITIVE_INFINITY;
			default:return 1.0f;
		}
	}

	/**
	 * Inverse of fromRawPresetValue. Special floats map to the entry that reads back as infinity,
	 * and values outside the table fall back to the entry for 1.0f.
	 */
	private static long toRawValue(float value)
	{
		if ( value == 1.0f ) { return 0x3F800000L; }
		if ( FloatHelper.isSpecial(value)) { return 0x7F7FFFFFL; }
		if ( value == 2.0f ) { return 0x40000000L; }
		if ( value == 3.0f ) { return 0x40400000L; }
		if ( value == 4.0f ) { return 0x40800000L; }
		if ( value == 5.0f ) { return 0x40A00000L; }
		if ( value == 10.0f ) { return 0x41200000L; }
		if ( value == 0.0f ) { return 0x00000000L; }
		return 0x3F800000L;
	}

	private static byte toNodeFlag(long n)
	{
		switch ((int)n)
		{
			case 0:  return (byte)0;
			case 1:  return (byte)1;
			case 2:  return (byte)2;
			default: return (byte)0;
		}
	}

	/**
	 * Strict counterpart of toNodeFlag: anything outside 0..2 throws instead of defaulting.
	 */
	private static long toRawFlag(byte b)
	{
		switch (b)
		{
			case 0: return 0x00000000;
			case 1: return 0x00000001;
			case 2: return 0x00000002;
			default: throw new ArgumentOutOfRangeException("type");
		}
	}
	
	/**
	 * Appends a value atom only when at least one of the three settings differs from -1. Each flag
	 * records whether its value is present, and the value is 0 when absent.
	 */
	public static void writeSwitchFlags(TimeNodeElement nbg1, TimeAnimationContainer animation)
	{
		if ( nbg1 == null ) { return; }
		if ( nbg1.getPrevAc() == -1 && nbg1.getNextAc() == -1 && nbg1.getPrevCondLst() == -1 ) { return; }
		TimeAnimationValueAtom v1;
		v1 = new TimeAnimationValueAtom();
		animation.getChildren().addItem(v1);
		
		if ( nbg1.getPrevAc() != -1 )
		{
			v1.setFlagA(true);
			// Only prevAc equal to 1 stores 1, while the other two settings store 1 for anything
			// nonzero.
			v1.setFirstLong( (nbg1.getPrevAc() == 1 ? 1 : 0) & 0xffffffffL );
		}
		else
		{
			v1.setFlagA(false);
			v1.setFirstLong(0L);
		}
		
		if ( nbg1.getPrevCondLst() != -1 )
		{
			v1.setFlagB(true);
			v1.setSecondLong( (nbg1.getPrevCondLst() == 0 ? 0 : 1) & 0xffffffffL );
		}
		else
		{
			v1.setFlagB(false);
			v1.setSecondLong(0L);
		}
		
		if ( nbg1.getNextAc() != -1 )
		{
			v1.setFlagC(true);
			v1.setThirdLong( (nbg1.getNextAc() == 0 ? 0 : 1) & 0xffffffffL );
		}
		else
		{
			v1.setFlagC(false);
			v1.setThirdLong(0L);
		}
	}
	
	/**
	 * The atom is appended before its fields are filled. The index is stored unchanged, and index
	 * 3 alone sets the sync flag.
	 */
	public static void writeTimeNodeAtom(TimeNode timeNode, TimeAnimationContainer animation, int index)
	{
		if ( timeNode == null ) { return; }
		ColorSchemeRecord atom;
		atom = new ColorSchemeRecord();
		animation.getChildren().addItem(atom);
		
		atom.setIndex(index);
		
		if ( !StringHelper.isNullOrEmpty( timeNode.getDuration() ) )
		{
			atom.setTypeSet(true);
			// The duration string is converted to seconds and then to milliseconds, e.g. 2.5
			// seconds is stored as 2500.
			atom.setSeconds(toMilliseconds( DurationConverter.parseSeconds(timeNode.getDuration()) ));
		}
		else
		{
			atom.setTypeSet(false);
			atom.setSeconds(0);
		}
		
		if ( timeNode.getRestart() != -1 )
		{
			atom.setHasRestart(true);
			// Restart 0..2 is stored as 1..3, and any other value except -1 throws.
			switch(timeNode.getRestart())
			{
				case 0: atom.setRestartValue(1L); break;
				case 1: atom.setRestartValue(2L); break;
				case 2: atom.setRestartValue(3L); break;
				default:throw new NotImplementedException();
			}
		}
		else
		{
			atom.setHasRestart(false);
			atom.setRestartValue(0L);
		}
		
		if ( timeNode.getFill() != -1 )
		{
			atom.setHasFill(true);
		
			// Fill 0..3 is stored as 1..4, the reverse of getAtomNodeType.
			switch(timeNode.getFill())
			{
				case 0: atom.setFillValue(1L); break;
				case 1: atom.setFillValue(2L); break;
				case 2: atom.setFillValue(3L); break;
				case 3: atom.setFillValue(4L); break;
				default:throw new NotImplementedException();
			}
		}
		else
		{
			atom.setHasFill(false);
			atom.setFillValue(0L);
		}
		
		if ( index == 3 ) { atom.setSyncFlag(true); }
		else { atom.setSyncFlag(false); }
	}
	
	/**
	 * Appends a property container and adds one record per set field. Each record's instance
	 * number is the index the matching read getter passes to getFontRecord, e.g. preset id at 9
	 * and group id at 19.
	 */
	public static void writeTimeNodeProperties(TimeNode timeNode, TimeAnimationContainer animation)
	{
		if ( timeNode == null ) { return; }
		FontRecordContainer fontRecords;
		fontRecords = new FontRecordContainer();
		animation.getChildren().addItem(fontRecords);
		
		// Marker containers always get integer 1 under instance 6, whatever the node holds.
		if ( ObjectCasts.isInstanceOf( animation, TimeNodeMarker.class ) )
		{
			ByteInt32Atom i = new ByteInt32Atom(1);
			i.getHeader().setInstance((short)6);
			fontRecords.getChildren().addItem(i);
		}
		
		// -2147483649 is the absent offset produced by applyTimeProperties; any other value is
		// narrowed to int and written.
		if ( timeNode.getPresetId() != -2147483649L )
		{
			ByteInt32Atom i = new ByteInt32Atom((int)timeNode.getPresetId());
			i.getHeader().setInstance((short)9);
			fontRecords.getChildren().addItem(i);
		}
		
		if ( timeNode.getPresetClass() != -1 )
		{
			ByteInt32Atom i = new ByteInt32Atom(toPresetValue(timeNode.getPresetClass()));
			i.getHeader().setInstance((short)11);
			fontRecords.getChildren().addItem(i);
		}
		
		if ( timeNode.getPresetSubtype() != -2147483649L )
		{
			ByteInt32Atom i = new ByteInt32Atom((int)timeNode.getPresetSubtype());
			i.getHeader().setInstance((short)10);
			fontRecords.getChildren().addItem(i);
		}
		
		if ( timeNode.getNodeType() != -1 )
		{
			ByteInt32Atom i = new ByteInt32Atom(toPresetNumber(timeNode.getNodeType()));
			i.getHeader().setInstance((short)20);
			fontRecords.getChildren().addItem(i);
		}
		
		// A group id of all ones in the low 32 bits is the absent value from a missing record, so
		// it is skipped.
		if ( (timeNode.getGroupId() & 0xffffffffL) != 0xffffffffL )//4294967295
		{
			ByteInt32Atom i = new ByteInt32Atom((int)timeNode.getGroupId());
			i.getHeader().setInstance((short)19);
			fontRecords.getChildren().addItem(i);
		}
		
		if ( !StringHelper.isNullOrEmpty( timeNode.getEventFilter() ) )
		{
			UnicodeStringRecord m1 = new UnicodeStringRecord(timeNode.getEventFilter());
			m1.getHeader().setInstance((short)17);
			fontRecords.getChildren().addItem(m1);
		}
		
		if ( !StringHelper.isNullOrEmpty( timeNode.getTimeFilter() ) )
		{
			UnicodeStringRecord m1 = new UnicodeStringRecord(timeNode.getTimeFilter());
			m1.getHeader().setInstance((short)16);
			fontRecords.getChildren().addItem(m1);
		}
		
		if ( timeNode.getDisplay() != -1 )
		{
			// The node's display value 1 is stored as 0 and any other value as 1, matching the
			// inversion in getNodeTypeFlag.
			ByteInt32Atom i = new ByteInt32Atom( timeNode.getDisplay() == 1 ? 0 : 1 );
			i.getHeader().setInstance((short)2);
			fontRecords.getChildren().addItem(i);
		}
		
		if ( timeNode.getAfterEffect() != -1 )
		{
			BooleanValue dd1 = new BooleanValue(timeNode.getAfterEffect() == 1);
			dd1.getHeader().setInstance((short)13);
			fontRecords.getChildren().addItem(dd1);
		}
		
		if ( timeNode.getNodePhase() != -1 )
		{
			BooleanValue dd1 = new BooleanValue(timeNode.getNodePhase() == 1);
			dd1.getHeader().setInstance((short)21);
			fontRecords.getChildren().addItem(dd1);
		}
		
		if ( timeNode.getMasterRelation() != -1 )
		{
			// Only relation 2 is kept as 2; every other set value is written as 0.
			ByteInt32Atom i = new ByteInt32Atom( timeNode.getMasterRelation() == 2 ? 2 : 0 );
			i.getHeader().setInstance((short)5);
			fontRecords.getChildren().addItem(i);
		}
	}
	
	/**
	 * Writes one flags record for the node's iterate element. Top holds the type, right the
	 * direction, bottom the unit code and left the raw float bits. Nodes without an iterate
	 * element add nothing.
	 */
	public static void writeEffectBehavior(TimeNode timeNode, TimeAnimationContainer animation)
	{
		if ( timeNode == null || timeNode.getIterate() == null ) { return; }
		IterateElement ke = timeNode.getIterate();
		
		FlagsRectAtom sv1;
		
		sv1 = new FlagsRectAtom();
		animation.getChildren().addItem(sv1);
		
		// toRawFlag throws for types outside 0..2.
		sv1.setTop( toRawFlag(ke.getType()) );
		sv1.setFlagTwo(true);
		sv1.setRight( (ke.isBackwards() ? 0 : 1) & 0xffffffffL );
		sv1.setFlagOne(true);
		
		// The child's name selects the unit through the name table.
		switch( timeUnitNames.indexOf(ke.getChild().getValue()) )
		{
			case 0:
				sv1.setBottom(0L);
				sv1.setFlagEight(true);
				ValueElement15 t7v1 = (ValueElement15)ke.getChild().getContent();
				float[] fs = new float[]{ 0 };
				boolean parsed = FloatHelper.tryParse(t7v1.getValue(), fs);
				float f1 = fs[0];
				if ( parsed )
				{
					// The parsed value is divided by 1000 before its float bits are stored, e.g.
					// "2500" -> 2.5f.
					sv1.setLeft( BitConverter2.ToUInt32( BitConverter2.GetBytes(f1 / 1000.0f), 0) );
				}
				else
				{
					// unparsable value: fall back to 10
					sv1.setLeft( BitConverter2.ToUInt32( BitConverter2.GetInt32Bytes(10), 0 ) );
					sv1.setFlagFour(true);
				}
				break;
			case 1: 
				sv1.setBottom(1L);
				sv1.setFlagEight(true);
				// The percentage float is stored bit for bit, without scaling.
				sv1.setLeft( BitConverter2.ToUInt32( BitConverter2.GetBytes(((SpacingPercent)ke.getChild().getContent()).getPercent()), 0 ) );
				sv1.setFlagFour(true);
				break;
			default:
				// An unrecognised unit clears top back to 0, and no value is stored.
				sv1.setTop(0L);
				break;
		}
	}
	
	/**
	 * Writes a TimestampAtom for each effect parameter that differs from its default, using codes
	 * 0..5 as applyEffect reads them. Nothing is written when hasEffectParams finds all defaults.
	 */
	public static void writeEffectParams(TimeNode timeNode, TimeAnimationContainer animation)
	{
		if ( timeNode == null ) { return; }
		if (!hasEffectParams(timeNode) ) { return; }
		
		TimestampAtom hd1;
		
		if ( !StringHelper.isNullOrEmpty( timeNode.getRepeatCount() ) )
		{
			hd1 = new TimestampAtom();
			hd1.setCreatedTime(0L);
			// A non-empty repeat count is always written, even "1000", if another parameter made
			// hasEffectParams return true.
			hd1.setModifiedTime( toRawValue(DurationConverter.parseSeconds(timeNode.getRepeatCount())) );
			animation.getChildren().addItem(hd1);
		}
		
		if ( !StringHelper.isNullOrEmpty( timeNode.getRepeatDuration() ) )
		{
			hd1 = new TimestampAtom();
			hd1.setCreatedTime(1L);
			hd1.setModifiedTime( BitConverter2.ToUInt32( BitConverter2.GetBytes(DurationConverter.parseSeconds(timeNode.getRepeatDuration())), 0) );
			animation.getChildren().addItem(hd1);
		}
		
		if ( timeNode.getSpeed() != 100.0f )
		{
			hd1 = new TimestampAtom();
			hd1.setCreatedTime(2L);
			// Percentages are stored as fractions, e.g. speed 50 is written as the bits of 0.5f.
			hd1.setModifiedTime( BitConverter2.ToUInt32( BitConverter2.GetBytes(timeNode.getSpeed() / 100.0f), 0) );
			animation.getChildren().addItem(hd1);
		}
		
		if ( timeNode.getAccelerate() != 0.0f )
		{
			hd1 = new TimestampAtom();
			hd1.setCreatedTime(3L);
			hd1.setModifiedTime( BitConverter2.ToUInt32( BitConverter2.GetBytes(timeNode.getAccelerate() / 100.0f), 0) );
			animation.getChildren().addItem(hd1);
		}
		
		if ( timeNode.getDecelerate() != 0.0f )
		{
			hd1 = new TimestampAtom();
			hd1.setCreatedTime(4L);
			hd1.setModifiedTime( BitConverter2.ToUInt32( BitConverter2.GetBytes(timeNode.getDecelerate() / 100.0f), 0) );
			animation.getChildren().addItem(hd1);
		}
		
		if ( timeNode.isAutoReverse() )
		{
			hd1 = new TimestampAtom();
			hd1.setCreatedTime(5L);
			hd1.setModifiedTime( (timeNode.isAutoReverse() ? 1 : 0) & 0xffffffffL );
			animation.getChildren().addItem(hd1);
		}
	}

	// false when every effect parameter still has its default value
	private static boolean hasEffectParams(TimeNode timeNode)
	{
		// "1000" is what applyEffects produces from the default count of 1.0f.
		if ( "1000".equals(timeNode.getRepeatCount())
			&& StringHelper.isNullOrEmpty( timeNode.getRepeatDuration() )
			&& timeNode.getSpeed() == 100.0f
			&& timeNode.getAccelerate() == 0.0f
			&& timeNode.getDecelerate() == 0.0f
			&& timeNode.isAutoReverse() == false )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Both arguments are mandatory. The target is written first, then its source, then the
	 * animation node for the behavior's target element.
	 */
	static void writeTimingTree(AnimationBehavior behavior, ShapeGroupContainer shape, ShapeRegistry registry)
	{
		if ( behavior == null ) { throw new ArgumentNullException(); }
		if ( shape == null ) { throw new ArgumentNullException(); }
		
		TargetWriter.write(behavior, shape);
		TargetWriter.writeSource(behavior, shape);
		AnimationNodeWriter.write(behavior.getTgtEl(), shape, registry);

	}
}
