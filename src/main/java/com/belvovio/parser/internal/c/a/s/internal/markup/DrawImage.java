/*
 * Models a draw:image markup element. The reader constructor fills the attribute fields through an
 * attribute handler, and collects binary-data text plus p and list children through an element
 * handler; writeTo serializes the same state back out. Both constructors call initDefaults first,
 * so fields absent from the input keep the defaults that writeTo compares against when it decides
 * which attributes to omit. Paragraphs and lists share one ordered child list, so their relative
 * order survives a read and write round trip.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DrawImage extends OoxmlHelper {
    private String filterName;
    private String href;
    private int linkType;
    private int show;
    private int actuate;
    private String binaryData;
    /**
     * Paragraph2 and ListStyle2 children in document order, each tagged with the element name that
     * writeTo later maps back to its type through NAMES.
     */
    private List<NamedObject> children;

    /**
     * Default link type; writeTo emits xlink:type only when linkType differs from it.
     */
    public static final int simpleType = LinkTypeConverter.parse("simple");
    /**
     * Indexes 0 to 4 are attribute names and 5 to 7 are child element names. The switch cases in
     * the constructor and in writeTo depend on this order, so inserting a name shifts every later
     * case.
     */
    private static final NameTable NAMES = new NameTable("draw:filter-name", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "binary-data", "p", "list");


    public DrawImage(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (NAMES.indexOf(localName)) {
                    case 0:
                        filterName = value;
                        return true;
                    case 1:
                        href = value;
                        return true;
                    case 2:
                        linkType = LinkTypeConverter.parse(value);
                        return true;
                    case 3:
                        show = ShowConverter.parse(value);
                        return true;
                    case 4:
                        actuate = ActuateConverter.parse(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 5:
                        // Binary data can arrive in several text chunks. The first chunk is read
                        // here, and an empty element stops with just that content.
                        binaryData = reader.readContent();
                        if (reader.isEmptyElement())
                            break;
                        // node type 15 is the closing element; collect all content up to it
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            binaryData = StringHelper.concat(binaryData, reader.readContent());
                        }
                        break;
                    case 6:
                        // Each child is parsed from the reader's current position and appended, so
                        // repeated p or list elements are all kept in order.
                        Paragraph2 paragraph = new Paragraph2(reader);
                        children.addItem(new NamedObject("p", paragraph));
                        break;
                    case 7:
                        ListStyle2 list = new ListStyle2(reader);
                        children.addItem(new NamedObject("list", list));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    public DrawImage() {
        initDefaults();
    }

    private void initDefaults() {
        linkType = simpleType;
        show = 0;
        actuate = 0;
        children = new List<NamedObject>();
    }


    /**
     * Attributes are written only when set or different from their defaults, so a
     * default-constructed image yields a bare element. Binary data is written with the office
     * prefix and children with the text prefix, whatever prefix the caller passed.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (filterName != null)
            writer.writeMappedAttribute("draw:filter-name", filterName);
        if (href != null)
            writer.writeMappedAttribute("xlink:href", href);
        if (linkType != simpleType)
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(linkType));
        if (show != 0)
            writer.writeMappedAttribute("xlink:show", ShowConverter.format(show));
        if (actuate != 0)
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter.format(actuate));
        if (binaryData != null)
            writeTextValue("office", writer, "binary-data", binaryData, false);
        Iterator<NamedObject> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = iterator.next();
                // Stored names are p or list, which map to indexes 6 and 7; a child with any other
                // name is skipped without output.
                switch (NAMES.indexOf(child.getName())) {
                    case 6:
                        ((Paragraph2) child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 7:
                        ((ListStyle2) child.getValue()).writeTo("text", writer, child.getName());
                        break;
                }
            }
        } finally {
            // Runs even if a child's writeTo throws, releasing the iterator when it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }


    public final String getHref() {
        return href;
    }

    /**
     * The String overload stores href and the int overload stores show as its xlink:show code;
     * neither validates its value.
     */
    public final void parseLong(String value) {
        href = value;
    }

    public final void parseLong(int value) {
        show = value;
    }

    public final void setActuate(int value) {
        actuate = value;
    }

    public final String getBinaryData() {
        return binaryData;
    }

    public final void setBinaryData(String value) {
        binaryData = value;
    }
}
