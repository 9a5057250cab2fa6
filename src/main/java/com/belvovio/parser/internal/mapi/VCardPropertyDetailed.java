/*
 * Variant of VCardProperty whose toString writes the line with a few differences from the base
 * class. The label is written without comma replacement. The value location is written by its
 * VCardValueLocation name when it is defined and not 0. Only encoding codes 0 and 1 add a keyword.
 * The final appended text is a decoded string rather than ContactLabels.newLine(). Instances come
 * from VCardProperty.toDetailed, which copies every field.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.vendor.mail.internal.util.StringExtensions;
import com.belvovio.parser.internal.bundled.vendor.mail.internal.text.AsciiTextEncoding;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.vendor.mail.system.Enum;
import com.belvovio.parser.internal.bundled.vendor.mail.system.EnumExtensions;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

/**
 * Represents the vCard property
 */
class VCardPropertyDetailed extends VCardProperty {
    @Override
    public String toString() {
        TextBuilder2 line = new TextBuilder2(getName());
        if (!StringExtensions.isNullOrEmpty(getLabel())) {
            line.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{
                    getLabel()
            });
        }
        // Location 0 and values not defined in VCardValueLocation are left out. Undefined values
        // can occur because copy and toDetailed assign the field without calling setValueLocation.
        if (Enum.isDefined(TypeHelper.typeOf(VCardValueLocation.class), getValueLocation()) &&
                (getValueLocation() != 0)) {
            line.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{
                    EnumExtensions.toString(VCardValueLocation.class, getValueLocation())
            });
        }
        if (getExtraParameters() != null) {
            for (String parameter : getExtraParameters()) {
                if (!StringExtensions.isNullOrEmpty(parameter)) {
                    line.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{
                            parameter
                    });
                }
            }
        }
        // Only codes 0 and 1 add a keyword here, whereas the base version also writes one for code
        // 3.
        switch (getEncodingType()) {
            case 0:
                line.append(StringDecoder.decode(new byte[]{}));
                break;
            case 1:
                line.append(StringDecoder.decode(new byte[]{}));
                break;
        }
        // As in the base class, an unset charset reports the default page through getCharset and
        // is written unless it is ASCII.
        if (getCharset() != null && !TypeHelper.isInstanceOf(getCharset(), AsciiTextEncoding.class)) {
            line.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{
                    getCharset().getCharsetName()
            });
        }
        line.append(":");
        line.append(getValue());
        String name = getName();
        if (name == null) {
            name = "";
        }
        if (!StringExtensions.areEqual(name, StringDecoder.decode(new byte[]{}), (short) 5)) {
            line.append(StringDecoder.decode(new byte[]{}));
        }
        return line.toString();
    }
}
