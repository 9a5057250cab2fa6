/*
 * Pairs a tag directory entry, held in its own TagEntry filled by copyTo, with its parsed Tag,
 * which stays null until IccProfile.readTag sets it on the first findTag.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.icc.Tag;

class TagEntry2 {
    private final TagEntry info = new TagEntry();
    private Tag data;

    public TagEntry2(TagEntry tagEntry) {
        tagEntry.copyTo(this.info);
        this.data = null;
    }

    public final TagEntry getInfo() {
        return this.info;
    }

    public final Tag getData() {
        return this.data;
    }

    public final void setData(Tag tag) {
        this.data = tag;
    }
}
