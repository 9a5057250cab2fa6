/*
 * Carries the attributes of a drawing path element and ignores its child content. The reading
 * constructor stores each recognised attribute by its position in ATTRIBUTES and then skips the
 * element. writeElement emits the attributes again in a fixed order: viewBox and path data every
 * time, the z-index only when set, and the other strings only when they are non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawShape2 extends OoxmlHelper {
    private String viewBox;
    private String pathData;
    /**
     * Unsigned z-order held in a long; 4294967295 is the unset marker.
     */
    private long zIndex;
    private String shapeId;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;

    /**
     * setDefaults runs first so the z-index stays unset when the attribute is absent.
     */
    public DrawShape2(XmlReader reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        viewBox = value;
                        return true;
                    case 1:
                        pathData = value;
                        return true;
                    case 2:
                        // The result is stored in a long, and a value equal to 4294967295 is
                        // treated as unset on output.
                        zIndex = parseUnsignedInt(value);
                        return true;
                    case 3:
                        shapeId = value;
                        return true;
                    case 4:
                        layer = value;
                        return true;
                    case 5:
                        styleName = value;
                        return true;
                    case 6:
                        classNames = value;
                        return true;
                    case 7:
                        presentationStyleName = value;
                        return true;
                    case 8:
                        presentationClassNames = value;
                        return true;
                    case 9:
                        transform = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Skips any nested content so the reader moves past this element.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of this class.
     */
    public DrawShape2() {
        setDefaults();
    }

    private void setDefaults() {
        // This default means no z-index; the no-argument constructor uses it too.
        zIndex = 4294967295L;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // Output order follows the order of these writes, not the order of the attributes in the
        // source.
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("svg:viewBox", viewBox);
        writer.writeMappedAttribute("svg:d", pathData);

        // Only the low 32 bits are compared; for example, 4294967295 skips the attribute, while 0
        // writes a draw:z-index value of "0".
        if ((zIndex & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("draw:z-index", XmlConvert.toString(zIndex));
        }

        // A null check guards each remaining string, so attributes that were never read or set are
        // left out.
        if (shapeId != null) {
            writer.writeMappedAttribute("draw:id", shapeId);
        }

        if (layer != null) {
            writer.writeMappedAttribute("draw:layer", layer);
        }

        if (styleName != null) {
            writer.writeMappedAttribute("draw:style-name", styleName);
        }

        if (classNames != null) {
            writer.writeMappedAttribute("draw:class-names", classNames);
        }

        if (presentationStyleName != null) {
            writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
        }

        if (presentationClassNames != null) {
            writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
        }

        if (transform != null) {
            writer.writeMappedAttribute("dr3d:transform", transform);
        }

        writer.writeEndElement();
    }

    /**
     * The index of each name must match its case label in the reading constructor.
     */
    private static final NameTable ATTRIBUTES = new NameTable("svg:viewBox", "svg:d", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "dr3d:transform");
}
