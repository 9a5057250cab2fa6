/*
 * Adapts PartParser to parts whose content comes from an owner part. The accessors cast the base
 * views to PrimaryPart, SecondaryPart and RelatedPart, and the overridden view getters hand those
 * same objects back to the base class. While parsing runs, the owner's relationships are lent
 * first to the primary part (initialize to onStart) and then to the secondary part (saveState to
 * onFinish), and the displaced collection is kept in savedState. One field holds both saved
 * collections, so onStart must run before saveState, or the primary part's own relationships are
 * overwritten and lost.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

public abstract class AbstractVmlPart extends PartParser {
    /**
     * Holds the relationships displaced by the current swap; it stays null until initialize or
     * saveState assigns it.
     */
    private RelationshipCollection savedState;

    protected PrimaryPart getPrimaryPart() {
        return (PrimaryPart)super.getPrimaryPartView();
    }

    protected SecondaryPart getSecondaryPart() {
        return (SecondaryPart)super.getSecondaryPartView();
    }

    protected final RelatedPart getOwnerPart() {
        return (RelatedPart)super.getOwnerPartView();
    }

    protected AbstractVmlPart(final RelatedPart ownerPart, final PrimaryPart primaryPart) {
        super(ownerPart, primaryPart);
    }

    protected AbstractVmlPart(final RelatedPart ownerPart, final SecondaryPart secondaryPart) {
        super(ownerPart, secondaryPart);
    }

    @Override
    protected void initialize(final String... partSpecificAttributes) {
        final PartContent content = (PartContent)this.getOwnerPart().loadContent();
        // The final flag is true only when the owner's content type equals the VML drawing content
        // type string.
        super.initialize(((PartContent)this.getOwnerPart().loadContent()).getNamespaceUri(),content.getFileName(),
                content.getContentType(), content.getFolder(),
                "application/vnd.openxmlformats-officedocument.vmlDrawing".equals(this.getOwnerPart().loadContent().getContentType()));
        this.savedState = this.getPrimaryPart().getRelationships();
        // The old collection must be saved on the line above before this overwrite, because
        // onStart restores it from savedState.
        this.getPrimaryPart().setRelationships(this.getOwnerPart().getRelationships());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Puts back what initialize displaced, so the primary part holds the owner's relationships
        // only between initialize and onStart.
        this.getPrimaryPart().setRelationships(this.savedState);
    }

    @Override
    protected void saveState() {
        super.saveState();
        this.savedState = this.getSecondaryPart().getRelationships();
        // Runs after super.saveState, so any state the base class saves still sees the secondary
        // part's own relationships.
        this.getSecondaryPart().setRelationships(this.getOwnerPart().getRelationships());
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Restores the secondary part's relationships that saveState displaced.
        this.getSecondaryPart().setRelationships(this.savedState);
    }

    @Override
    protected OpcPart getOwnerPartView() {
        return this.getOwnerPart();
    }

    @Override
    protected PartView getSecondaryPartView() {
        return this.getSecondaryPart();
    }

    @Override
    protected ExtensionHolder getPrimaryPartView() {
        return this.getPrimaryPart();
    }
}
