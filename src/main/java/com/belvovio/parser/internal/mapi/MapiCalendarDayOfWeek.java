package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/**
 * {@code MapiCalendarDayOfWeek} mask specifying days of week:
 * <table><tr><td>Value</td><td>Meaning</td></tr>
 * <tr>
 * <td>{@code Sunday}</td>
 * <td>1</td>
 * </tr>
 * <tr>
 * <td>{@code Monday}</td>
 * <td>2</td>
 * </tr>
 * <tr>
 * <td>{@code Tuesday}</td>
 * <td>4</td>
 * </tr>
 * <tr>
 * <td>{@code Wednesday}</td>
 * <td>8</td>
 * </tr>
 * <tr>
 * <td>{@code Thursday}</td>
 * <td>16</td>
 * </tr>
 * <tr>
 * <td>{@code Friday}</td>
 * <td>32</td>
 * </tr>
 * <tr>
 * <td>{@code Saturday}</td>
 * <td>64</td>
 * </tr>
 * </table>
 */
public final class MapiCalendarDayOfWeek extends Enum {
    /**
     * Saturday
     */
    public static final int Saturday = 0x40;
    /**
     * Friday
     */
    public static final int Friday = 0x20;
    /**
     * Thursday
     */
    public static final int Thursday = 0x10;
    /**
     * Wednesday
     */
    public static final int Wednesday = 0x08;
    /**
     * Tuesday
     */
    public static final int Tuesday = 0x04;
    /**
     * Monday
     */
    public static final int Monday = 0x02;
    /**
     * Sunday
     */
    public static final int Sunday = 0x01;

    private MapiCalendarDayOfWeek() {
    }

    static {
        Enum.register(new FlaggedEnum(MapiCalendarDayOfWeek.class, Integer.class) {
            {
                addConstant(StringExtensions.newString(
                    new byte[] {}), Saturday);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Friday);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Thursday);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Wednesday);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Tuesday);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Monday);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Sunday);
            }
        });
    }
}
