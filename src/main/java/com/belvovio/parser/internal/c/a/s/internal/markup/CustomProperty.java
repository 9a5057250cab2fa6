/*
 * Models one custom document property: its identifying attributes (format id, pid, name, link
 * target) plus one typed value. The value is kept as a NamedObject whose name is the value type
 * tag, such as "i4" or "lpwstr". The reading constructor takes the attributes, returns to the
 * element, then reads the value from a child element. initValue instead builds the value from a
 * Java object, and may only be used while no value exists. writeTo writes the attributes and then
 * the value as a "vt:" element. Only i4, r4, r8, lpwstr, filetime and bool are read and written;
 * the other value type elements are skipped on read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Date;

public final class CustomProperty extends ElementBase
{
    /**
     * Indexes 0 to 3 are attribute names and indexes 4 to 37 are value type element names. The
     * case numbers in the constructor and in writeTo depend on these positions, for example "i4"
     * is 12, "r4" 20, "r8" 21, "lpwstr" 24, "filetime" 27 and "bool" 28.
     */
    private static final NameTable attributeNames = new NameTable("fmtid", "pid", "name", "linkTarget", "vector",
            "array", "blob", "oblob", "empty", "null", "i1", "i2", "i4", "i8", "int", "ui1", "ui2", "ui4", "ui8",
            "uint", "r4", "r8", "decimal", "lpstr", "lpwstr", "bstr", "date", "filetime", "bool", "cy", "error",
            "stream", "ostream", "storage", "ostorage", "vstream", "clsid", "cf");

    /**
     * The type tag is chosen by the first matching runtime type. A Date is converted through
     * fromJavaDate and stored as filetime. Boolean, Integer, Float and Double map to bool, i4, r4
     * and r8. Anything else, a Long for instance, is stored as its toString text under lpwstr, so
     * 42L becomes the string "42".
     */
    public final NamedObject initValue(Object value)
    {
        // This also throws when the value was already read from XML.
        if (this.value !=  null)
            throw new Exception("PropertyValue already is initialized.");

        if (ObjectExtensions.is(value, DateTime2.class))
            this.value = new NamedObject("filetime", value);
        else if (ObjectExtensions.is(value, Date.class))
            this.value = new NamedObject("filetime", DateTime2.fromJavaDate(((Date)value)));
        else if (ObjectExtensions.is(value, Boolean.class))
            this.value = new NamedObject("bool", value);
        else if (ObjectExtensions.is(value, Integer.class))
            this.value = new NamedObject("i4", value);
        else if (ObjectExtensions.is(value, Float.class))
            this.value = new NamedObject("r4", value);
        else if (ObjectExtensions.is(value, Double.class))
            this.value = new NamedObject("r8", value);
        else
            this.value = new NamedObject("lpwstr", value.toString());

        return this.value;
    }

    /**
     * pid stays 0 unless it is set or read, and writeTo always writes it.
     */
    private int pid;
    private String name;
    private String linkTarget;
    private String fmtId;

    public final void setFmtId(String value)
    {
        this.fmtId = value;
    }

    public final void setPid(int value)
    {
        this.pid = value;
    }

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    /**
     * The NamedObject's name is the type tag that writeTo switches on.
     */
    private NamedObject value;

    public final NamedObject getValue()
    {
        return this.value;
    }

    /**
     * A property built this way has no value until initValue is called.
     */
    CustomProperty()
    {

    }

    CustomProperty(XmlReader2 reader)
    {
        // The element's own namespace decides, for each attribute, whether its local name or its
        // full name is matched.
        String cpNS = reader.getNamespaceURI();
        while (reader.moveToNextAttribute())
        {
            // Namespace declarations are passed over so they never reach the default branch, which
            // throws.
            if ("xmlns".equals(reader.getPrefix()) || "xmlns".equals(reader.getName())) continue;
            // An attribute whose prefix resolves to the element's namespace is matched by local
            // name. Any other attribute is matched by its full name, so a prefixed foreign
            // attribute such as "x:name" matches nothing in 0 to 3 and throws.
            switch (attributeNames.indexOf(StringExtensions.areEqual(reader.lookupNamespace(reader.getPrefix()), cpNS) ? reader.getLocalName() : reader.getName()))
            {
                case 0:
                    this.fmtId = reader.getValue();
                    break;
                case 1:
                    this.pid = XmlConvert.toInt32(reader.getValue());
                    break;
                case 2:
                    this.name = reader.getValue();
                    break;
                case 3:
                    this.linkTarget = reader.getValue();
                    break;
                default:
                    // Any attribute outside indexes 0 to 3 aborts the read, and that includes one
                    // spelled like a value type such as "i4".
                    throw new Exception(StringExtensions.concat(new String[]{"Unknown attribute \"", reader.getName(), "\""}));
            }

        }

        // Moves the reader back from the last attribute to the element node before the children
        // are read.
        reader.moveToElement();

        this.readChildren(reader, new ElementBase.ElementHandler()
        {
            public boolean handle(XmlReader2 element)
            {
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    // The scalar cases read once to step onto the text node and convert its value.
                    // For example, "<vt:r8>2.5</vt:r8>" becomes ("r8", 2.5). Assigning to value
                    // here sets the property's field.
                    case 21:
                        reader.read();
                        value = new NamedObject("r8", XmlConvert.toDouble(reader.getValue()));
                        return true;
                    case 20:
                        reader.read();
                        value = new NamedObject("r4", XmlConvert.toSingle(reader.getValue()));
                        return true;
                    case 12:
                        reader.read();
                        value = new NamedObject("i4", Int32.parse(reader.getValue()));
                        return true;
                    case 24:
                    {
                        // For a non-empty element, reading and appending continues until the node
                        // type is 15, the end element. Text spread over several nodes is therefore
                        // joined into one string.
                        String value = reader.readString();
                        // 15: end element
                        if (!reader.isEmptyElement())
                            while (reader.getNodeType() != 15)
                            {
                                reader.read();
                                value = StringExtensions.concat(value, reader.readString());
                            }

                        // Qualified with CustomProperty.this because the local String value hides
                        // the field.
                        CustomProperty.this.value = new NamedObject("lpwstr", value);

                        return true;
                    }
                    case 27:
                        reader.read();
                        // The date is parsed with the invariant culture, so the result does not
                        // depend on the machine's locale. copy() stores a DateTime2 of its own.
                        value = new NamedObject("filetime", DateTime2.parse(reader.getValue(), Cultures.getInvariantCulture(), 16).copy());
                        return true;
                    case 28:
                        reader.read();
                        value = new NamedObject("bool", XmlConvert.toBoolean(reader.getValue()));
                        return true;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 22:
                    case 23:
                    case 25:
                    case 26:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        // Value types that are not supported are skipped whole, and the value
                        // field is left as it was.
                        reader.skip();
                        return false;
                }
                return false;
            }
        });
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        // fmtid and pid are always written. name and linkTarget are written only when set.
        writer.writeAttributeString("fmtid", this.fmtId);
        writer.writeAttributeString("pid", XmlConvert.toString(this.pid));

        if (this.name !=  null)
            writer.writeAttributeString("name", this.name);

        if (this.linkTarget !=  null)
            writer.writeAttributeString("linkTarget", this.linkTarget);

        if (this.value != null)
        {
            // The tag's table position picks the writer. Any tag other than the six handled here
            // writes no value element, but every tag that initValue or the constructor produces is
            // one of the six.
            switch (attributeNames.indexOf(this.value.getName()))
            {
                case 12:
                    // The element name is "vt:" plus the tag, here "vt:i4". The number is written
                    // through XmlConvert, so 42 becomes "42".
                    writer.writeElementString(StringExtensions.concat(new String[]{"vt:", "i4"}),
                            XmlConvert.toString((int)ObjectExtensions.castTo(this.value.getValue(), Integer.TYPE)));
                    break;
                case 24:
                    writer.writeElementString(StringExtensions.concat(new String[]{"vt:", "lpwstr"}),
                            (String)this.value.getValue());
                    break;
                case 27:
                    // The format has no fraction part, so sub-second precision is not written.
                    writer.writeElementString(StringExtensions.concat(new String[]{"vt:", "filetime"}),
                            XmlConvert.toString(ObjectExtensions.castTo(this.value.getValue(), DateTime2.class).copy(),
                                    "yyyy-MM-ddTHH:mm:ssZ"));
                    break;
                case 20:
                    writer.writeElementString(StringExtensions.concat(new String[]{"vt:", "r4"}),
                            XmlConvert.toString((float)ObjectExtensions.castTo(this.value.getValue(), Float.TYPE)));
                    break;
                case 21:
                    writer.writeElementString(StringExtensions.concat(new String[]{"vt:", "r8"}),
                            XmlConvert.toString((double)ObjectExtensions.castTo(this.value.getValue(), Double.TYPE)));
                    break;
                case 28:
                    writer.writeElementString(StringExtensions.concat(new String[]{"vt:", "bool"}),
                            XmlConvert.toString((boolean)ObjectExtensions.castTo(this.value.getValue(), Boolean.TYPE)));
                    break;
            }
        }

        writer.writeEndElement();
    }
}
