package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Represents the types of filter effects.
 */
public final class FilterEffectType extends EnumBase
{
    /**
     * No transitions.
     */
    public static final int None = 0;

    /**
     * Opens or closes the slide like a barn door.
     */
    public static final int Barn = 1;

    /**
     * Makes the old slide disappear by splitting it horizontally/vertically revealing the new slide like in window blinds.
     */
    public static final int Blinds = 2;

    /**
     * Opens or closes the slide in a rectangular shape.
     */
    public static final int Box = 3;

    /**
     * Creates a checker board pattern and alternates the visibility of the checker board squares while transitioning from the old slide to the new one.
     */
    public static final int Checkerboard = 4;

    /**
     * Creates a circular or eye-like shape and uses it to open or close the slides.
     */
    public static final int Circle = 5;

    /**
     * Creates a diamond shape and uses it to open or close the slides.
     */
    public static final int Diamond = 6;

    /**
     * Creates a sequence of equally sized squares in a random manner and uses it to open or close the slides.
     */
    public static final int Dissolve = 7;

    /**
     * Fades from old slide to a new one or vice versa.
     */
    public static final int Fade = 8;

    /**
     * Transition from old slide to a new one based on an image.
     */
    public static final int Image = 9;

    /**
     * Pixilates the slide and dissolves to next slide or vice versa.
     */
    public static final int Pixelate = 10;

    /**
     * Reveals or conceals the next slide similar to a plus pattern.
     */
    public static final int Plus = 11;

    /**
     * Similar to dissolve individual regions of the slide are randomly dissolved transitioning to the new image.
     */
    public static final int RandomBar = 12;

    /**
     * <p>Next layout moves from one corner of the screen to the other.</p>
     * <p>5 types of slides based on the subtype as Slide Left, Slide Right, Slide Up, Slide Down and Slide Diagonal.</p>
     */
    public static final int Slide = 13;

    /**
     * <p>Get bigger or smaller the new slide depending on its start and end dimensions.</p>
     * <list type="bullet">
     * <item><description>If the start is smaller than the end dimension it pops in.</description></item>
     * <item><description>If the start is bigger than the end dimension it drops out.</description></item>
     * </list>
     */
    public static final int Stretch = 14;

    /**
     * Reveals or conceals the next slide in a diagonal manner.
     */
    public static final int Strips = 15;

    /**
     * Transitions between slides in a circular wedge manner.
     */
    public static final int Wedge = 16;

    /**
     * Transitions between slides in a circular wheel manner.
     */
    public static final int Wheel = 17;

    /**
     * Wipes the next slide either vertically or horizontally.
     */
    public static final int Wipe = 18;
    
    /**
     * The private constructor prevents instances; only the constants are used.
     */
    private FilterEffectType() { }

    static
    {
        // The table maps each filter type name to its value, from 0 through 18. Every added
        // constant needs a matching entry here, or name lookup will fail for it. Values must stay
        // unique, because a duplicate number would make reverse lookup ambiguous.
        register(new PlainEnumInfo(FilterEffectType.class, Integer.class)
        {{
                addConstant("None", None);
                addConstant("Barn", Barn);
                addConstant("Blinds", Blinds);
                addConstant("Box", Box);
                addConstant("Checkerboard", Checkerboard);
                addConstant("Circle", Circle);
                addConstant("Diamond", Diamond);
                addConstant("Dissolve", Dissolve);
                addConstant("Fade", Fade);
                addConstant("Image", Image);
                addConstant("Pixelate", Pixelate);
                addConstant("Plus", Plus);
                addConstant("RandomBar", RandomBar);
                addConstant("Slide", Slide);
                addConstant("Stretch", Stretch);
                addConstant("Strips", Strips);
                addConstant("Wedge", Wedge);
                addConstant("Wheel", Wheel);
                addConstant("Wipe", Wipe);
        }});
    }

}
