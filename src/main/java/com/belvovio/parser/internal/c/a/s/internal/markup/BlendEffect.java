/*
 * Holds a blend mode and an optional effect container read from a blend element, and writes them
 * back. The reading constructor maps the "blend" attribute through BlendModeConverter. It builds
 * the container only when a "cont" child appears, and unlike the no-argument constructor it
 * creates no container by default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class BlendEffect extends OoxmlHelper {
    private int blendMode;
    private EffectContainer container;
    private final static NameTable attributeKeys = new NameTable(
        "blend", "cont");

    public BlendEffect() {
        this.container = new EffectContainer();
    }

    public BlendEffect(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attr) {
                switch (attributeKeys.indexOf(attrName))
                {
                    case 0:
                        blendMode = BlendModeConverter.parse(attr);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 1:
                        container = new EffectContainer(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer, 
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        // Always written, even when no blend attribute was read; blendMode then holds the int
        // default 0.
        writer.writeMappedAttribute("blend", BlendModeConverter.format(blendMode));
        // Null only when the object was built from a reader whose element had no cont child.
        if (container != null) {
            container.writeContent("a", writer, "cont");
        }
        writer.writeEndElement();
    }

}
