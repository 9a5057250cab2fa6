/*
 * Builds a per-box record from an element's computed properties: background color, background
 * image or gradient, four border edges and four paddings. It also answers size queries from that
 * record. parse runs the private constructor, which reads the background and calls readBorder once
 * per edge to fill the parallel borders and paddings arrays. parse then resolves the background
 * text into either a Gradient or an image resource. The width, padding and size getters read those
 * arrays, where an empty slot counts as zero or as the shared default border. LinearGradient turns
 * a comma-separated definition into an angle plus color stops, and at paint time converts them
 * into a LinearGradientBrush sized to a given rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.drawing.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ObjectHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.rendering.RenderedImage2;
import com.belvovio.parser.internal.c.a.s.internal.settings.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.css.CssKeywords;
import com.belvovio.parser.internal.c.a.s.internal.css.CssLength;
import com.belvovio.parser.internal.c.a.s.internal.css.CssSize;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.DashPattern;
import com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush;

import java.util.Iterator;

/**
 Represents common values relative to all box types.
 */
public class BoxMeasure
{
    /**
     * Read from property 8 of the element; equals compares it and hashCode mixes it in.
     */
    public int boxType;

    /**
     * Holds Color2.EMPTY when the element's background color has an alpha byte of zero; otherwise
     * holds a copy of that color.
     */
    public Color2 color = new Color2();

    /**
     * The raw background text, or the empty string when the property is null or "none". parse
     * feeds it first to parseGradient and then, if no gradient results, to the image lookup.
     */
    public String backgroundImage;

    /**
     * Set to -1 when no background image is named; otherwise read from property 14.
     */
    public int backgroundPosition;

    /**
     * Like endSize, this is null when no background image is named; parse treats a null size and
     * an isNone size alike.
     */
    public CssSize startSize;

    public CssSize endSize;

    /**
     * Assigned only in parse, and only for a non-empty background that did not parse as a
     * gradient; otherwise it stays null.
     */
    private RenderedImage2 imageResource;

    public boolean collapsed;

    private static final String[] gradientKeywords = { "LINEAR-GRADIENT" };

    /**
     * Set by parse; null whenever the background text is not a recognised gradient function.
     */
    private Gradient gradient;

    /**
     * Shared by parseGradient and the LinearGradient constructor, which switch on the position an
     * entry is found at: positions 0 to 3 hold the corner keywords and position 4 the gradient
     * function name.
     */
    private static final NameTable keywords = new NameTable("TL", "TR", "BL", "BR", "LINEAR-GRADIENT");

    public final boolean hasGradient()
    {
        return gradient != null;
    }

    public final Gradient getGradient()
    {
        return gradient;
    }

    /**
     * Splits text shaped like name(arguments). For example, "linear-gradient(45, #ff0000ff,
     * #ff00ff00)" gives group 1 "linear-gradient" and group 2 "45, #ff0000ff, #ff00ff00". Null
     * input, a failed match or any other name returns null.
     */
    private static Gradient parseGradient(String value)
    {
        if (value != null)
        {
            RegexSplitter rgScaleSep = new RegexSplitter("^([\\w-]+)\\((.+)\\)$", 66);
            if (rgScaleSep.isMatch(value))
            {
                RegexMatch match = rgScaleSep.match(value);
                // Three groups are the whole match plus the two captures.
                if (match.getGroups().getCount() == 3)
                {
                    String keyword = match.getGroups().getGroup(1).getValue();
                    String gradientDef = match.getGroups().getGroup(2).getValue();
                    // Case 4 is where "LINEAR-GRADIENT" sits in keywords. The whole argument text
                    // goes to LinearGradient unparsed.
                    switch (keywords.indexOf(StringHelper.toLowerCase(keyword)))
                    {
                        case 4:
                            return new LinearGradient(gradientDef);
                        default:
                            break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A single static instance with style 95, a DiscardedLength and an empty color. getBorder
     * hands it out for every edge without a border, so any change to it would show on every box.
     */
    private static final BorderInfo defaultBorder = BorderInfo.create(95, new DiscardedLength(), Color2.EMPTY.copy());

    public static BorderInfo getDefaultBorder()
    {
        return defaultBorder;
    }

    /**
     * The only caller shown is parse. The four readBorder calls must run before the spacing block,
     * because that block fills only the slots they left null.
     */
    private BoxMeasure(ElementNode e)
    {
        boxType = (int)e.getPropertyValue(8).getInt();

        Color2 backgroundColor = e.getPropertyValue(9).toColor(e.getOwner().getRenderSettings()).copy();
        // Only the low byte of getAlpha is tested. An alpha of 0 empties the color whatever its
        // RGB is, while an alpha of 1 already keeps it.
        if ((backgroundColor.getAlpha() & 0x000000FF) == 0)
            Color2.EMPTY.copyTo(color);
        else
            backgroundColor.copyTo(color);
        // True only when property 297 holds 149.
        collapsed = (int)e.getPropertyValue(297).getInt() == 149;

        String value = e.getPropertyValue(10).getString();
        // Null and "none", in any letter case, both mean no background image, and the related
        // position and sizes are cleared with it.
        if (value == null || StringHelper.equalsIgnoreCase(value, "none"))
        {
            backgroundImage = StringHelper.EMPTY;
            backgroundPosition = -1;
            startSize = null;
            endSize = null;
        }
        else
        {
            backgroundImage = value;

            // Position and sizes are read only when an image is named, so an unnamed image never
            // carries stale values.
            backgroundPosition = (int)e.getPropertyValue(14).getInt();
            startSize = e.getPropertyValue(12).asValue();
            endSize = e.getPropertyValue(13).asValue();
        }

        // edges: 0 before, 1 after, 2 start, 3 end
        readBorder(e, 0, 23, 25, 26, 172);
        readBorder(e, 1, 19, 21, 22, 171);
        readBorder(e, 2, 47, 49, 50, 177);
        readBorder(e, 3, 33, 35, 36, 174);

        // When the spacing condition has values, every edge gets a BorderInfo so the condition can
        // be attached. Edges without their own border use a copy of defaultBorder.
        BoxSpacing cond = new BoxSpacing();
        cond.load(e);
        if (cond.hasValues())
        {
            // Fresh copies are made instead of storing defaultBorder, because condition is written
            // below. Writing it on the shared static instance would attach this element's spacing
            // to every box. Each copy shares defaultBorder's DiscardedLength object but gets its
            // own color copy through create.
            if (borders[0] == null)
                borders[0] = BorderInfo.create(defaultBorder.style, defaultBorder.length, defaultBorder.getColor());
            if (borders[1] == null)
                borders[1] = BorderInfo.create(defaultBorder.style, defaultBorder.length, defaultBorder.getColor());
            if (borders[2] == null)
                borders[2] = BorderInfo.create(defaultBorder.style, defaultBorder.length, defaultBorder.getColor());
            if (borders[3] == null)
                borders[3] = BorderInfo.create(defaultBorder.style, defaultBorder.length, defaultBorder.getColor());

            // One BoxSpacing object is shared by all four edges, so a change made through one
            // edge's BorderInfo is seen by the other three.
            borders[0].condition = cond;
            borders[1].condition = cond;
            borders[2].condition = cond;
            borders[3].condition = cond;
        }
    }

    /**
     Creates a new instance from the properties of the given element.
     */
    public static BoxMeasure parse(ElementNode e)
    {
        BoxMeasure res = new BoxMeasure(e);
        BoxMeasure result = null;

        if ((res.paddings[0] == null || res.paddings[0].asValue().isNone())
                && (res.paddings[1] == null || res.paddings[1].asValue().isNone())
                && (res.paddings[2] == null || res.paddings[2].asValue().isNone())
                && (res.paddings[3] == null || res.paddings[3].asValue().isNone())
                && (res.startSize == null || res.startSize.isNone())
                && (res.endSize == null || res.endSize.isNone()))
        {
            result = res;
        }

        // The gradient is resolved before the image lookup, so a gradient background never reaches
        // the resource lookup below.
        res.gradient = parseGradient(res.backgroundImage);
        if ((result == null || result == res) && res.gradient == null && !StringHelper.isNullOrEmpty(res.backgroundImage))
        {
            String val = CssKeywords.normalize(res.backgroundImage);
            RenderSettings rs = e.getOwner().getRenderSettings();
            // The name is normalised with CssKeywords.normalize first, and the render settings'
            // default font is passed as the second argument to get.
            res.imageResource = rs.getResources().getFonts().get(val, rs.getDefaultFont());
        }

        return result != null ? result : res;
    }

    /**
     * Reads one edge. The padding from paddingProp is stored even when the edge has no border. A
     * BorderInfo is created only when the style is not 95, so a style-95 edge keeps a null slot
     * that the getters answer with defaults. The color is converted with the owner's render
     * settings and copied.
     */
    private void readBorder(ElementNode e, int index, int colorProp, int styleProp, int widthProp, int paddingProp)
    {
        paddings[index] = e.getPropertyValue(paddingProp).asCondLength();

        int style = (int)e.getPropertyValue(styleProp).getInt();
        if (style != 95)
        {
            RenderSettings rs = e.getOwner().getRenderSettings();
            setBorder(BorderInfo.create(style, e.getPropertyValue(widthProp).asCondLength(), e.getPropertyValue(colorProp).toColor(rs).copy()), index);
        }
    }

    private void setBorder(BorderInfo val, int index)
    {
        borders[index] = val;
    }

    /**
     * Indexed 0 to 3 in the edge order used by the constructor. A null slot means the edge has no
     * border of its own. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException in every
     * index-taking getter.
     */
    private BorderInfo[] borders = new BorderInfo[4];

    /**
     * For an empty slot this returns the shared defaultBorder itself rather than a copy, so
     * callers must not modify the result.
     */
    public final BorderInfo getBorder(int index)
    {
        if (borders[index] == null)
            return getDefaultBorder();

        return borders[index];
    }

    /**
     * Same edge order as borders. readBorder writes every slot, whether or not the edge has a
     * border.
     */
    private CondLengthValue[] paddings = new CondLengthValue[4];

    public final RenderedImage2 getImageResource()
    {
        return imageResource;
    }

    /**
     Returns width of start edge.
     */
    public final int getStartWidth(boolean ignoreNoneValue)
    {
        return getBorderWidth(2, ignoreNoneValue);
    }

    /**
     Returns width of end edge.
     */
    public final int getEndWidth(boolean ignoreNoneValue)
    {
        return getBorderWidth(3, ignoreNoneValue);
    }

    /**
     Returns width of before edge.
     */
    public final int getBeforeWidth(boolean ignoreNoneValue)
    {
        return getBorderWidth(0, ignoreNoneValue);
    }

    /**
     Returns width of after edge.
     */
    public final int getAfterWidth(boolean ignoreNoneValue)
    {
        return getBorderWidth(1, ignoreNoneValue);
    }

    /**
     Returns padding size for start edge.
     */
    public final int getStartPadding(boolean ignoreNoneValue, CssLength size)
    {
        return getPadding(2, ignoreNoneValue, size);
    }

    /**
     Returns padding size for end edge.
     */
    public final int getEndPadding(boolean ignoreNoneValue, CssLength size)
    {
        return getPadding(3, ignoreNoneValue, size);
    }

    /**
     Returns padding size for before edge.
     */
    public final int getBeforePadding(boolean ignoreNoneValue, CssLength size)
    {
        return getPadding(0, ignoreNoneValue, size);
    }

    /**
     Returns padding size for after edge.
     */
    public final int getAfterPadding(boolean ignoreNoneValue, CssLength size)
    {
        return getPadding(1, ignoreNoneValue, size);
    }

    /**
     * Returns 0 for an empty slot, for style 95 or 57, or, when ignoreNoneValue is true, for a
     * length flagged as none. For example, style 57 with a length of 3 gives 0. With
     * ignoreNoneValue false, a none length still returns its getIntValue.
     */
    public final int getBorderWidth(int index, boolean ignoreNoneValue)
    {
        if (borders[index] == null
                || borders[index].style == 95
                || borders[index].style == 57
                || (ignoreNoneValue == true && borders[index].length.isNoneValue()))
            return 0;
        return borders[index].length.getIntValue();
    }

    /**
     * Returns the stored Color2 object itself, or the shared Color2.EMPTY for an empty slot;
     * neither is copied.
     */
    public final Color2 getBorderColor(int index)
    {
        if (borders[index] != null)
            return borders[index].getColor();
        return Color2.EMPTY;
    }

    /**
     Returns style for the given edge.
     */
    public final int getBorderStyle(int index)
    {
        // An empty slot reports style 95, the same style defaultBorder carries.
        if (borders[index] != null)
            return (int)borders[index].style;
        return 95;
    }

    /**
     Returns the condition for the given edge.
     */
    public final BoxSpacing getBorderCondition(int index)
    {
        // A non-null result comes from the constructor's spacing block, which runs only when
        // BoxSpacing had values.
        if (borders[index] != null)
            return borders[index].condition;
        return null;
    }

    /**
     * Returns 0 for an empty slot, or for a none value when ignoreNoneValue is true. Otherwise
     * getValueFor resolves the stored value against size, which is passed through unchanged.
     */
    public final int getPadding(int index, boolean ignoreNoneValue, CssLength size)
    {
        if (paddings[index] == null
                || (ignoreNoneValue == true && paddings[index].isNoneValue()))
            return 0;
        return paddings[index].getValueFor(size);
    }

    public final CondLengthValue getPaddingLength(int index)
    {
        // Returns the stored object itself, which callers share with this instance.
        return paddings[index];
    }

    /**
     Gets the horizontal size, which includes the padding and border.
     */
    public final int getHorizontalSize(boolean ignoreNoneValue, CssLength size)
    {
        // Sums the start and end paddings and border widths. For example, paddings of 4 and 4 with
        // widths of 1 and 2 give 11. ignoreNoneValue is applied to all four parts alike.
        return (getStartPadding(ignoreNoneValue, size)
                + getEndPadding(ignoreNoneValue, size)
                + getStartWidth(ignoreNoneValue)
                + getEndWidth(ignoreNoneValue));
    }

    /**
     Gets the vertical size, which includes the padding and border.
     */
    public final int getVerticalSize(boolean ignoreNoneValue, CssLength size)
    {
        return (getBeforePadding(ignoreNoneValue, size)
                + getAfterPadding(ignoreNoneValue, size)
                + getBeforeWidth(ignoreNoneValue)
                + getAfterWidth(ignoreNoneValue));
    }

    @Override
    public String toString()
    {
        // Every getter is called with ignoreNoneValue false and, for paddings, a null size, so
        // none values are reported as stored.
        return StringHelper.concat(new Object[] {
                "CommonBordersAndPadding (Before, After, Start, End):\n",
                "Borders: (",
                Int32.toString(getBeforeWidth(false)),
                ", ",
                Int32.toString(getAfterWidth(false)),
                ", ",
                Int32.toString(getStartWidth(false)),
                ", ",
                Int32.toString(getEndWidth(false)),
                ")\n",
                "Border Colors: (",
                getBorderColor(0),
                ", ",
                getBorderColor(1),
                ", ",
                getBorderColor(2),
                ", ",
                getBorderColor(3),
                ")\n",
                "Padding: (",
                Int32.toString(getBeforePadding(false, null)),
                ", ",
                Int32.toString(getAfterPadding(false, null)),
                ", ",
                Int32.toString(getStartPadding(false, null)),
                ", ",
                Int32.toString(getEndPadding(false, null)),
                ")\n"
        });
    }

    public final boolean hasBorders()
    {
        // True when there is a background to paint: a non-empty color, a loaded image resource or
        // a parsed gradient. The borders array is not consulted.
        return !color.isEmpty()
                || getImageResource() != null
                || hasGradient();
    }

    public final boolean hasPadding(CssLength size)
    {
        // Uses ignoreNoneValue false, so none paddings are counted by their resolved value. The
        // result is true only when the four paddings sum to more than zero.
        return getBeforePadding(false, size) + getAfterPadding(false, size) + getStartPadding(false, size) + getEndPadding(false, size) > 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // ObjectCasts.as yields null for null or for any object that is not a BoxMeasure, which
        // makes equals return false.
        BoxMeasure v = ObjectCasts.as(o, BoxMeasure.class);
        if (v == null)
            return false;

        // The gradient, imageResource and collapsed fields are not compared. The two arrays are
        // compared through ObjectUtils.referenceOrEquals.
        return boxType == v.boxType &&
                ObjectHelper.objectsEqual(color.copy(), v.color.copy())
                && ObjectHelper.objectsEqual(backgroundImage, v.backgroundImage)
                && ObjectHelper.objectsEqual(startSize, v.startSize)
                && ObjectHelper.objectsEqual(endSize, v.endSize)
                && backgroundPosition == v.backgroundPosition
                && ObjectUtils.referenceOrEquals(borders, v.borders)
                && ObjectUtils.referenceOrEquals(paddings, v.paddings);
    }

    /**
     * A value of -1 means the hash has not been computed yet.
     */
    private int hashCache = -1;

    @Override
    public int hashCode()
    {
        // The hash is computed on the first call and then reused, so public fields changed after
        // that call are not reflected. A computed hash that happens to equal -1 is recomputed on
        // each call.
        if (hashCache == -1)
        {
            // The twelve objects are folded first, and then boxType and backgroundPosition are
            // each mixed in with a further factor of 37.
            hashCache = 37
                    * (37 * combineHash(color.copy(), backgroundImage, startSize, endSize,
                            borders[0], borders[1], borders[2], borders[3],
                            paddings[0], paddings[1], paddings[2], paddings[3]) + boxType)
                    + backgroundPosition;
        }

        return hashCache;
    }

    /**
     * Starts at 17, and for each object sets result to 37 * result + hash, with null counting as
     * 0. For example, two nulls give 37 * (37 * 17) = 23273.
     */
    private static int combineHash(Object ... objects)
    {
        final int prime = 37;
        int result = 17;
        for (Object obj : objects)
            result = prime * result + ((obj == null) ? 0 : obj.hashCode());
        return result;
    }

    /**
     Zero length that is always discarded.
     */
    private static class DiscardedLength extends CondLengthValue
    {
        /**
         * Only getIntValue, getValueFor, isNoneValue and toString answer. The other overrides
         * throw NotSupportedException, so code that reaches defaultBorder's length, or a copy's,
         * must not call them.
         */
        @Override
        public PropertyValue getComponent(int i)
        {
            throw new NotSupportedException();
        }

        @Override
        public CssSize asValue()
        {
            throw new NotSupportedException();
        }

        @Override
        public int getIntValue()
        {
            // Gives defaultBorder and its copies a width of 0 even when their style would
            // otherwise be counted.
            return 0;
        }

        @Override
        public int getValueFor(CssLength size)
        {
            return 0;
        }

        @Override
        public boolean isNoneValue()
        {
            // Reporting none means width queries with ignoreNoneValue true also return 0 for these
            // lengths.
            return true;
        }

        @Override
        public void setComponent(int i, PropertyValue propertyValue, boolean b)
        {
            throw new NotSupportedException();
        }

        @Override
        public String toString()
        {
            return "CondLength[0mpt, discard]";
        }
    }

    /**
     Class represents border style and color value.
     */
    public static class BorderInfo
    {
        /**
         * Null unless the constructor's spacing block attaches a BoxSpacing. It takes no part in
         * equals or hashCode.
         */
        public BoxSpacing condition = null;
        public int style;
        private Color2 color = new Color2();
        public CondLengthValue length;

        /**
         * The argument's value is copied into this object's own Color2, so later changes to the
         * argument do not reach it.
         */
        private BorderInfo(int style, CondLengthValue length, Color2 color)
        {
            this.style = style;
            this.length = length;
            color.copyTo(this.color);
        }

        public static BorderInfo create(int style, CondLengthValue length, Color2 color)
        {
            // The color is copied once more before the constructor copies it, so the new
            // BorderInfo never holds the caller's object.
            return new BorderInfo(style, length, color.copy());
        }

        public final int getStyle()
        {
            return style;
        }

        public final Color2 getColor()
        {
            return color;
        }

        public final CondLengthValue getLength()
        {
            return length;
        }

        public final int getWidth()
        {
            // Applies the same zero rule for styles 95 and 57 as getBorderWidth, but without a
            // none check on the length.
            if (style == 95 || style == 57)
                return 0;
            else
            {
                return length.getIntValue();
            }
        }

        @Override
        public String toString()
        {
            // Prints the style, a copy of the color and the length in that order inside braces.
            TextBuilder2 builder = new TextBuilder2("BorderInfo");
            builder.append(" {");
            builder.appendInt(style);
            builder.append(", ");
            builder.append(color.copy());
            builder.append(", ");
            builder.append(length);
            builder.append("}");
            return builder.toString();
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;

            BorderInfo v = ObjectCasts.as(o, BorderInfo.class);
            if (v == null)
                return false;

            // The condition field is not compared, so borders that differ only in spacing are
            // equal.
            return ObjectHelper.objectsEqual(color.copy(), v.color.copy())
                    && style == v.style
                    && ObjectHelper.objectsEqual(length, v.length);
        }

        private int hashCache = -1;

        @Override
        public int hashCode()
        {
            // An empty color contributes 0, so all empty colors hash alike. The result is cached
            // with the same -1 marker as BoxMeasure.
            if (hashCache == -1)
            {
                int prime = 37;
                int result = 17;
                result = prime * result + ( (!color.isEmpty() ? color.hashCode() : 0) );
                result = prime * result + style;
                result = prime * result + ((length == null) ? 0 : length.hashCode());
                hashCache = result;
            }

            return hashCache;
        }
    }

    public static abstract class Gradient
    {
        private int type;

        private void setType(int value)
        {
            this.type = value;
        }

        /**
         * LinearGradient always passes 0.
         */
        public Gradient(int type)
        {
            setType(type);
        }

        /**
         * Builds the brush for the given rectangle when the box is painted.
         */
        public abstract Brush2 toGradientValue(RectangleF2 rect);
    }

    public static class LinearGradient extends Gradient
    {
        private static class ColorStop
        {
            private ArgbColor color;

            public final ArgbColor getColor()
            {
                return color;
            }

            public final void setColor(ArgbColor value)
            {
                color = value;
            }

            /**
             * An empty Nullable2 means no explicit position was given; buildStops fills such gaps
             * on its own copies.
             */
            private Nullable2<Float> position= new Nullable2<Float>();

            public final Nullable2<Float> getPosition()
            {
                // Returns a copy, so changing the returned value does not touch the stop;
                // setPosition is the only way to write it.
                return position.copy();
            }

            public final void setPosition(Nullable2<Float> value)
            {
                position = value.copy();
            }
        }

        /**
         * Values 0 to 3 stand for the keywords TL, TR, BL and BR, and 4 for an explicit angle. An
         * unknown keyword leaves the default of 0.
         */
        private int gradientType;
        /**
         * Used only when gradientType is 4; getAngle treats it as degrees.
         */
        private float angle;

        /**
         * Kept in source order with possibly empty positions; buildStops never modifies these
         * objects.
         */
        private List<ColorStop> stops;

        public LinearGradient(String gradientDef)
        {
            super(0);
            // For example, "45, #ff0000ff, #ff00ff00 0.5" splits into three parts: the angle and
            // two stops.
            String[] parts = StringHelper.split(gradientDef, new char[] { ',' }, (short) 1);
            if (parts.length > 0)
            {
                //angle or keyword
                float[] ang0ref = new float[] { angle };
                // When the trimmed first part parses as a float, it becomes the angle and the type
                // is 4; otherwise the first part is treated as a direction keyword.
                boolean parseToDirection = !FloatHelper.tryParse(StringHelper.trim(parts[0]), ang0ref);
                angle = ang0ref[0];
                if (parseToDirection)
                {
                    // Positions 0 to 3 in keywords map one-to-one onto gradientType 0 to 3.
                    switch (keywords.indexOf(StringHelper.toLowerCase(StringHelper.trim(parts[0]))))
                    {
                        case 0:
                            gradientType = 0;
                            break;
                        case 1:
                            gradientType = 1;
                            break;
                        case 2:
                            gradientType = 2;
                            break;
                        case 3:
                            gradientType = 3;
                            break;
                        default:
                            break;
                    }
                }
                else
                    gradientType = 4;

                // Every part after the first is one stop, hence the capacity of parts.length - 1.
                stops = new List<ColorStop>(parts.length - 1);
                for (int i = 1; i < parts.length; i++)
                {
                    // subparts[0] holds the color and the optional subparts[1] holds the position.
                    String[] subparts = StringHelper.split(parts[i], new char[] { ' ' }, (short) 1);
                    // color stop [position]

                    RegexMatch colorMatch = new RegexSplitter("#([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])", 66).match(subparts[0]);

                    ColorStop stop = new ColorStop();
                    stop.setColor(ArgbColor.fromArgb( EnumValueConverter.parseInt(colorMatch.getGroups().getGroup(1).getValue(), 16),
                            EnumValueConverter.parseInt(colorMatch.getGroups().getGroup(2).getValue(), 16),
                            EnumValueConverter.parseInt(colorMatch.getGroups().getGroup(3).getValue(), 16),
                            EnumValueConverter.parseInt(colorMatch.getGroups().getGroup(4).getValue(), 16)));
                    if (subparts.length > 1)
                        stop.setPosition(new Nullable2<Float>(Float.valueOf(FloatHelper.parse(subparts[1], Cultures.getInvariantCulture()))));
                    stops.addItem(stop);
                }
            }
        }

        private float getAngle(RectangleF2 boxSize)
        {
            // An explicit angle is shifted by -90; for example, 45 becomes -45.
            if (gradientType == 4)
                return angle - 90;

            //calc angle based on size
            float w2h = (float)((MathHelper.atan(boxSize.getWidth() / boxSize.getHeight()) * 180) / Math.PI);
            switch (gradientType)
            {
                case 0:
                    return -(w2h + 90);
                case 1:
                    return -(90 - w2h);
                case 2:
                    return w2h + 90;
                case 3:
                    return 90 - w2h;
                default:
                    return 0;
            }
        }

        private DashPattern[] buildStops()
        {
            List<DashPattern> result = new List<DashPattern>(stops.size());
            // Works on fresh copies of the stops, so filling in positions here leaves the stored
            // stops untouched and every call starts from the parsed values.
            List<LinearGradient.ColorStop> parsedStops = new List<LinearGradient.ColorStop>(stops.size()); // position of stops may be null
            Iterator<LinearGradient.ColorStop> iterator = stops.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    LinearGradient.ColorStop stop = iterator.next();
                    LinearGradient.ColorStop newStop = new LinearGradient.ColorStop();
                    newStop.setColor(new ArgbColor(stop.getColor().toInt()));
                    newStop.setPosition(stop.getPosition().copy());
                    parsedStops.addItem(newStop);
                }
            }
            finally
            {
                // The iterator is disposed only if it implements IDisposable.
                if (ObjectCasts.is(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }

            // A first stop without a position is pinned to 0 and a last one to 1, so interpolation
            // always has both ends.
            if (parsedStops.size() > 0 && !parsedStops.get_Item(0).getPosition().getHasValue())
                parsedStops.get_Item(0).setPosition(new Nullable2<Float>(Float.valueOf(0)));
            // At this point parsedStops has as many entries as stops, so stops.size() - 1 indexes
            // its last entry. With a single unpositioned stop, the previous line already set it to
            // 0, so this check leaves it alone.
            if (parsedStops.size() > 0 && !parsedStops.get_Item(stops.size() - 1).getPosition().getHasValue())
                parsedStops.get_Item(stops.size() - 1).setPosition(new Nullable2<Float>(Float.valueOf(1)));
            // The last stop is pinned by now, so the inner search always finds an end. Example:
            // positions 0, none, none, 0.9 give prev 0, end 0.9 and cs 2, so diff is 0.9 / 3 = 0.3
            // and the gaps become 0.3 and 0.6.
            for (int i = 1; i < stops.size() - 1; i++)
            {
                if (!parsedStops.get_Item(i).getPosition().getHasValue())
                {
                    float prev = parsedStops.get_Item(i - 1).getPosition().getValue();
                    float end = 0;
                    int cs = 1;
                    for (int j = i + 1; j < stops.size(); j++)
                    {
                        if (parsedStops.get_Item(j).getPosition().getHasValue())
                        {
                            end = parsedStops.get_Item(j).getPosition().getValue();
                            break;
                        }
                        cs++;
                    }
                    // The cs missing stops split the distance from prev to end into cs + 1 equal
                    // steps.
                    float diff = (end - prev) / (cs + 1);
                    for (int j = i; j < i + cs; j++)
                    {
                        parsedStops.get_Item(j).setPosition(new Nullable2<Float>(Float.valueOf(prev + (diff * ((j - i) + 1)))));
                    }
                }
            }
            //add transparent stops to start and end if needed
            if (parsedStops.size() == 0 || parsedStops.get_Item(0).getPosition().getValue() != 0)
            {
                // Inserted when the list is empty or the first position is not 0. For example, one
                // stop at 0.5 ends up as three stops at 0, 0.5 and 1.
                LinearGradient.ColorStop start = new LinearGradient.ColorStop();
                start.setColor(new ArgbColor(0, 255, 255, 255));
                start.setPosition(new Nullable2<Float>(Float.valueOf(0)));
                parsedStops.insertItem(0, start);
            }
            // The earlier size check guarantees at least one entry here. For an empty list, the
            // stop just inserted sits at 0, so this adds a second stop at 1.
            if (parsedStops.get_Item(parsedStops.size() - 1).getPosition().getValue() != 1)
            {
                LinearGradient.ColorStop end = new LinearGradient.ColorStop();
                end.setColor(new ArgbColor(0, 255, 255, 255));
                end.setPosition(new Nullable2<Float>(Float.valueOf(1)));
                parsedStops.addItem(end);
            }

            Iterator<LinearGradient.ColorStop> parsedIterator = parsedStops.iterator();
            try
            {
                while (parsedIterator.hasNext())
                {
                    LinearGradient.ColorStop stop = parsedIterator.next();
                    // Each stop becomes one DashPattern holding its color and position.
                    result.addItem(new DashPattern(stop.getColor(), stop.getPosition().getValue()));
                }
            }
            finally
            {
                if (ObjectCasts.is(parsedIterator, IDisposable.class))
                    ((IDisposable) parsedIterator).dispose();
            }

            return result.toArray(new DashPattern[] {});
        }

        @Override
        public Brush2 toGradientValue(RectangleF2 boxSize)
        {
            // The rectangle is copied for the brush. The angle depends on the box's proportions,
            // and the stops are rebuilt from the stored stops on every call.
            LinearGradientBrush  brush = new LinearGradientBrush(boxSize.copy(), getAngle(boxSize.copy()), true);
            brush.setStops(buildStops());
            return brush;
        }
    }
}
