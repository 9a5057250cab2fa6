/*
 * Turns space-separated attribute strings into six lists of codes, numbers and flags, taking them
 * from a layout definition, axis options or a layout node. Each constructor reads six attributes
 * through four static parsers. Every parser splits on spaces, skips empty tokens and converts each
 * remaining token in order. The lists are built once in the constructor, and the getters return
 * those same lists, so a caller that changes one changes this query.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisOptions;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutDefinition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutNode2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NodeTypeConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class AxisQuery {
    /**
     * Holds positions in axisNames, one per axis token; for example "ch des" gives [3, 4].
     */
    private List<Integer> axes;
    private List<Integer> indexes;
    private List<Integer> nodeTypes;
    private List<Integer> counts;
    private List<Integer> values;
    private List<Boolean> flags;

    public final List<Integer> getAxes() {
        return this.axes;
    }

    public final List<Integer> getIndexes() {
        return this.indexes;
    }

    public final List<Integer> getNodeTypes() {
        return this.nodeTypes;
    }

    public final List<Integer> getCounts() {
        return this.counts;
    }

    public final List<Integer> getValues() {
        return this.values;
    }

    public final List<Boolean> getFlags() {
        return this.flags;
    }

    /**
     * A name's position in this array is the code stored in axes, so "none" is 0, "ch" is 3 and
     * "self" is 12; inserting or reordering names shifts every stored code.
     */
    private static final StringIndexTable axisNames = new StringIndexTable(new String[]
    {
        "none",
        "ancst",
        "ancstOrSelf",
        "ch",
        "des",
        "desOrSelf",
        "follow",
        "followSib",
        "par",
        "preced",
        "precedSib",
        "root",
        "self"
    });

    /**
     * The attributes map to lists this way: st to indexes, cnt to counts, step to values and
     * hideLastTrans to flags.
     */
    public AxisQuery(LayoutDefinition2 layoutDefinition) {
        this.nodeTypes = AxisQuery.parseNodeTypes(layoutDefinition.getPtType());
        this.axes = AxisQuery.parseAxes(layoutDefinition.getAxis());
        this.indexes = AxisQuery.parseIntegers(layoutDefinition.getSt());
        this.counts = AxisQuery.parseIntegers(layoutDefinition.getCnt());
        this.values = AxisQuery.parseIntegers(layoutDefinition.getStep());
        this.flags = AxisQuery.parseBooleans(layoutDefinition.getHideLastTrans());
    }

    /**
     * Uses the same attribute-to-list mapping as the layout-definition constructor.
     */
    public AxisQuery(AxisOptions options) {
        this.nodeTypes = AxisQuery.parseNodeTypes(options.getPtType());
        this.axes = AxisQuery.parseAxes(options.getAxis());
        this.indexes = AxisQuery.parseIntegers(options.getSt());
        this.counts = AxisQuery.parseIntegers(options.getCnt());
        this.values = AxisQuery.parseIntegers(options.getStep());
        this.flags = AxisQuery.parseBooleans(options.getHideLastTrans());
    }

    /**
     * Unlike the other two constructors, axes come from ref, cnt fills indexes and st fills
     * counts.
     */
    public AxisQuery(LayoutNode2 layoutNode2) {
        this.nodeTypes = AxisQuery.parseNodeTypes(layoutNode2.getPtType());
        this.axes = AxisQuery.parseAxes(layoutNode2.getRef());
        this.indexes = AxisQuery.parseIntegers(layoutNode2.getCnt());
        this.counts = AxisQuery.parseIntegers(layoutNode2.getSt());
        this.values = AxisQuery.parseIntegers(layoutNode2.getStep());
        this.flags = AxisQuery.parseBooleans(layoutNode2.getHideLastTrans());
    }

    private static List<Integer> parseAxes(String axis) {
        List<Integer> list = new List<Integer>();
        list.clear();
        // Any empty token the split returns is dropped by the length check, so extra spaces add no
        // entries.
        for (String name : StringHelper.splitAny(axis, new char[] { ' ' })) {
            if (name.length() != 0) {
                list.addItem(axisNames.indexOf(name));
            }
        }
        return list;
    }

    private static List<Integer> parseNodeTypes(String nodeTypes) {
        List<Integer> result = new List<Integer>();
        for (String name : StringHelper.split(nodeTypes, ' ')) {
            if (name.length() != 0) {
                // Conversion of each name is left to NodeTypeConverter, and the result keeps token
                // order.
                result.addItem(NodeTypeConverter.parseNodeType(name));
            }
        }
        return result;
    }

    private static List<Integer> parseIntegers(String indexes) {
        List<Integer> result = new List<Integer>();
        for (String index : StringHelper.split(indexes, ' ')) {
            if (index.length() != 0) {
                // Tokens are converted one by one in order, so "1 3" gives [1, 3].
                result.addItem(Int32.parseInt(index));
            }
        }
        return result;
    }

    // Every non-empty token counts as true except the usual spellings of false
    private static List<Boolean> parseBooleans(String indexes) {
        List<Boolean> result = new List<Boolean>();
        for (String value : StringHelper.split(indexes, ' ')) {
            if (value.length() != 0) {
                // Matching is exact and case-sensitive: "1 f yes" gives [true, false, true], and
                // "FALSE" or "no" also give true.
                result.addItem(!("false".equals(value) || "0".equals(value) || "False".equals(value) || "f".equals(value)));
            }
        }
        return result;
    }
}
