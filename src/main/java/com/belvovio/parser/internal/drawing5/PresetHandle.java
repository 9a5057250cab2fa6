/*
 * Holds a mutable pair of longs, start and end, either given directly or resolved from formula
 * reference strings.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class PresetHandle {
    private long start;
    private long end;

    public long getStart() { return start; }
    public void setStart(long start) { this.start = start; }
    public long getEnd() { return end; }
    public void setEnd(long end) { this.end = end; }
    public PresetHandle(long start, long end) {this.start = start;
        this.end = end; }
    /**
     * start is resolved before end, both through FormatTable.parseFormulaReference against the
     * same name map and formula list.
     */
    public PresetHandle(String start, String end, Dictionary<String, Integer> variableNameMap, List<FormatRule> formulas) {
        this.start = FormatTable.parseFormulaReference(start, variableNameMap, formulas);
        this.end = FormatTable.parseFormulaReference(end, variableNameMap, formulas);
    }
}
