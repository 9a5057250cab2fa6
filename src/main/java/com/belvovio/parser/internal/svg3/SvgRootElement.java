/*
 * Models an svg element whose position, size, overflow, viewBox and preserveAspectRatio are kept
 * as strings in the attributes map, parsed on each get and formatted on each set. layout turns
 * them into a pixel rectangle: it may first try to infer a viewport from the viewBox or the
 * children's bounds, falls back to 500 by 500 when the viewport is still empty, then resolves x,
 * y, width and height through the UnitConverter. Whether the parent is tagged root decides the
 * default overflow and whether x and y are ignored.
 */
package com.belvovio.parser.internal.svg3;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svgvalues.PreserveAspectRatio;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svgvalues.ViewBox;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 Represents the <svg> element.
 */
public class SvgRootElement extends SvgStyle implements GeometryProvider {
    /**
     * Create a new instance of the SvgRootElement class.
     */
    public SvgRootElement() {
        // The constructor writes version and the two namespace declarations, so each new element
        // starts with them.
        tagName = "svg";

        attributes.set("version", "1.1");
        attributes.set("xmlns", "http://www.w3.org/2000/svg");
        attributes.set("xmlns:xlink", "http://www.w3.org/1999/xlink");
    }

    /**
     * Gets or sets the X co-ordinate of the element.
     */
    public final SvgLength getX() {
        // A missing x attribute reads as "0"; SvgLength.ofNumber(0) is the fallback handed to
        // parseOrDefault.
        return SvgLength.parseOrDefault(attributes.get("x", "0"), SvgLength.ofNumber(0));
    }

    public final void setX(SvgLength value) {
        attributes.set("x", value.toString());
    }

    /**
     * Gets or sets the Y co-ordinate of the element.
     */
    public final SvgLength getY() {
        return SvgLength.parseOrDefault(attributes.get("y", "0"), SvgLength.ofNumber(0));
    }

    public final void setY(SvgLength value) {
        attributes.set("y", value.toString());
    }

    /**
     * Gets or sets the width of the element.
     */
    public final SvgLength getWidth() {
        // Width and height default to 100% when the attribute is missing.
        return SvgLength.parseOrDefault(attributes.get("width", "100%"), SvgLength.ofPercent(100));
    }

    public final void setWidth(SvgLength value) {
        attributes.set("width", value.toString());
    }

    /**
     * Gets or sets the height of the element.
     */
    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(attributes.get("height", "100%"), SvgLength.ofPercent(100));
    }

    public final void setHeight(SvgLength value) {
        attributes.set("height", value.toString());
    }

    public final boolean isRootElement() {
        // Reads parent.tagName, so the element must already have a non-null parent.
        return "root".equals(parent.tagName);
    }

    @Override
    public String getOverflow() {
        // The outermost svg defaults to visible overflow; a nested one defaults to hidden.
        String defaultValue = isRootElement() ? "visible" : "hidden";
        return attributes.get("overflow", defaultValue);
    }

    @Override
    public void setOverflow(String value) {
        attributes.set("overflow", value);
    }

    public final boolean clipsContent() {
        String overflow = getOverflow();
        // Only hidden and scroll clip; visible, auto or any other value does not.
        return StringHelper.equals("hidden", overflow, (short) 3)
                || StringHelper.equals("scroll", overflow, (short) 3);
    }

    public final ViewBox getViewBox() {
        return ViewBox.parse(attributes.get("viewBox"));
    }

    public final void setViewBox(ViewBox value) {
        // A null viewBox is passed on as a null string rather than formatted.
        attributes.set("viewBox", value == null ? null : value.toString());
    }

    public final PreserveAspectRatio getPreserveAspectRatio() {
        return PreserveAspectRatio.parse(attributes.get("preserveAspectRatio"));
    }

    public final void setPreserveAspectRatio(PreserveAspectRatio value) {
        // value must be non-null, because toString is called on it.
        attributes.set("preserveAspectRatio", value.toString());
    }

    @Override
    public final RectangleF2 layout(UnitConverter converter, SizeF2 viewport) {
        ViewBox viewBox;
        // Inference runs only when there is no viewport size and a dimension is a percentage,
        // since a percentage has nothing to resolve against; the 100 check below compares values
        // only, so 100% wide by 100 in another unit tall also skips the child scan.
        if (viewport.isEmpty() && (getWidth().isPercent() || getHeight().isPercent())) {
            // Infer viewport from viewBox or child elements.
            if ((viewBox = getViewBox()) != null) {
                // Viewport = viewBox (user units)
                // when width/height are in percent.
                viewBox.toRect(converter).getTransform().setViewport(viewport);
            } else if (getWidth().getValue() == 100 && getHeight().getValue() == 100) {
                // Both dimensions are 100%: nothing to infer.
            } else {
                // Use the combined bounds of the children as the viewport.
                RectangleF2 b = new RectangleF2();
                // Children that are not GeometryProvider instances are skipped; the rest are laid
                // out against the same viewport reference.
                for (int i = 0; i < getChildren().size(); i++) {
                    GeometryProvider gp = ObjectCasts.tryCast(getChildren().get(i), GeometryProvider.class);
                    if (gp != null) {
                        RectangleF2 bounds = gp.layout(converter, viewport.getReference()).toBounds();

                        // Skip children with empty bounds.
                        if (!bounds.isEmpty()) {
                            RectangleF2.union(b.toBounds(), bounds.toBounds()).copyTo(b);
                        }
                    }
                }

                b.getTransform().setViewport(viewport);
            }
        }

        if (viewport.isEmpty()) {
            // Falls back to 500 by 500, converted to pixels by the converter, so the percentages
            // below resolve against that size.
            viewport = new SizeF2(converter.toPixels(500), converter.toPixels(500));
        }

        // An outermost svg is always placed at 0,0, ignoring its x and y attributes.
        float x = isRootElement()
                ? 0
                : converter.convertLength(getX(), "x", this, viewport.getReference());
        float y = isRootElement()
                ? 0
                : converter.convertLength(getY(), "y", this, viewport.getReference());
        // Width and height are resolved even for the outermost element, against the viewport
        // reference chosen above.
        float width = converter.convertLength(getWidth(), "width", this, viewport.getReference());
        float height = converter.convertLength(getHeight(), "height", this, viewport.getReference());

        return new RectangleF2(x, y, width, height);
    }
}
