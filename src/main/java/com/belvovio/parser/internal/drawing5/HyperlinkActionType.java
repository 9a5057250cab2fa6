package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Represents hyperlink action type.
 */
public final class HyperlinkActionType extends EnumBase
{
        
    /**
     * Unknown action type.
     */
    public static final int Unknown = -1;
    /**
     * No action type.
     */
    public static final int NoAction = 0;
    /**
     * jump action type.
     */
    public static final int Hyperlink = 1;
    /**
     * jump to the first slide.
     */
    public static final int JumpFirstSlide = 2;
    /**
     * jump to the previous slide.
     */
    public static final int JumpPreviousSlide = 3;
    /**
     * jump to the next slide.
     */
    public static final int JumpNextSlide = 4;
    /**
     * jump to the last slide.
     */
    public static final int JumpLastSlide = 5;
    /**
     * jump to the end of show.
     */
    public static final int JumpEndShow = 6;
    /**
     * jump to the last visited slide.
     */
    public static final int JumpLastViewedSlide = 7;
    /**
     * jump to the specific slide.
     */
    public static final int JumpSpecificSlide = 8;
    /**
     * start custom show action .
     */
    public static final int StartCustomSlideShow = 9;
    /**
     * open file action.
     */
    public static final int OpenFile = 10;
    /**
     * open presentation action.
     */
    public static final int OpenPresentation = 11;
    /**
     * start stop media action.
     */
    public static final int StartStopMedia = 12;
    /**
     * start macro action.
     */
    public static final int StartMacro = 13;
    /**
     * start program action.
     */
    public static final int StartProgram = 14;

    /**
     * Registers the names with their values so that EnumBase can convert between them; the values
     * must stay in line with the numbers Hyperlink uses.
     */
    static
    {
        EnumBase.register(new EnumBase.PlainEnumInfo(HyperlinkActionType.class, Integer.class)
        {{
                addConstant("Unknown", (long) Unknown);
                addConstant("NoAction", (long) NoAction);
                addConstant("Hyperlink", (long) Hyperlink);
                addConstant("JumpFirstSlide", (long) JumpFirstSlide);
                addConstant("JumpPreviousSlide", (long) JumpPreviousSlide);
                addConstant("JumpNextSlide", (long) JumpNextSlide);
                addConstant("JumpLastSlide", (long) JumpLastSlide);
                addConstant("JumpEndShow", (long) JumpEndShow);
                addConstant("JumpLastViewedSlide", (long) JumpLastViewedSlide);
                addConstant("JumpSpecificSlide", (long) JumpSpecificSlide);
                addConstant("StartCustomSlideShow", (long) StartCustomSlideShow);
                addConstant("OpenFile", (long) OpenFile);
                addConstant("OpenPresentation", (long) OpenPresentation);
                addConstant("StartStopMedia", (long) StartStopMedia);
                addConstant("StartMacro", (long) StartMacro);
                addConstant("StartProgram", (long) StartProgram);
            }});
    }

    /**
     * The class only holds constants and cannot be instantiated.
     */
    private HyperlinkActionType()
    {
    }

}
