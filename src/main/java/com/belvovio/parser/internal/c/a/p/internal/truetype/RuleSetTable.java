/*
 * Holds the rule tables of one contextual rule set. readRuleSetList reads a list of offsets at the
 * reader's current position and builds one set per offset through OpenTypeTable.loadTable with a
 * prototype. readRuleTables seeks to this set's own position, reads its offsets, and makes one
 * rule table per offset from prototype.newInstance. Each rule table is loaded relative to the
 * set's start.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * The Set of contextual rules
 */
class RuleSetTable<RuleTableType extends RuleTable> extends OpenTypeTable {

    private GenericList<RuleTableType> ruleTables;

    RuleSetTable(long offset, long componentPixels) {
        super(offset, componentPixels);
        ruleTables = new GenericList<RuleTableType>();
    }

    /**
     * Gets the count of rule tables.
     *
     * @return The count.
     */
    public int getCount() {
        return ruleTables.size();
    }

    /**
     * Gets the rule table by specified index.
     *
     * @param index The index.
     * @return The rule table.
     */
    public RuleTableType getRuleTable(int index) {
        return (RuleTableType) ruleTables.get_Item(index);
    }

    /**
     * Gets the list of rule tables.
     */
    public GenericList<RuleTableType> getRuleTables() {
        return ruleTables;
    }

    @Override
    void readContent(GlyphReader reader) {
        // Plain content reading is unsupported; rule tables are read only through readRuleTables
        // with a prototype.
        throw new NotSupportedException2();
    }

    @Override
    void readRuleTables(GlyphReader reader, RuleTable prototype) {
        reader.seek(TypeHelper.castToUInt32(Long.valueOf(componentPixels), 10));
        GenericList offsets = readOffsets(reader);
        for (int i = 0; i < offsets.size(); i++) {
            RuleTable ruleTable = prototype.newInstance();
            // The rule table's position is the set position plus the listed offset. For example, a
            // set at 200 with offset 8 loads at 208.
            ruleTable.load(TypeHelper.castToUInt32(Long.valueOf(componentPixels), 10), TypeHelper.castToUInt32(offsets.get_Item(i), 8), reader);
            ((GenericList) ruleTables).addItem(ruleTable);
        }
    }

    static <T extends RuleTable> GenericList<RuleSetTable<T>> readRuleSetList(long offset, GlyphReader reader, RuleTable prototype, boolean allowNull) {
        GenericList list = new GenericList<RuleSetTable<T>>();

        GenericList offsets = readOffsets(reader);
        for (int i = 0; i < offsets.size(); i++) {
            int componentPixels = (Integer) offsets.get_Item(i);
            // When nulls are allowed, a zero offset adds a null entry, so index i in the result
            // still matches the i-th offset. Without allowNull, every offset, zero included, is
            // loaded.
            if (allowNull) {
                if (TypeHelper.castToUInt16(Integer.valueOf(componentPixels), 8) == 0)
                    list.addItem(null);
                else
                    list.addItem(OpenTypeTable.loadTable(new RuleSetTable(offset, TypeHelper.castToUInt32(Integer.valueOf(componentPixels), 8)), reader, prototype));
            } else
                list.addItem(OpenTypeTable.loadTable(new RuleSetTable(offset, TypeHelper.castToUInt32(Integer.valueOf(componentPixels), 8)), reader, prototype));
        }
        return list;
    }
}
