/*
 * Reads and writes a font source element made of an xlink reference plus any number of font format
 * children. Attributes go through attributeNames, with type and actuate converted by
 * LinkTypeConverter and ActuateConverter2; each format child is parsed into an SvgString and
 * appended in document order. writeTo emits the reference, then type and actuate only when they
 * differ from their defaults, then the children in the same order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FontFaceSrc extends OoxmlHelper {
    private String href;
    private int type;
    private int actuate;
    /**
     * Created empty in initFields, so both constructors leave a list ready for appending and
     * iteration.
     */
    private List<SvgString> fontFaceSrcs;
    /**
     * Parsed once when the class loads; used as the default type and to decide whether xlink:type
     * is written.
     */
    public static final int simpleType = LinkTypeConverter.parse("simple");

    public FontFaceSrc(XmlReader2 reader) {
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        type = LinkTypeConverter.parse(value);
                        return true;
                    case 2:
                        actuate = ActuateConverter2.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The same NameTable holds the child name at index 3, so font-face-format is the
                // only child element taken; others return false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        SvgString svgString = new SvgString(reader);
                        fontFaceSrcs.addItem(svgString);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FontFaceSrc() {
        initFields();
    }

    private void initFields() {
        // Defaults are type equal to simpleType and actuate 0, which writeTo treats as leaving the
        // attribute out.
        type = simpleType;
        actuate = 0;
        fontFaceSrcs = new List<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        writer.writeMappedAttribute("xlink:href", this.href);
        if (type != simpleType)
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(type));
        if (actuate != 0)
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.format(actuate));
        // The iterator is disposed in the finally block when it implements IDisposable, even if
        // writing a child throws.
        Iterator<SvgString> iterator = fontFaceSrcs.iterator();
        try {
            while (iterator.hasNext()) {
                SvgString child = iterator.next();
                // Each child is written with the svg prefix under the font-face-format name.
                child.writeTo("svg", writer, "font-face-format");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable("xlink:href",
            "xlink:type",
            "xlink:actuate",
            "font-face-format");

}
