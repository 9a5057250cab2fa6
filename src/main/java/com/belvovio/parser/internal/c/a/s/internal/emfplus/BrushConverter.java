/*
 * Turns parsed EMF+ brush records into drawing-layer paint objects. convertBrush looks at the
 * runtime class of the record's data and hands it to one private converter per class. Each
 * converter builds a paint object, then copies blend, transform and focus settings only when that
 * part of the record is non-null. Colors go through CommonConverter.toEnumValue(s), matrices
 * through CommonConverter.convertStyle, path data through FontConverter and images through
 * ImageConverter. convertSolidBrush and convertBlend are public as well as convertBrush.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus;

import com.belvovio.parser.internal.c.a.s.internal.buffers.PointValue;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.c.a.s.internal.layout2.BrushData;
import com.belvovio.parser.internal.layout2.BrushRecord;
import com.belvovio.parser.internal.layout2.CellStyle;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ColorBlendRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout2.FontDataRecord;
import com.belvovio.parser.internal.layout2.FontResource;
import com.belvovio.parser.internal.layout2.GlyphMap;
import com.belvovio.parser.internal.layout2.PageLayout;
import com.belvovio.parser.internal.c.a.s.internal.layout2.PointListRecord;
import com.belvovio.parser.internal.layout2.PositionInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ResourceEntry;
import com.belvovio.parser.internal.layout2.ResourceList;
import com.belvovio.parser.internal.layout2.ResourcePair;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ScanlineList;
import com.belvovio.parser.internal.layout2.Spacing;

public class BrushConverter
{
    /**
     * Checks the data class in a fixed order and returns the first match; data of any other class,
     * including null data, falls through to the IllegalArgumentException.
     */
    public static Paint2 convertBrush(BrushRecord brush)
    {
        BrushData data = brush.getData();

        if(data instanceof PageLayout)
        {
            return convertTextureBrush((PageLayout)data);
        }
        else if(data instanceof GlyphMap)
        {
            return convertGradientBrush((GlyphMap)data);
        }
        else if(data instanceof ScanlineList)
        {
            return convertSolidBrush((ScanlineList)data);
        }
        else if(data instanceof PositionInfo)
        {
            return convertLinearGradient((PositionInfo)data);
        }
        else if(data instanceof CellStyle)
        {
            return convertImageBrush((CellStyle) data);
        }

        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    public static SolidBrush2 convertSolidBrush(ScanlineList style)
    {
        // Each int in the colors array becomes one Color2, so the brush holds as many colors as
        // the record does.
        return new SolidBrush2(CommonConverter.toEnumValues(style.getColors()));
    }

    /**
     * PageLayout data builds a LinearGradientBrush from the converted rectangle and two colors
     * read from getLeft and getFlags, with 0 as the last argument; wrap mode, blend settings and
     * transform are then applied on top.
     */
    private static LinearGradientBrush convertTextureBrush(PageLayout style)
    {
        LinearGradientBrush result = LinearGradientBrush.createFromImage(
                PathConverter.convertRectangle(style.getRect()),
                CommonConverter.toEnumValue(style.getLeft()),
                CommonConverter.toEnumValue(style.getFlags()),
                0);

        result.setWrapMode(style.getTop());
        // A null content list leaves the brush with only rectangle, colors and wrap mode.
        ResourceList cmp = style.getContent();

        if(cmp != null)
        {
            ResourceEntry[] arr = cmp.getEntries();

            if(arr !=null && arr.length > 0)
            {
                // Entries are applied in array order and entries of other classes are skipped, so
                // when one kind appears more than once its setter is called again for each later
                // entry.
                for(ResourceEntry entry: arr)
                {
                    if(entry instanceof ColorRecord)
                    {
                        result.setColorBlend(convertBlend((ColorRecord)entry));
                    }
                    else if(entry instanceof ColorBlendRecord)
                    {
                        result.setBlendFactors(convertColorBlend((ColorBlendRecord)entry));
                    }
                }
            }

            // The transform is read from the same content list, so it is applied only when content
            // is present.
            if(cmp.getOwner() != null)
            {
                result.setTransform(CommonConverter.convertStyle(cmp.getOwner()));
            }
        }

        return result;
    }

    /**
     * The boundary comes from the owner: a FontDataRecord is turned into a path through
     * FontConverter, and anything else is cast to PointListRecord. An owner of a third class
     * throws ClassCastException, and a null owner passes the cast but fails when its points are
     * read.
     */
    private static Drawing convertGradientBrush(GlyphMap style)
    {
        Drawing result;

        if(style.getOwner() instanceof FontDataRecord)
        {
            FontDataRecord path = (FontDataRecord)style.getOwner();
            result = new Drawing(FontConverter.convertFont(path.getRecord()));
        }
        else
        {
            PointListRecord points = (PointListRecord) style.getOwner();
            PointValue[] source = points.getPoints();
            // The whole point array is converted, starting at index 0 with length source.length.
            result = new Drawing(
                    PointsFactory.createPointsFromDoubles(
                            source, 0, source.length, false, false));
        }

        // Wrap mode, center color, center point and surround colors are set every time, before the
        // optional settings held in the parent FontResource.
        result.setWrapMode(style.getEnd());
        result.setCenterColor(CommonConverter.toEnumValue(style.getIndex()));
        result.setCenterPoint(PointsFactory.createPoint(style.getBounds()));
        result.setSurroundColors(CommonConverter.toEnumValues(style.getCodes()));

        FontResource fs = style.getParent();

        if(fs != null)
        {
            if(fs.getGlyphs() != null)
            {
                result.setTransform(CommonConverter.convertStyle(fs.getGlyphs()));
            }

            if(fs.getMetrics() != null)
            {
                // Metrics of a class other than ColorRecord or ColorBlendRecord are ignored.
                if(fs.getMetrics() instanceof ColorRecord)
                {
                    result.setColorBlend(convertBlend((ColorRecord) fs.getMetrics()));
                }
                else if(fs.getMetrics() instanceof ColorBlendRecord)
                {
                    result.setBlendFactors(convertColorBlend((ColorBlendRecord) fs.getMetrics()));
                }
            }

            if(fs.getStyle() != null)
            {
                Spacing settings = fs.getStyle();
                // The focus scales are the pair (getBefore, getAfter) of the Spacing.
                result.setFocusScales(new PointF2(settings.getBefore(), settings.getAfter()));
            }
        }

        return result;
    }

    private static SymbolPaint convertLinearGradient(PositionInfo style)
    {
        // The arguments are getZ, then a color from getY, then a color from getX, in that order.
        return new SymbolPaint(style.getZ(),
                CommonConverter.toEnumValue(style.getY()),
                CommonConverter.toEnumValue(style.getX()));
    }

    private static TextureBrush convertImageBrush(CellStyle brush)
    {
        // The image comes from the second half of the pair and the row index is the TextureBrush's
        // second argument; the first half, when non-null, supplies the transform.
        ResourcePair texture = brush.getResource();
        RasterImage2 image2 = ImageConverter.convertImage(texture.getSecond());
        TextureBrush result = new TextureBrush(image2,
                brush.getRowIndex());

        if(texture.getFirst() != null)
        {
            result.setTransform(CommonConverter.convertStyle(texture.getFirst()));
        }

        return result;
    }

    public static ArrayBuffer convertBlend(ColorRecord blend)
    {
        // The buffer is sized by the record's count; the colors become its items and the positions
        // its values.
        ArrayBuffer result = new ArrayBuffer(blend.getCount());

        result.setItems(CommonConverter.toEnumValues(blend.getColors()));
        result.setValues(blend.getPositions());

        return result;
    }

    private static FloatArrayPair convertColorBlend(ColorBlendRecord blend)
    {
        // The factors go into the secondary array and the positions into the primary one.
        FloatArrayPair result = new FloatArrayPair(blend.getCount());
        result.setSecondary(blend.getFactors());
        // An empty positions array makes positions.length - 1 equal -1, so the check below throws
        // ArrayIndexOutOfBoundsException.
        float[] positions = blend.getPositions();

        // a last position that is almost 1 is snapped to exactly 1
        if(Math.abs(positions[positions.length - 1] - 1f) < 1e-05)
        {
            // For example, a last position of 0.999995 differs from 1 by 0.000005, which is below
            // 0.00001, so it becomes 1; 0.9999 differs by 0.0001 and is kept.
            positions[positions.length - 1] = 1f;
        }

        result.setPrimary(positions);

        return result;
    }
}
