/*
 * Keeps a thresh value as a float and converts between its two text forms: a number followed by a
 * percent sign, and a plain number in thousandths. Parsing brings both to the same percentage
 * scale, and write chooses the form from the writer's useTransitional flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ThresholdElement extends OoxmlHelper
{
    /** Specifies the value of the threshold.*/
    private float thresh;
    private final static NameTable threshNameMatcher = new NameTable("thresh");

    /** constructs an empty object */
    public ThresholdElement()
    {
        this.initThresh();
    }

    private void initThresh(){
        // NaN marks a threshold that was never read or set.
        this.thresh = Float.NaN;
    }

    /** constructs an object from XML */
    public ThresholdElement(XmlReader2 reader)
    {
        this.initThresh();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String val)
            {
                switch (threshNameMatcher.indexOf(name))
                {
                    case 0: // thresh, either a percentage or thousandths
                        // For example, "50%" has its sign stripped and parses as 50, while "50000"
                        // parses as a single and is divided by 1000, also giving 50. The last
                        // character is read first, so an empty value fails at charAt.
                        thresh = (val.charAt(val.length() -1) == Character.valueOf('%')) ?
                            (float)XmlConvert.parseDouble(StringHelper.substring(val, 0, val.length() - 1)) :
                            XmlConvert.parseSingle(val) / 1000f;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    /** serializes an object to a writer */
    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);

        // Transitional output appends a percent sign to the stored number. Otherwise the value is
        // multiplied by 1000 and rounded, so 50 is written as 50000.
        if (writer.useTransitional)
        {
            writer.writeMappedAttribute(
                "thresh",
                StringHelper.concat(new String[] {
                    XmlConvert.formatFloat(this.thresh),
                    "%" }));
        } else
        {
            writer.writeMappedAttribute(
                "thresh",
                XmlConvert.formatInt(
                    ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.thresh * 1000f)), 14) ));
        }

        writer.endElement();
    }


    // <editor-fold defaultstate="collapsed" desc="Property accessors ">

    /** Specifies the value of the threshold.*/
    public final float getThresh()
    {
        return thresh;
    }

    public final void setThresh(float value)
    {
        thresh = value;
    }

    // </editor-fold>

}
