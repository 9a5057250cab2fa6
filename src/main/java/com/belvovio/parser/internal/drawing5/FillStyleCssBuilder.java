/*
 * Turns an effective fill into a single CSS declaration. buildFillCss switches on the fill type: 1
 * gives a solid background-color, 2 a linear or radial gradient assembled by buildGradientCss from
 * the gradient stops, 3 a repeating background image built from the pattern style and its two
 * colours, and 4 a background-image pointing to the source ImageSourceHelper gives for the
 * picture. Any other fill type yields an empty string.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class FillStyleCssBuilder
{
    public static <T> String buildFillCss(IFillFormatEffectiveData fillFormat, TemplateContext<T> context)
    {
        String bgStyle = "";
        switch (fillFormat.getFillType())
        {
            case 1:
                // Assumes fill type 1 is backed by a ColorSource; any other implementation fails
                // the cast with ClassCastException.
                bgStyle = StringHelper.format("background-color: {0};", CssColorHelper.toCss(((ColorSource)fillFormat).getSolidColor().toColor()));
                break;

            case 2:
                bgStyle = StringHelper.format("background: {0};", buildGradientCss(fillFormat.getGradientFormat()));
                break;
            case 3:
                // The pattern format is cast to PatternFillData to read its fore and back colours,
                // and PatternCssBuilder's result is placed inside url("...").
                bgStyle = StringHelper.format("background: url(\"{0}\") repeat;", PatternCssBuilder.build(
                        fillFormat.getPatternFormat().getPatternStyle(),
                        ((PatternFillData)fillFormat.getPatternFormat()).getForeColorData().toColor(),
                        ((PatternFillData)fillFormat.getPatternFormat()).getBackColorData().toColor()));
                break;
            case 4:
                // The template context is passed through to ImageSourceHelper unchanged, together
                // with the picture's image.
                bgStyle = StringHelper.format("background-image: url(\"{0}\");", ImageSourceHelper.getImageSource(
                        fillFormat.getPictureFillFormat().getPicture().getImage(), context));
                break;

            default:
                break;
        }
        return bgStyle;
    }

    private static String buildGradientCss(IGradientFormatEffectiveData gradientFormat)
    {
        String gradientCss = "";
        String colorPositionPart = "";
        // Each stop adds ", color" and, for interior positions, " N%", so the part always starts
        // with a comma and can follow the angle or position directly; e.g. stops at 0, 0.25 and 1
        // give ", c0, c1 25%, c2", with the number text as StringHelper.format writes it.
        Iterator<IGradientStopEffectiveData> iterator = gradientFormat.getGradientStops().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IGradientStopEffectiveData stop = iterator.next();
                colorPositionPart = StringHelper.concat(colorPositionPart,
                        StringHelper.format(", {0}", CssColorHelper.toCss(((GradientStopEffectiveData) stop).getInternalColor().toColor())));

                // Stops at the very ends need no explicit position.
                if (stop.getPosition() > 0 && stop.getPosition() < 1)
                {
                    colorPositionPart = StringHelper.concat(colorPositionPart, StringHelper.format(" {0}%", stop.getPosition() * 100));
                }
            }
        }
        finally
        {
            // Runs even when reading a stop throws, and only for iterators that implement
            // IDisposable.
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        if (gradientFormat.getGradientShape() == 0)
        {
            // The stored angle is turned by 90 degrees, e.g. an angle of 0 becomes
            // linear-gradient(90deg, ...).
            gradientCss = StringHelper.format("linear-gradient({0}deg{1})", gradientFormat.getLinearGradientAngle() + 90, colorPositionPart);
        }
        else if (gradientFormat.getGradientShape() == 2)
        {
            String positionCoordinate;
            // Directions 0 to 3 put the circle's centre in a corner; any other value centres it.
            switch (gradientFormat.getGradientDirection())
            {
                case 0:
                    positionCoordinate = "top left";
                    break;
                case 1:
                    positionCoordinate = "top right";
                    break;
                case 2:
                    positionCoordinate = "bottom left";
                    break;
                case 3:
                    positionCoordinate = "bottom right";
                    break;
                default:
                    positionCoordinate = "center";
                    break;
            }

            gradientCss = StringHelper.format("radial-gradient(circle at {0}{1})", positionCoordinate, colorPositionPart);
        }

        // Gradient shapes other than 0 and 2 leave the text empty.
        return gradientCss;
    }
}
