package com.belvovio.parser.legacy;

/**
 * Represents a search result.
 */
public final class SearchResult {
    private String leftText;
    private String rightText;
    private String foundText;
    private int index;

    /**
     * Initializes a new instance of the {@link SearchResult} class.
     *
     * @param index     The index of the found occurrence.
     * @param foundText The found text.
     **/
    public SearchResult(int index, String foundText) {
        // The left and right context are null.
        this(index, foundText, null, null);
    }

    /**
     * Initializes a new instance of the {@link SearchResult} class.
     *
     * @param index     The index of the found occurrence.
     * @param foundText The found text.
     * @param leftText  The text appears to the left of the search results.
     * @param rightText The text that appears to the right of the search results.
     **/
    public SearchResult(int index, String foundText, String leftText,
                        String rightText) {
        this.setIndex(index);
        this.setFoundText(foundText);
        this.setLeftText(leftText);
        this.setRightText(rightText);
    }

    /**
     * The text appears to the left of the search results.
     **/
    public String getLeftText() {
        return leftText;
    }

    private void setLeftText(String value) {
        leftText = value;
    }

    /**
     * The text appears to the right of the search results.
     */
    public String getRightText() {
        return rightText;
    }

    private void setRightText(String value) {
        rightText = value;
    }

    /**
     * The found text.
     */
    public String getFoundText() {
        return foundText;
    }

    private void setFoundText(String value) {
        foundText = value;
    }

    /**
     * The index of the found occurrence.
     */
    public int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    /**
     * Adds the specified position to the occurrence index of search result.
     *
     * @param position The position.
     * @return The search result.
     */
    public SearchResult addPosition(int position) {
        // Returns a new result and leaves this one unchanged. Example: index 5 with position 100
        // gives 105.
        return new SearchResult(this.getIndex() + position, this.getFoundText(), this.getLeftText(), this.getRightText());
    }
}
