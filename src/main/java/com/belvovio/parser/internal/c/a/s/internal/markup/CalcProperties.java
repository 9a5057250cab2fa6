/*
 * Reads and writes an element that carries a single fullCalcOnLoad flag and no children. The flag
 * defaults to false and is written out as "1" only when true, so a false value read from input is
 * dropped on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CalcProperties extends ElementBase
{
    private boolean fullCalcOnLoad;

    public CalcProperties(XmlReader2 r)
    {
        init();
        readAttributes(r, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        fullCalcOnLoad = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });

        // Child content is not modelled, so skipElement discards it after the attributes are read.
        skipElement(r);
    }

    public CalcProperties()
    {
        init();
    }

    private void init()
    {
        // Both constructors share this default, so an element read without the attribute matches a
        // newly built one.
        this.fullCalcOnLoad = false;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter w, String name)
    {
        w.writeStartElement(ns, name, null);
        // Because of this guard, the ternary below always yields "1".
        if (fullCalcOnLoad)
        {
            w.writeMappedAttribute("fullCalcOnLoad", fullCalcOnLoad ? "1" : "0");
        }
        w.writeEndElement();
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "fullCalcOnLoad"
    );
}
