/*
 * Builds ordered lists of render nodes (filled and stroked rectangles, glyph runs, triangles,
 * circles and check marks) that draw form fields: text, check box, choice, radio and push button
 * fields. Each public create method starts a new RenderNodeList, appends nodes in drawing order so
 * later nodes paint over earlier ones, and returns it. Private helpers append to the list they are
 * given. The one instance field, the settings object, decides whether frame and background shapes
 * are added at all. Rectangles are mostly passed as copies, because some helpers adjust their
 * argument in place.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ChoiceField;
import com.belvovio.parser.internal.foundation.rendering.ChoiceOption;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PushButtonField;
import com.belvovio.parser.internal.foundation.rendering.RadioButtonField;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;

/**
 * Creates annotation appearance streams for assorted field types.
 */
public class FieldAppearanceBuilder {
    /**
     * Static colors shared by every builder; text glyphs use textColor as both their first and
     * second color.
     */
    private static final Color2 fieldBorderColor = Color2.FIELD_BORDER_COLOR;
    private static final Color2 backgroundColor = Color2.BACKGROUND_COLOR;
    private static final Color2 accentColor = Color2.ACCENT_COLOR;
    private static final Color2 textColor = Color2.TEXT_COLOR;
    /**
     * Every offset is multiplied by unitScale, so at 1 an expression such as 3.5F * unitScale
     * equals its literal.
     */
    private static final float unitScale = 1;
    /**
     * Read by both outline helpers and by the radio builder; when its options are disabled, frames
     * and fills are left out but text, arrows and marks are still drawn.
     */
    private AppearanceSettings appearanceSettings;

    public FieldAppearanceBuilder(AppearanceSettings settings) {
        appearanceSettings = settings;
    }

    /**
     * Wraps one closed rectangle path in a new node with no pen, color or transform; callers style
     * the node afterwards if they need to.
     */
    private AnnotationNode buildShapeNode(RectangleF2 rect) {
        AnnotationNode node = new AnnotationNode();
        PathFigure path = new PathFigure();
        path.addRect(rect.copy());
        path.setClosed(true);
        node.addNode(path);
        return node;
    }

    /**
     * Adds a rectangle stroked with a 1-unit accent pen, and nothing when the options are
     * disabled.
     */
    private void addAccentOutline(RenderNodeList nodes, RectangleF2 rect) {
        if (appearanceSettings.getOptions().isEnabled()) {
            AnnotationNode node = buildShapeNode(rect.copy());
            node.setPen(new Pen2(accentColor, unitScale));
            nodes.add(node);
        }
    }

    /**
     * Same gate as addAccentOutline, but the rectangle is filled through a ValueWrapper color
     * instead of stroked.
     */
    private void addOutlineWithColor(RenderNodeList nodes, RectangleF2 rect, Color2 color) {
        if (appearanceSettings.getOptions().isEnabled()) {
            AnnotationNode node = buildShapeNode(rect.copy());
            node.setColor(new ValueWrapper(color));
            nodes.add(node);
        }
    }

    /**
     * Closed triangle with local vertices (-1,-1), (5,-1), (2,3), moved by the transform. With a
     * null color it is stroked with a textColor pen and filled with textColor; otherwise it is
     * filled with the given color and has no pen.
     */
    private void drawArrowHead(RenderNodeList nodes, PointF2 point, boolean up, Color2 color) {
        AnnotationNode node = new AnnotationNode(color != null ? null : new Pen2(textColor));
        node.setColor(new ValueWrapper(color != null ? color : textColor));
        PathFigure path = new PathFigure();
        path.addPolyline(new PointF2[]{new PointF2(-unitScale, -unitScale), new PointF2(5.0F * unitScale, -unitScale), new PointF2(2.0F * unitScale, 3.0F * unitScale)});
        path.setClosed(true);
        node.addNode(path);
        float scaleY = 1;
        float offsetY = point.getY() - 2.0F * unitScale;
        // Mirroring y and adding 4 keeps the same band. For point (100,50), up=true gives offset
        // (98,48) and y values 47,47,51; up=false gives y = -y + 52, so 53,53,49.
        if (!up) {
            scaleY = -1;
            offsetY += 4.0F * unitScale;
        }
        node.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, scaleY, point.getX() - 2.0F * unitScale, offsetY));
        nodes.add(node);
    }

    /**
     * Open three-point polyline scaled by size, with pen width 0.2*size. For size 10 the points
     * are (2,5), (4,8), (8,2) with width 2, then translated by center.
     */
    private void drawRadioDot(RenderNodeList nodes, PointF2 center, float size) {
        float scale = 0.8f;
        float offset = 0.2f;

        float strokeWidth = offset * size;
        AnnotationNode node = new AnnotationNode(new Pen2(textColor, strokeWidth));
        PathFigure path = new PathFigure();
        path.addPolyline(new PointF2[]{new PointF2(offset * size, 0.5F * size), new PointF2(0.4F * size, scale * size),
                new PointF2(scale * size, offset * size)});
        node.addNode(path);
        node.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, center.getX(), center.getY()));
        nodes.add(node);
    }

    /**
     * Adjusts the given rectangle in place by unitScale on both axes and adds an unstyled shape
     * for it; callers pass copies so their own rectangle is unchanged.
     */
    private void appendCenteredNode(RenderNodeList nodes, RectangleF2 rect) {
        rect.adjust(unitScale, unitScale);
        nodes.add(buildShapeNode(rect.copy()));
    }

    /**
     * Static and ungated, so callers check the settings themselves. Four cubic Bezier arcs around
     * the local origin are translated to (x,y), stroked with a 0.7-wide accent pen and filled with
     * brush.
     */
    private static void drawCircle(float x, float y, float radius, RenderNodeList nodes, Brush3 brush) {
        AnnotationNode node = new AnnotationNode(new Pen2(accentColor, 0.7f));
        node.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, x, y));
        PathFigure path = new PathFigure();
        path.setClosed(true);
        node.addNode(path);

        {
            float o_x = 0;
            float o_y = 0;
            // Control points sit radius*m along each tangent, the usual factor for approximating a
            // quarter circle with one cubic; for radius 5 that is about 2.76.
            float m = 0.55228F;

            // First arc runs from (0,r) to (r,0).
            float p0_x = o_x;
            float p0_y = o_y + radius;
            float p1_x = o_x + radius * m;
            float p1_y = o_y + radius;

            float p3_x = o_x + radius;
            float p3_y = o_y;
            float p2_x = o_x + radius;
            float p2_y = o_y + radius * m;

            path.addSegment(new BezierSegment(new PointF2(p0_x, p0_y), new PointF2(p1_x, p1_y), new PointF2(p2_x, p2_y), new PointF2(p3_x, p3_y)));

            {
                // Each block starts where the last one ended, giving (r,0)->(0,-r)->(-r,0)->(0,r)
                // and closing back at the first start point.
                p0_x = p3_x;
                p0_y = p3_y;
                p3_x = o_x;
                p3_y = o_y - radius;
                p1_x = p0_x;
                p1_y = p0_y - radius * m;
                p2_x = o_x + radius * m;
                p2_y = o_y - radius;
                path.addSegment(new BezierSegment(new PointF2(p0_x, p0_y), new PointF2(p1_x, p1_y), new PointF2(p2_x, p2_y), new PointF2(p3_x, p3_y)));
            }
            {
                p0_x = p3_x;
                p0_y = p3_y;
                p3_x = o_x - radius;
                p3_y = o_y;
                p1_x = p0_x - radius * m;
                p1_y = p0_y;
                p2_x = p3_x;
                p2_y = p3_y - radius * m;
                path.addSegment(new BezierSegment(new PointF2(p0_x, p0_y), new PointF2(p1_x, p1_y), new PointF2(p2_x, p2_y), new PointF2(p3_x, p3_y)));
            }
            {
                p0_x = p3_x;
                p0_y = p3_y;
                p3_x = o_x;
                p3_y = o_y + radius;
                p1_x = p0_x;
                p1_y = p0_y + radius * m;
                p2_x = o_x - radius * m;
                p2_y = o_y + radius;
                path.addSegment(new BezierSegment(new PointF2(p0_x, p0_y), new PointF2(p1_x, p1_y), new PointF2(p2_x, p2_y), new PointF2(p3_x, p3_y)));
            }
        }

        node.setBrush(brush);
        nodes.add(node);
    }

    /**
     * Draws a filled field, then the text, then frames, so the text paints over the fill.
     */
    public RenderNodeList createTextFieldAppearance(TextFormField field) {
        RenderNodeList nodes = new RenderNodeList();
        RectangleF2 rect = field.getBox().copy();
        // Insets 1.75 units on each side: box x=10, width 100 becomes x=11.75, width 96.5, right
        // edge 108.25.
        rect.setX(rect.getX() + 0.5F * unitScale * 3.5F);
        rect.setWidth(rect.getWidth() - unitScale * 3.5F);

        addOutlineWithColor(nodes, rect.copy(), fieldBorderColor);
        if (!StringHelper.isNullOrEmpty(field.getDisplayText())) {
            // Read-only text is split into stacked lines; otherwise the whole display text is one
            // run centred vertically.
            if (field.isReadOnly()) {
                String[] lines = StringHelper.split(field.getDisplayText(), '\r', '\n', TypeHelper.buildSeparators(8233, 9));
                float lineHeight = field.getFont().getAscent() + field.getFont().getDescent();
                // A positive rotation value is used as the line spacing; otherwise spacing is
                // ascent+descent+1, e.g. 8+2+1=11.
                float spacing = field.getRotation() > 0 ? field.getRotation() : lineHeight + 1.0F * unitScale;
                int lineIndex = 0;
                for (String line : lines) {
                    Glyphs glyphs = new Glyphs(field.getFont(), textColor, textColor, new PointF2(0.0F, 0.0F), line, rect.getDefaultFont().getDescriptor(), 0.0F);
                    // The pre-increment puts the first baseline one full spacing down: with y=20,
                    // spacing 11 and descent 2, the baselines are 29, 40, 51.
                    glyphs.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, rect.getLocation().getX() + 1.0F * unitScale, rect.getLocation().getY() + spacing * ++lineIndex - field.getFont().getDescent()));
                    nodes.add(glyphs);
                }
            } else {
                Glyphs glyphs = new Glyphs(field.getFont(), textColor, textColor, new PointF2(0.0F, 0.0F), field.getDisplayText(), rect.getDefaultFont().getDescriptor(), 0.0F);
                // Baseline at y + height/2 + (ascent-descent)/2; height 20, ascent 8, descent 2
                // gives y+13.
                glyphs.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, rect.getLocation().getX() + 1.0F * unitScale, rect.getLocation().getY() + field.getFieldSize().getHeight() / 2.0F + (field.getFont().getAscent() - field.getFont().getDescent()) / 2.0F));
                nodes.add(glyphs);
            }
        }
        // The accent frame gets this half-unit-adjusted rectangle, while appendCenteredNode
        // adjusts its own copy by a further unit.
        rect.adjust(unitScale / 2.0F, unitScale / 2.0F);
        addAccentOutline(nodes, rect.copy());
        appendCenteredNode(nodes, rect.copy());
        return nodes;
    }

    /**
     * The fill and frame use a square of side getSize at the field position, but the check mark is
     * placed at the top-left of getBox.
     */
    public RenderNodeList createCheckBoxAppearance(CheckBoxField field) {
        RenderNodeList nodes = new RenderNodeList();
        RectangleF2 rect = new RectangleF2(field.getPosition().getLocation(), new SizeF2(field.getSize(), field.getSize()));
        addOutlineWithColor(nodes, rect.copy(), backgroundColor);
        addAccentOutline(nodes, rect.copy());
        if (field.isChecked()) {
            RectangleF2 box = field.getBox().copy();
            drawRadioDot(nodes, new PointF2(box.getX(), box.getY()), field.getSize());
        }
        return nodes;
    }

    /**
     * With no option strings, the appearance is built from prebuilt per-item nodes (list or
     * single-row); with options, a simple drop-down is drawn from the strings.
     */
    public RenderNodeList createChoiceFieldAppearance(ChoiceField field) {
        if (field.getOptions() == null || field.getOptions().size() <= 0) {
            RenderNodeList nodes = new RenderNodeList();
            RectangleF2 rect = field.getBox().copy();
            // Grows the box by one unit on every side: (10,10,50,20) becomes (9,9,52,22).
            RectangleF2 inner = new RectangleF2(rect.getX() - unitScale, rect.getY() - unitScale, rect.getWidth() + 2.0F * unitScale, rect.getHeight() + 2.0F * unitScale);
            if (field.hasBackground()) {
                // The identity matrix node is added just before the background node.
                nodes.add(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0, 0));
                nodes.add((ApsNode) field.getBackgroundNode());
            }

            if (field.getItems() != null) {
                // Single-row display for choice types up to 1 without multi-select; any higher
                // type, or multi-select, takes the list branch.
                if (field.getChoiceType() <= 1 && (field.getChoiceType() != 0 || !field.isMultiSelect()) && (field.getChoiceType() != 1 || !field.isMultiSelect())) {
                    // With no selection (-1), item 0 is shown.
                    int index = field.getSelectedIndex() == -1 ? 0 : field.getSelectedIndex();
                    // The selected item's text is looked up under its first child, and item 0's
                    // text container is where it will be displayed.
                    RenderNodeList optionNodes = findTextContainer((RenderNodeList) field.getItems().get_Item(index).getNode().get(0));
                    Glyphs firstGlyphs = TypeHelper.as(optionNodes.get(0), Glyphs.class);

                    RenderNodeList firstNodes = findTextContainer(field.getItems().get_Item(0).getNode());
                    Glyphs firstText = TypeHelper.as(firstNodes.get(0), Glyphs.class);

                    // Only when both runs are found is item 0's container emptied and refilled
                    // with the selected text, merged into one run if it had several.
                    if (firstGlyphs != null && firstText != null) {
                        if (optionNodes.size() > 1) {
                            firstGlyphs = mergeTextLines(optionNodes);
                        }

                        firstNodes.clear();
                        firstNodes.add(firstGlyphs);

                        float offsetX = firstText.getTransform().getOffsetX();
                        // Centres the item height in the field height and adds item 0's own text
                        // offset, less item 0's position relative to the content offset. Field 20,
                        // item 12, text offset 9, item y 30, content y 30 gives 4+9-0 = 13.
                        float offsetY = field.getSize().getHeight() / 2.0F - field.getItems().get_Item(index).getSize().getHeight() / 2.0F
                                + firstText.getTransform().getOffsetY() - (field.getItems().get_Item(0).getPosition().getY() - field.getContentOffset().getY());

                        firstGlyphs.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, offsetX, offsetY));
                    }

                    // Only item 0's node is drawn; a scroll bar count of 1 gives a single
                    // mid-height arrow.
                    nodes.add((ApsNode) field.getItems().get_Item(0).getNode());
                    drawScrollBar(nodes, inner.copy(), field, 1);
                } else {
                    // Counts items whose boxes intersect the inner rectangle and appends every
                    // visible item, highlighting the selected ones.
                    int visibleCount = 0;
                    for (int i = 0; i < field.getItems().size(); i++) {
                        ChoiceOption option = field.getItems().get_Item(i);
                        if (inner.intersects(option.getBox().copy())) ++visibleCount;
                        if (option.isVisible()) {
                            // Highlight checked items when multi-select is on; with a single
                            // selection, only the checked item at the selected index.
                            if (option.isChecked() && (field.isMultiSelect() || !field.isMultiSelect() && i == field.getSelectedIndex())) {
                                RenderNodeList optionNodes = findTextContainer(option.getNode());
                                Glyphs glyphs = TypeHelper.as(optionNodes.get(0), Glyphs.class);
                                if (glyphs != null) {
                                    // Highlight starts 1.5 units left of the glyph origin, and its
                                    // y is the baseline less the font's line descent, both shifted
                                    // into box coordinates.
                                    float x = glyphs.getTransform().getOffsetX() + field.getBox().getX() - 1.5F;
                                    float y = glyphs.getTransform().getOffsetY() - glyphs.getFont().getLineDescent() + field.getBox().getY();

                                    float width = option.getSize().getWidth();
                                    // When the next item sits on a different row, the highlight
                                    // runs to the box's right edge; the last item always uses its
                                    // own width.
                                    if (i + 1 < field.getItems().size() && option.getPosition().getY() != field.getItems().get_Item(i + 1).getPosition().getY()) {
                                        width = field.getBox().getRight() - x;
                                    }

                                    float height = option.getSize().getHeight();

                                    AnnotationNode clip = new AnnotationNode();
                                    clip.setColor(new ValueWrapper(accentColor));
                                    PathFigure path = new PathFigure();
                                    path.addRect(new RectangleF2(x, y, width, height));
                                    clip.addNode(path);
                                    // Inserted at index 0 so the highlight paints under the item's
                                    // glyphs.
                                    optionNodes.insert(0, clip);
                                }
                            }
                            nodes.add((ApsNode) option.getNode());
                        }
                    }
                    // Type 1 with multi-select is drawn as if one item were visible, giving the
                    // single-arrow bar.
                    if (field.getChoiceType() == 1 && field.isMultiSelect()) {
                        drawScrollBar(nodes, inner.copy(), field, 1);
                    } else {
                        drawScrollBar(nodes, inner.copy(), field, visibleCount);
                    }
                }
            }
            addAccentOutline(nodes, inner.copy());
            // The final shape uses the inner rectangle made one unit shorter before
            // appendCenteredNode adjusts it.
            appendCenteredNode(nodes, new RectangleF2(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight() - 1.0F * unitScale));
            return nodes;
        } else {
            RenderNodeList nodes = new RenderNodeList();
            RectangleF2 rect = field.getBox().copy();
            rect.adjust(0, 2.0F * unitScale);
            addOutlineWithColor(nodes, rect, fieldBorderColor);
            // Text is drawn only for an index inside the options range, so -1 or an out-of-range
            // index leaves the field blank.
            if (field.getSelectedIndex() >= 0 && field.getSelectedIndex() < field.getOptions().size()) {
                Glyphs firstGlyphs = new Glyphs(field.getFont(), textColor, textColor, new PointF2(0.0F, 0.0F), field.getOptions().get_Item(field.getSelectedIndex()), rect.getDefaultFont().getDescriptor(), 0.0F);
                float offsetX = rect.getLocation().getX() + 1.0F * unitScale;
                // Baseline at y + height/2 + (ascent+descent)/2; height 20, ascent 8, descent 2
                // gives y+15.
                float offsetY = rect.getLocation().getY() + field.getSize().getHeight() / 2.0F + (field.getFont().getAscent() + field.getFont().getDescent()) / 2.0F;
                firstGlyphs.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, offsetX, offsetY));
                nodes.add(firstGlyphs);
            }
            addAccentOutline(nodes, rect.copy());
            // Arrow sits 8 units left of the right edge at mid-height, with a null color so it
            // gets the textColor pen and fill.
            drawArrowHead(nodes, new PointF2(rect.getRight() - 8.0F * unitScale, rect.getY() + rect.getHeight() / 2.0F), true, null);
            appendCenteredNode(nodes, rect.copy());
            return nodes;
        }
    }

    /**
     * Folds every later glyph run into the first, padding with spaces that approximate the
     * horizontal gap. Requires element 0 to be a Glyphs; callers check that first. Non-Glyphs
     * entries are skipped.
     */
    private Glyphs mergeTextLines(RenderNodeList nodes) {
        Glyphs first = TypeHelper.as(nodes.get(0), Glyphs.class);
        float spaceWidth = first.getFont().measureChar(' ');
        Glyphs previous = first;
        for (int i = 1; i < nodes.size(); i++) {
            Glyphs current = TypeHelper.as(nodes.get(i), Glyphs.class);
            if (current != null) {
                // previous stays the first run, so each gap is measured from its right edge: gap
                // 12 with space width 3 rounds to 4 spaces before TypeHelper.clamp with 14 is
                // applied.
                int spaces = TypeHelper.clamp(Math.round((current.getOrigin().getX() - (previous.getOrigin().getX() + previous.getSize().getWidth())) / spaceWidth), 14);
                StringBuilder builder = new StringBuilder();
                float spacing = spaceWidth * spaces;
                for (int j = 0; j < spaces; j++) builder.append(' ');
                builder.append(current.getText());
                // Advance passed to appendText is the run's width plus the padding, e.g. 20 + 4*3
                // = 32.
                float x = current.getSize().getWidth() + spacing;
                first.appendText(builder.toString(), x);
            }
        }
        return first;
    }

    /**
     * Fills a 12-wide track inset one unit from the right, top and bottom. Under 2 visible items
     * it draws one textColor arrow at mid-height; otherwise it draws a flipped accent arrow near
     * the bottom and a top arrow whose color shows whether every item fits.
     */
    private void drawScrollBar(RenderNodeList nodes, RectangleF2 rect, ChoiceField field, int visibleItemCount) {
        float barWidth = 12.0F;
        addOutlineWithColor(nodes, new RectangleF2(rect.getRight() - barWidth - unitScale, rect.getY() + unitScale, barWidth, rect.getHeight() - 2.0F * unitScale).copy(), backgroundColor);
        if (visibleItemCount < 2) {
            drawArrowHead(nodes, new PointF2(rect.getRight() - 6.5F * unitScale, rect.getY() + rect.getHeight() / 2.0F), true, textColor);
        } else {
            drawArrowHead(nodes, new PointF2(rect.getRight() - 6.5F * unitScale, rect.getBottom() + 5.0F * unitScale), false, accentColor);
            if (visibleItemCount != field.getItems().size()) {
                float ratio = visibleItemCount / (float) field.getItems().size();
                float thumbWidth = 9.0F;
                // Thumb height is (height-24) times the visible ratio, floored at 9: height 80
                // with 3 of 6 visible gives 28, and height 30 with 2 of 20 gives 0.6, raised to 9.
                float thumbHeight = (rect.getHeight() - 24.0F) * ratio;
                if (thumbHeight < thumbWidth) thumbHeight = thumbWidth;
                addOutlineWithColor(nodes, new RectangleF2(rect.getRight() - 10.7F, rect.getBottom() + 12.0F, 9.0F, thumbHeight).copy(), accentColor);
                drawArrowHead(nodes, new PointF2(rect.getRight() - 6.5F * unitScale, rect.getTop() - 5.0F * unitScale), true, textColor);
            } else {
                drawArrowHead(nodes, new PointF2(rect.getRight() - 6.5F * unitScale, rect.getTop() - 5.0F * unitScale), true, accentColor);
            }
        }
    }

    /**
     * Depth-first search that returns the first list holding a Glyphs directly. Nested lists are
     * searched before later siblings, and the result is null if no glyphs are found.
     */
    private RenderNodeList findTextContainer(RenderNodeList nodes) {
        RenderNodeList found = null;
        for (int i = 0; i < nodes.size(); i++) {
            RenderNodeList child = TypeHelper.as(nodes.get(i), RenderNodeList.class);
            if (child != null) {
                found = findTextContainer(child);
                if (found != null) return found;
            } else {
                Glyphs glyphs = TypeHelper.as(nodes.get(i), Glyphs.class);
                if (glyphs != null) return nodes;
            }
        }
        return found;
    }

    /**
     * The outer circle is drawn only when the options are enabled, and the inner dot only when
     * checked; both are centred at center plus radius on each axis. Diameter 14 gives radius 7 and
     * a dot radius of about 3.0.
     */
    public RenderNodeList createRadioButtonAppearance(RadioButtonField field) {
        float o_RDO = 0.428f;

        RenderNodeList nodes = new RenderNodeList();
        float radius = field.getDiameter() / 2.0F;
        if (appearanceSettings.getOptions().isEnabled()) {
            drawCircle(field.getCenter().getX() + radius, field.getCenter().getY() + radius, radius, nodes, new ValueWrapper(backgroundColor));
        }
        if (field.isChecked()) {
            drawCircle(field.getCenter().getX() + radius, field.getCenter().getY() + radius, radius * o_RDO, nodes, new ValueWrapper(textColor));
        }
        return nodes;
    }

    /**
     * Frames are built at the origin, while the background is preceded by a matrix node that
     * translates to the box position; both frames use the rectangle adjusted by half a unit.
     */
    public RenderNodeList createPushButtonAppearance(PushButtonField button) {
        RenderNodeList nodes = new RenderNodeList();
        RectangleF2 rect = button.getBox().copy();
        rect.setX(0);
        rect.setY(0);
        if (button.hasBackground()) {
            nodes.add(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, button.getBox().getX(), button.getBox().getY()));
            nodes.add((ApsNode) button.getBackgroundNode());
        }
        rect.adjust(0.5F * unitScale, 0.5F * unitScale);
        addAccentOutline(nodes, rect.copy());
        appendCenteredNode(nodes, rect.copy());
        return nodes;
    }

}
