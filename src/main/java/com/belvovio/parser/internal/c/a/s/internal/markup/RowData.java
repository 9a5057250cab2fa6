/*
 * Reads an element's type, for, forName, ptType, val, fact and max attributes and its extLst child
 * from XML, and writes them back. Every field starts at a default from setDefaults. write then
 * omits each attribute except type whose value still equals that default, so the defaults act as
 * absence markers.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RowData extends OoxmlHelper
{
    private int type;
    private int forValue;
    private String forName;
    private int ptType;
    private double value;
    private double fact;
    private double max;
    private ExtensionList2 extLst;
    /**
     * Computed once when the class loads, from the text "self". It is both the default for
     * forValue and the value write leaves out.
     */
    public static final int FOR_SELF = ForTargetMapper.parse("self");
    /**
     * Like FOR_SELF, the code for "all" is both the default and the omission marker for ptType.
     */
    public static final int PT_TYPE_ALL = NodeTypeConverter.parseNodeType("all");
    /**
     * Indexes 0 to 6 are attribute names and 7 is the extLst child name; the switch cases depend
     * on this order.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "type", "for", "forName", "ptType", "val", "fact", "max", "extLst"
    );

    public RowData(final XmlReader2 reader)
    {
        this.setDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(final String name, final String text)
            {
                switch (RowData.ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        RowData.this.type = GuideNameMap.parse(text);
                        return true;

                    case 1:
                        RowData.this.forValue = ForTargetMapper.parse(text);
                        return true;

                    case 2:
                        RowData.this.forName = text;
                        return true;

                    case 3:
                        RowData.this.ptType = NodeTypeConverter.parseNodeType(text);
                        return true;

                    case 4:
                        // Example: val="0.5" stores 0.5, and write emits it. Without the
                        // attribute, the value stays NaN and val is left out.
                        RowData.this.value = OoxmlHelper.parseDouble(text);
                        return true;

                    case 5:
                        RowData.this.fact = OoxmlHelper.parseDouble(text);
                        return true;

                    case 6:
                        RowData.this.max = OoxmlHelper.parseDouble(text);
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(final XmlReader2 element)
            {
                // Matches on local name, so the extLst child is found under any prefix.
                switch (RowData.ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 7:
                        RowData.this.extLst = new ExtensionList2(reader);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public RowData()
    {
        this.setDefaults();
    }

    private void setDefaults()
    {
        // NaN marks numeric values that are not set
        this.type = -1;
        // An explicit for="self" in the input gives the same code, so write drops it just like an
        // absent one.
        this.forValue = FOR_SELF;
        // The empty string, not null, marks forName as absent; write compares against it.
        this.forName = "";
        this.ptType = PT_TYPE_ALL;
        this.value = Double.NaN;
        this.fact = Double.NaN;
        this.max = Double.NaN;
    }

    @Override
    public void write(final String prefix, final TransitionalUriWriter writer, final String name)
    {
        writer.writeStartElement(prefix, name, null);
        // type is written on every call, including when it still holds -1 from setDefaults.
        writer.writeMappedAttribute("type", GuideNameMap.format(this.type));
        if (this.forValue != FOR_SELF)
        {
            writer.writeMappedAttribute("for", ForTargetMapper.format(this.forValue));
        }

        if (!"".equals(this.forName))
        {
            writer.writeMappedAttribute("forName", this.forName);
        }

        if (this.ptType != PT_TYPE_ALL)
        {
            writer.writeMappedAttribute("ptType", NodeTypeConverter.formatNodeType(this.ptType));
        }

        if (!DoubleHelper.isNaN(this.value))
        {
            writer.writeMappedAttribute("val", XmlConvert.toString(this.value));
        }

        if (!DoubleHelper.isNaN(this.fact))
        {
            writer.writeMappedAttribute("fact", XmlConvert.toString(this.fact));
        }

        if (!DoubleHelper.isNaN(this.max))
        {
            writer.writeMappedAttribute("max", XmlConvert.toString(this.max));
        }

        if (this.extLst != null)
        {
            // The extension list is always written with the dgm prefix.
            this.extLst.write("dgm", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final int getType()
    {
        return this.type;
    }

    public final int getForValue()
    {
        return this.forValue;
    }

    public final String getForName()
    {
        return this.forName;
    }

    public final int getPtType()
    {
        return this.ptType;
    }

    public final double getVal()
    {
        return this.value;
    }

    public final double getFact()
    {
        return this.fact;
    }
}
