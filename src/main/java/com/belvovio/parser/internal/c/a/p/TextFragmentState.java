/*
 * Keeps the text attributes of one text fragment and pushes each change down to the text states of
 * the fragment's segments. Each setter stores the value with its set flag, then walks the segment
 * collection, which is indexed from 1 to size. Each getter returns the stored value when its flag
 * is set, otherwise the first segment's value, otherwise a zero, empty or null default.
 * Background, underline and strike-out are drawn through the fragment's decoration editor only in
 * state mode 1, and are replayed when the fragment raises its changed event or when
 * applyFontDefaults switches to that mode. Font and size changes rebuild the fragment text and can
 * shift positioned operators. applyChangesFrom copies another state's set properties and lets that
 * rebuild run only once per call.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.geometry.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventArgs;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventHandler;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.numerics.Tolerance;
import com.belvovio.parser.internal.c.a.p.internal.operators.OperatorContext;
import com.belvovio.parser.internal.c.a.p.internal.operators.PositionedTextOperator;
import com.belvovio.parser.internal.c.a.p.internal.operators.TextOperator;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeUtils;
import java.util.Iterator;

/**
 * Needs a TextFragment at construction and stays registered on its changed event until detach is
 * called.
 */
public final class TextFragmentState extends TextState {
    private TextFragment fragment;
    /**
     * Rotation cached in degrees; a value within 0.001 of zero makes getRotation recompute it from
     * the matrix.
     */
    private double rotation;
    /**
     * Handler that the constructor adds to the fragment's changed event and that detach removes.
     */
    private EventHandler listener;
    private boolean flag;
    private TabStops tabStops;
    private boolean drawTextRectangleBorder;
    /**
     * True only while applyChangesFrom runs; together with groupApplied it limits
     * updateTextFromSegments to one rebuild per call.
     */
    private boolean applyingChanges = false;
    private boolean groupApplied = false;

    TextFragment getFragment() {
        return this.fragment;
    }

    void setFragment(TextFragment textFragment) {
        this.fragment = textFragment;
    }

    /**
     * Re-runs the setters only for decorations that were set, so they are redrawn against the
     * fragment's current layout; outside state mode 1 those setters only store the values.
     */
    private void onFragmentChanged(Object sender, EventArgs args) {
        if (isBackgroundColorSet()) {
            setBackgroundColor(getBackgroundColorValue());
        }
        if (isUnderlineSet()) {
            setUnderline(getUnderlineValue());
        }
        if (isStrikeoutSet()) {
            setStrikeOut(getStrikeOutValue());
        }
    }

    @Override
    Matrix getMatrix() {
        // A matrix stored on this state wins; otherwise the first segment's matrix is used, and an
        // empty fragment yields a new default Matrix.
        if (isTextMatrixSet()) {
            return getTextMatrix();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getMatrix();
        }
        return new Matrix();
    }

    @Override
    void applyMatrix(Matrix matrix) {
        // The flag and value are stored before the segment check, so the fragment keeps the matrix
        // even with no segments, and later getMatrix calls return it instead of a segment's
        // matrix.
        setTextMatrixSet(true);
        setTextMatrixValue(matrix);
        if (getFragment().getSegments().size() <= 0 || getFragment().getSegments().size() <= 0) {
            return;
        }
        // Segments are indexed from 1, so the loop runs up to and including size.
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().applyMatrix(matrix);
        }
    }

    @Override
    public float getCharacterSpacing() {
        // Lookup order shared by most getters here: own value if set, else the first segment's
        // value, else 0.
        if (isCharacterSpacingSet()) {
            return getCharacterSpacingValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getCharacterSpacing();
        }
        return 0.0f;
    }

    @Override
    public void setCharacterSpacing(float value) {
        // The value is stored locally even when there are no segments, so later getters still
        // report it.
        setCharacterSpacingSet(true);
        setCharacterSpacingValue(value);
        if (getFragment().getSegments().size() <= 0) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().setCharacterSpacing(value);
        }
    }

    @Override
    public float getHorizontalScaling() {
        if (isHorizontalScalingSet()) {
            return getHorizontalScalingValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getHorizontalScaling();
        }
        return 0.0f;
    }

    @Override
    public void setHorizontalScaling(float value) {
        setHorizontalScalingSet(true);
        setHorizontalScalingValue(value);
        if (getFragment().getSegments().size() <= 0) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().setHorizontalScaling(value);
        }
    }

    @Override
    public float getWordSpacing() {
        if (isWordSpacingSet()) {
            return getWordSpacingValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getWordSpacing();
        }
        return 0.0f;
    }

    @Override
    public void setWordSpacing(float value) {
        setWordSpacingSet(true);
        setWordSpacingValue(value);
        if (getFragment().getSegments().size() <= 0) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().setWordSpacing(value);
        }
    }

    @Override
    public int getRenderingMode() {
        if (isRenderingModeSet()) {
            return getRenderingModeValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getRenderingMode();
        }
        return 0;
    }

    @Override
    public void setRenderingMode(int value) {
        setRenderingModeSet(true);
        setRenderingModeValue(value);
        if (getFragment().getSegments().size() <= 0) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().setRenderingMode(value);
        }
    }

    @Override
    public boolean isSubscript() {
        // Subscript and superscript share one set flag; subscript is kept in the outline flag and
        // superscript in the shadow flag, so setting either one marks both as set.
        if (isSubSuperscriptSet()) {
            return getOutlineFlag();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().isSubscript();
        }
        return false;
    }

    @Override
    public void setSubscript(boolean value) {
        setSubSuperscriptSet(true);
        // Only the outline flag changes here; a superscript value already in the shadow flag stays
        // as it was.
        setOutlineFlag(value);
        if (getFragment().getSegments().size() <= 0) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().setSubscript(value);
        }
    }

    @Override
    public boolean isInvisible() {
        if (isInvisibleSet()) {
            return isInvisibleValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().isInvisible();
        }
        return false;
    }

    @Override
    public void setInvisible(boolean value) {
        setInvisibleSet(true);
        setInvisibleValue(value);
        if (getFragment().getSegments().size() <= 0) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().setInvisible(value);
        }
    }

    @Override
    public boolean isSuperscript() {
        if (isSubSuperscriptSet()) {
            return getShadowFlag();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().isSuperscript();
        }
        return false;
    }

    @Override
    public void setSuperscript(boolean value) {
        setSubSuperscriptSet(true);
        setShadowFlag(value);
        if (getFragment().getSegments().size() <= 0) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().setSuperscript(value);
        }
    }

    @Override
    boolean isStateDirty() {
        // Dirty means the font state flag, which setKerningPairs raises whenever a width map is
        // present.
        return isFontStateDirty();
    }

    @Override
    void markStateDirty(boolean dirty) {
        // The flag is stored locally first; the loop is skipped only when the collection is null,
        // and with zero segments it makes no passes.
        setFontStateDirty(dirty);
        if (getFragment().getSegments() == null) {
            return;
        }
        for (int i = 1; i <= getFragment().getSegments().size(); i++) {
            getFragment().getSegments().get_Item(i).getTextState().markStateDirty(dirty);
        }
    }

    @Override
    Dictionary<Integer, Double> getWidthOverrides() {
        // Reads the width map that setKerningPairs stores through setWidthOverrides.
        return getWidthMap();
    }

    @Override
    void setKerningPairs(Dictionary<Integer, Double> widths) {
        // A null map clears the dirty flag and returns before the split, so the segments keep the
        // widths they already had.
        setWidthOverrides(widths);
        markStateDirty(getWidthMap() != null);
        if (getFragment().getSegments() == null || getWidthMap() == null) {
            return;
        }
        // Splits the fragment-wide character offsets into per-segment offsets.
        int offset = 0;
        // Example: segments "ab" and "cde" with fragment widths {1: 5.0, 3: 7.0}. The first
        // segment gets {1: 5.0}; the offset then becomes 2, so for "cde" key 3 maps to local index
        // 1 and it gets {1: 7.0}.
        for (int index = 1; index <= getFragment().getSegments().size(); index++) {
            TextSegment textSegment = getFragment().getSegments().get_Item(index);
            // Each segment gets its own map keyed by its local character index, and gets an empty
            // map when no fragment key falls in its range.
            Dictionary segmentWidths = new Dictionary<>();
            for (int charIndex = 0; charIndex < textSegment.getText().length(); charIndex++) {
                if (getWidthMap().containsKey(offset + charIndex)) {
                    segmentWidths.addItem(Integer.valueOf(charIndex), getWidthMap().get_Item(Integer.valueOf(offset + charIndex)));
                }
            }
            textSegment.getTextState().setKerningPairs(segmentWidths);
            // Advancing by the segment's text length lines up the next segment's local index 0
            // with its fragment-wide index.
            offset += textSegment.getText().length();
        }
    }

    boolean isReady() {
        // Defaults to true through the field initializer further down.
        return this.ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    boolean getFlag() {
        return this.flag;
    }

    private void setFlagValue(boolean value) {
        this.flag = value;
    }

    /**
     * When tab stops are present, the font and style setters call updateTabs whenever the text
     * contains the tab marker.
     */
    public TabStops getTabStops() {
        return this.tabStops;
    }

    void setTabStops(TabStops tabStops) {
        this.tabStops = tabStops;
    }

    @Override
    public float getLineSpacing() {
        if (isLineSpacingSet()) {
            return getLineSpacingValue();
        }
        // Same lookup order as the other getters, but the first segment is read through itemAt.
        return getFragment().getSegments().size() > 0 ? getFragment().getSegments().itemAt(1).getTextState().getLineSpacing() : 0.0f;
    }

    @Override
    public void setLineSpacing(float value) {
        setLineSpacingSet(true);
        setLineSpacingValue(value);
        TextSegmentCollection segments = getFragment().getSegments();
        if (segments.size() <= 0) {
            return;
        }
        // Segments are updated from the last one down to the first.
        for (int size = segments.size(); size >= 1; size--) {
            segments.get_Item(size).getTextState().setLineSpacing(value);
        }
    }

    @Override
    public Color getForegroundColor() {
        if (isForegroundColorSet()) {
            return getForegroundValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getForegroundColor();
        }
        return Color.Empty;
    }

    @Override
    public void setForegroundColor(Color color) {
        setForegroundColorSet(true);
        setForegroundValue(color);
        TextSegmentCollection segments = getFragment().getSegments();
        if (segments.size() <= 0) {
            return;
        }
        // The fragment rectangle is fetched once, and every segment receives that same rectangle
        // along with the color.
        Rectangle rectangle = getFragment().getRectangle();
        for (int size = segments.size(); size >= 1; size--) {
            segments.get_Item(size).getTextState().applyForegroundColor(color, rectangle);
        }
        // Redraw the decorations so they take the new color.
        if (isUnderline()) {
            setUnderline(false);
            setUnderline(true);
        }
        if (getStrikeOut()) {
            setStrikeOut(false);
            setStrikeOut(true);
        }
    }

    @Override
    public Color getStrokingColor() {
        if (isStrokingColorSet()) {
            return getStrokingValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getStrokingColor();
        }
        return Color.Empty;
    }

    @Override
    public void setStrokingColor(Color color) {
        setStrokingColorSet(true);
        setStrokingValue(color);
        // There is no size check here; an empty collection makes the loop run no passes, and no
        // decorations are redrawn.
        TextSegmentCollection segments = getFragment().getSegments();
        Rectangle rectangle = getFragment().getRectangle();
        for (int size = segments.size(); size >= 1; size--) {
            segments.get_Item(size).getTextState().applyStrokingColor(color, rectangle);
        }
    }

    @Override
    public Color getBackgroundColor() {
        // In state mode 1 the first segment's color is reported; in any other mode, or with no
        // segments, the value stored on this state is returned.
        if (getStateMode() == 1 && getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getBackgroundColor();
        }
        return getBackgroundColorValue();
    }

    @Override
    public void setBackgroundColor(Color color) {
        setBackgroundColorSet(true);
        setBackgroundColorValue(color);
        // Outside state mode 1 the color is only stored; applyFontDefaults or the changed event
        // draws it later.
        if (getStateMode() != 1) {
            return;
        }
        TextFragment fragment = getFragment();
        if (fragment.getSegments().size() <= 0) {
            return;
        }
        int first = 0;
        int last = 0;
        // Border drawing and the underline-from-source option are set on the decoration editor
        // before the background is added; the second is taken from the first segment's edit
        // options only when they exist.
        fragment.getDecorationEditor().setDrawBorder(getDrawTextRectangleBorder());
        if (fragment.getSegments().get_Item(1).getTextEditOptions() != null) {
            fragment.getDecorationEditor().setUnderlineFromSource(fragment.getSegments().get_Item(1).getTextEditOptions().getToAttemptGetUnderlineFromSource());
        }
        Rectangle rectangle = fragment.getRectangle();
        // Single-element arrays receive the start and end indices from getOperators.
        int[] starts = {0};
        int[] ends = {0};
        // The background is anchored at the first segment's operator index and covers the fragment
        // rectangle, given by its lower-left corner, width and height.
        TextOperator.addBackground(fragment.getDecorationEditor(), toPdfColor(color), fragment.getSegments().get_Item(1).getOperator().getIndex(), fragment.getOperators(starts, ends), rectangle.getLLX(), rectangle.getLLY(), rectangle.getWidth(), rectangle.getHeight());
        // Transparency is applied in a separate step from the color's alpha component, using the
        // page resources of the fragment's text context and the same operator index.
        TextOperator.applyBackgroundAlpha(color.getA(), fragment.getDecorationEditor(), getFragment().getTextContext().getPage().getResources(), fragment.getSegments().get_Item(1).getOperator().getIndex());
    }

    @Override
    public boolean isUnderline() {
        // Like the background getter, this reads the first segment in state mode 1 and the stored
        // value otherwise.
        if (getStateMode() == 1 && getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().isUnderline();
        }
        return getUnderlineValue();
    }

    @Override
    public void setUnderline(boolean value) {
        setUnderlineSet(true);
        setUnderlineValue(value);
        if (getStateMode() != 1 || getFragment().getSegments().size() <= 0) {
            return;
        }
        int first = 0;
        int last = 0;
        TextSegment textSegment = getFragment().getSegments().get_Item(1);
        // When edit options ask for the underline to come from source, the first segment applies
        // it first; if this state wants no underline, the segment's underline is then forced off
        // so the source value cannot keep it.
        if (textSegment.getTextEditOptions() != null && textSegment.getTextEditOptions().getToAttemptGetUnderlineFromSource()) {
            textSegment.getTextState().applyUnderlineFromSource();
            if (!getUnderlineValue()) {
                textSegment.getTextState().setUnderline(false);
            }
        }
        // Underline and strike-out use the fragment's second rectangle, while the background uses
        // getRectangle.
        Rectangle rectangle = getFragment().getRectangle2();
        if (getUnderlineValue()) {
            int[] starts = {0};
            int[] ends = {0};
            TextOperator[] operators = getFragment().getOperators(starts, ends);
            int start = starts[0];
            int end = ends[0];
            // The line color is the stored foreground value converted by the first segment's state
            // against the rectangle; the start and end indices from getOperators are passed along
            // with the operators.
            TextOperator.addUnderline(getFragment().getDecorationEditor(), textSegment.getOperator().getIndex(), operators, rectangle.getLLX(), rectangle.getLLY(), rectangle.getWidth(), rectangle.getHeight(), textSegment.getTextState().toPhysicalColor(getForegroundValue(), rectangle), start, end);
        }
        // True returns right after adding, so only false reaches the removal at the first
        // segment's operator index.
        if (getUnderlineValue()) {
            return;
        }
        TextOperator.removeUnderline(getFragment().getDecorationEditor(), textSegment.getOperator().getIndex());
    }

    @Override
    public void setStrikeOut(boolean value) {
        setStrikeoutSet(true);
        setStrikeOutValue(value);
        if (getStateMode() != 1 || getFragment().getSegments().size() <= 0) {
            return;
        }
        int first = 0;
        int last = 0;
        Rectangle rectangle = getFragment().getRectangle2();
        // Follows setUnderline without the underline-from-source step: true adds a strike-out in
        // the foreground color over the second rectangle, and false removes it at the first
        // segment's operator index.
        if (getStrikeOutValue()) {
            int[] starts = {0};
            int[] ends = {0};
            TextOperator[] operators = getFragment().getOperators(starts, ends);
            int start = starts[0];
            int end = ends[0];
            TextOperator.addStrikeOut(getFragment().getDecorationEditor(), getFragment().getSegments().get_Item(1).getOperator().getIndex(), operators, rectangle.getLLX(), rectangle.getLLY(), rectangle.getWidth(), rectangle.getHeight(), getFragment().getSegments().get_Item(1).getTextState().toPhysicalColor(getForegroundValue(), rectangle), start, end);
        }
        if (getStrikeOutValue()) {
            return;
        }
        TextOperator.removeStrikeOut(getFragment().getDecorationEditor(), getFragment().getSegments().get_Item(1).getOperator().getIndex());
    }

    @Override
    public int getFontStyle() {
        // Always reads the first segment, even when a style was stored on this state; an empty
        // fragment reports 0.
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getFontStyle();
        }
        return 0;
    }

    @Override
    public void setFontStyle(int value) {
        setFontStyleSet(true);
        setFontStyleValue(value);
        // The text is rebuilt before the new style reaches the segments, and unlike setFont there
        // is no isUpdating check here.
        updateTextFromSegments();
        TextSegmentCollection segments = getFragment().getSegments();
        if (segments.size() > 0) {
            for (int size = segments.size(); size >= 1; size--) {
                segments.get_Item(size).getTextState().setFontStyle(value);
            }
        }
        // Tabs are recomputed only when tab stops exist and the rebuilt text still contains the
        // tab marker.
        if (getTabStops() != null && StringHelper.contains(getFragment().getText(), "#$TAB")) {
            getFragment().updateTabs();
        }
    }

    @Override
    public Font getFont() {
        if (isFontSet()) {
            return getFontValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getFont();
        }
        return null;
    }

    @Override
    public void setFont(Font font) {
        // Needs at least one segment, since the first segment's operator is read before any size
        // check.
        TextFragment fragment = getFragment();
        TextSegmentCollection segments = fragment.getSegments();
        TextOperator operator = segments.get_Item(1).getOperator();
        double d = 0.0d;
        // Total spacing of all segments before the change; the first segment's spacing after the
        // change is later compared with it.
        for (TextSegment segment : segments) {
            d += segment.getSpacing();
        }
        // The vertical position and angle come from the first operator when there is one,
        // otherwise from the fragment position and zero; they select the line operators, which are
        // captured before the font changes.
        double yIndent = operator != null ? operator.getYCoordinate(0) : fragment.getPosition().getYIndent();
        double angle = operator != null ? Matrix.getAngle(Matrix.fromTransform(operator.getTextObject().getTextMatrix())) : 0.0d;
        ItemList lines = fragment.getLineOperators(fragment.getPosition().getXIndent(), yIndent, angle);
        setFontDefaultsSet(true);
        setFontValue(font);
        // While the fragment reports that it is updating, the text rebuild is skipped.
        if (!fragment.isUpdating()) {
            updateTextFromSegments();
        }
        int size = segments.size();
        if (size > 0) {
            for (int i = 1; i <= size; i++) {
                segments.get_Item(i).getTextState().setFont(font);
            }
            PositionedTextOperator positionedOperator = TypeUtils.asType(operator, PositionedTextOperator.class);
            // Positions are adjusted only for a positioned operator on a fragment that is wider
            // than tall. Example: a single segment with spacing 10 before and 12 after is shifted
            // by 12 - 10 = 2, with the page's right x coordinate URX also passed.
            if (positionedOperator != null && fragment.getRectangle().getWidth() > fragment.getRectangle().getHeight()) {
                positionedOperator.adjustPositions(lines, segments.get_Item(1).getSpacing() - d, fragment.getPage().getBounds().getURX());
            }
            if (getTabStops() != null && StringHelper.contains(fragment.getText(), "#$TAB")) {
                fragment.updateTabs();
            }
        }
    }

    @Override
    public float getFontSize() {
        if (isFontSizeSet()) {
            return getFontSizeValue();
        }
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getFontSize();
        }
        return 0.0f;
    }

    @Override
    public void setFontSize(float value) {
        // NaN, infinite values and values above 100000 are rejected before anything changes; zero
        // and negative sizes pass this check.
        if (FloatHelper.isNaN(value) || FloatHelper.isInfinity(value) || value > 100000.0d) {
            throw new ArgumentException("Incorrect font size value");
        }
        // Float.compare treats equal sizes as unchanged, so setting 12 twice does nothing on the
        // second call; the very first call always proceeds because the set flag is still false.
        if (Float.compare(value, getFontSizeValue()) != 0 || !isFontSizeSet()) {
            TextFragment fragment = getFragment();
            TextSegmentCollection segments = fragment.getSegments();
            TextOperator operator = segments.get_Item(1).getOperator();
            double d = 0.0d;
            for (TextSegment segment : segments) {
                d += segment.getSpacing();
            }
            double yIndent = operator != null ? operator.getYCoordinate(0) : fragment.getPosition().getYIndent();
            double angle = operator != null ? Matrix.getAngle(Matrix.fromTransform(operator.getTextObject().getTextMatrix())) : 0.0d;
            ItemList lines = fragment.getLineOperators(fragment.getPosition().getXIndent(), yIndent, angle);
            setFontSizeSet(true);
            setFontSizeValue(value);
            if (!fragment.isUpdating()) {
                updateTextFromSegments();
            }
            int size = segments.size();
            // Unlike setFont, this loop has no size guard; with zero segments it makes no passes.
            for (int i = 1; i <= size; i++) {
                segments.get_Item(i).getTextState().setFontSize(value);
            }
            PositionedTextOperator positionedOperator = TypeUtils.asType(operator, PositionedTextOperator.class);
            if (positionedOperator != null && fragment.getRectangle().getWidth() > fragment.getRectangle().getHeight()) {
                positionedOperator.adjustPositions(lines, segments.get_Item(1).getSpacing() - d, fragment.getPage().getBounds().getURX());
            }
            if (getTabStops() != null && StringHelper.contains(fragment.getText(), "#$TAB")) {
                fragment.updateTabs();
            }
        }
    }

    @Override
    public HorizontalAlignment getHorizontalAlignment() {
        return super.getHorizontalAlignment();
    }

    @Override
    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        // The stored value is read back through the getter and applied to the fragment;
        // setHorizontalAlignmentBase stores it without that step.
        super.setHorizontalAlignment(horizontalAlignment);
        getFragment().applyHorizontalAlignment(getHorizontalAlignment());
    }

    @Override
    VerticalAlignment getVerticalAlignment() {
        return super.getVerticalAlignment();
    }

    @Override
    void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        super.setVerticalAlignment(verticalAlignment);
        // Same pattern as the horizontal setter: store the value, then let the fragment realign.
        getFragment().applyVerticalAlignment(getVerticalAlignment());
    }

    private TextFormattingOptions formattingOptions;

    public TextFormattingOptions getFormattingOptions() {
        return formattingOptions;
    }

    public void setFormattingOptions(TextFormattingOptions value) {
        formattingOptions = value;
    }

    private boolean ready = true;

    @Override
    public float getTextHeight() {
        // Text height always comes from the first segment, and an empty fragment reports 0.
        if (getFragment().getSegments().size() > 0) {
            return getFragment().getSegments().get_Item(1).getTextState().getTextHeight();
        }
        return 0.0f;
    }

    @Override
    int getLineCount() {
        return super.getLineCount();
    }

    @Override
    void setLineCount(int lineCount) {
        // The base value is stored first, then copied to every segment.
        super.setLineCount(lineCount);
        if (getFragment().getSegments().size() > 0) {
            int size = getFragment().getSegments().size();
            for (int i = 1; i <= size; i++) {
                getFragment().getSegments().get_Item(i).getTextState().setLineCount(lineCount);
            }
        }
    }

    public double getRotation() {
        // The rotation is derived from the matrix only while the cached value is zero.
        if (getMatrix() != null && Tolerance.areEqual(this.rotation, 0.0d, 0.001d)) {
            Matrix matrix = getMatrix();
            if (getFragment().getSegments() != null && getFragment().getSegments().size() > 0) {
                TextSegment textSegment = getFragment().getSegments().get_Item(1);
                // For a segment of type 1 whose text object has a transform, the matrix is
                // multiplied by that transform so the angle includes it.
                if (textSegment.getSegmentType() == 1 && textSegment.getOperator().getTextObject().getTransform() != null) {
                    TransformMatrix transform = textSegment.getOperator().getTextObject().getTransform();
                    matrix = matrix.multiply(new Matrix(transform.getA(), transform.getB(), transform.getC(), transform.getD(), transform.getE(), transform.getF()));
                }
            }
            this.rotation = Matrix.getAngle(matrix);
            // Converts radians to degrees and rounds to three decimals: pi/2 gives 90.0, and
            // 0.5236 gives 30.0 after rounding.
            this.rotation = MathHelper.round((this.rotation * 180.0d) / 3.141592653589793d, 3);
        }
        return this.rotation;
    }

    public void setRotation(double rotation) {
        // d holds the previously cached rotation, not a value recomputed by getRotation, so a
        // rotation that was never cached is not undone.
        double d = this.rotation;
        double sin = 0.0d;
        double cos = 0.0d;
        this.rotation = rotation;
        // Normalizes into the range [0, 360): -90 becomes ((-90 % 360) + 360) % 360 = 270, and 450
        // becomes 90.
        this.rotation = ((this.rotation % 360.0d) + 360.0d) % 360.0d;
        // Undo the previous rotation before applying the new one.
        if (getMatrix() != null && !Tolerance.areEqual(d, 0.0d, 0.001d)) {
            double d2 = (-1.0d) * d;
            sin = MathHelper.sin((d2 * 3.141592653589793d) / 180.0d);
            cos = MathHelper.cos((d2 * 3.141592653589793d) / 180.0d);
            // Rotates by -d: with d = 90 the factor is Matrix(0, -1, 1, 0, 0, 0) up to rounding,
            // which cancels the earlier 90-degree rotation.
            applyMatrix(getMatrix().multiply(new Matrix(cos, sin, (-1.0d) * sin, cos, 0.0d, 0.0d)));
        }
        double sin2 = MathHelper.sin((this.rotation * 3.141592653589793d) / 180.0d);
        double cos2 = MathHelper.cos((this.rotation * 3.141592653589793d) / 180.0d);
        // The undo step went through applyMatrix, so getMatrix here returns the unrotated matrix
        // and the new rotation is multiplied onto it; when no matrix is available, the bare
        // rotation is applied.
        applyMatrix(getMatrix() != null ? getMatrix().multiply(new Matrix(cos2, sin2, (-1.0d) * sin2, cos2, 0.0d, 0.0d)) : new Matrix(cos2, sin2, (-1.0d) * sin2, cos2, 0.0d, 0.0d));
    }

    public boolean getDrawTextRectangleBorder() {
        return this.drawTextRectangleBorder;
    }

    public void setDrawTextRectangleBorder(boolean value) {
        // setBackgroundColor reads this flag and passes it to the decoration editor as the border
        // setting.
        this.drawTextRectangleBorder = value;
    }

    @Override
    public double measureString(String str) {
        if (getFragment().getSegments().size() > 0) {
            // Measurement is delegated to the first segment's state; an empty fragment measures 0.
            return getFragment().getSegments().get_Item(1).getTextState().measureString(str);
        }
        return 0.0d;
    }

    public TextFragmentState(TextFragment parent) {
        // The fragment is stored before the listener is added, because the subscription goes
        // through getFragment.
        setFragment(parent);
        this.listener = new EventHandler() {
            @Override
            public void invoke(Object sender, EventArgs args) {
                TextFragmentState.this.onFragmentChanged(sender, args);
            }
        };
        getFragment().changed.add(this.listener);
        // The parent's state mode is copied, so decorations are drawn at once only if the parent
        // is already in mode 1.
        setStateMode(parent.getStateMode());
    }

    @Override
    public void applyChangesFrom(TextState textState) {
        applyChangesFrom(textState, false);
    }

    /**
     * Only properties marked as set on the source are copied. With groupChangesOnly, font,
     * spacing, colors, matrix, style, visibility and rendering mode are skipped, and only
     * decorations, alignment, width overrides and formatting options are applied.
     */
    public void applyChangesFrom(TextState textState, boolean groupChangesOnly) {
        this.applyingChanges = true;
        resetGroupApplied();
        try {
            if (!groupChangesOnly) {
                // When both font and size are set they go through setFontAndSize, so line
                // operators are captured once and positions are adjusted once for the combined
                // change.
                if (textState.isFontSet() && textState.isFontSizeSet()) {
                    setFontAndSize(textState.getFont(), textState.getFontSize());
                } else if (textState.isFontSet()) {
                    setFont(textState.getFont());
                } else if (textState.isFontSizeSet()) {
                    setFontSize(textState.getFontSize());
                }
                if (textState.isCharacterSpacingSet()) {
                    setCharacterSpacing(textState.getCharacterSpacing());
                }
                if (textState.isForegroundColorSet()) {
                    setForegroundColor(textState.getForegroundColor());
                }
                if (textState.isStrokingColorSet()) {
                    setStrokingColor(textState.getStrokingColor());
                }
                if (textState.isLineSpacingSet()) {
                    setLineSpacing(textState.getLineSpacing());
                }
                if (textState.isHorizontalScalingSet()) {
                    setHorizontalScaling(textState.getHorizontalScaling());
                }
                if (textState.isTextMatrixSet()) {
                    applyMatrix(textState.getMatrix());
                }
                if (textState.isWordSpacingSet()) {
                    setWordSpacing(textState.getWordSpacing());
                }
                if (textState.isFontStyleSet()) {
                    setFontStyle(textState.getFontStyleValue());
                }
                if (textState.isInvisibleSet()) {
                    setInvisible(textState.isInvisibleValue());
                }
                if (textState.isRenderingModeSet()) {
                    setRenderingMode(textState.getRenderingModeValue());
                }
            }
            // Decorations are applied after the foreground color, so an underline or strike-out
            // added here uses the foreground value copied above.
            if (textState.isBackgroundColorSet()) {
                setBackgroundColor(textState.getBackgroundColorValue());
            }
            if (textState.isUnderlineSet()) {
                setUnderline(textState.getUnderlineValue());
            }
            if (textState.isStrikeoutSet()) {
                setStrikeOut(textState.getStrikeOutValue());
            }
            if (textState.isHorizontalAlignmentSet()) {
                setHorizontalAlignment(textState.getHorizontalAlignment());
            }
            if (textState.isVerticalAlignmentSet()) {
                setVerticalAlignment(textState.getVerticalAlignment());
            }
            // Width overrides are applied only when the source is marked dirty, passed as a new
            // Dictionary built from the source map and split across this fragment's segments.
            if (textState.isStateDirty() && textState.getWidthOverrides() != null) {
                setKerningPairs(new Dictionary<Integer, Double>(textState.getWidthOverrides()));
            }
            TextFragmentState textFragmentState = TypeUtils.asType(textState, TextFragmentState.class);
            // Formatting options come only from another TextFragmentState, and a null value on the
            // source leaves the current options in place.
            if (textFragmentState != null && textFragmentState.getFormattingOptions() != null) {
                setFormattingOptions(textFragmentState.getFormattingOptions());
            }
        } finally {
            // Reset in finally, so an exception from a setter, such as an invalid font size, does
            // not make later calls skip the text rebuild.
            this.applyingChanges = false;
        }
    }

    private void resetGroupApplied() {
        this.groupApplied = false;
    }

    // Rebuilds the fragment text; while changes are applied as a group this happens only once.
    private void updateTextFromSegments() {
        // The condition reduces to applyingChanges && groupApplied: outside applyChangesFrom it
        // never returns early, and inside it returns once a rebuild has already run.
        if (this.applyingChanges && (!this.applyingChanges || this.groupApplied)) {
            return;
        }
        try {
            if (getFragment().getSegments().size() > 0) {
                String text = getFragment().getText();
                // The current text is read, the fragment is reset, and the same text is set again
                // so the segments are rebuilt with the new state; the width overrides are then
                // split across those segments.
                getFragment().reset();
                getFragment().setText(text);
                setKerningPairs(getWidthOverrides());
            }
        } finally {
            // Set in finally, so even a rebuild that throws counts as the group's single rebuild.
            this.groupApplied = true;
        }
    }

    void applyFontDefaults(OperatorContext context) {
        // Switches to state mode 1 first, so the decoration setters replayed below draw through
        // the decoration editor instead of only storing values.
        setStateMode(1);
        if (isBackgroundColorSet()) {
            setBackgroundColor(getBackgroundColorValue());
        }
        if (isUnderlineSet()) {
            setUnderline(getUnderlineValue());
        }
        if (isStrikeoutSet()) {
            setStrikeOut(getStrikeOutValue());
        }
    }

    void setVerticalAlignmentBase(VerticalAlignment verticalAlignment) {
        // Stores the alignment on the base state without asking the fragment to realign.
        super.setVerticalAlignment(verticalAlignment);
    }

    void setHorizontalAlignmentBase(HorizontalAlignment horizontalAlignment) {
        super.setHorizontalAlignment(horizontalAlignment);
    }

    final void detach() {
        // Removes the handler so the fragment's changed event no longer reaches this state; with a
        // null fragment the removal is skipped, but the handler is still dropped.
        if (getFragment() != null) {
            getFragment().changed.remove(this.listener);
        }
        this.listener = null;
    }

    private void setFontAndSize(Font font, float value) {
        boolean sizeChanged;
        if (FloatHelper.isNaN(getFontSizeValue()) || FloatHelper.isInfinity(getFontSizeValue()) || getFontSizeValue() > 100000.0d) {
            setFont(font);
            throw new ArgumentException("Incorrect font size value");
        }
        // sizeChanged is true when the incoming size differs or no size was set yet; only then is
        // the size stored and pushed to the segments, otherwise only the font changes.
        if (value != getFontSizeValue() || !isFontSizeSet()) {
            sizeChanged = true;
        } else {
            sizeChanged = false;
        }
        TextFragment fragment = getFragment();
        TextSegmentCollection segments = fragment.getSegments();
        TextOperator operator = segments.get_Item(1).getOperator();
        double d = 0.0d;
        // An explicit iterator is used so it can be disposed in finally when it implements
        // IDisposable; the loop sums segment spacing as setFont does.
        Iterator<TextSegment> it = segments.iterator();
        try {
            while (it.hasNext()) {
                d += it.next().getSpacing();
            }
        } finally {
            if (TypeUtils.isType(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        double yIndent = operator != null ? operator.getYCoordinate(0) : fragment.getPosition().getYIndent();
        double angle = operator != null ? Matrix.getAngle(Matrix.fromTransform(operator.getTextObject().getTextMatrix())) : 0.0d;
        ItemList lines = fragment.getLineOperators(fragment.getPosition().getXIndent(), yIndent, angle);
        // The font is stored before the size, and each segment below receives getFontValue, the
        // value just stored.
        setFontValue(font);
        setFontDefaultsSet(true);
        if (sizeChanged) {
            setFontSizeValue(value);
            setFontSizeSet(true);
        }
        if (!fragment.isUpdating()) {
            updateTextFromSegments();
        }
        int size = segments.size();
        if (size > 0) {
            for (int i = 1; i <= size; i++) {
                TextState textState = segments.get_Item(i).getTextState();
                textState.setFont(getFontValue());
                if (sizeChanged) {
                    textState.setFontSize(value);
                }
            }
            PositionedTextOperator positionedOperator = TypeUtils.asType(operator, PositionedTextOperator.class);
            if (positionedOperator != null && fragment.getRectangle().getWidth() > fragment.getRectangle().getHeight()) {
                // Same adjustment as in setFont, using the spacing total captured before either
                // the font or the size changed.
                positionedOperator.adjustPositions(lines, segments.get_Item(1).getSpacing() - d, fragment.getPage().getBounds().getURX());
            }
            if (getTabStops() != null && StringHelper.contains(fragment.getText(), "#$TAB")) {
                fragment.updateTabs();
            }
        }
    }
}
