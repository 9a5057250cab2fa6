/*
 * Models shape properties made of one optional fill choice, one optional effect choice, an
 * optional extension list and a shadeToTitle flag. Each choice is stored as a NamedObject pairing
 * the element name with a typed value. That name is looked up in the shared table both when
 * reading and when writing, to pick the matching cast and write call. Objects built without a
 * reader get their choices through createFillProperties and createEffectProperties, which allow
 * one of each. writeTo emits the flag, then the fill, the effect and the extension list in that
 * fixed order, whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeProperties2 extends OoxmlHelper {
    private boolean shadeToTitle;
    private NamedObject fillProperties;
    private NamedObject effectProperties;
    private ExtensionList3 extensionList;

    /**
     * Index 0 is the only attribute. Indices 1 to 6 are the fill choices, 7 and 8 the effect
     * choices, and 9 the extension list. The reading handler, writeTo and both create methods
     * switch on these indices, so the ranges must stay aligned with the table.
     */
    private static final NameTable attributeNames = new NameTable
            (
                    "shadeToTitle",
                    "noFill",
                    "solidFill",
                    "gradFill",
                    "blipFill",
                    "pattFill",
                    "grpFill",
                    "effectLst",
                    "effectDag",
                    "extLst"
            );

    public ShapeProperties2(XmlReader2 reader) {
        this.setDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            public boolean handle(String s, String s2) {
                switch (attributeNames.indexOf(s)) {
                    case 0: {
                        ShapeProperties2.this.shadeToTitle = XmlConvert.toBoolean(s2);
                        return true;
                    }
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 childReader) {
                // Fill and effect are single slots. If the input holds solidFill and then
                // gradFill, the second replaces the first and only gradFill is written back.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        // noFill is read into a DrawingMlMain. The NamedObject's name, not the
                        // value's type, later decides how it is written.
                        ShapeProperties2.this.fillProperties = new NamedObject("noFill", new DrawingMlMain(reader));
                        return true;
                    }
                    case 2: {
                        ShapeProperties2.this.fillProperties = new NamedObject("solidFill", new ColorChoice(reader));
                        return true;
                    }
                    case 3: {
                        ShapeProperties2.this.fillProperties = new NamedObject("gradFill", new GradientFillElement(reader));
                        return true;
                    }
                    case 4: {
                        ShapeProperties2.this.fillProperties = new NamedObject("blipFill", new BlipFillProperties(reader));
                        return true;
                    }
                    case 5: {
                        ShapeProperties2.this.fillProperties = new NamedObject("pattFill", new PatternFill2(reader));
                        return true;
                    }
                    case 6: {
                        ShapeProperties2.this.fillProperties = new NamedObject("grpFill", new GroupFill(reader));
                        return true;
                    }
                    case 7: {
                        ShapeProperties2.this.effectProperties = new NamedObject("effectLst", new EffectList(reader));
                        return true;
                    }
                    case 8: {
                        ShapeProperties2.this.effectProperties = new NamedObject("effectDag", new EffectContainer(reader));
                        return true;
                    }
                    case 9: {
                        ShapeProperties2.this.extensionList = new ExtensionList3(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public ShapeProperties2() {
        this.setDefaults();
    }

    private void setDefaults() {
        this.shadeToTitle = false;
    }

    @Override
    public void writeTo(String alias, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(alias, name, null);
        // Written as "1" only when true; the default false is omitted.
        if (this.shadeToTitle) {
            writer.writeMappedAttribute("shadeToTitle", this.shadeToTitle ? "1" : "0");
        }

        if (this.fillProperties != null) {
            // The stored name maps back to the index that chose the value type. For example,
            // "pattFill" gives 5, so the cast to PatternFill2 matches what the reader or
            // createFillProperties stored.
            switch (attributeNames.indexOf(this.fillProperties.getName())) {
                case 1: {
                    ((DrawingMlMain) this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                // ColorChoice and EffectList are written through writeElement, while the other
                // value types use writeTo.
                case 2: {
                    ((ColorChoice) this.fillProperties.getValue()).writeElement("a", writer, this.fillProperties.getName());
                    break;
                }
                case 3: {
                    ((GradientFillElement) this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 4: {
                    ((BlipFillProperties) this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 5: {
                    ((PatternFill2) this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 6: {
                    ((GroupFill) this.fillProperties.getValue()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
            }
        }

        if (this.effectProperties != null) {
            switch (attributeNames.indexOf(this.effectProperties.getName())) {
                case 7: {
                    ((EffectList) this.effectProperties.getValue()).writeElement("a", writer, this.effectProperties.getName());
                    break;
                }
                case 8: {
                    ((EffectContainer) this.effectProperties.getValue()).writeTo("a", writer, this.effectProperties.getName());
                    break;
                }
            }
        }

        if (this.extensionList != null) {
            // The extension list is written under the p prefix, while fills and effects use a.
            this.extensionList.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final void setExtensionList(ExtensionBase value) {
        // The argument must be an ExtensionList3. Any other non-null ExtensionBase subtype fails
        // the cast with a ClassCastException.
        this.extensionList = (ExtensionList3) value;
    }

    /**
     * Throws if an effect choice already exists, whether read or created. Otherwise only
     * "effectLst" (7) and "effectDag" (8) are accepted, so a fill name such as "noFill" (index 1)
     * reaches the default branch and throws. The returned NamedObject is the stored one, so
     * callers configure its value in place.
     */
    public final NamedObject createEffectProperties(String name) {
        if (this.effectProperties != null) {
            throw new Exception("EffectProperties already is initialized.");
        } else {
            switch (attributeNames.indexOf(name)) {
                case 7: {
                    this.effectProperties = new NamedObject("effectLst", new EffectList());
                    break;
                }
                case 8: {
                    this.effectProperties = new NamedObject("effectDag", new EffectContainer());
                    break;
                }
                default: {
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
                }
            }

            return this.effectProperties;
        }
    }

    /**
     * Fills follow the same single-assignment rule: names with indices 1 to 6 create an empty
     * value of the matching type. "shadeToTitle", the effect names, "extLst" and names outside the
     * table all reach the default branch and throw.
     */
    public final NamedObject createFillProperties(String name) {
        if (this.fillProperties != null) {
            throw new Exception("FillProperties already is initialized.");
        } else {
            switch (attributeNames.indexOf(name)) {
                case 1: {
                    this.fillProperties = new NamedObject("noFill", new DrawingMlMain());
                    break;
                }
                case 2: {
                    this.fillProperties = new NamedObject("solidFill", new ColorChoice());
                    break;
                }
                case 3: {
                    this.fillProperties = new NamedObject("gradFill", new GradientFillElement());
                    break;
                }
                case 4: {
                    this.fillProperties = new NamedObject("blipFill", new BlipFillProperties());
                    break;
                }
                case 5: {
                    this.fillProperties = new NamedObject("pattFill", new PatternFill2());
                    break;
                }
                case 6: {
                    this.fillProperties = new NamedObject("grpFill", new GroupFill());
                    break;
                }
                default: {
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
                }
            }

            return this.fillProperties;
        }
    }

    public final boolean getShadeToTitle() {
        return this.shadeToTitle;
    }

    public final void setShadeToTitle(boolean value) {
        this.shadeToTitle = value;
    }

    public final NamedObject getFillProperties() {
        return this.fillProperties;
    }

    public final NamedObject getEffectProperties() {
        return this.effectProperties;
    }

    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }
}
