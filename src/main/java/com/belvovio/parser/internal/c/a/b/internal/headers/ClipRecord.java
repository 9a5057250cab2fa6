/*
 * Clip record that adds a plain integer count to the header state it inherits through
 * BaseStrokeRecord.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
* Represents a Clip record.
*/
public class ClipRecord extends BaseStrokeRecord
{
    /**
    * Gets the count.
    */
	private int count;
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     * Passes the header straight up the chain.
     */
    public ClipRecord(SegmentHeader header) {
        super(header);
    }

}
