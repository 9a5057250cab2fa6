/*
 * Holds a single percentage from a val attribute and writes it back in one of two notations chosen
 * by the writer. Reading accepts either text ending in a percent sign or an integer in thousandths
 * of a percent. It stores the result as a float in percent units and passes over the element's
 * other content. writeContent writes a percent string when writer.useTransitional is set, and
 * otherwise writes the value scaled back to thousandths and rounded.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PercentTransform extends OoxmlHelper {
    private float percent;
    private final static NameTable attributeKeys = new NameTable("val");

    public PercentTransform() {
        initFields();
    }

    private void initFields() {
        // NaN marks a value that was never read or set.
        this.percent = Float.NaN;
    }


    public PercentTransform(final XmlReader2 reader) {
        initFields();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attr) {
                switch (attributeKeys.indexOf(attrName))
                {
                    case 0:
                        // either a percent string or a value in thousandths of a percent
                        percent = attr.charAt(attr.length() - 1) == '%'
                            ? (float) XmlConvert.toDouble(StringHelper.substring(attr, 0,  attr.length() - 1))
                            : (XmlConvert.toInt32(attr)/1000f);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        // The notation depends only on the writer, not on how the value was read, so "25000" read
        // from input comes back as a percent string under a transitional writer. In the other
        // branch, 25.0 becomes 25.0 * 1000 = 25000, and 12.3456 becomes 12345.6, which rounds to
        // 12346.
        if (writer.useTransitional) {
            writer.writeMappedAttribute("val",
                StringHelper.concat(new String[]{XmlConvert.toString(percent), "%"}));
        }
        else {
            // 14 is the type code the rounded value is converted to
            writer.writeMappedAttribute("val",
                XmlConvert.toString(
                    ObjectCasts.changeType(Double.valueOf(MathHelper.round(percent * 1000f)),
                        14)));
        }
        writer.writeEndElement();
    }


    public final float getPercent() {
        return this.percent;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public final void setPercent(float value0) {
        this.percent = value0;
    }

}
