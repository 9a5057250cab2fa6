package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

/**
 * Applies the lookups of one feature, taken from featureList, to a text run.
 */
public class FeatureApplier implements FeatureHandler {
    // Feature list the applied features are taken from.
    private final SubtableRecordList featureList;
    private final int lookupIndex;
    private final CoverageTable2 lookupTable;

    // Initializes an instance with the features to apply using the specified FeatureList.
    public FeatureApplier(SubtableRecordList featureList, int lookupIndex, CoverageTable2 lookupTable) {
        if (featureList == null) {
            throw new ArgumentNullException("FeatureList");
        }
        this.featureList = featureList;
        this.lookupIndex = lookupIndex;
        this.lookupTable = lookupTable;
    }

    @Override
    public final void apply(int feature, TextRun run) {
        applyFeature(featureList.getSubtable(feature), run);
    }

    // Applies the feature's lookups to the specified TextRun.
    private void applyFeature(FeatureEntry feature, TextRun run) {
        if (feature == null) {
            throw new ArgumentNullException("Feature");
        }
        run.setCache(feature);

        for (int lookupIndex : feature.getLookupIndices()) {
            // A lookup that fails to apply is skipped.
            try {
                // Lookup indices are read as unsigned 16-bit values. Any RuntimeException from a
                // lookup is swallowed, so the lookups after it still run.
                lookupTable.getLookup(this.lookupIndex, lookupIndex & 0xFFFF).apply(run);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
