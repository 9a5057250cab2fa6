package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents the &lt;lim&gt; element.
/// </summary>
public class LimitValue extends ElementBase {   
    private float limit;
    private static final NameTable attributeNames = new NameTable("lim");

    private void resetDefaults() {
        // NaN means "unset" and keeps the attribute off the output.
        limit = Float.NaN;
    }

    /// <summary>
    /// Initializes a new instance of the LimitValue class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public LimitValue(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler(){
            @Override
            public boolean handle(String ns, String value) {

                switch (attributeNames.indexOf(ns)) {
                    case 0:
                        // A trailing '%' marks a percentage; otherwise the value is in thousandths.
                        limit = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : XmlConvert.toInt32(value) / 1000.0F;
                        return true;

                    default:
                        return false;

                }
            }
        });

        skipElement(reader);
    }

    /// <summary>
    /// Initializes a new instance of the LimitValue class.
    /// </summary>
    public LimitValue() {
        resetDefaults();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (!FloatHelper.isNaN(limit)) {
            // Transitional output writes a percent ("50%"); otherwise the value is scaled back to
            // thousandths, so 50.0 becomes "50000".
            if (writer.useTransitional) {
                writer.writeMappedAttribute("lim", StringHelper.concatAll(new String[]{XmlConvert.formatFloat(limit), "%"}));
            } else {

                writer.writeMappedAttribute("lim",
                        XmlConvert.formatInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(limit * 1000.0F)), 14)));
            }
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Gets or sets the limit value.
    /// </summary>
    /// <value>Property value.</value>
    public final float getLimit() {
        return limit;
    }

    public final void setLimit(float value) {
        limit = value;
    }
}
