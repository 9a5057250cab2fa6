package com.belvovio.parser.internal.mapi;

class NameIndexPair {
    private String name;
    private int index;

    public NameIndexPair() {

    }

    /**
     * Creates an instance of the NameIndexPair class with the specified name and index.
     *
     */
    NameIndexPair(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Gets the name.
     */
    final String getName() {
        return this.name;
    }

    /**
     * Gets the index.
     */
    final int getIndex() {
        return this.index;
    }
}
