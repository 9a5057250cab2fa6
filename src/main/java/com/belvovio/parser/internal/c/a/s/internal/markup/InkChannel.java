package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Ink channel attributes plus an optional mapping child. writeTo leaves out any field that still
 * equals its value from initDefaults, so the defaults and writeTo must change together.
 */
public class InkChannel extends ElementBase {
    private String xmlId;
    private String name;
    private int type;
    private String defaultValue;
    private float min;
    private float max;
    private int orientation;
    private String respectTo;
    private String units;
    private XmlMapping2 mapping;

    /**
     * Both defaults are resolved by name once, when the class loads. writeTo compares against them
     * to decide what to leave out.
     */
    public static final int TYPE_DECIMAL = ChannelDataType.fromName("decimal");
    public static final int ORIENTATION_DEFAULT = ChannelOrientation.fromName("p_ve");

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("xml:id", "name", "type", "default", "min", "max", "orientation", "respectTo", "units", "mapping");
    public InkChannel(XmlReader2 reader)
    {
        // Defaults come first, so missing attributes keep the values that writeTo treats as
        // skippable.
        initDefaults();


        readAttributes(reader,new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                    {
                        xmlId = attrValue;
                        return true;
                    }
                    case 1:
                    {
                        name = attrValue;
                        return true;
                    }
                    case 2:
                    {
                        type = ChannelDataType.fromName(attrValue);
                        return true;
                    }
                    case 3:
                    {
                        defaultValue = attrValue;
                        return true;
                    }
                    case 4:
                    {
                        // The value is parsed as a double and narrowed to float, so digits beyond
                        // float precision are lost.
                        min = (float) ElementBase.parseDouble(attrValue);
                        return true;
                    }
                    case 5:
                    {
                        max = (float) ElementBase.parseDouble(attrValue);
                        return true;
                    }
                    case 6:
                    {
                        orientation = ChannelOrientation.fromName(attrValue);
                        return true;
                    }
                    case 7:
                    {
                        respectTo = attrValue;
                        return true;
                    }
                    case 8:
                    {
                        units = attrValue;
                        return true;
                    }
                }

                // "mapping" (index 9) has no attribute case here. It is matched only as a child
                // element below.
                return false;
            }
        });


        readChildren(reader,new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 xmlReader)
            {
                // This reuses the attribute table, and only index 9, "mapping", is accepted as a
                // child. A repeated mapping child replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 9:
                    {
                        mapping = new XmlMapping2(reader);
                        return true;
                    }
                }

                return false;
            }
        });
    }


    public InkChannel()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        type = TYPE_DECIMAL;
        // The default value is kept as text. "0" is the one value writeTo leaves out.
        defaultValue = "0";
        // NaN means there is no bound, and writeTo skips min and max while they are NaN.
        min = Float.NaN;
        max = Float.NaN;
        orientation = ORIENTATION_DEFAULT;
    }


    /**
     * Writes this channel to XML.
     *
     * @param writer The XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        if (xmlId != null)
        {
            writer.writeMappedAttribute("xml:id", xmlId);
        }
        // name is always written, even when null.
        writer.writeMappedAttribute("name", name);
        if (type != TYPE_DECIMAL)
        {
            writer.writeMappedAttribute("type", ChannelDataType.toName(type));
        }

        // The check compares strings, so a default such as "0.0" is still written.
        if (!"0".equals(defaultValue))
        {
            writer.writeMappedAttribute("default", defaultValue);
        }

        if (!FloatHelper.isNaN(min))
        {
            writer.writeMappedAttribute("min", XmlConvert.toString(min));
        }

        if (!FloatHelper.isNaN(max))
        {
            writer.writeMappedAttribute("max", XmlConvert.toString(max));
        }

        if (orientation != ORIENTATION_DEFAULT)
        {
            writer.writeMappedAttribute("orientation", ChannelOrientation.toName(orientation));
        }
        if (respectTo != null)
        {
            writer.writeMappedAttribute("respectTo", respectTo);
        }
        if (units != null)
        {
            writer.writeMappedAttribute("units", units);
        }

        if (mapping != null)
        {
            // The mapping child always uses the "inkml" prefix, whatever prefix was passed in.
            mapping.writeTo("inkml", writer, "mapping");
        }
        writer.writeEndElement();
    }

    /**
     * Gets the XML mapping.
     */
    public final XmlMapping2 getMapping()
    {
        return mapping;
    }

    /**
     * Sets the XML mapping.
     *
     * @param value The mapping.
     */
    public final void setMapping(XmlMapping2 value)
    {
        mapping = value;
    }


    /**
     * Gets the ID of the channel. The channel may be referenced via this ID from mapping.
     */
    public final String getXmlId()
    {
        return xmlId;
    }

    /**
     * Sets the ID of the channel. The channel may be referenced via this ID from mapping.
     *
     * @param value The ID.
     */
    public final void setXmlId(String value)
    {
        xmlId = value;
    }

    /**
     * Gets the name of the channel.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Sets the name of the channel.
     *
     * @param value The name.
     */
    public final void setName(String value)
    {
        name = value;
    }

    /**
     * Gets the data type of the channel.
     */
    public final int getType()
    {
        return type;
    }

    /**
     * Sets the data type of the channel.
     *
     * @param value The data type of the channel.
     */
    public final void setType(int value)
    {
        type = value;
    }

    /**
     * Gets the default value of the channel.
     */
    public final String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Sets the default value of the channel.
     *
     * @param value The default value of the channel.
     */
    public final void setDefaultValue(String value)
    {
        defaultValue = value;
    }

    /**
     * Gets the minimum value for this channel.
     */
    public final float getMin()
    {
        return min;
    }

    /**
     * Sets the minimum value for this channel.
     *
     * @param value The value.
     */
    public final void setMin(float value)
    {
        min = value;
    }

    /**
     * Gets the maximum value for this channel.
     */
    public final float getMax()
    {
        return max;
    }

    /**
     * Sets the maximum value for this channel.
     *
     * @param value The value.
     */
    public final void setMax(float value)
    {
        max = value;
    }

    /**
     * Gets the orientation of how this channels should read. See the {@link #ORIENTATION_DEFAULT} field.
     */
    public final int getOrientation()
    {
        return orientation;
    }

    /**
     * Sets the orientation of how this channels should read. See the {@link #ORIENTATION_DEFAULT} field.
     *
     * @param value The orientation.
     */
    public final void setOrientation(int value)
    {
        orientation = value;
    }

    /**
     * Gets the optional ID of another channel this channels data points should be aligned with.
     */
    public final String getRespectTo()
    {
        return respectTo;
    }

    /**
     * Sets the optional ID of another channel this channels data points should be aligned with.
     *
     * @param value The ID.
     */
    public final void setRespectTo(String value)
    {
        respectTo = value;
    }

    /**
     * Gets the unit this channel has.
     */
    public final String getUnits()
    {
        return units;
    }

    /**
     * Sets the unit this channel has.
     *
     * @param value The unit.
     */
    public final void setUnits(String value)
    {
        units = value;
    }
}
