/*
 * Copies an element's naming, style and layout values into private fields at construction and
 * pairs them with an IBehavior. Four overloaded constructors accept different markup types and
 * read matching getters, each rejecting null arguments first. The AnimationTiming overload reads a
 * different subset from the other three, so which fields end up null or zero depends on the
 * constructor used. After construction the values are only exposed through getters, and the class
 * offers no way to change them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Animation;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTiming;
import com.belvovio.parser.internal.c.a.s.internal.markup.SmilAnimation2;

class ElementSnapshot {
    /**
     * Stored exactly as passed and returned by getBehavior; it is the only field not read from the
     * element.
     */
    private final IBehavior behavior;

    private final String name;

    /**
     * Not final because only the AnimationTiming constructor assigns it, along with parentName and
     * level. Java requires a final field to be set by every constructor, and with the other three
     * source types these fields stay null or 0.
     */
    private String displayName;

    private String parentName;

    private final String styleName;

    /**
     * masterName, family, type and text are set by the SmilAnimation2, AnimateElement and
     * Animation constructors but not by the AnimationTiming one, which leaves them null; that is
     * why they are not final either.
     */
    private String masterName;

    private String family;

    private String type;

    private String text;

    private final String fill;

    private final String stroke;

    private final String caption;

    /**
     * Size, position, opacity, rotation, visibility, order and index are primitives copied once,
     * so later changes to the source element do not show up here.
     */
    private final int width;

    private final int height;

    private final int left;

    private final int top;

    private final double opacity;

    private final double rotation;

    private final boolean visible;

    private final int order;

    private final int index;

    private int level;

    public ElementSnapshot(SmilAnimation2 element, IBehavior behavior) {
        // Element is checked before behavior, so when both are null the exception names "element".
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        this.behavior = behavior;
        // Every value is read once here; the getters return these copies rather than going back to
        // the element.
        this.name = element.getName();
        this.styleName = element.getStyleName();
        this.masterName = element.getMasterName();
        this.family = element.getFamily();
        this.type = element.getType();
        this.text = element.getText();
        this.fill = element.getFill();
        this.stroke = element.getStroke();
        this.caption = element.getCaption();
        this.width = element.getWidth();
        this.height = element.getHeight();
        this.left = element.getLeft();
        this.top = element.getTop();
        this.opacity = element.getOpacity();
        this.rotation = element.getRotation();
        this.visible = element.isVisible();
        this.order = element.getOrder();
        this.index = element.getIndex();
    }

    /**
     * Same steps as the SmilAnimation2 overload, reading the same getters from an AnimateElement.
     */
    public ElementSnapshot(AnimateElement element, IBehavior behavior) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        this.behavior = behavior;
        this.name = element.getName();
        this.styleName = element.getStyleName();
        this.masterName = element.getMasterName();
        this.family = element.getFamily();
        this.type = element.getType();
        this.text = element.getText();
        this.fill = element.getFill();
        this.stroke = element.getStroke();
        this.caption = element.getCaption();
        this.width = element.getWidth();
        this.height = element.getHeight();
        this.left = element.getLeft();
        this.top = element.getTop();
        this.opacity = element.getOpacity();
        this.rotation = element.getRotation();
        this.visible = element.isVisible();
        this.order = element.getOrder();
        this.index = element.getIndex();
    }

    /**
     * Same steps again for an Animation source.
     */
    public ElementSnapshot(Animation element, IBehavior behavior) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        this.behavior = behavior;
        this.name = element.getName();
        this.styleName = element.getStyleName();
        this.masterName = element.getMasterName();
        this.family = element.getFamily();
        this.type = element.getType();
        this.text = element.getText();
        this.fill = element.getFill();
        this.stroke = element.getStroke();
        this.caption = element.getCaption();
        this.width = element.getWidth();
        this.height = element.getHeight();
        this.left = element.getLeft();
        this.top = element.getTop();
        this.opacity = element.getOpacity();
        this.rotation = element.getRotation();
        this.visible = element.isVisible();
        this.order = element.getOrder();
        this.index = element.getIndex();
    }

    /**
     * Unlike the other three overloads, this one reads displayName, parentName and level and skips
     * masterName, family, type and text. As a result, getMasterName, getFamily and getType return
     * null for snapshots built here.
     */
    public ElementSnapshot(AnimationTiming element, IBehavior behavior) {
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        if (behavior == null) {
            throw new ArgumentNullException("behavior");
        }

        this.behavior = behavior;
        this.name = element.getName();
        this.displayName = element.getDisplayName();
        this.parentName = element.getParentName();
        this.styleName = element.getStyleName();
        this.fill = element.getFill();
        this.level = element.getLevel();
        this.stroke = element.getStroke();
        this.caption = element.getCaption();
        this.width = element.getWidth();
        this.height = element.getHeight();
        this.left = element.getLeft();
        this.top = element.getTop();
        this.opacity = element.getOpacity();
        this.rotation = element.getRotation();
        this.visible = element.isVisible();
        this.order = element.getOrder();
        this.index = element.getIndex();
    }

    public final String getName() {
        return name;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getParentName() {
        return parentName;
    }

    public final String getMasterName() {
        return masterName;
    }

    public final String getFamily() {
        return family;
    }

    public final String getType() {
        return type;
    }

    public final String getFill() {
        return fill;
    }

    public final String getStroke() {
        return stroke;
    }

    public final String getCaption() {
        return caption;
    }

    public final int getWidth() {
        return width;
    }

    public final int getLeft() {
        return left;
    }

    public final double getOpacity() {
        return opacity;
    }

    public final double getRotation() {
        return rotation;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final int getOrder() {
        return order;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Returns 0 unless the snapshot came from an AnimationTiming, the only source that sets level.
     */
    public final int getLevel() {
        return level;
    }

    /**
     * Returns the instance given to the constructor; every constructor rejects null, so this is
     * never null.
     */
    public final IBehavior getBehavior() {
        return behavior;
    }
}
