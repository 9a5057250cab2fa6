/*
 * Exposes fixed slots of the color table returned by ColorMapper.getColors() as static getters.
 * Despite the family naming, each getter returns an ArgbColor, not a font family. Every getter
 * calls getFamilies again and reads one hard-coded index, so each one needs the returned array to
 * be long enough. A shorter array makes the call throw ArrayIndexOutOfBoundsException. Getters
 * exist for positions 1 to 26 and 168 to 174, and none exists for position 0.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

public final class GenericFontFamilies {

    private GenericFontFamilies() {
    }

    /**
     * Package-private access point that every getter below goes through, so changing the color
     * source here changes all of them at once.
     */
    static ArgbColor[] getFamilies() {
        return ColorMapper.getColors();
    }

    /**
     * Getter number N reads index N, so getFamily1 returns the second element of the table, not
     * the first.
     */
    public static ArgbColor getFamily1() {
        return getFamilies()[1];
    }

    public static ArgbColor getFamily2() {
        return getFamilies()[2];
    }

    public static ArgbColor getFamily3() {
        return getFamilies()[3];
    }

    public static ArgbColor getFamily4() {
        return getFamilies()[4];
    }

    public static ArgbColor getFamily5() {
        return getFamilies()[5];
    }

    public static ArgbColor getFamily6() {
        return getFamilies()[6];
    }

    public static ArgbColor getFamily7() {
        return getFamilies()[7];
    }

    public static ArgbColor getFamily8() {
        return getFamilies()[8];
    }

    public static ArgbColor getFamily9() {
        return getFamilies()[9];
    }

    public static ArgbColor getFamily10() {
        return getFamilies()[10];
    }

    public static ArgbColor getFamily11() {
        return getFamilies()[11];
    }

    public static ArgbColor getFamily12() {
        return getFamilies()[12];
    }

    public static ArgbColor getFamily13() {
        return getFamilies()[13];
    }

    public static ArgbColor getFamily14() {
        return getFamilies()[14];
    }

    public static ArgbColor getFamily15() {
        return getFamilies()[15];
    }

    public static ArgbColor getFamily16() {
        return getFamilies()[16];
    }

    public static ArgbColor getFamily17() {
        return getFamilies()[17];
    }

    public static ArgbColor getFamily18() {
        return getFamilies()[18];
    }

    public static ArgbColor getFamily19() {
        return getFamilies()[19];
    }

    public static ArgbColor getFamily20() {
        return getFamilies()[20];
    }

    public static ArgbColor getFamily21() {
        return getFamilies()[21];
    }

    public static ArgbColor getFamily22() {
        return getFamilies()[22];
    }

    public static ArgbColor getFamily23() {
        return getFamilies()[23];
    }

    public static ArgbColor getFamily24() {
        return getFamilies()[24];
    }

    public static ArgbColor getFamily25() {
        return getFamilies()[25];
    }

    public static ArgbColor getFamily26() {
        return getFamilies()[26];
    }

    /**
     * Numbering jumps from 26 to 168 here. Each name still equals the index it reads, so
     * getFamily168 reads element 168.
     */
    public static ArgbColor getFamily168() {
        return getFamilies()[168];
    }

    public static ArgbColor getFamily169() {
        return getFamilies()[169];
    }

    public static ArgbColor getFamily170() {
        return getFamilies()[170];
    }

    public static ArgbColor getFamily171() {
        return getFamilies()[171];
    }

    public static ArgbColor getFamily172() {
        return getFamilies()[172];
    }

    public static ArgbColor getFamily173() {
        return getFamilies()[173];
    }

    public static ArgbColor getFamily174() {
        return getFamilies()[174];
    }
}
