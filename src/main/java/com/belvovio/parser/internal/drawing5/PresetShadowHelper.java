/*
 * Maps between shadow presets and numbered value records in a shape's character property table.
 * Reading goes through ShadowPropertySet, which snapshots eight records, and a set of matchers
 * that each test one preset's fixed values. applyShadowEffect then enables a preset shadow and
 * fills in its preset number, distance, direction and color. Writing, in applyEffectiveData and
 * applyPresetShadow, encodes offset and color first. writePreset then adds the preset's fixed
 * records, and for presets 2, 3, 4, 6 and 7 those records carry exactly the values the matchers
 * test.
 */
package com.belvovio.parser.internal.drawing5;

import static com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo;

import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.StyleFlagsRecord;
import com.belvovio.parser.internal.records2.ValueRecord;

class PresetShadowHelper
{
    /**
     * Returns without touching effectFormat unless at least one matcher accepts the table, so a
     * shape with no recognised preset never gets a preset shadow enabled.
     */
    static void applyShadowEffect( IEffectFormat effectFormat, ShapeContainer3 shape )
    {
        RecordTable charProps = shape.getCharProps();
        ShadowPropertySet props = new ShadowPropertySet( charProps );
        if ( !matchesAnyPreset( props ) )
            return;

        // Both offsets are read from the same table before the effect is enabled. They are decoded
        // into distance and direction further down.
        ValueRecord offX = castTo( charProps.getTable().get( 517 ), ValueRecord.class );
        ValueRecord offY = castTo( charProps.getTable().get( 518 ), ValueRecord.class );

        effectFormat.enablePresetShadowEffect();
        IPresetShadow presetShadow = effectFormat.getPresetShadowEffect();

        // The checks run in ascending order and each match overwrites the one before, so the last
        // match wins. Preset 6 tests everything preset 2 tests plus key 524, and preset 7 does the
        // same over preset 3. So a table holding the preset 6 values also passes matchesPreset2,
        // but it ends as 6.
        if ( matchesPreset2( props ) )
            presetShadow.setPreset( 2 );
        if ( matchesPreset3( props ) )
            presetShadow.setPreset( 3 );
        if ( matchesPreset4( props ) )
            presetShadow.setPreset( 4 );
        if ( matchesPreset6( props ) )
            presetShadow.setPreset( 6 );
        if ( matchesPreset7( props ) )
            presetShadow.setPreset( 7 );
        if ( matchesPreset8( props ) )
            presetShadow.setPreset( 8 );
        if ( matchesPreset9( props ) )
            presetShadow.setPreset( 9 );

        ShadowOffset offset = ShadowOffsetCodec.decode( offX, offY ).toOffset();
        presetShadow.setDistance( offset.distance );
        presetShadow.setDirection( offset.direction );

        // Keys 513 and 516 are the same pair the write side hands to ShadowColorWriter. Here the
        // last argument is the constant 0x808080; on the write side it comes from the shape's text
        // character properties.
        ShadowColorWriter.write( presetShadow.getShadowColor(), shape, 513, 516, 0x808080L );
    }

    /**
     * Runs the same test as the early return in applyShadowEffect but changes nothing. It reports
     * whether the table would yield a preset.
     */
    static boolean hasPresetShadow( RecordTable container )
    {
        return matchesAnyPreset( new ShadowPropertySet( container ) );
    }

    private static boolean matchesAnyPreset( ShadowPropertySet props )
    {
        return matchesPreset2( props )
            || matchesPreset3( props )
            || matchesPreset4( props )
            || matchesPreset6( props )
            || matchesPreset7( props )
            || matchesPreset8( props )
            || matchesPreset9( props );
    }

    /**
     * Masked values are compared as unsigned 32-bit numbers; for example, a stored -1 becomes
     * 4294967295. Keys 526 and 528 here, like 522 in presets 3 and 7, are compared to the long
     * constant without the mask. Every field is checked for null first, so an absent record just
     * makes the matcher return false.
     */
    private static boolean matchesPreset2( ShadowPropertySet props )
    {
        return props.shapeType != null && ( props.shapeType.getValue() & 0xFFFFFFFFL ) == 2L
            && props.adjust1 != null && ( props.adjust1.getValue() & 0xFFFFFFFFL ) == 92680L
            && props.adjust3 != null && props.adjust3.getValue() == 0xFFFFFFF0L
            && props.adjust4 != null && props.adjust4.getValue() == 0xFFFF8000L
            && props.adjust5 != null && ( props.adjust5.getValue() & 0xFFFFFFFFL ) == 32768L;
    }

    private static boolean matchesPreset3( ShadowPropertySet props )
    {
        return props.shapeType != null && ( props.shapeType.getValue() & 0xFFFFFFFFL ) == 2L
            && props.adjust1 != null && props.adjust1.getValue() == 0xFFFE95F8L
            && props.adjust3 != null && props.adjust3.getValue() == 0xFFFFFFF0L
            && props.adjust4 != null && ( props.adjust4.getValue() & 0xFFFFFFFFL ) == 32768L
            && props.adjust5 != null && ( props.adjust5.getValue() & 0xFFFFFFFFL ) == 32768L;
    }

    private static boolean matchesPreset4( ShadowPropertySet props )
    {
        // Preset 4 needs only key 512 equal to 1. Every other matcher needs 2 or 5 there, so a
        // preset 4 table never matches another preset.
        return props.shapeType != null && ( props.shapeType.getValue() & 0xFFFFFFFFL ) == 1L;
    }

    private static boolean matchesPreset6( ShadowPropertySet props )
    {
        return props.shapeType != null && ( props.shapeType.getValue() & 0xFFFFFFFFL ) == 2L
            && props.adjust1 != null && ( props.adjust1.getValue() & 0xFFFFFFFFL ) == 92680L
            && props.adjust2 != null && props.adjust2.getValue() == 0xFFFF0000L
            && props.adjust3 != null && props.adjust3.getValue() == 0xFFFFFFF0L
            && props.adjust4 != null && props.adjust4.getValue() == 0xFFFF8000L
            && props.adjust5 != null && ( props.adjust5.getValue() & 0xFFFFFFFFL ) == 32768L;
    }

    private static boolean matchesPreset7( ShadowPropertySet props )
    {
        return props.shapeType != null && ( props.shapeType.getValue() & 0xFFFFFFFFL ) == 2L
            && props.adjust1 != null && props.adjust1.getValue() == 0xFFFE95F8L
            && props.adjust2 != null && props.adjust2.getValue() == 0xFFFF0000L
            && props.adjust3 != null && props.adjust3.getValue() == 0xFFFFFFF0L
            && props.adjust4 != null && ( props.adjust4.getValue() & 0xFFFFFFFFL ) == 32768L
            && props.adjust5 != null && ( props.adjust5.getValue() & 0xFFFFFFFFL ) == 32768L;
    }

    private static boolean matchesPreset8( ShadowPropertySet props )
    {
        // Presets 8 and 9 both need key 512 equal to 5. Preset 8 is anything with that value that
        // is not preset 9, so the two never match together. Preset 9 also needs both offsets equal
        // to 0xFFFFCE64L.
        return props.shapeType != null && ( props.shapeType.getValue() & 0xFFFFFFFFL ) == 5L
            && !matchesPreset9( props );
    }

    private static boolean matchesPreset9( ShadowPropertySet props )
    {
        return props.shapeType != null && ( props.shapeType.getValue() & 0xFFFFFFFFL ) == 5L
            && props.offsetX != null && props.offsetX.getValue() == 0xFFFFCE64L
            && props.offsetY != null && props.offsetY.getValue() == 0xFFFFCE64L;
    }

    static void applyEffectiveData( IPresetShadowEffectiveData shadowEffectiveData, AnimatedShapeBase shape )
    {
        // A null argument returns at once and leaves the shape's tables unchanged.
        if ( shadowEffectiveData == null )
            return;

        PresetShadowEffect preset = castTo( shadowEffectiveData, PresetShadowEffect.class );
        RecordTable charProps = shape.getSequence().getCharProps();
        ObjectTable table = charProps.getTable();
        shape.getSequence().getTableProps().getTable();

        // Offset encoding runs before writePreset. For presets 4, 8 and 9, writePreset reads keys
        // 517 and 518 back from this table, so whatever the encoding left there is the value that
        // gets scaled or negated.
        ShadowOffset shadowOffset = new ShadowOffset( preset.getDistance(), preset.getDirection() );
        ShadowOffsetCodec.encode( shadowOffset, charProps );

        ShadowColorWriter.write(
            preset.colorData.getColor(),
            table,
            513,
            516,
            shape.getTextFrameHelper().getCharProps().getDefaultColor() );

        writePreset( preset.getPreset(), table );
    }

    /**
     * Follows the same order as applyEffectiveData. The difference is that distance, direction,
     * color and preset are read straight from the IPresetShadow.
     */
    static void applyPresetShadow( IPresetShadow shadow, AnimatedShapeBase shape )
    {
        if ( shadow == null )
            return;

        RecordTable charProps = shape.getSequence().getCharProps();
        ObjectTable table = charProps.getTable();

        ShadowOffset shadowOffset = new ShadowOffset( shadow.getDistance(), shadow.getDirection() );
        ShadowOffsetCodec.encode( shadowOffset, charProps );

        ShadowColorWriter.write(
            shadow.getShadowColor(),
            table,
            513,
            516,
            shape.getTextFrameHelper().getCharProps().getDefaultColor() );

        writePreset( shadow.getPreset(), table );
    }

    /**
     * Adds the fixed records for one preset to the table. A preset number other than 2, 3, 4, 6,
     * 7, 8 or 9 adds nothing. These records are added without first checking whether the table
     * already holds the key; key 703 is the only one reused when present.
     */
    private static void writePreset( int preset, ObjectTable table )
    {
        switch ( preset )
        {
            case 2:
                table.add( new ValueRecord( 512, 2L ) );
                table.add( new ValueRecord( 522, 92680L ) );
                table.add( new ValueRecord( 526, 0xFFFFFFF0L ) );
                table.add( new ValueRecord( 528, 0xFFFF8000L ) );
                table.add( new ValueRecord( 529, 32768L ) );
                break;

            case 3:
                table.add( new ValueRecord( 512, 2L ) );
                table.add( new ValueRecord( 522, 0xFFFE95F8L ) );
                table.add( new ValueRecord( 526, 0xFFFFFFF0L ) );
                table.add( new ValueRecord( 528, 32768L ) );
                table.add( new ValueRecord( 529, 32768L ) );
                break;

            case 4:
            {
                table.add( new ValueRecord( 512, 1L ) );
                table.add( new ValueRecord( 514, 275121139L ) );
                ValueRecord offX = castTo( table.get( 517 ), ValueRecord.class );
                if ( offX != null )
                    table.add( new ValueRecord( 519, ( offX.getValue() & 0xFFFFFFFFL ) * 2L & 0xFFFFFFFFL ) );
                ValueRecord offY = castTo( table.get( 518 ), ValueRecord.class );
                if ( offY != null )
                    table.add( new ValueRecord( 520, ( offY.getValue() & 0xFFFFFFFFL ) * 2L & 0xFFFFFFFFL ) );
                break;
            }

            case 6:
                table.add( new ValueRecord( 512, 2L ) );
                table.add( new ValueRecord( 522, 92680L ) );
                table.add( new ValueRecord( 524, 0xFFFF0000L ) );
                table.add( new ValueRecord( 526, 0xFFFFFFF0L ) );
                table.add( new ValueRecord( 528, 0xFFFF8000L ) );
                table.add( new ValueRecord( 529, 32768L ) );
                break;

            case 7:
                table.add( new ValueRecord( 512, 2L ) );
                table.add( new ValueRecord( 522, 0xFFFE95F8L ) );
                table.add( new ValueRecord( 524, 0xFFFF0000L ) );
                table.add( new ValueRecord( 526, 0xFFFFFFF0L ) );
                table.add( new ValueRecord( 528, 32768L ) );
                table.add( new ValueRecord( 529, 32768L ) );
                break;

            case 8:
            case 9:
            {
                table.add( new ValueRecord( 512, 5L ) );
                table.add( new ValueRecord( 514, 275121139L ) );
                ValueRecord offX = castTo( table.get( 517 ), ValueRecord.class );
                if ( offX != null )
                    table.add( new ValueRecord( 519, -( offX.getValue() & 0xFFFFFFFFL ) & 0xFFFFFFFFL ) );
                ValueRecord offY = castTo( table.get( 518 ), ValueRecord.class );
                if ( offY != null )
                    table.add( new ValueRecord( 520, -( offY.getValue() & 0xFFFFFFFFL ) & 0xFFFFFFFFL ) );
                table.add( new ValueRecord( 268, 271778803L ) );
                // Key 703 is reused if the table already holds it. Otherwise a new
                // StyleFlagsRecord is added first, so bit 19 is always set on a record the table
                // holds.
                StyleFlagsRecord flags = castTo( table.get( 703 ), StyleFlagsRecord.class );
                if ( flags == null )
                {
                    flags = new StyleFlagsRecord();
                    table.add( flags );
                }
                flags.setBit19( true );
                break;
            }

            default:
                break;
        }
    }

    /**
     * Reads the eight records once, at construction, so later changes to the table are not seen.
     * Any field may be null, and every matcher checks for null before it reads a field.
     */
    static class ShadowPropertySet
    {
        ValueRecord shapeType;
        ValueRecord adjust1;
        ValueRecord adjust2;
        ValueRecord adjust3;
        ValueRecord adjust4;
        ValueRecord adjust5;
        ValueRecord offsetX;
        ValueRecord offsetY;

        ShadowPropertySet( RecordTable charProps )
        {
            ObjectTable table = charProps.getTable();
            shapeType = castTo( table.get( 512 ), ValueRecord.class );
            adjust1 = castTo( table.get( 522 ), ValueRecord.class );
            adjust2 = castTo( table.get( 524 ), ValueRecord.class );
            adjust3 = castTo( table.get( 526 ), ValueRecord.class );
            adjust4 = castTo( table.get( 528 ), ValueRecord.class );
            adjust5 = castTo( table.get( 529 ), ValueRecord.class );
            offsetX = castTo( table.get( 517 ), ValueRecord.class );
            offsetY = castTo( table.get( 518 ), ValueRecord.class );
        }
    }
}
