/*
 * Base type for chart property elements: subclasses must supply font, style, start and end
 * position, fill and outline objects through the abstract getters, while every other accessor has
 * a fallback body. Owner and format info come back null and their setters discard the argument.
 * The visibility, title, parseLong, description, selection, enabled and name members throw the
 * package's Exception, so calling them is only valid on a subclass that overrides them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

/**
 * Abstract Chart Properties
 */
public abstract class AbstractChartProperties extends ElementBase {

    /**
     * @returns Font Properties.
     */
    public abstract FontInfo getFontInfo();

    /**
     * @returns Style Information.
     */
    public abstract ShapeProperties6 getStyleInfo();

    public abstract ShapeStyle getStartPosition();

    public abstract ShapeStyle getEndPosition();

    public abstract TextBody getFill();

    public abstract TextBody getOutline();

    /**
     * Returns null unless overridden, so callers must handle a missing owner.
     */
    public ExtensionBase getOwner() {
        return null;
    }

    /**
     * Ignores the argument, so a later getOwner on this base still returns null.
     */
    public void setOwner(ExtensionBase owner) {

    }

    /**
     * Throws on every call here; only a subclass that overrides it can answer.
     */
    public boolean isVisible() {
        throw new Exception("Access to only overriden property.");
    }

    public void setVisible(boolean value) {
        throw new Exception("Access to only overriden property.");
    }

    public String getTitle() {
        throw new Exception("Access to only overriden property.");
    }

    public void parseLong(String value) {
        throw new Exception("Access to only overriden property.");
    }

    public String getDescription() {
        throw new Exception("Access to only overriden property.");
    }

    public void setDescription(String description) {
        throw new Exception("Access to only overriden property.");
    }

    public boolean isSelected() {
        throw new Exception("Access to only overriden property.");
    }

    public void setSelected(boolean selected) {
        throw new Exception("Access to only overriden property.");
    }

    public boolean isEnabled() {
        throw new Exception("Access to only overriden property.");
    }

    public void setEnabled(boolean enabled) {
        throw new Exception("Access to only overriden property.");
    }

    public String getName() {
        throw new Exception("Access to only overriden property.");
    }

    public void setName(String value) {
        throw new Exception("Access to only overriden property.");
    }

    /**
     * Returns null and the matching setter drops its argument, so format info only round-trips
     * when a subclass overrides both.
     */
    public Transform2D getFormatInfo() {
        return null;
    }

    public void setFormatInfo(Transform2D value) {

    }
}
