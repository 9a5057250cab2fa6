/*
 * Represents a shape style element with one optional mods attribute and up to nine child elements,
 * each kept in its own field. The reader constructor fills fields from whichever children appear.
 * writeTo emits them under the "cs" prefix in a fixed order, whatever the input order was.
 * lineWidthScale uses NaN to mean absent. The four reference fields that writeTo writes without
 * null checks are created by the no-argument constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeStyle2 extends ElementBase {
    private String mods;
    private ColorReference lnRef;
    /**
     * NaN marks "not present"; writeTo omits the lineWidthScale element while the field is NaN.
     */
    private double lineWidthScale;
    private ColorReference fillRef;
    private ColorReference effectRef;
    private ColorChoice2 fontRef;
    private ShapeProperties6 spPr;
    private TextRunProperties defRPr;
    private TextBodyProperties bodyPr;
    private ExtensionList2 extLst;

    public ShapeStyle2(XmlReader2 reader) {
        // Must run before reading, so that a document without a lineWidthScale child leaves the
        // field at NaN rather than 0.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Attributes use index 0 of the shared childNames table; mods is the only
                // attribute.
                switch (childNames.indexOf(localName)) {
                    case 0:
                        mods = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Child indices start at 1 because position 0 of childNames is the mods attribute.
                // A child element named mods maps to 0, reaches default and is not stored.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 1:
                        lnRef = new ColorReference(reader);
                        break;
                    case 2:
                        // lineWidthScale is a text-only element: read() moves past the start tag
                        // so that readValue returns the element's text, which parseDouble turns
                        // into the scale.
                        reader.read();
                        lineWidthScale = parseDouble(reader.readValue());
                        break;
                    case 3:
                        fillRef = new ColorReference(reader);
                        break;
                    case 4:
                        effectRef = new ColorReference(reader);
                        break;
                    case 5:
                        fontRef = new ColorChoice2(reader);
                        break;
                    case 6:
                        spPr = new ShapeProperties6(reader);
                        break;
                    case 7:
                        defRPr = new TextRunProperties(reader);
                        break;
                    case 8:
                        bodyPr = new TextBodyProperties(reader);
                        break;
                    case 9:
                        extLst = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ShapeStyle2() {
        initDefaults();
        // writeTo calls lnRef, fillRef, effectRef and fontRef without null checks, so a freshly
        // built instance needs all four. The remaining children stay null and are skipped.
        lnRef = new ColorReference();
        fillRef = new ColorReference();
        effectRef = new ColorReference();
        fontRef = new ColorChoice2();
    }
    private void initDefaults() {
        lineWidthScale = Double.NaN;
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        if (mods != null) {
            writer.writeMappedAttribute("mods", mods);
        }
        // Output order is fixed by these calls: lnRef, lineWidthScale, fillRef, effectRef,
        // fontRef, then the optional spPr, defRPr, bodyPr and extLst.
        lnRef.writeElement("cs", writer, "lnRef");
        if (!DoubleHelper.isNaN(lineWidthScale)) {
            // Written as a text child element through writeTextValue, using XmlConvert's XML form
            // of the double.
            writeTextValue("cs", writer, "lineWidthScale", XmlConvert.toXmlDouble(lineWidthScale), false);
        }
        fillRef.writeElement("cs", writer, "fillRef");
        effectRef.writeElement("cs", writer, "effectRef");
        fontRef.writeTo("cs", writer, "fontRef");
        if (spPr != null) {
            spPr.writeTo("cs", writer, "spPr");
        }
        if (defRPr != null) {
            defRPr.writeTo("cs", writer, "defRPr");
        }
        if (bodyPr != null) {
            bodyPr.writeTo("cs", writer, "bodyPr");
        }
        if (extLst != null) {
            extLst.writeTo("cs", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final ColorReference getLnRef() {
        return lnRef;
    }

    public final ColorReference getFillRef() {
        return fillRef;
    }
    public final ColorReference getEffectRef() {
        return effectRef;
    }

    public final ColorChoice2 getFontRef() {
        return fontRef;
    }
    /**
     *  Shape Properties
     */
    public final ShapeProperties6 getSpPr() {
        return spPr;
    }
    /**
     *  Default Run Properties
     */
    public final TextRunProperties getDefRPr() {
        return defRPr;
    }
    /**
     *  Default Shape Text Body Properties
     */
    public final TextBodyProperties getBodyPr() {
        return bodyPr;
    }

    /**
     * Shared by the attribute handler and the child handler, so inserting a name shifts every case
     * label after it.
     */
    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"mods", "lnRef", "lineWidthScale", "fillRef", "effectRef", "fontRef", "spPr", "defRPr", "bodyPr", "extLst"});
}
