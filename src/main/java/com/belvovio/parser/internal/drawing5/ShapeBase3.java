/*
 * Base for shapes in a group hierarchy. The constructor starts the shape suspended and adds it to
 * its parent group's children, except when the parent is a SlideContainer. getTargetContainer
 * builds the serialization container on first use through the overridable createTargetContainer
 * and throws if it is still absent. The style lookup and the top-level check both go through the
 * parent group.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NullReferenceException;
import com.belvovio.parser.internal.records2.OfficeArtContainer;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;

class ShapeBase3 {
    private boolean suspended;
    private AnimatedShapeBase parentLink;
    protected Object tag;
    protected OfficeArtContainer targetContainer;
    protected GroupShapeRenderer parentGroup;

    ShapeBase3(GroupShapeRenderer parentShape) {
        this.setSuspended(true);
        this.parentGroup = parentShape;
        this.setParentLink(null);
        // A SlideContainer parent is still stored, but this shape is not added to its children.
        if (ObjectExtensions.isInstanceOf(this.parentGroup, SlideContainer.class)) {
            return;
        }
        if (this.parentGroup != null) {
            this.parentGroup.getChildren().addItem(this);
        }
    }

    /**
     * Empty here, so getTargetContainer throws unless a subclass assigns targetContainer.
     */
    void createTargetContainer() {
    }

    final OfficeArtContainer getTargetContainer() {
        if (this.targetContainer == null) {
            this.createTargetContainer();
        }
        if (this.targetContainer == null) {
            throw new NullReferenceException("TargetConteiner for shape serialization is not created!");
        }
        return this.targetContainer;
    }

    SlideContext getParentStyle() {
        if (this.parentGroup != null) {
            return this.parentGroup.getSlideContext();
        }
        return null;
    }

    final GroupShapeRenderer getParentGroup() {
        return this.parentGroup;
    }

    final SlideContext getStyle() {
        return this.getParentStyle();
    }

    /**
     * A shape with no parent is top level; with a parent, the answer is the parent's hasSource.
     */
    final boolean isTopLevel() {
        if (this.parentGroup == null) {
            return true;
        }
        return this.parentGroup.hasSource();
    }

    final boolean isSuspended() {
        return this.suspended;
    }

    final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    final void setParentLink(AnimatedShapeBase parentLink) {
        this.parentLink = parentLink;
    }
}
