/*
 * Models an element that carries an unsigned idx attribute and at most one color child chosen from
 * six kinds. The reading constructor fills index from the attributes, then walks the child
 * elements and wraps the recognised child in a NamedObject named by its element name. createColor
 * builds the same kind of pair, but empty, for callers that build the model by hand. writeTo and
 * createColor both dispatch on where that name sits in attributeNames, so the name stored in color
 * decides which concrete type the value is cast to on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColorReference2 extends OoxmlHelper {
    private long index;
    private NamedObject color;

    /**
     * One table serves both roles: position 0 is the only attribute, positions 1 to 6 are the
     * child element names, and every switch in this class depends on these positions.
     */
    private static final NameTable attributeNames = new NameTable(
            "idx", //$NON-NLS-1$
            "scrgbClr",
            "srgbClr",
            "hslClr",
            "sysClr",
            "schemeClr",
            "prstClr"
    );

    public ColorReference2(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    case 0: { index = parseUnsignedInt(attrValue); return true;}
                    default: return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Each recognised child replaces color, so when several color children appear only
                // the last is kept; unrecognised children return false.
                switch(attributeNames.indexOf(reader.getLocalName())) {
                    case 1: color = new NamedObject("scrgbClr", new ColorTransform3(reader)); break;
                    case 2: color = new NamedObject("srgbClr", new ColorModifiers(reader)); break;
                    case 3: color = new NamedObject("hslClr", new HslColor(reader)); break;
                    case 4: color = new NamedObject("sysClr", new SystemColor(reader)); break;
                    case 5: color = new NamedObject("schemeClr", new ColorTransforms2(reader)); break;
                    case 6: color = new NamedObject("prstClr", new ColorTransformList(reader)); break;
                    default: return false;
                }
                return true;
            }
        });
    }

    public ColorReference2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // When the drawingml namespace is not bound to the prefix a, the start element gets the
        // namespace URI explicitly; when it is, null is passed and the binding already in scope
        // applies.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) { //$NON-NLS-1$ //$NON-NLS-2$
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main"); //$NON-NLS-1$
        } else {
            writer.writeStartElement(prefix, localName, null);
        }
        // idx is always written, so an object from the no-argument constructor emits idx with its
        // default of 0.
        writer.writeMappedAttribute("idx", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toStringUnsigned(index)); //$NON-NLS-1$
        if (color != null) {
            // The cast follows the stored name, so a NamedObject given to setColor must pair each
            // name with its matching type, for example srgbClr with ColorModifiers; a name outside
            // positions 1 to 6 writes no child.
            switch (attributeNames.indexOf(color.getName())) {
                case 1: ((ColorTransform3) color.getValue()).writeTo("a", writer, color.getName()); break;
                case 2: ((ColorModifiers) color.getValue()).writeTo("a", writer, color.getName()); break;
                case 3: ((HslColor) color.getValue()).writeTo("a", writer, color.getName()); break;
                case 4: ((SystemColor) color.getValue()).writeTo("a", writer, color.getName()); break;
                case 5: ((ColorTransforms2) color.getValue()).writeTo("a", writer, color.getName()); break;
                case 6: ((ColorTransformList) color.getValue()).writeTo("a", writer, color.getName()); break;
            }
        }
        writer.writeEndElement();
    }

    public final NamedObject createColor(String elementName) {
        // Only one color may be created: a call after parsing or after an earlier createColor
        // throws instead of replacing it.
        if (color != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Color already is initialized."); //$NON-NLS-1$
        }
        switch(attributeNames.indexOf(elementName)) {
            case 1: color = new NamedObject("scrgbClr", new ColorTransform3()); break;
            case 2: color = new NamedObject("srgbClr", new ColorModifiers()); break;
            case 3: color = new NamedObject("hslClr", new HslColor()); break;
            case 4: color = new NamedObject("sysClr", new SystemColor()); break;
            case 5: color = new NamedObject("schemeClr", new ColorTransforms2()); break;
            case 6: color = new NamedObject("prstClr", new ColorTransformList()); break;
            // Any name not at positions 1 to 6 ends here, including idx at position 0; by contrast
            // createColor("hslClr") resolves to 3 and returns a pair holding a new HslColor.
            default: throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName})); //$NON-NLS-1$
        }
        return color;
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long index) {
        this.index = index;
    }

    public final NamedObject getColor() {
        return color;
    }

    public final void setColor(NamedObject color) {
        this.color = color;
    }
}
