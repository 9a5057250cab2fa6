/*
 * Holds the bld and animBg attributes of an element, with defaults "allAtOnce" and true. The
 * reading constructor fills the defaults, overrides them from any attributes present, then skips
 * the element's content. Writing emits an empty element that carries only the values differing
 * from those defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BuildOptions extends OoxmlHelper
{
    private String build;
    private boolean animateBg;

    /**
     * Index 0 maps to bld and index 1 to animBg in the handler's switch.
     */
    private static final NameTable attributeKeys = new NameTable(
            "bld",
            "animBg");

    public BuildOptions(XmlReader2 reader)
    {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeKeys.indexOf(name))
                {
                    case 0:
                        // Kept as raw text, with no check against a list of allowed values.
                        build = value;
                        return true;
                    case 1:
                        animateBg = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        this.skipElement(reader);
    }

    private void initDefaults()
    {
        this.build = "allAtOnce";
        this.animateBg = true;
    }

    @Override
    public void writeTo(String prefixForStart, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefixForStart, localName, null);
        // The default is omitted, so an element with neither attribute round-trips to one with
        // neither.
        if (!"allAtOnce".equals(this.build))
        {
            writer.writeMappedAttribute("bld", this.build);
        }

        // Only false differs from the default, so whenever this branch runs the written value is
        // "0".
        if (!this.animateBg)
        {
            writer.writeMappedAttribute("animBg", this.animateBg ? "1" : "0");
        }

        writer.writeEndElement();
    }

    public BuildOptions()
    {
        this.initDefaults();
    }
}
