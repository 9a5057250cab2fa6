/*
 * Wraps a ModelObject content with an int offset and reports a size.
 */
package com.belvovio.parser.internal.document.model;

public class ListEntry extends ModelObject {
    private ModelObject content;
    private int offset;

    public final ModelObject getContent() {
        return this.content;
    }

    public final void setContent(ModelObject value) {
        this.content = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Adds 4 for the entry itself, then adds the content's size. PayloadEntry and Pair report
     * their own size, any other content counts as 16, and null adds nothing. offset plays no part.
     * Example: a Pair of two empty entries gives 4 + (4 + 4) = 12.
     */
    public int computeSize() {
        int result = 4; // base size

        if (this.content != null) {
            if (this.content instanceof PayloadEntry)
                result += ((PayloadEntry) this.content).computeSize();
            else if (this.content instanceof Pair)
                result += ((Pair) this.content).computeSize();
            else
                result += 16;
        }
        return result;
    }
}
