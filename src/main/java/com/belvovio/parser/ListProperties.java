package com.belvovio.parser;

/**
 * Represents list properties.
 */
public final class ListProperties extends StructuredElementProperties {

    /**
     * {@link ListProperties} default constructor.
     */
    public ListProperties() {
        // With no type given, a list is unordered at depth 0.
        this(ListType.Unordered);
    }

    /**
     * {@link ListProperties} constructor.
     *
     * @param listType The list type.
     */
    public ListProperties(int listType) {
        this(listType, 0);
        // This repeats the type already set by the two-argument constructor and has no further
        // effect.
        this.setListType(listType);
    }

    /**
     * {@link ListProperties} constructor.
     *
     * @param listType The list type.
     * @param depth The list nesting depth.
     */
    public ListProperties(int listType, int depth) {
        // Kind code 5 marks list elements.
        super(5);
        this.setListType(listType);
        this.setDepth(depth);
    }

    /**
     * Gets the list type.
     *
     * @see ListType
     */
    public int getListType() {
        return this.listType;
    }

    private void setListType(int value) {
        this.listType = value;
    }

    private int listType;

    /**
     * Gets the list nesting depth.
     *
     * @return The depth.
     */
    public int getDepth() {
        return this.depth;
    }

    private void setDepth(int value) {
        this.depth = value;
    }

    private int depth;
}
