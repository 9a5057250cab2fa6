/*
 * Models a typed vector of variant values: a base type and a declared size taken from attributes,
 * plus an ordered list of entries. Each entry is a NamedObject pairing an element name with its
 * value. The reading constructor walks the child elements itself, keeping variant, i4, r4, r8,
 * lpstr, lpwstr, filetime and bool entries and skipping every other kind. writeTo writes the
 * attributes and then each kept entry under the "vt" prefix, while parseLong and addVariant append
 * entries for output. variantTypeNames serves both attribute and element lookups, so every index
 * constant must follow its order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class VariantVector extends OoxmlHelper
{
    //#region ctor

    public VariantVector(XmlReader2 reader)
    {
        // The list must exist before the loop below appends to it; baseType starts at 0 and size
        // at 0 when their attributes are absent.
        this.initFields();

        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (variantTypeNames.indexOf(name))
                {
                    case BaseType:
                        // The base type is stored as its index in VariantTypes, and nameOf turns
                        // it back into text when writing.
                        baseType = VariantTypes.indexOf(value);
                        return true;
                    case Size:
                        // The value is parsed as unsigned into a long and kept as declared; it is
                        // never checked against the number of entries read.
                        size = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Variants
        if (reader.isEmptyElement()) {return;}
        // The element's own name is remembered so the loop can stop at its matching end tag rather
        // than at the end tag of a nested element.
        String elementName = reader.getLocalName();
        // skip is set after reader.skip(), which already leaves the reader on the following node.
        // The loop condition then avoids calling moveNext, which would pass over that node, unless
        // isEndOfElement reports true, in which case moveNext is called.
        boolean skip = false;
        // after a skip the reader already stands on the next node; 15 = end element
        while ((skip && !reader.isEndOfElement() || reader.moveNext())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), elementName)))
        {
            // The flag is cleared on every pass, so only the pass straight after a skip reuses the
            // current node.
            skip = false;

            // 1 = element
            if (reader.getNodeType() != 1) {continue;}

            // Element names share the table with the attribute names, so an element named baseType
            // or size reaches default and is skipped.
            switch (variantTypeNames.indexOf(reader.getLocalName()))
            {
                case Variant:
                    // Variant reads its own content from the current position; skip stays false,
                    // so the next pass advances with moveNext.
                    Variant variant = new Variant(reader);
                    this.variants.addItem(new NamedObject("variant", variant));
                    break;
                case I1:
                    // Unsupported kinds are skipped whole and never added, so they are lost when
                    // the vector is written again. For example, a vector holding one i1 and one i4
                    // writes back only the i4.
                    reader.skip();
                    skip = true;
                    break;
                case I2:
                    reader.skip();
                    skip = true;
                    break;
                case I4:
                    // Steps with moveNext, then reads the element string and parses it as an int.
                    // The boxed result is stored under the name i4, and skip stays false.
                    reader.moveNext();
                    int i4 = XmlConvert.parseInt(reader.readElementString());
                    this.variants.addItem(new NamedObject("i4", i4));
                    break;
                case I8:
                    reader.skip();
                    skip = true;
                    break;
                case Ui1:
                    reader.skip();
                    skip = true;
                    break;
                case Ui2:
                    reader.skip();
                    skip = true;
                    break;
                case Ui4:
                    reader.skip();
                    skip = true;
                    break;
                case Ui8:
                    reader.skip();
                    skip = true;
                    break;
                case R4:
                    reader.moveNext();
                    // r4 is parsed as a double and narrowed to float, so any precision beyond
                    // float is dropped.
                    float r4 = (float)parseDouble(reader.readElementString());
                    this.variants.addItem(new NamedObject("r4", r4));
                    break;
                case R8:
                    reader.moveNext();
                    double r8 = parseDouble(reader.readElementString());
                    this.variants.addItem(new NamedObject("r8", r8));
                    break;
                case Lpstr:
                    reader.moveNext();
                    // Both string kinds keep the text unparsed.
                    String lpstr = reader.readElementString();
                    this.variants.addItem(new NamedObject("lpstr", lpstr));
                    break;
                case Lpwstr:
                    reader.moveNext();
                    String lpwstr = reader.readElementString();
                    this.variants.addItem(new NamedObject("lpwstr", lpwstr));
                    break;
                case Bstr:
                    reader.skip();
                    skip = true;
                    break;
                case Date:
                    reader.skip();
                    skip = true;
                    break;
                case Filetime:
                    reader.moveNext();
                    // The text is parsed exactly with the invariant culture and the style value
                    // given to parseExact, then converted to universal time. The stored value is
                    // converted once more when it is added.
                    DateTime2 ft = DateTime2.parseExact(reader.readElementString(), Cultures.getInvariantCulture(), 16).toUniversalTime();
                    this.variants.addItem(new NamedObject("filetime", ft.toUniversalTime()));
                    break;
                case Bool:
                    reader.moveNext();
                    boolean b = XmlConvert.parseBoolean(reader.readElementString());
                    this.variants.addItem(new NamedObject("bool", b));
                    break;
                case Cy:
                    reader.skip();
                    skip = true;
                    break;
                case Error:
                    reader.skip();
                    skip = true;
                    break;
                case Clsid:
                    reader.skip();
                    skip = true;
                    break;
                case Cf:
                    reader.skip();
                    skip = true;
                    break;
                default:
                    // Element names missing from the table are skipped the same way.
                    reader.skip();
                    skip = true;
                    break;
            }
        }
    }

    public VariantVector()
    {
        this.initFields();
    }

    private void initFields()
    {
        // Both constructors share this setup.
        this.baseType = 0;
        this.variants = new List<NamedObject>();
    }

    /**
     * Base type of the vector elements.
     */
    private int baseType;

    /**
     * Size of the vector.
     */
    private long size;

    /**
     * Vector elements.
     */
    private List<NamedObject> variants;

    //#endregion

    //#region Write

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName)
    {
        writer.writeStartElement(prefix, qualifiedName, null);

        // baseType and size are always written, and size is written as stored rather than as the
        // count of entries.
        writer.writeMappedAttribute("baseType", VariantTypes.nameOf(this.baseType));
        writer.writeMappedAttribute("size", XmlConvert.toUnsignedXmlString(this.size));

        // Entries are written in list order. The switch covers the same eight kinds the reader
        // keeps, so an entry added through addVariant under any other name writes nothing.
        Iterator iterator = this.variants.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject variant = (NamedObject) iterator.next();
                switch (variantTypeNames.indexOf(variant.getName()))
                {
                    case Variant:
                        ((Variant)variant.getValue()).writeTo("vt", writer, variant.getName());
                        break;
                    case I4:
                        // Each case unwraps the boxed value with ObjectCasts.castTo into the type
                        // that the reader and parseLong store under that name.
                        this.writeTextValue("vt", writer, "i4", XmlConvert.toXmlString(ObjectCasts.castTo(variant.getValue(), int.class).intValue()), false);
                        break;
                    case R4:
                        this.writeTextValue("vt", writer, "r4", XmlConvert.toXmlString(ObjectCasts.castTo(variant.getValue(), float.class).floatValue()), false);
                        break;
                    case R8:
                        this.writeTextValue("vt", writer, "r8", XmlConvert.toXmlString(ObjectCasts.castTo(variant.getValue(), double.class).doubleValue()), false);
                        break;
                    case Lpstr:
                        this.writeTextValue("vt", writer, "lpstr", (String)variant.getValue(), false);
                        break;
                    case Lpwstr:
                        this.writeTextValue("vt", writer, "lpwstr", (String)variant.getValue(), false);
                        break;
                    case Filetime:
                        // Filetime values are converted to universal time and formatted with seven
                        // fractional-second digits followed by the K zone field.
                        this.writeTextValue("vt", writer, "filetime", XmlConvert.toXmlString(ObjectCasts.castTo(variant.getValue(), DateTime2.class).toUniversalTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"), false);
                        break;
                    case Bool:
                        this.writeTextValue("vt", writer, "bool", XmlConvert.toXmlString(ObjectCasts.castTo(variant.getValue(), boolean.class).booleanValue()), false);
                        break;
                }
            }
        }
        finally
        {
            // An iterator that implements IDisposable is disposed even if writing an entry throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    //#endregion Write

    //#region Properties

    public final NamedObject parseLong(String name)
    {
        // Appends a new entry of the named kind holding a starting value and returns it so the
        // caller can fill it in. The starting value is ObjectCasts.defaultValue for the numeric
        // and bool kinds, a new Variant, StringHelper.EMPTY or a new DateTime2. Calling it twice
        // with the same name adds two entries.
        NamedObject variant;
        switch (variantTypeNames.indexOf(name))
        {
            case Variant:
                variant = new NamedObject("variant", new Variant());
                break;
            case I4:
                variant = new NamedObject("i4", (Integer)ObjectCasts.defaultValue(int.class));
                break;
            case R4:
                variant = new NamedObject("r4", (Float)ObjectCasts.defaultValue(float.class));
                break;
            case R8:
                variant = new NamedObject("r8", (Double)ObjectCasts.defaultValue(double.class));
                break;
            case Lpstr:
                variant = new NamedObject("lpstr", StringHelper.EMPTY);
                break;
            case Lpwstr:
                variant = new NamedObject("lpwstr", StringHelper.EMPTY);
                break;
            case Filetime:
                variant = new NamedObject("filetime", new DateTime2());
                break;
            case Bool:
                variant = new NamedObject("bool", (Boolean)ObjectCasts.defaultValue(boolean.class));
                break;
            default:
                // Names of skipped kinds and unknown names throw before anything is added, so only
                // the eight writable kinds can be created here.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        this.variants.addItem(variant);

        return variant;
    }

    /**
     * The entry is added as given without any check on its name; only names handled in writeTo are
     * written out.
     */
    public final void addVariant(NamedObject item) { this.variants.addItem(item); }

    public final void setBaseType(int value) { this.baseType = value; }

    public final long getSize() { return this.size; }

    public final void setSize(long value) { this.size = value; }

    //#endregion Properties

    //#region Inner Types

    private static final NameTable variantTypeNames = new NameTable("baseType", "size", "variant", "i1", "i2", "i4", "i8", "ui1", "ui2", "ui4", "ui8", "r4", "r8", "lpstr", "lpwstr", "bstr", "date", "filetime", "bool", "cy", "error", "clsid", "cf");

    /**
     * These indices follow variantTypeNames, with the two attribute names first; the switches in
     * the constructor, writeTo and parseLong all depend on this order.
     */
    private static final int BaseType = 0;
    private static final int Size = 1;
    private static final int Variant = 2;
    private static final int I1 = 3;
    private static final int I2 = 4;
    private static final int I4 = 5;
    private static final int I8 = 6;
    private static final int Ui1 = 7;
    private static final int Ui2 = 8;
    private static final int Ui4 = 9;
    private static final int Ui8 = 10;
    private static final int R4 = 11;
    private static final int R8 = 12;
    private static final int Lpstr = 13;
    private static final int Lpwstr = 14;
    private static final int Bstr = 15;
    private static final int Date = 16;
    private static final int Filetime = 17;
    private static final int Bool = 18;
    private static final int Cy = 19;
    private static final int Error = 20;
    private static final int Clsid = 21;
    private static final int Cf = 22;

    //#endregion
}
