/*
 * Holds one typed value of a variant element, read from its child element and written back the
 * same way. The field value pairs the child's element name with the parsed object, and that name's
 * position in variantKeys decides how it is both read and written. The reading constructor walks
 * child nodes until its own end tag. It recurses for a nested variant, delegates to VariantVector
 * for a vector, reads text for the integer, float, string and file time kinds, and skips every
 * other kind. createValue lets a caller start an empty instance of one of those same kinds.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.DateTime2;
import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.StringHelper;
import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.bundled.document.engine.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Variant extends OoxmlHelper
{
    /**
     * Its name is one of eight: variant, vector, i4, r4, r8, lpstr, lpwstr or filetime, since only
     * those are assigned in the constructor or createValue.
     */
    private NamedObject value;

    /**
     * Thirty-five names whose positions serve as case numbers in the constructor, writeElement and
     * createValue, so inserting or reordering one breaks all three switches.
     */
    private static final NameTable variantKeys = new NameTable( "variant",
        "vector",
        "array",
        "blob",
        "oblob",
        "empty",
        "null",
        "i1",
        "i2",
        "i4",
        "i8",
        "int",
        "ui1",
        "ui2",
        "ui4",
        "ui8",
        "uint",
        "r4",
        "r8",
        "decimal",
        "lpstr",
        "lpwstr",
        "bstr",
        "date",
        "filetime",
        "bool",
        "cy",
        "error",
        "stream",
        "ostream",
        "storage",
        "ostorage",
        "vstream",
        "clsid",
        "cf" );
    public Variant(
        final XmlReader2 reader)
    {
        // A self-closing variant has no child and no end tag, so value stays null and writeElement
        // later emits an empty element.
        if ( reader.isEmptyElement() )
            return;
        String startName = reader.getLocalName();
        boolean processed = false;
        // After reader.skip() the reader already rests on the next node, so processed makes the
        // loop test that node without another read unless the input has ended; in every other case
        // read() advances.
        while ( processed && !reader.isEof() || reader.read() )
        {
            // Node type 15 is an end tag, and only the one named like this element ends the loop;
            // end tags of the text-bearing children fall through as non-element nodes.
            if ( ( reader.getNodeType() == 15 && StringHelper.areEqual( reader.getLocalName(), startName ) ) )
                break;

            processed = false;
            // If several recognised children appear, each overwrites value, so the last one wins.
            if ( reader.getNodeType() == 1 )
            {
                switch ( variantKeys.indexOf( reader.getLocalName() ) )
                {
                    case 0:
                        // Recursion: the nested Variant consumes its own children up to its own
                        // end tag.
                        value = new NamedObject( "variant", new Variant( reader ) );
                        break;
                    case 1:
                        value = new NamedObject( "vector", new VariantVector( reader ) );
                        break;
                    case 2:
                        reader.skip();
                        processed = true;
                        break;
                    case 3:
                        reader.skip();
                        processed = true;
                        break;
                    case 4:
                        reader.skip();
                        processed = true;
                        break;
                    case 5:
                        reader.skip();
                        processed = true;
                        break;
                    case 6:
                        reader.skip();
                        processed = true;
                        break;
                    case 7:
                        reader.skip();
                        processed = true;
                        break;
                    case 8:
                        reader.skip();
                        processed = true;
                        break;
                    case 9:
                        // Moves from the start tag onto its content so getValue returns the text;
                        // for example, <vt:i4>42</vt:i4> stores the Integer 42 under "i4".
                        reader.read();

                        value = new NamedObject( "i4", XmlConvert.toInt32( reader.getValue() ) );
                        break;
                    case 10:
                        reader.skip();
                        processed = true;
                        break;
                    case 11:
                        reader.skip();
                        processed = true;
                        break;
                    case 12:
                        reader.skip();
                        processed = true;
                        break;
                    case 13:
                        reader.skip();
                        processed = true;
                        break;
                    case 14:
                        reader.skip();
                        processed = true;
                        break;
                    case 15:
                        reader.skip();
                        processed = true;
                        break;
                    case 16:
                        reader.skip();
                        processed = true;
                        break;
                    case 17:
                        reader.read();

                        // Parsed as a double and then narrowed, so "1.5" becomes 1.5f, while
                        // digits beyond float precision are lost.
                        value = new NamedObject( "r4", (float)parseDouble( reader.getValue() ) );
                        break;
                    case 18:
                        reader.read();

                        value = new NamedObject( "r8", parseDouble( reader.getValue() ) );
                        break;
                    case 19:
                        reader.skip();
                        processed = true;
                        break;
                    case 20:
                        reader.read();

                        // The text is stored as read, with no conversion.
                        value = new NamedObject( "lpstr", reader.getValue() );
                        break;
                    case 21:
                        reader.read();

                        value = new NamedObject( "lpwstr", reader.getValue() );
                        break;
                    case 22:
                        reader.skip();
                        processed = true;
                        break;
                    case 23:
                        reader.skip();
                        processed = true;
                        break;
                    case 24:
                        reader.read();

                        // Parsed with the invariant culture so the result does not depend on the
                        // machine's locale settings.
                        value = new NamedObject( "filetime", DateTime2.parse( reader.getValue(), Cultures.getInvariantCulture(), 
                            16 ).copy() );
                        break;
                    case 25:
                        reader.skip();
                        processed = true;
                        break;
                    case 26:
                        reader.skip();
                        processed = true;
                        break;
                    case 27:
                        reader.skip();
                        processed = true;
                        break;
                    case 28:
                        reader.skip();
                        processed = true;
                        break;
                    case 29:
                        reader.skip();
                        processed = true;
                        break;
                    case 30:
                        reader.skip();
                        processed = true;
                        break;
                    case 31:
                        reader.skip();
                        processed = true;
                        break;
                    case 32:
                        reader.skip();
                        processed = true;
                        break;
                    case 33:
                        reader.skip();
                        processed = true;
                        break;
                    case 34:
                        reader.skip();
                        processed = true;
                        break;
                    // Any name outside the table is skipped whole, like the listed kinds this
                    // class does not model.
                    default:
                        reader.skip();
                        processed = true;
                        break;
                }
            }
        }
    }

    public Variant()
    {
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        writer.writeStartElement( prefix, localName, null );

        if ( value != null )
        {
            // Each reachable name has a case here; other table positions would match no case and
            // leave the element empty.
            switch ( variantKeys.indexOf( value.getName() ) )
            {
                case 0:
                    ( (Variant)value.getValue() ).writeElement( "vt", writer, value.getName() );
                    break;
                case 1:
                    ( (VariantVector)value.getValue() ).writeElement( "vt", writer, value.getName() );
                    break;
                case 9:
                    writeTextValue( "vt", writer, "i4", XmlConvert.toString( ObjectCasts.requireNonNull( 
                        value.getValue(), int.class ).intValue() ), false );
                    break;
                case 17:
                    writeTextValue( "vt", writer, "r4", XmlConvert.toString( ObjectCasts.requireNonNull( 
                        value.getValue(), float.class ).floatValue() ), false );
                    break;
                case 18:
                    writeTextValue( "vt", writer, "r8", XmlConvert.toString( ObjectCasts.requireNonNull( 
                        value.getValue(), double.class ).doubleValue() ), false );
                    break;
                case 20:
                    writeTextValue( "vt", writer, "lpstr", (String)value.getValue(), false );
                    break;
                case 21:
                    writeTextValue( "vt", writer, "lpwstr", (String)value.getValue(), false );
                    break;
                // The format writes seven fractional-second digits followed by the time zone
                // information from K.
                case 24:
                    writeTextValue( "vt", writer, "filetime", XmlConvert.toString( ObjectCasts.requireNonNull( 
                        value.getValue(), DateTime2.class ).copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK" ), false );
                    break;
            }
        }

        writer.writeEndElement();
    }

    public final NamedObject createValue(String elementName)
    {
        // The guard also covers a value set by parsing, so createValue on a parsed instance
        // throws.
        if ( value != null )
        {
            throw new Exception( "Variant already is initialized." );
        }

        // Only the eight kinds that writeElement can write are accepted; any other name, such as
        // "bool", throws with the name in the message.
        switch ( variantKeys.indexOf( elementName ) )
        {
            case 0:
                value = new NamedObject( "variant", new Variant() );
                break;
            case 1:
                value = new NamedObject( "vector", new VariantVector() );
                break;
            case 9:
                value = new NamedObject( "i4", (Integer)ObjectCasts.createInstanceOrNull( int.class ) );
                break;
            case 17:
                value = new NamedObject( "r4", (Float)ObjectCasts.createInstanceOrNull( float.class ) );
                break;
            case 18:
                value = new NamedObject( "r8", (Double)ObjectCasts.createInstanceOrNull( double.class ) );
                break;
            case 20:
                value = new NamedObject( "lpstr", StringHelper.EMPTY );
                break;
            case 21:
                value = new NamedObject( "lpwstr", StringHelper.EMPTY );
                break;
            case 24:
                value = new NamedObject( "filetime", new DateTime2() );
                break;
            default:
                throw new Exception( StringHelper.concat( new String[] {
                    "Wrong element: ", elementName } ) );
        }
        // Returns the pair just stored, so a caller can reach the new nested Variant or
        // VariantVector through its value and fill it in.
        return value;
    }
}
