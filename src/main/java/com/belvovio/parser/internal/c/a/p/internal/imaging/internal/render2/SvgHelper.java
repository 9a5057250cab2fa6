/*
 * Helpers for SVG documents: rendering a document into a shape group of a given size and drawing
 * that group onto an image, reading the pixel size of the first svg element, and resizing a
 * document by rewriting its width and height attributes and scaling its transform. findSvgElement
 * supplies the svg element to both the size reader and the resizer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svg.SvgNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svg.SvgDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint.SvgRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sizes.IntSize;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.painting.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageRenderOptions;

public final class SvgHelper {
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String PX = "px";

    /**
     * The renderer is disposed in finally, whether or not renderSection succeeds.
     */
    public static Group2 renderToBitmap(SvgDocument svgDoc, int width, int height) {
        SvgRenderer renderer = new SvgRenderer();
        try {
            return renderer.renderSection(svgDoc, new IntSize(width, height));
        } finally {
            renderer.dispose();
        }
    }

    public static void renderTo(Group2 group, RasterImage4 image, ImageRenderOptions options) {
        PageRenderer.drawPage(group, image, options);
    }

    /**
     * Reads the width and height attributes of the first svg element and rounds each to the
     * nearest integer; a missing element or attribute leaves that side at 0. Each '.' is replaced
     * by the current culture's decimal separator and "px" is removed before parsing with that
     * culture, so "120.6px" parses as 120.6 in any culture and rounds to 121.
     */
    public static Size2 getSvgSize(SvgDocument svgDoc) {
        float width = 0;
        float height = 0;

        String decimalSep = CultureInfo2.getCurrent().getNumberFormat().getDecimalSeparator();

        SvgNode svgElement = findSvgElement(svgDoc.getRoot(), "svg");

        if (svgElement != null) {
            FontDictionary attributes = svgElement.getAttributes();
            if (attributes.containsKey(WIDTH)) {
                String widthStr = attributes.get(WIDTH).toString();
                widthStr = StringUtils.replace(StringUtils.replace(widthStr, ".", decimalSep), PX, "");
                float[] floatValue = new float[1];
                FloatFormatter.parseFloat(widthStr, 0xA4, CultureInfo2.getCurrent(), floatValue);
                width = floatValue[0];
            }
            if (attributes.containsKey(HEIGHT)) {
                String heightStr = attributes.get(HEIGHT).toString();
                heightStr = StringUtils.replace(StringUtils.replace(heightStr, ".", decimalSep), PX, "");
                float[] floatValue = new float[1];
                FloatFormatter.parseFloat(heightStr, 0xA4, CultureInfo2.getCurrent(), floatValue);
                height = floatValue[0];
            }
        }

        return new Size2(TypeUtils.toInt(MathUtils.round(width)), TypeUtils.toInt(MathUtils.round(height)));
    }

    /**
     * Writes the new width and height as whole-pixel attributes, adding them when absent, then
     * scales the document transform by the ratio of new to original size. Example: 200 by 150 from
     * 100 by 100 scales x by 2 and y by 1.5. The transform is scaled even when no svg element is
     * found, and an existing transform is scaled on top of what it already holds.
     */
    public static void resizeSvg(SvgDocument svgDoc, int width, int height, int originalWidth, int originalHeight) {
        SvgNode svgElement = findSvgElement(svgDoc.getRoot(), "svg");

        if (svgElement != null) {
            if (svgElement.getAttributes().containsKey(WIDTH)) {
                svgElement.getAttributes().set(WIDTH, StringUtils.concat(new String[]{IntFormatter.toString(width), PX}));
            } else {
                svgElement.getAttributes().add(WIDTH, StringUtils.concat(new String[]{IntFormatter.toString(width), PX}));
            }
            if (svgElement.getAttributes().containsKey(HEIGHT)) {
                svgElement.getAttributes().set(HEIGHT, StringUtils.concat(new String[]{IntFormatter.toString(height), PX}));
            } else {
                svgElement.getAttributes().add(HEIGHT, StringUtils.concat(new String[]{IntFormatter.toString(height), PX}));
            }
        }

        // Multiplying by 1.0f makes the division floating-point, so 150 over 100 gives 1.5 rather
        // than 1.
        float scaleX = (width * 1.0f) / (originalWidth);
        float scaleY = (height * 1.0f) / (originalHeight);

        TransformMatrix matrix = svgDoc.getTransform();
        if (matrix == null) {
            matrix = new TransformMatrix();
        }

        matrix.scale(scaleX, scaleY, 1);
        svgDoc.setTransform(matrix);
    }

    /**
     * Depth-first, pre-order search below container, which itself is not tested. Each child is
     * matched by name ignoring case, and only a child that does not match has its subtree searched
     * before the next sibling. The first match wins, and children for which the cast gives null
     * are skipped.
     */
    private static SvgNode findSvgElement(SvgNode container, String elementName) {
        SvgNode svgElement = null;

        elementName = StringUtils.toLower(elementName);
        final int childrenQty = container.children.size();

        for (int i = 0; i < childrenQty; i++) {
            SvgNode child = TypeUtils.cast(container.children.get_Item(Integer.valueOf(i)), SvgNode.class);

            if (child == null) {
                continue;
            }

            String childNodeName = StringUtils.toLower(child.name);

            if (StringUtils.equalsIgnoreCase(childNodeName, elementName)) {
                svgElement = child;
                break;
            } else {
                svgElement = findSvgElement(child, elementName);
                if (svgElement != null) {
                    break;
                }
            }
        }

        return svgElement;
    }

    /**
     * Private constructor, since the class holds only static members.
     */
    private SvgHelper() {}
}
