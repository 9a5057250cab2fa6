/*
 * Stateless helpers that map parsed record values onto drawing-layer types: int values to Color2,
 * six matrix fields to a Matrix2, text metrics to a FontSpec, fill settings to Effects, and a
 * TextStyle to a StringFormat2. BrushConverter and PenConverter call toEnumValue(s) and
 * convertStyle for colors and transforms.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus;

import com.belvovio.parser.internal.c.a.s.internal.buffers.MatrixValues;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointPair;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.layout2.FillSettings;
import com.belvovio.parser.internal.layout2.PathSegment;
import com.belvovio.parser.internal.layout2.TextMetrics;
import com.belvovio.parser.internal.layout2.TextStyle;

public class CommonConverter
{

    public static Color2 toEnumValue(int source)
    {
        return Color2.fromValue(source);
    }

    /**
     * Returns a new array of the same length with each element mapped by toEnumValue. An empty
     * source gives an empty array, and a null source throws NullPointerException when its length
     * is read.
     */
    public static Color2[] toEnumValues(int source[])
    {
        Color2[] result = new Color2[source.length];

        for (int i = 0; i < source.length; i++)
        {
            result[i] = CommonConverter.toEnumValue(source[i]);
        }

        return result;
    }

    public static Matrix2 convertStyle(MatrixValues style)
    {
        // The arguments are M11, M12, M21 and M22, followed by Dx and Dy.
        return new Matrix2(style.getM11(), style.getM12(),
                style.getM21(), style.getM22(),
                style.getDx(), style.getDy());
    }

    public static FontSpec convertFormat(TextMetrics format, boolean italic)
    {
        // The italic flag comes from the caller, and the fifth argument is always (byte)1.
        return new FontSpec(format.getFontName(), format.getRatio(), format.getAscent(),format.getLeading(), (byte)1, italic);
    }

    public static Effects convertEffect(FillSettings effect)
    {
        Effects result = new Effects();

        // The fill color is passed as given and again as the boolean test "equals 4"; the stroke
        // color is first turned into a Color2.
        result.configure(effect.getFillColor(),
                Color2.fromValue(effect.getStrokeColor()),
                effect.getFillColor() == 4);

        return result;
    }

    public static StringFormat2 convertState(TextStyle state)
    {
        // Starts from StringFormat2.createDefault() when the style matches every field that
        // isDefaultState checks, and from a plain new StringFormat2 otherwise. In both cases
        // weight, size, color, shadow, pairs, baseline, handle and mask are then set from the
        // style.
        StringFormat2 format = isDefaultState(state)
                ? StringFormat2.createDefault()
                : new StringFormat2();

        format.setWeightAndSize(state.getWeight(), state.getSize());

        // Glyph spacing is applied only when the font has glyphs; getFont() is dereferenced here
        // and again for the metrics, so it must be non-null.
        if(state.getFont().getGlyphs() != null)
        {
            format.setGlyphs(state.getSpacing(), state.getFont().getGlyphs());
        }

        format.setColor(state.getColor());
        format.setShadow(state.getShadow());
        format.setPairs(convertPairs(state.getFont().getMetrics()));
        format.setBaseline(state.getBaseline());
        format.setHandle((int)state.getHandle());
        format.setMask(state.getMask());

        return format;
    }

    private static boolean isDefaultState(TextStyle state)
    {
        // Builds a new default format on each call and compares seven fields with it: handle,
        // baseline, shadow, flags, size, color and mask; weight and font are not compared.
        StringFormat2 defFormat = StringFormat2.createDefault();

        return  state.getHandle() == defFormat.getHandle() &&
                state.getBaseline() == defFormat.getBaseline() &&
                state.getShadow() == defFormat.getShadow() &&
                state.getFlags() == defFormat.getFlags() &&
                state.getSize() == defFormat.getSize() &&
                state.getColor() == defFormat.getColor() &&
                state.getMask() == defFormat.getMask();
    }


    private static PointPair[] convertPairs(PathSegment[] source)
    {
        // A null array gives an empty result rather than null. Otherwise each segment's first and
        // second values form one PointPair at the same index.
        if(source == null)
        {
            return new PointPair[0];
        }

        PointPair[] destination = new PointPair[source.length];

        for (int i = 0; i < source.length; i++)
        {
            destination[i] = new PointPair(source[i].getFirst(), source[i].getSecond());
        }

        return destination;
    }
}
