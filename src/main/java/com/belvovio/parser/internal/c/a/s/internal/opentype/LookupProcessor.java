/*
 * Drives a lookup's subtables over a glyph run: applyUntil walks indices up to a limit and
 * applyAll walks the whole run. Both call applySubtables, which checks the glyph's feature mask
 * and then tries each subtable until one applies. Subtables are built lazily by initSubtables on
 * the first applyUntil or applyAll call.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class LookupProcessor implements LookupApplier {
    protected LookupTable lookupList;
    protected int lookupFlags;

    protected PositionAdjuster[] subtables;

    public LookupProcessor(LookupTable lookupList, int lookupFlags) {
        this.lookupList = lookupList;
        this.lookupFlags = lookupFlags;
    }

    protected abstract void initSubtables();

    @Override
    public boolean applyUntil(TextRun run, int[] i, int count) {
        if (this.subtables == null) {
            initSubtables();
        }

        boolean changed = false;

        if (count > run.getRunCount())
            count = run.getRunCount();

        // When a subtable applies, this loop leaves i[0] where the subtable set it. A subtable
        // that returns true must therefore move i[0] forward, or the loop does not end.
        while (i[0] < count) {
            if (this.applySubtables(run, i)) {
                changed = true;
            } else {
                i[0]++;
            }
        }

        return changed;
    }

    @Override
    public boolean applyAll(TextRun run) {
        if (this.subtables == null) {
            initSubtables();
        }

        boolean changed = false;

        for (int seek = run.getFirstIndex(); run.isInRange(seek);) {
            int[] ni = { seek };

            if (this.applySubtables(run, ni)) {
                seek = ni[0];
                changed = true;
            } else {
                run.advance(ni);
                seek = ni[0];
            }
        }

        return changed;
    }

    @Override
    public boolean applySubtables(TextRun run, int[] i) {
        // Check glyph filter
        if (!matchesFlags(run, i[0]))
            return false;

        // Apply all subtables
        for (int s = 0; s < this.lookupList.getSubtables().size(); s++) {
            // this.subtables is indexed by the lookup's subtable count and is not created here, so
            // applyUntil or applyAll must have run initSubtables first.
            if (this.subtables[s].apply(run, i))
                return true;
        }

        // None matched, don't change text
        return false;
    }

    /**
     * For the rphf feature a glyph whose feature mask has the 4 bit set is rejected. For other
     * tags every bit of a matching entry's mask must be present in the glyph's mask; for example,
     * entry mask 6 with glyph mask 2 gives 2 != 6 and rejects the glyph. With no cache every glyph
     * passes.
     */
    private boolean matchesFlags(TextRun run, int glyphIndex) {
        if (run.getCache() != null) {
            if (StringHelper.stringEquals(run.getCache().getFeatureTag(), "rphf")) {
                if ((~run.getRun(glyphIndex).getFeatureMask() & 4L) == 0L)

                {
                    return false;
                }
            } else {
                // Check the glyph is allowed for this feature
                for (FeatureMaskEntry f : FeatureTagTable.features) {
                    if (StringHelper.stringEquals(run.getCache().getFeatureTag(), f.tag)) {
                        if ((run.getRun(glyphIndex).getFeatureMask() & f.mask) != f.mask)

                        {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }
}
