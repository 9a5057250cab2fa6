package com.belvovio.parser.internal.drawing5;

/**
 * Pre-defined video play settings
 */
public final class VideoPlayModePreset extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {
    /**
     * Video play mode settings was changed by user
     */
    public static final int Mixed = -1;
    /**
     * Play mode - auto start in main sequence
     */
    public static final int Auto = 0;
    /**
     * Play mode - starts easy after click
     */
    public static final int OnClick = 1;
    /**
     * Start automatically, play by all slides
     */
    public static final int AllSlides = 2;
    /**
     * Play mode - starts after click and pause by click
     */
    public static final int InClickSequence = 3;
    static {
        // Registers the names for EnumHelper formatting, which is used, for example, in
        // out-of-range messages. Any new constant must be added here too.
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(VideoPlayModePreset.class, Integer.class) {
            {
                addConstant("Mixed", (long) VideoPlayModePreset.Mixed);
                addConstant("Auto", (long) VideoPlayModePreset.Auto);
                addConstant("OnClick", (long) VideoPlayModePreset.OnClick);
                addConstant("AllSlides", (long) VideoPlayModePreset.AllSlides);
                addConstant("InClickSequence", (long) VideoPlayModePreset.InClickSequence);
            }
        });
    }

    private VideoPlayModePreset() {
    }
}
