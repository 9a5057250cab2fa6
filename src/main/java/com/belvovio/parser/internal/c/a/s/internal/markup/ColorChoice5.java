/*
 * Reads and writes an element that has an optional name attribute and at most one color child,
 * chosen from six kinds. The reading constructor takes name from the attributes. It then stores
 * the child it recognizes by local name as a NamedObject, which pairs the tag with the parsed
 * object. writeTo reverses this: it emits the name only when it is non-empty, then uses the stored
 * tag to pick the matching type's writer. Both constructors call initialize, so name starts as an
 * empty string rather than null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorChoice5 extends MarkupElement
{
    private String name;
    private NamedObject colorChoice;
    /**
     * One table serves both attributes and children: index 0 is the only attribute handled, and
     * indexes 1 to 6 are the child tags. The reading and writing switches both depend on this
     * order, so inserting an entry shifts every case after it.
     */
    private static final NameTable childNames = new NameTable("name", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");
    
    public ColorChoice5(final XmlReader2 reader) {
        this.initialize();
        this.readAttributes(reader, (attributeName, value) -> {
            switch (ColorChoice5.childNames.indexOf(attributeName)) {
                case 0: {
                    this.name = value;
                    return true;
                }
                default: {
                    return false;
                }
            }
        });
        // Each recognized child overwrites colorChoice, so when several color children appear only
        // the last one is kept. Any other tag returns false and is left to readChildren.
        this.readChildren(reader, childReader -> {
            switch (ColorChoice5.childNames.indexOf(reader.getLocalName())) {
                case 1: {
                    this.colorChoice = new NamedObject("scrgbClr", new ColorTransform3(reader));
                    break;
                }
                case 2: {
                    this.colorChoice = new NamedObject("srgbClr", new ColorModifiers(reader));
                    break;
                }
                case 3: {
                    this.colorChoice = new NamedObject("hslClr", new HslColor(reader));
                    break;
                }
                case 4: {
                    this.colorChoice = new NamedObject("sysClr", new SystemColor(reader));
                    break;
                }
                case 5: {
                    this.colorChoice = new NamedObject("schemeClr", new ColorTransforms2(reader));
                    break;
                }
                case 6: {
                    this.colorChoice = new NamedObject("prstClr", new ColorTransformList(reader));
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        });
    }
    
    public ColorChoice5() {
        this.initialize();
    }
    
    private void initialize() {
        this.name = "";
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The empty string set by initialize marks an absent name, so a default-constructed object
        // writes no name attribute.
        if (!"".equals(this.name)) {
            writer.writeMappedAttribute("name", this.name);
        }
        if (this.colorChoice != null) {
            // The stored tag is looked up again to pick the cast, and the child is written under
            // prefix a with that same tag. The scrgbClr case goes through writeProperties instead
            // of writeTo, and a tag outside 1 to 6 writes no child.
            switch (ColorChoice5.childNames.indexOf(this.colorChoice.getName())) {
                case 1: {
                    ((ColorTransform3)this.colorChoice.getValue()).writeProperties("a", writer, this.colorChoice.getName());
                    break;
                }
                case 2: {
                    ((ColorModifiers)this.colorChoice.getValue()).writeTo("a", writer, this.colorChoice.getName());
                    break;
                }
                case 3: {
                    ((HslColor)this.colorChoice.getValue()).writeTo("a", writer, this.colorChoice.getName());
                    break;
                }
                case 4: {
                    ((SystemColor)this.colorChoice.getValue()).writeTo("a", writer, this.colorChoice.getName());
                    break;
                }
                case 5: {
                    ((ColorTransforms2)this.colorChoice.getValue()).writeTo("a", writer, this.colorChoice.getName());
                    break;
                }
                case 6: {
                    ((ColorTransformList)this.colorChoice.getValue()).writeTo("a", writer, this.colorChoice.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }
}
