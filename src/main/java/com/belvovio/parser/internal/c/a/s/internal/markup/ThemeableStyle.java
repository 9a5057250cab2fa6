/*
 * Holds at most one fill choice and one effect choice. Each is stored as a NamedObject that pairs
 * the element name with its parsed value. The name decides the value's type when reading and the
 * cast when writing, so the two must stay matched. Values come either from a reader or from the
 * create methods, and each create method works only while its slot is still empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ThemeableStyle extends ElementBase {
    private NamedObject fillStyle;
    private NamedObject effectStyle;
    /**
     * Fill entries sit at indexes 0 and 1 and effect entries at 2 and 3; reading, writing and both
     * create methods rely on these positions.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("fill", "fillRef", "effect", "effectRef");

    public ThemeableStyle(final XmlReader2 reader) {
        // When both fill and fillRef appear, the later one wins because each assignment replaces
        // fillStyle; effect and effectRef behave the same way.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        ThemeableStyle.this.fillStyle = new NamedObject("fill", new FillProperties3(reader));
                        return true;
                    case 1:
                        ThemeableStyle.this.fillStyle = new NamedObject("fillRef", new ColorReference2(reader));
                        return true;
                    case 2:
                        ThemeableStyle.this.effectStyle = new NamedObject("effect", new EffectProperties(reader));
                        return true;
                    case 3:
                        ThemeableStyle.this.effectStyle = new NamedObject("effectRef", new ColorReference2(reader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Leaves both choices null, so only the start and end tags are written until a create method
     * is called.
     */
    public ThemeableStyle() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The stored name picks the cast: "fill" goes to FillProperties3 and "fillRef" to
        // ColorReference2. The name is also reused as the child element name under the a prefix.
        if(this.fillStyle != null) {
            switch (ATTRIBUTE_NAMES.indexOf(this.fillStyle.getName())) {
                case 0:
                    ((FillProperties3)this.fillStyle.getValue()).writeElement("a", writer, this.fillStyle.getName());
                    break;
                case 1:
                    ((ColorReference2)this.fillStyle.getValue()).writeElement("a", writer, this.fillStyle.getName());
            }
        }

        // Here "effect" goes to EffectProperties and "effectRef" to ColorReference2; a null effect
        // writes nothing.
        if(this.effectStyle != null) {
            switch (ATTRIBUTE_NAMES.indexOf(this.effectStyle.getName())) {
                case 2:
                    ((EffectProperties)this.effectStyle.getValue()).writeElement("a", writer, this.effectStyle.getName());
                    break;
                case 3:
                    ((ColorReference2)this.effectStyle.getValue()).writeElement("a", writer, this.effectStyle.getName());
            }
        }

        writer.writeEndElement();
    }

    /**
     * Throws if an effect is already set, including one read from XML. An elementName other than
     * "effect" or "effectRef", for example "fill", throws with the message "Wrong element: fill".
     * Returns the stored NamedObject so the caller can fill in its empty value.
     */
    public final NamedObject createEffectStyle(String elementName) {
        if(this.effectStyle != null) {
            throw new Exception("ThemeableEffectStyle already is initialized.");
        } else {
            switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
                case 2:
                    this.effectStyle = new NamedObject("effect", new EffectProperties());
                    break;
                case 3:
                    this.effectStyle = new NamedObject("effectRef", new ColorReference2());
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }

            return this.effectStyle;
        }
    }

    /**
     * Mirrors createEffectStyle for "fill" and "fillRef", and also throws once a fill has been
     * set, whether it was read or created.
     */
    public final NamedObject createFillStyle(String elementName) {
        if(this.fillStyle != null) {
            throw new Exception("ThemeableFillStyle already is initialized.");
        } else {
            switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
                case 0:
                    this.fillStyle = new NamedObject("fill", new FillProperties3());
                    break;
                case 1:
                    this.fillStyle = new NamedObject("fillRef", new ColorReference2());
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }

            return this.fillStyle;
        }
    }

    public final NamedObject getFillStyle() {
        return this.fillStyle;
    }

    public final NamedObject getEffectStyle() {
        return this.effectStyle;
    }
}
