/*
 * Holds one amount value read from and written back to an element's "amt" attribute, switching
 * between a percent-suffixed text form and a thousandths integer form. The reading constructor
 * parses the attribute and then skips the rest of the element. writeTo emits the attribute only
 * when the amount differs from its default of 100.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AmountEffect extends ElementBase {
    /**
     * Kept in percent units, so 100 is the default, full amount.
     */
    private float amount;

    private final static NameTable ATTRIBUTES = new NameTable("amt");

    public AmountEffect(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://amt
                        // "50%" parses to 50 directly, while an unsuffixed "50000" is divided by
                        // 1000 and also gives 50; an empty value fails at charAt because it has no
                        // last character.
                        amount = attrValue.charAt(attrValue.length() - 1) == '%' ?
                                (float) XmlConvert.parseDouble(StringHelper.substring(attrValue, 0, attrValue.length() - 1)) :
                                XmlConvert.parseFloat(attrValue) / 1000;
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public AmountEffect() {
        initDefaults();
    }

    private void initDefaults() {
        this.amount = 100;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        // The transitional form writes 50 as "50%"; the other form multiplies by 1000 and rounds,
        // writing 50000.
        if (this.amount != 100)// 0
            if (writer.useTransitional)
                writer.writeMappedAttribute("amt", StringHelper.concat(XmlConvert.toString(this.amount), "%"));
            else
                writer.writeMappedAttribute("amt", XmlConvert.toString(ObjectCasts.toDouble(Double.valueOf(MathHelper.round(this.amount * 1000)), 14)));
        writer.writeEndElement();
    }

    public final float getAmount() {
        return this.amount;
    }

    public final void setAmount(float value) {
        this.amount = value;
    }
}
