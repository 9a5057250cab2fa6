/*
 * Holds a spacing amount as LineBounds with minimum, optimum and maximum, plus auto, relative and
 * mode flags, built either from a style context or from explicit parts. The style-context
 * constructor resolves the three lengths and reads the auto and mode components. The static parse
 * methods choose, by the property's enum, between a computed auto space and that constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.c.a.s.internal.units.CssLength;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SpaceValue {
    private boolean auto;
    private boolean relative;
    private int mode;

    private LineBounds value;

    public SpaceValue(StyleContext styleContext, CssLength css) {
        this.value = resolveSpace(styleContext, css);
        this.auto = styleContext.getAutoComponent().getEnum() == 32;
        PropertyValue modeProperty = styleContext.getModeComponent();
        // A numeric mode component wins: its number becomes mode and relative is false; otherwise
        // mode is 0 and relative holds only when the enum is 53.
        if (modeProperty.getNumber() != null) {
            this.mode = ObjectCasts.requireNonNull(modeProperty.getNumber(), int.class);
            this.relative = false;
        } else {
            this.relative = modeProperty.getEnum() == 53;
            this.mode = 0;
        }
    }

    /**
     * Each bound takes its component from the style context and resolves that length against css,
     * which is null when reached through the parse methods.
     */
    private static LineBounds resolveSpace(StyleContext styleContext, CssLength css) {
        return LineBounds.of(styleContext.getMinimum(css).getLength().getValue(css),
                styleContext.getOptimum(css).getLength().getValue(css),
                styleContext.getMaximum(css).getLength().getValue(css));
    }

    public SpaceValue(LineBounds value, boolean auto, boolean relative, int mode) {
        this.value = value;
        this.auto = auto;
        this.relative = relative;
        this.mode = mode;
    }

    /**
     * For enum 97 the space is built from the font's space width w: bounds of -w/3, 0 and w/2
     * added to the base space multiplied by 2; e.g. w 9 gives -3, 0 and 4 before the base is
     * added. Any other enum resolves through the style context and ignores the base.
     */
    public static SpaceValue parseSpaceWithBase(PropertyValue value, SpaceValue space, TextMetrics tm) {
        if (value.getEnum() == 97) {
            int spaceSize = tm.getCharWidth(' ');
            LineBounds tmp = LineBounds.of((-spaceSize) / 3, 0, spaceSize / 2);
            return new SpaceValue(tmp.add(space.getValue().multiply(2)), true, true, 0);
        } else
            return new SpaceValue(value.getStyleContext(), null);
    }

    /**
     * Enum 97 gives an auto, relative space with zero bounds; anything else resolves through the
     * value's style context.
     */
    public static SpaceValue parseSpace(PropertyValue value) {
        if (value.getEnum() == 97) {
            return new SpaceValue(LineBounds.ZERO, true, true, 0);
        } else
            return new SpaceValue(value.getStyleContext(), null);
    }

    public final boolean isAuto() {
        return auto;
    }

    public final boolean isRelative() {
        return relative;
    }

    public final int getMode() {
        return mode;
    }

    public final LineBounds getValue() {
        return value;
    }

    public String toString() {
        return StringHelper.concat(new String[]{"SpaceVal: ", getValue().toString()});
    }
}
