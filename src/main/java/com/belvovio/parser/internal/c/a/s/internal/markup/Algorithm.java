/*
 * Reads and writes a diagram algorithm element. The constructor that takes a reader stores the
 * type and rev attributes, appends each param child to a list and keeps one extension list;
 * writeElement emits them in the fixed order type, rev, params, extLst. Both constructors call
 * initDefaults first, so the parameter list exists before any child is added and type and revision
 * start at zero. One name table maps attribute and child names to the indices that both switch
 * statements test.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// (algorithm)
/// </summary>
public class Algorithm extends OfficeElement
{
    /// <summary>
    /// ("type")
    /// </summary>
    private int type;

    /// <summary>
    /// ("rev")
    /// </summary>
    private long revision;

    /// <summary>
    /// (param) Parameter
    /// </summary>
    private List<TypeValue2> parameters;

    /// <summary>
    /// (extLst) Extension list
    /// </summary>
    private ExtensionList2 extensionList;

    /**
     * Indices 0 and 1 are matched against attribute names and 2 and 3 against child element names,
     * so reordering this list changes which case each name reaches.
     */
    private static final NameTable childNames = new NameTable("type", "rev", "param", "extLst");

    public Algorithm(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                // Returning false for an unrecognised attribute hands it back to readAttributes
                // instead of storing it.
                switch (childNames.indexOf(name)) {
                case 0:
                    // Stored as an int index from LayoutTypes2; writeElement turns it back into a
                    // name with layoutTypeName.
                    type = LayoutTypes2.indexOfLayoutType(value);
                    break;
                case 1:
                    revision = OfficeElement.parseUnsignedInt(value);
                    break;
                default:
                    return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 rdr) {
                TypeValue2 parameter;

                // Each param child becomes a TypeValue2 appended in document order, while a second
                // extLst replaces the first because only one field holds it.
                switch (childNames.indexOf(reader.getLocalName())) {
                case 2:
                    parameter = new TypeValue2(reader);
                    parameters.addItem(parameter);
                    break;

                case 3:
                    extensionList = new ExtensionList2(reader);
                    break;

                default:
                    return false;
                }

                return true;
            }
        });

    }

    public Algorithm() {
        initDefaults();
    }

    /**
     * Runs before any attribute is read, so attributes missing from the input keep these values
     * and param children always have a list to join.
     */
    private void initDefaults() {
        type = 0;
        revision = 0;
        parameters = new List<TypeValue2>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String officeName) {
        writer.writeStartElement(prefix, officeName, null);

        // type is written unconditionally, even when it still holds the default 0.
        writer.writeMappedAttribute("type", LayoutTypes2.layoutTypeName(type));

        // rev is omitted when the low 32 bits of revision are zero, so a default Algorithm writes
        // no rev attribute.
        if ((revision & 0xFFFFFFFFL) != 0)
            writer.writeMappedAttribute("rev", XmlConvert.toString(revision));

        Iterator iterator = parameters.iterator();
        try {
            while (iterator.hasNext())
                ((TypeValue2) iterator.next()).writeElement("dgm", writer, "param");
        } finally {
            // Runs in finally, so the iterator is disposed even when a child write throws, and
            // only if it implements IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        if (extensionList != null)
            extensionList.writeElement("dgm", writer, "extLst");

        writer.writeEndElement();
    }

    /// <summary>
    /// (type)
    /// </summary>
    public final int getType() {
        return type;
    }

    /// <summary>
    /// (param)
    /// </summary>
    public final TypeValue2[] getParameters() {
        return parameters.toArray(new TypeValue2[0]);
    }
}
