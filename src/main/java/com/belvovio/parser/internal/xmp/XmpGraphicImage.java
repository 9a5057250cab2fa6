/*
 * Represents an XMP graphic-image element bound to its namespace prefix and URI, holding a width
 * and height that must not be negative and a format string. The constructor with dimensions and
 * both setters throw ArgumentOutOfRangeException2 on negative values, while zero is accepted.
 * getName renders four child elements, each followed by a newline; the format element always
 * carries the JPEG constant, and the stored format string is written into the image element.
 */
package com.belvovio.parser.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.core.common.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.xmlwriter.XmlNamespaceElement;

public final class XmpGraphicImage extends XmlNamespaceElement {
    private int width;
    private int height;
    private String format;

    public XmpGraphicImage() {
        super(XmpImageConstants.PREFIX, "http://ns.adobe.com/xap/1.0/g/img/");
    }

    public XmpGraphicImage(int width, int height) {
        // Calls the no-argument constructor first so prefix and namespace are set before
        // validation.
        this();

        if (width < 0) {
            throw new ArgumentOutOfRangeException2("width", "Width could not be less than zero");
        }

        if (height < 0) {
            throw new ArgumentOutOfRangeException2("height", "Height could not be less than zero");
        }

        this.width = width;
        this.height = height;
    }

    public final int getWidth() { return this.width; }
    public final void setWidth(int value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value", "Width could not be less than zero");
        }

        this.width = value;
    }

    public final int getHeight() { return this.height; }
    public final void setHeight(int value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value", "Height could not be less than zero");
        }

        this.height = value;
    }

    public final String getFormat() { return this.format; }
    public final void setFormat(String value) { this.format = value; }

    @Override
    public String getName() {
        BitStringBuilder builder = new BitStringBuilder();

        // In each pattern, {0} is used as both opening and closing tag name, {1} is the value and
        // {2} the newline. With the width key this gives an xmpGImg:width element holding the
        // width formatted by IntFormatter.
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpImageKeys.FORMAT_KEY, XmpImageConstants.JPEG_FORMAT, '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpImageKeys.WIDTH_KEY, IntFormatter.format(this.getWidth()), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpImageKeys.HEIGHT_KEY, IntFormatter.format(this.getHeight()), '\n'});
        // The stored format string, not the constant, fills this element.
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpImageKeys.IMAGE_KEY, this.getFormat(), '\n'});

        return builder.toString();
    }
}
