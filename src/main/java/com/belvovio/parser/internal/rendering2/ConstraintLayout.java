/*
 * Keeps a box's edge, size and guide constraints, each paired with an anchor, and tracks the box's
 * horizontal and vertical extent in two Dimension objects. Integer type codes select a constraint
 * or anchor through two matching switch lookups. Each Dimension side stores one such code, and
 * updateAnchors re-binds the side anchors from those codes whenever they change. setMargins,
 * updateGuides and updateEnds push equations into the shared Solver. getBounds, getValue and
 * getValueOrFallback read the dimensions back.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class ConstraintLayout {
    public ConstraintLayout(Container horizontalContainer, Container verticalContainer, Solver equations) {
        _horizontalContainer = horizontalContainer;
        _verticalContainer = verticalContainer;
        _equations = equations;
        // Constraints and guides are created with the same codes that getConstraint switches on,
        // so a new code needs a case in both switches or lookups throw.
        _leftConstraint = new Constraint(this, 19);
        _rightConstraint = new Constraint(this, 9);
        _topConstraint = new Constraint(this, 24);
        _bottomConstraint = new Constraint(this, 32);
        _widthConstraint = new Constraint(this, 11);
        _heightConstraint = new Constraint(this, 2);
        // Anchors get their own reference codes, separate from the keys getAnchor switches on;
        // each wraps a ReferenceInfo with offset 0 on the vertical container's root.
        _leftAnchor = createAnchor(21);
        _rightAnchor = createAnchor(10);
        _topAnchor = createAnchor(26);
        _bottomAnchor = createAnchor(34);
        _widthAnchor = createAnchor(12);
        _heightAnchor = createAnchor(7);
        _horizontalGuideAnchor = createAnchor(63);
        _verticalGuideAnchor = createAnchor(18);
        _horizontalGuide = new Guide(61, this);
        _verticalGuide = new Guide(16, this);
        // Default sides: horizontal runs from 19 (left constraint) to 61 (horizontal guide),
        // vertical from 32 (bottom constraint) to 16 (vertical guide).
        _horizontalDimension.getStartSide().setType(19);
        _horizontalDimension.getEndSide().setType(61);
        _verticalDimension.getStartSide().setType(32);
        _verticalDimension.getEndSide().setType(16);
        // Runs last so the anchors are looked up from the side types just assigned above.
        updateAnchors();
    }

    private Dimension _horizontalDimension = new Dimension();
    private Dimension _verticalDimension = new Dimension();
    private Anchor _leftAnchor;
    private Anchor _topAnchor;
    private Anchor _rightAnchor;
    private Anchor _bottomAnchor;
    private Anchor _horizontalGuideAnchor;
    private Anchor _verticalGuideAnchor;
    private Anchor _widthAnchor;
    private Anchor _heightAnchor;
    private Guide _horizontalGuide;
    private Guide _verticalGuide;
    private Constraint _leftConstraint;
    private Constraint _rightConstraint;
    private Constraint _topConstraint;
    private Constraint _bottomConstraint;
    private Constraint _widthConstraint;
    private Constraint _heightConstraint;
    private Container _verticalContainer;
    private Container _horizontalContainer;
    private Solver _equations;

    public final Container getVerticalContainer() { return _verticalContainer; }

    public final Container getHorizontalContainer() { return _horizontalContainer; }

    private Anchor createAnchor(int type) { return new Anchor(createReference(type), _horizontalContainer); }

    private ReferenceInfo createReference(int type) { return new ReferenceInfo(type, 0, _verticalContainer.getRoot()); }

    /**
     * Adds each constraint or guide directly followed by its anchor, eight pairs in a fixed order.
     */
    public final void addConstraints(Collector collector) {
        collector.add(_leftConstraint);
        collector.add(_leftAnchor);
        collector.add(_rightConstraint);
        collector.add(_rightAnchor);
        collector.add(_topConstraint);
        collector.add(_topAnchor);
        collector.add(_bottomConstraint);
        collector.add(_bottomAnchor);
        collector.add(_widthConstraint);
        collector.add(_widthAnchor);
        collector.add(_heightConstraint);
        collector.add(_heightAnchor);
        collector.add(_horizontalGuide);
        collector.add(_horizontalGuideAnchor);
        collector.add(_verticalGuide);
        collector.add(_verticalGuideAnchor);
    }

    /**
     * Codes 61 and 16 return the guides rather than Constraint objects, which is why the return
     * type is ConstraintBase; any other unlisted code throws IllegalStateException, for example
     * from applyMargin on a side given an unlisted type.
     */
    private ConstraintBase getConstraint(int type) {
        switch (type) {
            case 19:
                return _leftConstraint;
            case 24:
                return _topConstraint;
            case 9:
                return _rightConstraint;
            case 32:
                return _bottomConstraint;
            case 11:
                return _widthConstraint;
            case 2:
                return _heightConstraint;
            case 61:
                return _horizontalGuide;
            case 16:
                return _verticalGuide;
            default:
                throw new IllegalStateException("Unexpected constraint type.");
        }
    }

    /**
     * Uses the same keys as getConstraint; an unlisted code reached through setTypes throws here,
     * after the side types have already been overwritten.
     */
    private Anchor getAnchor(int type) {
        switch (type) {
            case 19:
                return _leftAnchor;
            case 24:
                return _topAnchor;
            case 9:
                return _rightAnchor;
            case 32:
                return _bottomAnchor;
            case 11:
                return _widthAnchor;
            case 2:
                return _heightAnchor;
            case 61:
                return _horizontalGuideAnchor;
            case 16:
                return _verticalGuideAnchor;
            default:
                throw new IllegalStateException("Unexpected constraint type.");
        }
    }

    /**
     * An infinite start is replaced by 0, but ends pass through unchanged, so a start of -Infinity
     * with an end of 40 yields left 0 and right 40, while an infinite end stays infinite.
     */
    public final RectF getBounds()
    {
        float left = _horizontalDimension.getStart();
        float top = _verticalDimension.getStart();

        if (Float.isInfinite(left)) {
            left = 0;
        }

        if (Float.isInfinite(top)) {
            top = 0;
        }
        return new RectF(left, top, _horizontalDimension.getEnd(), _verticalDimension.getEnd());
    }

    /**
     * Codes 19, 9, 24 and 61 go to the horizontal dimension, and 32, 2, 11 and 16 go to the
     * vertical one; Dimension.setValue receives the code itself.
     */
    public final void setValue(int type, float value)
    {
        switch (type) {
            case 19:
            case 9:
            case 24:
            case 61:
                _horizontalDimension.setValue(type, value);
                break;
            case 32:
            case 2:
            case 11:
            case 16:
                _verticalDimension.setValue(type, value);
                break;
            default:
                throw new IllegalStateException("Unexpected constraint type.");
        }
    }
    /**
     * Reads computed values per code; for example, 9 returns the horizontal maximum and 24 the
     * horizontal minimum, not the stored values that getValueOrFallback prefers.
     */
    public final float getValue(int type)
    {
        switch (type) {
            case 19:
                return _horizontalDimension.getStart();
            case 9:
                return _horizontalDimension.getMaximum();
            case 24:
                return _horizontalDimension.getMinimum();
            case 61:
                return _horizontalDimension.getEnd();
            case 32:
                return _verticalDimension.getStart();
            case 2:
                return _verticalDimension.getMinimum();
            case 11:
                return _verticalDimension.getMaximum();
            case 16:
                return _verticalDimension.getEnd();
            default:
                throw new IllegalStateException("Unexpected constraint type.");
        }
    }

    /**
     * Returns a value stored through setValue when the dimension reports one for this code.
     * Otherwise the switch breaks and getValue supplies the computed value. Unlisted codes throw
     * before either lookup.
     */
    public final float getValueOrFallback(int type) {
        switch (type) {
            case 19:
            case 9:
            case 24:
            case 61:
                if (_horizontalDimension.hasValue(type)) {
                    return _horizontalDimension.getValue(type);
                }
                break;
            case 32:
            case 2:
            case 11:
            case 16:
                if (_verticalDimension.hasValue(type)) {
                    return _verticalDimension.getValue(type);
                }
                break;
            default:
                throw new IllegalStateException("Unexpected constraint type.");
        }
        return getValue(type);
    }

    /**
     * start and end are type codes for the chosen axis only, but updateAnchors re-binds the
     * anchors of both axes.
     */
    public final void setTypes(int start, int end, boolean isHorizontal)
    {
        if (isHorizontal) {
            _horizontalDimension.getStartSide().setType(start);
            _horizontalDimension.getEndSide().setType(end);
        }
        else {
            _verticalDimension.getStartSide().setType(start);
            _verticalDimension.getEndSide().setType(end);
        }
        updateAnchors();
    }

    private void updateAnchors()
    {
        _horizontalDimension.setStartAnchor(getAnchor(_horizontalDimension.getStartSide().getType()));
        _horizontalDimension.setEndAnchor(getAnchor(_horizontalDimension.getEndSide().getType()));
        _verticalDimension.setStartAnchor(getAnchor(_verticalDimension.getStartSide().getType()));
        _verticalDimension.setEndAnchor(getAnchor(_verticalDimension.getEndSide().getType()));
    }

    /**
     * Adds one equation per guide, each pairing a value derived from the vertical container's
     * size, minus that guide anchor's offset, with the guide.
     */
    public final void updateGuides() {
        _equations.getEquations().addEquation(Float.intBitsToFloat((int)_verticalContainer.getSize()) - _horizontalGuideAnchor.getOffset(), _horizontalGuide);
        _equations.getEquations().addEquation(AngleChecks.toAngle(_verticalContainer.getSize()) - _verticalGuideAnchor.getOffset(), _verticalGuide);
    }

    /**
     * Each call adds four equations: the horizontal length for both horizontal sides and the
     * vertical length for both vertical sides.
     */
    public final void setMargins(float horizontal, float vertical)
    {
        applyMargin(_horizontalDimension.getStartSide(), horizontal);
        applyMargin(_horizontalDimension.getEndSide(), horizontal);
        applyMargin(_verticalDimension.getStartSide(), vertical);
        applyMargin(_verticalDimension.getEndSide(), vertical);
    }

    /**
     * The equation value is the side's margin times length, so a margin of 0.5 and a length of 20
     * give 10, attached to the constraint that the side's type selects.
     */
    private void applyMargin(Side side, float length) { _equations.getEquations().addEquation(side.getMargin() * length, getConstraint(side.getType())); }

    /**
     * Clears only the two dimensions; constraints, anchors and guides are left as they are.
     */
    public final void reset() {
        _horizontalDimension.reset();
        _verticalDimension.reset();
    }

    /**
     * Adds one equation per axis from the current ends, with the vertical end going through
     * addEndEquation instead of addEquation.
     */
    public final void updateEnds() {
        _equations.getEquations().addEquation(_horizontalDimension.getEnd(), _verticalContainer);
        _equations.getEquations().addEndEquation(_verticalDimension.getEnd(), _verticalContainer);
    }
}
