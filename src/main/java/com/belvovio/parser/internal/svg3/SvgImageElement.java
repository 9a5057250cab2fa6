/*
 * Models an SVG image element whose x, y, width and height parse from attributes with 0 as the
 * default; a UnitConverter turns them into a bounding box. getImageData resolves the href, falling
 * back to a plain href attribute, into bytes. Inline base64 data is decoded directly, other data
 * URIs and absolute URIs go to loaders, and anything else is loaded relative to the base path. The
 * result is cached in imageData.
 */
package com.belvovio.parser.internal.svg3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.UriFormatException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.resources.LoadedResource;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceRef;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg2.UriDataLoader;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svgvalues.PreserveAspectRatio;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.c.a.s.ms.System.Convert;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;

/**
 * &lt;image&gt; element
 */
public class SvgImageElement extends SvgStyle implements GeometryProvider {

    public SvgImageElement() {
        this.tagName = "image";
    }

    /**
     * The x attribute, 0 by default.
     */
    public final SvgLength getX() {
        return SvgLength.parseOrDefault(attributes.getValue("x"), SvgLength.ofNumber(0));
    }

    /**
     * The y attribute, 0 by default.
     */
    public final SvgLength getY() {
        return SvgLength.parseOrDefault(attributes.getValue("y"), SvgLength.ofNumber(0));
    }

    /**
     * The width attribute, 0 by default.
     */
    public final SvgLength getWidth() {
        return SvgLength.parseOrDefault(attributes.getValue("width"), SvgLength.ofNumber(0));
    }

    /**
     * Sets the width attribute.
     */
    public final void setWidth(SvgLength value) {
        attributes.set("width", value.toString());
    }

    /**
     * The height attribute, 0 by default.
     */
    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(attributes.getValue("height"), SvgLength.ofNumber(0));
    }

    /**
     * Sets the height attribute.
     */
    public final void setHeight(SvgLength value) {
        attributes.set("height", value.toString());
    }

    /**
     * Reference to the image source
     */
    public final String getHref() {
        return attributes.getAttribute("xlink:href");
    }

    /**
     * Reference to the image source
     */
    public final void setHref(String value) {
        attributes.set("xlink:href", value);
    }
    
    /**
     * When non-null, getImageData returns these bytes without loading, so setting the field
     * supplies the data directly. A failed load leaves it null, so the next call tries again.
     */
    public byte[] imageData = null;

    /**
     * True when the lowercased href has the extension .svg. A null or empty href, or an
     * ArgumentException from PathUtil, gives false.
     */
    public final boolean isSvgFile() {
        try {
            return !StringHelper.isNullOrEmpty(getHref()) && ".svg".equals(PathUtil.getExtension(StringHelper.toLower(getHref())));
        }
        catch (ArgumentException e) {
        }
        return false;
    }

    /**
     * Indicates how to scale an SVG image to the viewport.
     */
    public final PreserveAspectRatio getPreserveAspectRatio() {
        return PreserveAspectRatio.parse(attributes.getValue("preserveAspectRatio"));
    }

    /**
     * Indicates how to scale an SVG image to the viewport.
     */
    public final void setPreserveAspectRatio(PreserveAspectRatio value) {
        attributes.set("preserveAspectRatio", value.toString());
    }

    /**
     * Each length is converted with its own attribute name and its own copy of parentSize; the box
     * is not adjusted for preserveAspectRatio.
     */
    @Override
    public final RectangleF2 getBounds(UnitConverter converter, SizeF2 parentSize) {
        float left = converter.convertLength(getX(), "x", this, parentSize.copy());
        float top = converter.convertLength(getY(), "y", this, parentSize.copy());
        float width = converter.convertLength(getWidth(), "width", this, parentSize.copy());
        float height = converter.convertLength(getHeight(), "height", this, parentSize.copy());
        return new RectangleF2(left, top, width, height);
    }

    public final byte[] getImageData(ResourceLoader loader) {
        if (imageData != null) {
            return imageData;
        }

        // xlink:href takes precedence; a plain href is read only when it is absent.
        String source = getHref();
        if (source == null) {
            source = attributes.getAttribute("href");
        }

        // srcIndex stays 0 for a null source. The checks below require srcIndex > 0, so a marker
        // at position 0 does not count.
        int srcIndex = 0;
        final String base64Sign = "base64,";
        if (source != null) {
            srcIndex = StringHelper.indexOf(source, base64Sign);
        }
        // A source such as data:image/png;base64,… is decoded from the text after base64, and
        // cached without building a Uri.
        if (srcIndex > 0 && StringHelper.startsWith(source, "data:")) {
            imageData = Convert.fromBase64String(StringHelper.substring(source, srcIndex + base64Sign.length()));
            return imageData;
        }

        LoadedResource data;
        Uri srcUri = null;
        // Parse failures are swallowed, leaving srcUri null for the branches below.
        try {
            srcUri = new Uri(source);
        }
        catch (UriFormatException e) {
        }
        // Data URIs that were not decoded above are handed to UriDataLoader.
        if (srcUri != null && "data".equals(srcUri.getScheme())) {
            data = (new UriDataLoader()).load(this, new ResourceRef(source));
        }
        else if (srcUri != null && srcUri.isAbsoluteUri()) {
            data = loader.load(this, new ResourceRef(source));
        }
        else if (srcUri == null && srcIndex > 0) {
            imageData = Convert.fromBase64String(StringHelper.substring(source, srcIndex + base64Sign.length()));
            return imageData;
        }
        else {
            // Anything else, such as a relative path, is loaded with the element's base path
            // prefixed.
            data = loader.load(this, new ResourceRef(StringHelper.concat(new String[]{getBasePath(), source})));
        }

        if (data == null) {
            imageData = null;
        }
        else {
            imageData = data.getData();
        }
        return imageData;
    }
}
