/*
 * Names the slide size kinds as plain int constants and registers each name with its value through
 * PlainEnumInfo. Each value also indexes the pair at twice that value in SlideSize.presetSizes, so
 * the constant order must match the table rows.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Enum;

public final class SlideSizeType extends Enum {
    private SlideSizeType() {}

    public static final int OnScreen = 0;
    public static final int LetterPaper = 1;
    public static final int A4Paper = 2;
    public static final int Slide35mm = 3;
    public static final int Overhead = 4;
    public static final int Banner = 5;
    /**
     * Custom has only a zero pair in the table, and SlideSize.setSize skips the table lookup for
     * it.
     */
    public static final int Custom = 6;
    public static final int Ledger = 7;
    public static final int A3Paper = 8;
    public static final int B4IsoPaper = 9;
    public static final int B5IsoPaper = 10;
    public static final int B4JisPaper = 11;
    public static final int B5JisPaper = 12;
    public static final int HagakiCard = 13;
    public static final int OnScreen16x9 = 14;
    public static final int OnScreen16x10 = 15;
    public static final int Widescreen = 16;

    static {
        register(new PlainEnumInfo(SlideSizeType.class, Integer.class) {{
            addConstant("OnScreen", OnScreen);
            addConstant("LetterPaper", LetterPaper);
            addConstant("A4Paper", A4Paper);
            addConstant("Slide35mm", Slide35mm);
            addConstant("Overhead", Overhead);
            addConstant("Banner", Banner);
            addConstant("Custom", Custom);
            addConstant("Ledger", Ledger);
            addConstant("A3Paper", A3Paper);
            addConstant("B4IsoPaper", B4IsoPaper);
            addConstant("B5IsoPaper", B5IsoPaper);
            addConstant("B4JisPaper", B4JisPaper);
            addConstant("B5JisPaper", B5JisPaper);
            addConstant("HagakiCard", HagakiCard);
            addConstant("OnScreen16x9", OnScreen16x9);
            addConstant("OnScreen16x10", OnScreen16x10);
            addConstant("Widescreen", Widescreen);
        }});
    }

}
