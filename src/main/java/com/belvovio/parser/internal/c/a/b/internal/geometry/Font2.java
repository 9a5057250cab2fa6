/*
 * Captures a font as a keyed layout item: family name, size, style weight, unit code, resolution,
 * render options and a generator reference. The main constructor reads these from a FontWrapper
 * and converts its size to unit 3 at the given resolution through UnitConverter, rounding to an
 * int, so fonts built that way share one unit. getBounds rebuilds a FontWrapper from the stored
 * values. matches and equals compare every field except the generator, and equals also consults
 * the base class.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.RenderOptions;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Font2 extends LayoutItem
{
    public String name;
    public int size;
    public int unit;
    public int weight;
    public int resolution;
    public RenderOptions options;
    public BarCodeGenerator context;

    public Font2(FontWrapper font, RenderOptions options, int resolution, BarCodeGenerator context)
    {
        this(0, font, options, resolution, context);
    }

    public Font2(int key, FontWrapper font, RenderOptions options, int resolution, BarCodeGenerator context)
    {
        super(key);

        this.name = "";

        this.size = 0;

        this.unit = 3;

        this.weight = 0;

        this.resolution = 96;

        this.options = new RenderOptions(true);

        this.context = null;

        // The arguments replace the defaults above; options is wrapped in a new RenderOptions, so
        // this font does not hold the caller's instance.
        this.resolution = resolution;
        this.options = new RenderOptions(options);
        this.context = context;

        this.name = font.getFamily().getName();
        this.weight = font.getStyle();
        this.unit = 3;
        // For example size 4.2333 in unit 6 at resolution 96 becomes 4.2333*96/25.4 = 16, then
        // 16*72/96 = 12; a size already in unit 3 is only rounded.
        this.size = TypeUtils.castToInt(MathUtil.round(UnitConverter.convert(font.getSize(), (double)this.resolution, font.getUnit(), 3)), 14);
    }

    public Font2(Font2 layoutFont)
    {
        super(layoutFont);

        this.name = "";

        this.size = 0;

        this.unit = 3;

        this.weight = 0;

        this.resolution = 96;

        this.options = new RenderOptions(true);

        this.context = null;

        this.name = layoutFont.name;
        this.size = layoutFont.size;
        this.unit = layoutFont.unit;
        this.weight = layoutFont.weight;
        this.resolution = layoutFont.resolution;
        // Unlike the main constructor, options and context are shared by reference with the source
        // font, so changes made through one font's options object are seen by the other.
        this.options = layoutFont.options;
        this.context = layoutFont.context;
    }

    public Font2(int key, Font2 layoutFont)
    {
        this(layoutFont);
        this.key = key;
    }

    public FontWrapper getBounds()
    {
        // Resolution, options and context are not passed on, and the size is given in the stored
        // unit.
        return new FontWrapper(this.name, this.size, this.weight, this.unit);
    }

    @Override
    public boolean matches(LayoutItem item)
    {
        Font2 layoutFont = TypeUtils.tryCast(item, Font2.class);

        if (null == layoutFont)
        {
            return false;
        }
        // context is left out here, as it is in equals and hashCode.
        return StringUtils.areEqual(this.name, layoutFont.name) && IntFormatter.areEqual(this.size, layoutFont.size) && this.unit == layoutFont.unit && this.weight == layoutFont.weight && IntFormatter.areEqual(this.resolution, layoutFont.resolution) && this.options.equals(layoutFont.options);
    }

    @Override
    public boolean equals(Object obj)
    {
        Font2 compare = TypeUtils.tryCast(obj, Font2.class);

        if (null == compare)
        {
            return false;
        }
        return StringUtils.areEqual(this.name, compare.name) && IntFormatter.areEqual(this.size, compare.size) && this.unit == compare.unit && this.weight == compare.weight && IntFormatter.areEqual(this.resolution, compare.resolution) && this.options.equals(compare.options) && super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() ^ this.name.hashCode() ^ this.size ^ IntFormatter.hashCodeOf(this.unit) ^ IntFormatter.hashCodeOf(this.weight) ^ this.resolution ^ this.options.hashCode();
    }
}
