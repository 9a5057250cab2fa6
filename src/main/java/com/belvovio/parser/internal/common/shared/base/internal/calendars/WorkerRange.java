/*
 * Plain mutable record of public strings, int arrays and int counters and bounds, with no
 * behaviour. Every field keeps its Java default, null or 0, until a caller assigns it.
 */
package com.belvovio.parser.internal.common.shared.base.internal.calendars;

public final class WorkerRange {
    public String[] names;
    public String prefix;
    public int[] numbers;
    public String suffix;
    public String text1;
    public String text2;
    public String tag;
    public String format;
    public String shortName;
    public int count;
    public String title;
    public int width;
    public String name;
    public String text3;
    public int maxValue;
    public int offset;
    public int[] codes;
    public String text4;
    public int id;
    public String label;
    public String caption;
    public int firstIndex;
    public String pattern;
    public int lastIndex;
    public int[] values;
    public int minValue;
}
