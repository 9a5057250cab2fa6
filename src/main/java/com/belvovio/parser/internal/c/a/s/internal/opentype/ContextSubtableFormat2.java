/*
 * Builds one position-adjusting handler for each subtable of a lookup and accepts only format 2.
 * The subtables are walked in order, so handler i serves subtable i. Each format 2 subtable must
 * also be a ContextSubtable. It is wrapped in a ContextRuleSet that shares the lookup list, the
 * inherited lookupFlags and the constructor's coverage table. Any other format, or a mismatched
 * type, throws and ends creation.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.base.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Lookup whose subtables must all be in format 2.</summary>
public class ContextSubtableFormat2 extends LookupBase {
    /**
     * The same coverage table is passed to every ContextRuleSet this lookup creates.
     */
    private CoverageTable2 coverage;

    /// <summary>
    /// Creates the lookup.</summary>
    /// <param name="lookupList">Lookup list.</param>
    /// <param name="lookupIndex">Lookup index.</param>
    /// <param name="coverage">Coverage table.</param>
    public ContextSubtableFormat2(LookupTable lookupList, int lookupIndex, CoverageTable2 coverage) {
        super(lookupList, lookupIndex);
        this.coverage = coverage;
    }

    /// <summary>
    /// Creates a handler for each subtable of the lookup.</summary>
    @Override
    protected void createSubtables() {
        subtables = new PositionAdjuster[lookupList.getSubtables().size()];
        for (int i = 0; i < lookupList.getSubtables().size(); i++) {
            switch (lookupList.getSubtables().get_Item(i).getFormat()) {
                case 2: {
                    final ContextSubtable contextSubtable = ObjectCasts.tryCast(lookupList.getSubtables().get_Item(i), ContextSubtable.class);
                    if (contextSubtable == null) {
                        // The format value alone is not enough: a format 2 record of another type
                        // casts to null and fails the load.
                        throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{lookupList.getLookupType()}));
                    }
                    subtables[i] = new ContextRuleSet(contextSubtable, lookupList, lookupFlags, this.coverage);
                    break;
                }
                default: {
                    // {0} receives the lookup type and {1} the format, matching the argument
                    // order.
                    throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{lookupList.getLookupType(), lookupList.getSubtables().get_Item(i).getFormat()}));
                }
            }
        }
    }
}
