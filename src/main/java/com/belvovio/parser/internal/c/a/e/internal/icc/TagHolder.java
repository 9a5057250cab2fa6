package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 * ICC profile tag. Holds tag data.
 */
class TagHolder {
    /**
     * The tag data.
     */
    private IccTagEntry settings;

    /**
     * Gets data to hold.
     */
    public IccTagEntry getSettings() {
        return this.settings;
    }

    /**
     * Tag data.
     */
    private TagBase tag;

    /**
     * Gets a tag instance.
     */
    public TagBase getTag() {
        return tag;
    }

    /**
     * Sets a tag instance.
     */
    public void setTag(TagBase value) {
        tag = value;
    }

    /**
     * Initializes a new single @see TagHolder instance.
     *
     * @param settings The tag settings.
     */
    public TagHolder(IccTagEntry settings) {
        // Copies the entry so later changes to the caller's object do not affect this holder.
        this.settings = new IccTagEntry();
        settings.copyTo(this.settings);
        // The tag is created and read later through setTag.
        this.tag = null;
    }
}
