/*
 * Container record whose getters fetch typed children; getAllowedChildTypes supplies the table of
 * child types it accepts.
 */
package com.belvovio.parser.internal.records2;

public class DocumentSettingsContainer extends ShapeContainer2 {
    boolean enabled = true;

    public DocumentSettingsContainer() {
        getRecordHeader().setType(1008);
    }

    /**
     * Pairs of values, a child record type followed by a second number; 0x427 is 1063, the type
     * getTrailer looks up.
     */
    private static final int[] childTypeIds =
            {
                    0x000003F1, 0x7FFFFFFF,
                    0x0000040C, 0x7FFFFFFF,
                    0x000007F0, 0x00000001,
                    0x00000FBA, 0x00000003,
                    0x00001388, 0x7FFFFFFF,
                    0x0000040E, 0x7FFFFFFF,
                    0x0000040F, 0x7FFFFFFF,
                    0x00000427, 0x7FFFFFFF
            };

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypeIds;
    }

    public final SimpleRecord getHeader() {
        return (SimpleRecord) getFormatRecord(true);
    }

    public final DocumentTrailerRecord getTrailer() {
        // The cast lets null through but throws if the type-1063 child is some other class.
        return (DocumentTrailerRecord) getChildByType(1063);
    }

}
