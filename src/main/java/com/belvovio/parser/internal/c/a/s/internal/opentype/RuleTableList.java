/*
 * Reads a list of 16-bit offsets and creates one subtable of the given class for each, loading it
 * relative to this list's offset. readList builds several such lists from offsets read at the
 * reader's current position. The class object is kept so that instances and arrays of the concrete
 * rule type can be created at run time.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class RuleTableList<RuleTableType extends Subtable> extends FontTable {
    private Class<RuleTableType> ruleTableType;
    private List<RuleTableType> ruleTables = new List<RuleTableType>();

    public RuleTableList(Class<RuleTableType> ruleTableType, long offset, long length) {
        super(offset, length);
        this.ruleTableType = ruleTableType;
    }

    /**
     * Builds a new array of the concrete rule type on each call, sized to the current number of
     * rules.
     */
    public final RuleTableType[] getRuleTables() {
        return ruleTables.toArray(newRuleTableArray());
    }

    private RuleTableType[] newRuleTableArray() {
        return (RuleTableType[]) (Subtable[]) ArrayHelper2.unboxArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(ruleTableType), ruleTables.size()));
    }

    @Override
    public void read(BigEndianReader r) {

        r.seek(0xFFFFFFFFL & offset);

        List<Integer> offsets = readOffsets(r);
        for (int i = 0; i < offsets.size(); i++) {
            RuleTableType rule = newRuleTable();
            // Each offset is masked to an unsigned 16-bit value and passed with this list's
            // offset, so every rule is located relative to the list.
            rule.loadSubtable(0xFFFFFFFFL & offset, offsets.get_Item(i) & 0xFFFF, r);
            ruleTables.addItem(rule);
        }
    }

    private RuleTableType newRuleTable() {
        try {
            // The rule class needs a public no-argument constructor; any reflection failure is
            // rethrown wrapped in RuntimeException.
            return ruleTableType.getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <RuleTableType extends Subtable> List<RuleTableList<RuleTableType>> readList(
            Class<RuleTableType> ruleTableType, long parentTableOffset, BigEndianReader r, boolean checkNull) {
        List<RuleTableList<RuleTableType>> list = new List<RuleTableList<RuleTableType>>();

        List<Integer> offsets = readOffsets(r);
        for (int i = 0; i < offsets.size(); i++) {
            int offset = offsets.get_Item(i);

            // With checkNull, a zero offset adds null so that list positions stay aligned with the
            // offsets; without it, a zero offset is loaded like any other.
            if (checkNull) {
                if ((offset & 0xFFFF) == 0) {
                    list.addItem(null);
                } else {
                    list.addItem(FontTable.load(new RuleTableList<RuleTableType>(ruleTableType, parentTableOffset, offset & 0xFFFF), r));
                }
            } else {
                list.addItem(FontTable.load(new RuleTableList<RuleTableType>(ruleTableType, parentTableOffset, offset & 0xFFFF), r));
            }
        }
        return list;
    }
}
