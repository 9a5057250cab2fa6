/*
 * Holds the float value of a template element typed "float". loadFrom reads the value from an XML
 * node through the NodeReader before the base class loads the rest, copy carries it into the new
 * instance, and formatValue and matchesValue expose it as text. The value starts at 0 and may be
 * set to null, in which case formatting gives null and matching gives false. The "use" and
 * "usehref" attributes start empty and are read and written through the attribute table.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.xml.dom.XmlNode;
import java.util.logging.Level;
import java.util.logging.Logger;

class FloatField extends Anchor implements FieldEvaluable
{
    private static final Logger logger = LoggerFactory.getLogger(FloatField.class
            .getName());

    private Float value = 0f;

    static final String FLOAT_TYPE_NAME = "float";

    public FloatField()
    {
        PropertyRegistry.register(this, "use", StringHelper.EMPTY);
        PropertyRegistry.register(this, "usehref", StringHelper.EMPTY);
    }

    public Float getValue()
    {
        return value;
    }

    public void setValue(Float value)
    {
        this.value = value;
    }

    @Override
    public Object copy()
    {
        FloatField copy = (FloatField) super.copy();
        copy.value = this.value;
        return copy;
    }

    @Override
    void loadFrom(NodeReader reader, XmlNode node)
    {
        value = reader.readFloat(node);
        super.loadFrom(reader, node);
    }

    @Override
    Anchor createCopy()
    {
        return new FloatField();
    }

    @Override
    String getTypeName()
    {
        return FLOAT_TYPE_NAME;
    }

    String getUse()
    {
        return (String) getAttribute("use").getValue();
    }

    void setUse(String value)
    {
        getAttribute("use").setValue(value);
    }

    String getUseHref()
    {
        return (String) getAttribute("usehref").getValue();
    }

    void setUseHref(String value)
    {
        getAttribute("usehref").setValue(value);
    }

    @Override
    public String formatValue(Culture culture)
    {
        if (this.value == null)
        {
            return null;
        }
        return FloatParser.format(this.value.floatValue(), culture);
    }

    @Override
    public boolean matchesValue(String value)
    {
        if (this.value == null)
        {
            return false;
        }
        try
        {
            // Input is always parsed in the invariant culture, whatever culture formatValue was
            // given, so "1.5" matches a stored 1.5 under any display culture. A parse failure is
            // logged at INFO and reported as no match.
            float floatValue = FloatParser.parse(value, Culture.getInvariantCulture());
            return FloatParser.areEqual(floatValue, this.value.floatValue());
        }
        catch (RuntimeException e)
        {
            logger.log(Level.INFO, "Exception occur",e);
        }
        return false;
    }

}
