/*
 * Models a shadow element with a preset code, a distance, a direction and at most one color child.
 * The reading constructor scales dist and dir down from their stored integers, and writeTo scales
 * them back up and rounds. The color is held as a NamedObject whose name selects both the class
 * built on read and the cast used on write. createColor lets code build a shadow by hand, filling
 * the single color slot once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OuterShadow extends ElementBase {
    /**
     * Code from ShadowPresetMap.parse; writeTo always emits it as prst, even when no prst
     * attribute was read and the field is still 0.
     */
    private int presetValue;
    /**
     * Stored value of dist divided by 12700; dist="38100" gives 3.0.
     */
    private double distance;
    /**
     * Stored value of dir divided by 60000; dir="5400000" gives 90.0.
     */
    private float direction;

    /**
     * The single color child: its name is one of table entries 3-8 and its value is the matching
     * class, a pairing that the constructor, createColor and writeTo all rely on.
     */
    private NamedObject color;
    /**
     * Indexes 0-2 are attributes and 3-8 are color child names; the switch cases below use these
     * positions.
     */
    private static final NameTable attributeNames = new NameTable(
            "prst", "dist", "dir", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr"
    );

    //region Constructors
    public OuterShadow(final XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        presetValue = ShadowPresetMap.parse(value);
                        return true;
                    case 1:
                        distance = XmlConvert.parseDouble(value) / 12700d;
                        return true;
                    case 2:
                        // dir is parsed as an int and divided as a float, so dir="2700000" yields
                        // 45.0.
                        direction = (XmlConvert.parseInt(value)) / 60000f;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // If several color children appear, each replaces the last, so only the final one
                // is kept.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 3:
                        color = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        break;
                    case 4:
                        color = new NamedObject("srgbClr", new ColorModifiers(reader));
                        break;
                    case 5:
                        color = new NamedObject("hslClr", new HslColor(reader));
                        break;
                    case 6:
                        color = new NamedObject("sysClr", new SystemColor(reader));
                        break;
                    case 7:
                        color = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        break;
                    case 8:
                        color = new NamedObject("prstClr", new ColorTransformList(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public OuterShadow() {
        resetFields();
    }
    //endregion

    private void resetFields() {
        distance = 0;
        direction = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement( prefix, localName, null );

        writer.writeMappedAttribute( "prst", ShadowPresetMap.format( presetValue ) );

        if ( distance != 0 ) {
            // Reverses the read scaling: 3.0 * 12700 = 38100, rounded and converted to a long
            // before formatting. A distance of 0 is omitted.
            writer.writeMappedAttribute( "dist", XmlConvert.format( ObjectCasts.toInt64( MathHelper.round( distance * 12700 ), 14 ) ) );
        }

        if ( direction != 0 ) {
            // Direction is handled the same way, as an int: 90.0 * 60000 = 5400000. A direction of
            // 0 is omitted.
            writer.writeMappedAttribute( "dir", XmlConvert.format( ObjectCasts.toInt32( MathHelper.round( direction * 60000 ), 14 ) ) );
        }

        if ( color != null ) {
            // The name chooses the cast, so a value whose class did not match its name would throw
            // ClassCastException; names outside 3-8 write nothing.
            switch ( attributeNames.indexOf( color.getName() ) ) {
                case 3:
                    ( ( ColorTransform3 )color.getValue() ).writeTo( "a", writer, color.getName() );
                    break;
                case 4:
                    ( ( ColorModifiers )color.getValue() ).writeTo( "a", writer, color.getName() );
                    break;
                case 5:
                    ( ( HslColor )color.getValue() ).writeTo( "a", writer, color.getName() );
                    break;
                case 6:
                    ( ( SystemColor )color.getValue() ).writeTo( "a", writer, color.getName() );
                    break;
                case 7:
                    ( ( ColorTransforms2 )color.getValue() ).writeTo( "a", writer, color.getName() );
                    break;
                case 8:
                    ( ( ColorTransformList )color.getValue() ).writeTo( "a", writer, color.getName() );
                    break;
            }
        }

        writer.writeEndElement();
    }

    //region Helpers
    public final NamedObject createColor(String name) {
        // Only one color may exist: a second call, or a call after a color child was parsed,
        // throws.
        if ( color != null ) {
            throw new Exception( "Color already is initialized." );
        }

        // Any name outside entries 3-8, including prst, dist or dir, reaches the default branch
        // and throws.
        switch ( attributeNames.indexOf( name ) ) {
            case 3:
                color = new NamedObject( "scrgbClr", new ColorTransform3() );
                break;
            case 4:
                color = new NamedObject( "srgbClr", new ColorModifiers() );
                break;
            case 5:
                color = new NamedObject( "hslClr", new HslColor() );
                break;
            case 6:
                color = new NamedObject( "sysClr", new SystemColor() );
                break;
            case 7:
                color = new NamedObject( "schemeClr", new ColorTransforms2() );
                break;
            case 8:
                color = new NamedObject( "prstClr", new ColorTransformList() );
                break;
            default:
                throw new Exception( StringHelper.concat( new String[]{ "Wrong element: ", name } ) );
        }

        // Returns the new holder so the caller can configure the empty color object inside it.
        return color;
    }
    //endregion

    //region Properties
    public final int getPresetValue() {
        return presetValue;
    }

    public final void setPresetValue(int value) {
        presetValue = value;
    }

    public final double getDistance() {
        return distance;
    }

    public final void setDistance(double value) {
        distance = value;
    }

    public final float getDirection() {
        return direction;
    }

    public final void setDirection(float value) {
        direction = value;
    }

    public final NamedObject getColor() {
        return color;
    }
    //endregion
}
