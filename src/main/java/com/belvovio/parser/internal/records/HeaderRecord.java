/*
 * Fixed 108-byte record, type id 1, grouping three sub-structures: dimensions, legend and
 * chartData, each created by its default constructor.
 */
package com.belvovio.parser.internal.records;

public class HeaderRecord extends Record {
    public com.belvovio.parser.internal.vendor.imaging.core.internal.structures.HeaderRecord dimensions = new com.belvovio.parser.internal.vendor.imaging.core.internal.structures.HeaderRecord();
    public com.belvovio.parser.internal.lib.render.core.internal.emf.TripleRecord legend = new com.belvovio.parser.internal.lib.render.core.internal.emf.TripleRecord();
    public com.belvovio.parser.internal.lib.render.core.internal.emf.PointRecord chartData = new com.belvovio.parser.internal.lib.render.core.internal.emf.PointRecord();

    /**
     * The size is fixed at 108 and is not derived from the sizes of the three fields.
     */
    public HeaderRecord() {
        super(1L, 108);
    }
}
