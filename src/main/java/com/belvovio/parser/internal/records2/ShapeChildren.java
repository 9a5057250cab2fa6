package com.belvovio.parser.internal.records2;

/**
 * Container record holding child records of a shape.
 */
public class ShapeChildren extends OfficeArtContainer {
    public ShapeChildren() {
        // The type is set after the base constructor; version 0x0F marks the record as a
        // container.
        this.getHeader().setType(11010);
        this.getHeader().setVersion((byte) 0x0f);
    }

    /**
     * Gets the shapes children.
     *
     * @return The children as an array, or null if there are none.
     */
    public ChildRecordHolder[] getChildArray() {
        // An empty container gives null rather than an empty array, so callers must check for
        // null.
        if (this.getChildren().size() > 0) {
            ChildRecordHolder[] childArray = new ChildRecordHolder[this.getChildren().size()];
            for (int i = 0; i < childArray.length; i++) {
                // The cast throws if any child is not a ChildRecordHolder.
                childArray[i] = (ChildRecordHolder) this.getChildren().get(i);
            }

            return childArray;
        }

        return null;
    }
}
