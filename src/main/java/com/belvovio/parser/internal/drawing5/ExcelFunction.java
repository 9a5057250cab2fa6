/*
 * Defines a fixed catalog of spreadsheet function descriptors. Each one pairs an upper-case
 * function name with the inclusive range of argument counts the function accepts. Both
 * constructors are private, so the static fields below are the only instances that can exist.
 * Callers compare against these fields or read their bounds.
 */
package com.belvovio.parser.internal.drawing5;

class ExcelFunction {
    /**
     * Upper-case function name, for example "VLOOKUP".
     */
    public final String name;
    /**
     * Inclusive lower bound on the argument count.
     */
    public final int minArgs;
    /**
     * Inclusive upper bound on the argument count; Integer.MAX_VALUE marks functions with no
     * practical limit, such as AVERAGE, which takes one or more arguments.
     */
    public final int maxArgs;
    public static final ExcelFunction Abs = new ExcelFunction("ABS", 1);
    public static final ExcelFunction Average = new ExcelFunction("AVERAGE", 1, Integer.MAX_VALUE);
    public static final ExcelFunction Ceiling = new ExcelFunction("CEILING", 2);
    public static final ExcelFunction Cell = new ExcelFunction("CELL", 2);
    public static final ExcelFunction CountA = new ExcelFunction("COUNTA", 1, Integer.MAX_VALUE);
    public static final ExcelFunction Choose = new ExcelFunction("CHOOSE", 2, Integer.MAX_VALUE);
    public static final ExcelFunction Date = new ExcelFunction("DATE", 3);
    public static final ExcelFunction Days = new ExcelFunction("DAYS", 2);
    /**
     * FIND accepts either two or three arguments; the optional third widens the range to 2..3.
     */
    public static final ExcelFunction Find = new ExcelFunction("FIND", 2, 3);
    public static final ExcelFunction FindB = new ExcelFunction("FINDB", 2, 3);
    public static final ExcelFunction FormulaText = new ExcelFunction("FORMULATEXT", 1);
    public static final ExcelFunction If = new ExcelFunction("IF", 2, 3);
    public static final ExcelFunction Indirect = new ExcelFunction("INDIRECT", 1, 2);
    /**
     * INDEX accepts between two and four arguments inclusive.
     */
    public static final ExcelFunction Index = new ExcelFunction("INDEX", 2, 4);
    public static final ExcelFunction Left = new ExcelFunction("LEFT", 1, 2);
    public static final ExcelFunction Len = new ExcelFunction("LEN", 1);
    public static final ExcelFunction Lookup = new ExcelFunction("LOOKUP", 2, 3);
    public static final ExcelFunction VLookup = new ExcelFunction("VLOOKUP", 3, 4);
    public static final ExcelFunction Match = new ExcelFunction("MATCH", 2, 3);
    public static final ExcelFunction Right = new ExcelFunction("RIGHT", 1, 2);
    public static final ExcelFunction Max = new ExcelFunction("MAX", 1, Integer.MAX_VALUE);
    public static final ExcelFunction Stdev = new ExcelFunction("STDEV", 1, Integer.MAX_VALUE);
    public static final ExcelFunction Substitute = new ExcelFunction("SUBSTITUTE", 3, 4);
    public static final ExcelFunction Sum = new ExcelFunction("SUM", 1, Integer.MAX_VALUE);
    public static final ExcelFunction SumIfs = new ExcelFunction("SUMIFS", 1, Integer.MAX_VALUE);
    /**
     * OR and AND are the only entries with a minimum of zero, so a call with no arguments still
     * falls inside their range.
     */
    public static final ExcelFunction Or = new ExcelFunction("OR", 0, Integer.MAX_VALUE);
    public static final ExcelFunction And = new ExcelFunction("AND", 0, Integer.MAX_VALUE);

    /**
     * Sets independent bounds for functions with optional or variadic arguments.
     */
    private ExcelFunction(String aName, int aMinArgs, int aMaxArgs) {
        this.name = aName;
        this.minArgs = aMinArgs;
        this.maxArgs = aMaxArgs;
    }

    /**
     * Sets both bounds to the same count, so a function built here takes exactly that many
     * arguments; ABS with 1 accepts only one argument.
     */
    private ExcelFunction(String aName, int anArgs) {
        this.name = aName;
        this.minArgs = anArgs;
        this.maxArgs = anArgs;
    }
}
