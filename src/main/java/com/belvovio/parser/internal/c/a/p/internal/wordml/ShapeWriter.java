/*
 * Produces VML picture markup (w:pict around v:rect or v:shape) for filled rectangles and embedded
 * images. The two rectangle builders return strings positioned absolutely against the page, with a
 * negative z-index that places them behind text. buildImageShape returns an XmlBuilder and points
 * to its picture through the relationship id rId plus the number it is given, so a relationship
 * with that id must exist in the package.
 */
package com.belvovio.parser.internal.c.a.p.internal.wordml;

import com.belvovio.parser.internal.core.engine.document.internal.util.XmlBuilder;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.Context;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.Convert2;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.core.style.Color2;

public class ShapeWriter extends ObjectBase
{

    public ShapeWriter(Context context)
    {
    }

    public ShapeWriter()
    {
        prepare(this);
    }

    protected static void prepare(ShapeWriter source)
    {

    }

    /**
     * All four measures are floored to whole points, so left 12.9 becomes 12pt. The fill is solid
     * foreColor with no outline and no wrapping.
     */
    public static String buildWatermark(double left, double top, double width, double height, Color2 foreColor)
    {
        return "<w:pict><v:rect style=\"position:absolute;margin-left:" + (int)Math.floor(left) + "pt;margin-top:" + (int)Math.floor(top) + "pt;width:" + (int)Math.floor(width) + "pt;height:" + (int)Math.floor(height) + "pt;"
                + "mso-position-horizontal-relative:page;mso-position-vertical-relative:page;z-index:-1576\" "
                + "filled=\"true\" fillcolor=\"#" + foreColor.getRGBString() + "\" stroked=\"false\">"
                + "<v:fill type=\"solid\"/>"
                + "<w10:wrap type=\"none\"/>"
                + "</v:rect>"
                + "</w:pict>";
    }

    public static String buildRect(ImageElement image, boolean hasBorder)
    {
        String strokeColor = "";
        String rectStyle = "";
        // With no stroke color set, the outline falls back to the fill color. Either way, the
        // color is written only when hasBorder is true.
        if (image.getStrokeColor() != null)
            strokeColor = image.getStrokeColor().getRGBString();
        else
            strokeColor = image.backgroundColor.getRGBString();

        // The geometry is floored as in the watermark and measured from the page edge, not from
        // the margins.
        rectStyle = "<w:pict><v:rect style=\"position:absolute;margin-left:" + (int)Math.floor(image.left) + "pt;margin-top:" + (int)Math.floor(image.top) + "pt;width:" + (int)Math.floor(image.getWidth()) + "pt;height:" + (int)Math.floor(image.getHeight()) + "pt;"
                + "mso-position-horizontal-relative:page;mso-position-vertical-relative:page;z-index:-1576\" "
                + "filled=\"true\" fillcolor=\"#" + image.backgroundColor.getRGBString() + "\"";

        if (hasBorder)
        {
            rectStyle += " stroked=\"true\"";
            rectStyle += " strokecolor=\"#" + strokeColor + "\"";
        }                
        else
            rectStyle += " stroked=\"false\"";
        rectStyle += "> "
                + "<v:fill type=\"solid\"/>"
                + "<w10:wrap type=\"none\"/>"
                + "</v:rect>"
                + "</w:pict>";

        return rectStyle;
    }

    /**
     * An image that is neither a background nor beside text is wrapped in its own w:r. The other
     * two kinds are written without a run.
     */
    public static XmlBuilder buildImageShape(ImageElement image, int imageId)
    {
        String flip = "";
        XmlBuilder builder = new XmlBuilder();

        if (!image.isBackground && !image.hasTextLefter && !image.hasTextRighter)
            builder.append(Convert2.toRaw("<w:r>"));

        builder.append(Convert2.toRaw("<w:pict>"));

        // A negative scale mirrors the image. Both flags can combine into ";flip:x;;flip:y;"
        // inside the style.
        if (image.scaleX < 0)
            flip += ";flip:x;";
        if (image.scaleY < 0)
            flip += ";flip:y;";

        // Every shape uses the same fixed id and the picture-frame shape type. The style attribute
        // opened here is closed after the height.
        builder.append(Convert2.toRaw("<v:shape id=\"_x0000_i1031\" type=\"#_x0000_t75\" style=\""));
        // Background images go behind text. The top offset is pageHeight minus topY minus the
        // bottom margin, which treats topY as a distance up from the page bottom: 842 - 700 - 72
        // gives 70pt.
        if (image.isBackground)
        {
            // Offsets relative to the page margins
            double top = image.parentPage.pageHeight - image.topY - image.parentPage.getMarginBottom();
            double left = image.left - image.parentPage.getMarginLeft();
            builder.append(Convert2.toRaw("position:absolute;margin-left:" + (int)Math.floor(left) + "pt;margin-top:" + (int)Math.floor(top) + "pt;z-index:-251657216;"));
        }
        else if (image.hasTextLefter || image.hasTextRighter)
        {
            // An image beside text starts at the left edge, moved down by its parent cell's top
            // padding.
            builder.append(Convert2.toRaw("position:absolute;margin-left:0;margin-top:" + (int)Math.floor(image.parent.ParentCell.getPaddingTop()) + ";"));
        }

        // The size is rounded while the offsets are floored, so a width of 99.6 gives 100pt.
        builder.append(Convert2.toRaw("width:" + (int)Math.round(image.getWidth()) + "pt;" +
                "height:" + (int)Math.round(image.getHeight()) + "pt" + flip + "\">"));
        // The relationship id uses imageId, but the title uses the image's global number, so the
        // two need not match.
        builder.append(Convert2.toRaw("<v:imagedata r:id=\"rId" + imageId + "\" o:title=\"Image" + image.globalImageNumber + "\"/>"));

        // Square wrapping is added only for a non-background image whose bottom margin is smaller
        // than its height.
        if (!image.isBackground && image.marginBottom < image.getHeight())
            builder.append(Convert2.toRaw("<w10:wrap type=\"square\"/>"));

        builder.append(Convert2.toRaw("</v:shape>"));
        builder.append(Convert2.toRaw("</w:pict>"));

        if (!image.isBackground && !image.hasTextLefter && !image.hasTextRighter)
            builder.append(Convert2.toRaw("</w:r>"));

        return builder;
    }

}
