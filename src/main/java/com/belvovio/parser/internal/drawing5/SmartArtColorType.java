package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.plainenum;

/// Describes the type of colors used by SmartArt.
public final class SmartArtColorType extends plainenum
{
    
    /// SmartArt uses accent 1 colors with dark 1 outline.
    public static final int Dark1Outline = 0;
    
    /// SmartArt uses accent 1 colors with dark 2 outline.
    public static final int Dark2Outline = 1;
    
    /// SmartArt uses accent 1 colors with Dark fill.
    public static final int DarkFill = 2;
    
    /// SmartArt uses various accent colors.
    public static final int ColorfulAccentColors = 3;
    
    /// SmartArt uses colors from accent 2 to accent 3.
    public static final int ColorfulAccentColors2to3 = 4;
    
    /// SmartArt uses colors from accent 3 to accent 4.
    public static final int ColorfulAccentColors3to4 = 5;
    
    /// SmartArt uses colors from accent 4 to accent 5.
    public static final int ColorfulAccentColors4to5 = 6;
    
    /// SmartArt uses colors from accent 5 to accent 6.
    public static final int ColorfulAccentColors5to6 = 7;
    
    /// SmartArt uses colored outline - accent 1 in Colorful type.
    public static final int ColoredOutlineAccent1 = 8;
    
    /// SmartArt uses colored fill - accent1 in Colorful type.
    public static final int ColoredFillAccent1 = 9;
    
    ///Gradient range - Accent 1 in Colorful type.
    public static final int GradientRangeAccent1 = 10;
    
    ///Gradient loop - Accent 1 in Colorful type.
    public static final int GradientLoopAccent1 = 11;
    
    ///Transparent gradient range -  Accent1 in Colorful type.
    public static final int TransparentGradientRangeAccent1 = 12;
    
    /// SmartArt uses colored outline - accent2 in Colorful type.
    public static final int ColoredOutlineAccent2 = 13;
    
    /// SmartArt uses colored fill - accent2 in Colorful type.
    public static final int ColoredFillAccent2 = 14;
    
/// Gradient range - Accent 2 in Colorful type.
    public static final int GradientRangeAccent2 = 15;
    
    /// Gradient loop - Accent 2 in Colorful type.
    public static final int GradientLoopAccent2 = 16;
    
    /// Transparent gradient range - Accent 2 in Colorful type.
    public static final int TransparentGradientRangeAccent2 = 17;
    
    /// SmartArt uses colored outline - accent3 in Colorful type.
    public static final int ColoredOutlineAccent3 = 18;
    
    /// SmartArt uses colored fill - accent3 in Colorful type.
    public static final int ColoredFillAccent3 = 19;
    
    /// Gradient range - Accent 3 in Colorful type.
    public static final int GradientRangeAccent3 = 20;
    
    /// Gradient loop - Accent 3 in Colorful type.
    public static final int GradientLoopAccent3 = 21;
    
    ///Transparent gradient range - Accent 3 in Colorful type.
    public static final int TransparentGradientRangeAccent3 = 22;
    
    /// SmartArt uses colored outline - accent4 in Colorful type.
    public static final int ColoredOutlineAccent4 = 23;
    
    /// SmartArt uses colored fill - accent4 in Colorful type.
    public static final int ColoredFillAccent4 = 24;
    
    ///Gradient range - Accent 4 in Colorful type.
    public static final int GradientRangeAccent4 = 25;
    
    ///Gradient loop - Accent 4 in Colorful type.
    public static final int GradientLoopAccent4 = 26;
    
    /// Transparent gradient range - Accent 4 in Colorful type.
    public static final int TransparentGradientRangeAccent4 = 27;
    
    ///SmartArt uses colored outline - accent5 in Colorful type.
    public static final int ColoredOutlineAccent5 = 28;
    
    ///SmartArt uses colored fill - accent5 in Colorful type.
    public static final int ColoredFillAccent5 = 29;
    
    ///Gradient range - Accent 5 in Colorful type.
    public static final int GradientRangeAccent5 = 30;
    
    ///Gradient loop - Accent 5 in Colorful type.
    public static final int GradientLoopAccent5 = 31;
    
    ///Transparent gradient range - Accent 5 in Colorful type.
    public static final int TransparentGradientRangeAccent5 = 32;
    
    ///SmartArt uses colored outline - accent6 in Colorful type.
    public static final int ColoredOutlineAccent6 = 33;
    
    ///SmartArt uses colored fill - accent6 in Colorful type.
    public static final int ColoredFillAccent6 = 34;
    
    ///Gradient range - Accent 6 in Colorful type.
    public static final int GradientRangeAccent6 = 35;
    
    ///Gradient loop - Accent 6 in Colorful type.
    public static final int GradientLoopAccent6 = 36;
    
    ///Transparent gradient range - Accent 6 in Colorful type.
    public static final int TransparentGradientRangeAccent6 = 37;
    
    static {
        // The registered names and values must match the constants above one to one, since name
        // and value lookups use this table.
        register(new PlainEnumInfo(SmartArtColorType.class, Integer.class) {{
                          addConstant("Dark1Outline", 0L);
                          addConstant("Dark2Outline", 1L);
                          addConstant("DarkFill", 2L);
                          addConstant("ColorfulAccentColors", 3L);
                          addConstant("ColorfulAccentColors2to3", 4L);
                          addConstant("ColorfulAccentColors3to4", 5L);
                          addConstant("ColorfulAccentColors4to5", 6L);
                          addConstant("ColorfulAccentColors5to6", 7L);
                          addConstant("ColoredOutlineAccent1", 8L);
                          addConstant("ColoredFillAccent1", 9L);
                          addConstant("GradientRangeAccent1", 10L);
                          addConstant("GradientLoopAccent1", 11L);
                          addConstant("TransparentGradientRangeAccent1", 12L);
                          addConstant("ColoredOutlineAccent2", 13L);
                          addConstant("ColoredFillAccent2", 14L);
                          addConstant("GradientRangeAccent2", 15L);
                          addConstant("GradientLoopAccent2", 16L);
                          addConstant("TransparentGradientRangeAccent2", 17L);
                          addConstant("ColoredOutlineAccent3", 18L);
                          addConstant("ColoredFillAccent3", 19L);
                          addConstant("GradientRangeAccent3", 20L);
                          addConstant("GradientLoopAccent3", 21L);
                          addConstant("TransparentGradientRangeAccent3", 22L);
                          addConstant("ColoredOutlineAccent4", 23L);
                          addConstant("ColoredFillAccent4", 24L);
                          addConstant("GradientRangeAccent4", 25L);
                          addConstant("GradientLoopAccent4", 26L);
                          addConstant("TransparentGradientRangeAccent4", 27L);
                          addConstant("ColoredOutlineAccent5", 28L);
                          addConstant("ColoredFillAccent5", 29L);
                          addConstant("GradientRangeAccent5", 30L);
                          addConstant("GradientLoopAccent5", 31L);
                          addConstant("TransparentGradientRangeAccent5", 32L);
                          addConstant("ColoredOutlineAccent6", 33L);
                          addConstant("ColoredFillAccent6", 34L);
                          addConstant("GradientRangeAccent6", 35L);
                          addConstant("GradientLoopAccent6", 36L);
                          addConstant("TransparentGradientRangeAccent6", 37L);
        }});
    }
    
    /**
     * Private, so the class only ever acts as a holder for its constants.
     */
    private SmartArtColorType() {
            }
}
