/*
 * Holds the formatting state of one run: three style layers, position, formula, settings, effects,
 * text, style, flags and the width and height. Every field has a setter, and some have getters.
 * The public constructor gives the first layer, formula and settings default objects and leaves
 * the other references null. copy builds a deep copy through the private constructor, which calls
 * copy on each non-null member. Setters store the given reference as is, except setEffects, which
 * stores a copy, and setLineWidth, which rejects negative widths.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

public final class StyleRun implements IGenericCloneable {
    private StyleLayer firstLayer;
    private StyleLayer secondLayer;
    private StyleLayer thirdLayer;
    private PositionMath position;
    private ShapeFormula formula;
    private ShapeSettings settings;
    private ShapeEffects effects;
    private ShapeText text;
    private ShapeStyle style;
    /**
     * The initial values of index, visible, mode and snapEnabled apply to runs made by the public
     * constructor; the copy constructor overwrites them from the source.
     */
    private int index = 0;
    private double lineWidth;
    private boolean visible = true;
    private int mode = 4;
    private boolean locked;
    private BoundedValue boundedValue;
    private boolean snapEnabled = true;
    private BoundedIndex boundedIndex;
    /**
     * width and height, when set, are EmuValue instances, so each one already lies within
     * EmuValue's accepted range.
     */
    private EmuValue width;
    private EmuValue height;
    private boolean selected;

    public StyleRun() {
        setFirstLayer(new DefaultFirstLayer());
        setFormula(new ShapeTypeNoneGeometry());
        setSettings(new DefaultSettings());
    }

    public void setFirstLayer(StyleLayer firstLayer) {
        this.firstLayer = firstLayer;
    }

    public void setSecondLayer(StyleLayer secondLayer) {
        this.secondLayer = secondLayer;
    }

    public StyleLayer getThirdLayer() {
        return thirdLayer;
    }

    public void setThirdLayer(StyleLayer thirdLayer) {
        this.thirdLayer = thirdLayer;
    }

    public PositionMath getPosition() {
        return position;
    }

    public void setPosition(PositionMath position) {
        this.position = position;
    }

    public ShapeFormula getFormula() {
        return formula;
    }

    public void setFormula(ShapeFormula formula) {
        this.formula = formula;
    }

    public ShapeSettings getSettings() {
        return settings;
    }

    public void setSettings(ShapeSettings settings) {
        this.settings = settings;
    }

    public ShapeEffects getEffects() {
        return effects;
    }

    public void setEffects(ShapeEffects value) {
        // The reference check makes passing the stored object back a no-op. Any other non-null
        // value is stored as value.copy(), and null clears the field.
        if (effects == value) return;
        effects = null != value ? value.copy() : null;
    }

    public void setText(ShapeText text) {
        this.text = text;
    }

    public void setStyle(ShapeStyle style) {
        this.style = style;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLineWidth(double lineWidth) {
        // Zero is accepted; only negative widths throw, and the exception names the parameter
        // "value".
        if (lineWidth < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.lineWidth = lineWidth;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public BoundedValue getBoundedValue() {
        return boundedValue;
    }

    public void setBoundedValue(BoundedValue boundedValue) {
        this.boundedValue = boundedValue;
    }

    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }

    public BoundedIndex getBoundedIndex() {
        return boundedIndex;
    }

    public void setBoundedIndex(BoundedIndex boundedIndex) {
        this.boundedIndex = boundedIndex;
    }

    public EmuValue getWidth() {
        return width;
    }

    public void setWidth(EmuValue width) {
        this.width = width;
    }

    public EmuValue getHeight() {
        return height;
    }

    public void setHeight(EmuValue height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public StyleRun copy() {
        return new StyleRun(this);
    }

    private StyleRun(StyleRun styleRun) {
        // Each reference member is copied only when it is non-null, so a null in the source stays
        // null in the copy. effects goes through setEffects, which calls copy again on the
        // already-copied object.
        setFirstLayer(styleRun.firstLayer != null ? styleRun.firstLayer.copy() : null);
        setSecondLayer(styleRun.secondLayer != null ? styleRun.secondLayer.copy() : null);
        setThirdLayer(styleRun.thirdLayer != null ? styleRun.getThirdLayer().copy() : null);
        setPosition(styleRun.position != null ? styleRun.position.copy() : null);
        setFormula(styleRun.formula != null ? styleRun.formula.copy() : null);
        setSettings(styleRun.settings != null ? styleRun.getSettings().copy() : null);
        setEffects(styleRun.effects != null ? styleRun.effects.copy() : null);
        setText(styleRun.text != null ? styleRun.text.copy() : null);
        setStyle(styleRun.style != null ? styleRun.style.copy() : null);
        setIndex(styleRun.index);
        // Primitive fields are copied by value through their setters, so the line width passes the
        // non-negative check again.
        setLineWidth(styleRun.lineWidth);
        setVisible(styleRun.visible);
        setMode(styleRun.mode);
        setLocked(styleRun.locked);
        setBoundedValue(styleRun.boundedValue != null ? styleRun.boundedValue.copy() : null);
        setSnapEnabled(styleRun.snapEnabled);
        setBoundedIndex(styleRun.boundedIndex != null ? styleRun.boundedIndex.copy() : null);
        // EmuValue.copy runs the range check again, which the source values have already passed.
        setWidth(styleRun.width != null ? styleRun.width.copy() : null);
        setHeight(styleRun.height != null ? styleRun.height.copy() : null);
        setSelected(styleRun.selected);
    }

    @Override
    public Object cloneT() {
        // Returns the same deep copy as copy, typed as Object for IGenericCloneable.
        return copy();
    }
}
