/*
 * Keeps a tab's position and alignment together with a change counter. Every setter, and each
 * attachment to a tab collection, increments the counter and notifies that collection if there is
 * one. Tabs order by position, and the parent collection is also where the cached search for the
 * enclosing presentation component starts.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Tab stop with a position and an alignment.
 */
class TabStop implements ITab, Versioned {
    private double position;

    private int alignment;

    private TabCollection parent;
    private IPresentationComponent parentComponent;
    private long version;

    /**
     * Creates tab with specified alignment and position
     *
     * @param position  Position
     * @param alignment Alignment
     */
    TabStop(double position, int alignment) {
        // Construction does not count as a change, so a new tab starts at version 0 and notifies
        // nobody.
        this.position = position;
        this.alignment = alignment;
    }

    /**
     * Gets the position
     *
     * @return Position
     */
    @Override
    public final double getPosition() {
        return position;
    }

    /**
     * Sets the position
     *
     * @param value Position
     */
    @Override
    public final void setPosition(double value) {
        position = value;
        markModified();
    }

    /**
     * Gets alignment
     *
     * @return Alignment
     */
    @Override
    public final int getAlignment() {
        return alignment;
    }

    /**
     * Sets alignment
     *
     * @param value Alignment
     */
    @Override
    public final void setAlignment(int value) {
        alignment = value;
        markModified();
    }

    @Override
    public final int compareTo(Object other) {
        // The other object must be a Tab, or the cast throws; equal positions compare as 0
        // whatever the alignment.
        return com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.compare(getPosition(), ((Tab) other).getPosition());
    }

    final void setParentCollection(TabCollection value) {
        parent = value;
        // Assigning the collection counts as a change, so the new parent is notified at once.
        markModified();
    }

    @Override
    public final long getVersion() {
        return version;
    }

    private void markModified() {
        version++;
        if (parent != null) {
            parent.notifyChanged();
        }
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // Searched once from the parent collection and then cached; a null result leads to a new
        // search on the next call.
        if (parentComponent == null) {
            IPresentationComponent[] tempVar = new IPresentationComponent[]{parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, tempVar);
            parentComponent = tempVar[0];
        }

        return parentComponent;
    }
}
