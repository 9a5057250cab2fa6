/*
 * Turns the glyph outlines that a TextFrame already holds into TextPath objects, each paired with
 * a TextPlacement that holds the character's bounding box. The constructor checks that character
 * bounds and lines are present, then runs buildGlyphPaths once. buildGlyphPaths walks paragraphs
 * and runs in order, consumes the lines and bounds arrays through one shared counter, flattens
 * each outline at an enlarged scale, and records the result. getPaths and getPlacements return
 * index-aligned arrays of the two lists, and getFrame reports the extent of the target shape.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.bundled.office.shapes.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.office.shapes.ms.System.CharHelper;
import com.belvovio.parser.internal.bundled.office.shapes.ms.System.MathHelper;
import com.belvovio.parser.internal.bundled.office.shapes.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

/**
 * Path collection formed from TextBody characters.
 */
class TextBodyPaths extends ShapeContainer {
    private final ShapeContext textBodyShape;
    private final TextFrame textBody;
    private final ShapeStyle style;

    private List<TextPath> textPaths;
    private List<TextPlacement> placements;

    /// Creates new instance of TextBodyPaths
    ///
    /// textBody defines text with all formatting
    /// textBodyShape defines target rect where to place text
    /// style defines shape style
    public TextBodyPaths(TextFrame textBody, ShapeContext textBodyShape, ShapeStyle style) {
        // buildGlyphPaths indexes both arrays without further null checks, so a missing array is
        // rejected here, before any field is set.
        if ((textBody.getCharBounds() == null) || (textBody.getLines() == null))
            throw new ArgumentException("TextBody must contain predefined paths and coordinates");

        this.textBody = textBody;
        this.textBodyShape = textBodyShape;
        this.style = style;

        this.textPaths = new List<TextPath>();
        this.placements = new List<TextPlacement>();
        // Building runs inside the constructor, so both lists are complete once construction
        // returns.
        this.buildGlyphPaths();
    }

    /// Array of paths. Can't be modified
    public final TextPath[] getPaths() {
        // Entry i here pairs with entry i of getPlacements, because each glyph adds to both lists
        // in the same step.
        return this.textPaths.toArray(new TextPath[]{});
    }

    /// Collection of paths transformations and styles
    public final TextPlacement[] getPlacements() {
        return this.placements.toArray(new TextPlacement[]{});
    }

    @Override
    public PointD3 getFrame() {
        return this.textBodyShape.getExtent();
    }

    /**
     * Returns the union of all character boxes as (minX, minY, maxX, maxY); an empty array yields
     * a default Rectangle2.
     */
    private Rectangle2 computeBounds(RectangleF2[] bounds) {
        if (bounds.length == 0)
            return new Rectangle2();

        // The maxima start at -Double.MAX_VALUE, because Double.MIN_VALUE is the smallest positive
        // double and would exceed any negative coordinate.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

        for (RectangleF2 rect : bounds) {
            minX = MathHelper.min(minX, rect.getLeft());
            maxX = MathHelper.max(maxX, rect.getRight());
            minY = MathHelper.min(minY, rect.getTop());
            maxY = MathHelper.max(maxY, rect.getBottom());
        }

        return new Rectangle2(minX, minY, maxX, maxY);
    }

    private void buildGlyphPaths() {
        RectangleF2[] boundsArr = this.textBody.getCharBounds();
        PathBuilder2[] lines = this.textBody.getLines();

        // Curves are flattened at this scale, and 4 is its ceiling.
        double scale = 4;

        if ((ObjectCasts.isInstanceOf(this.textBody.getBodyProperties().getWarpShape(), PathSegmentsBuilder.class)) ||
                ObjectCasts.isInstanceOf(this.textBody.getBodyProperties().getWarpShape(), BoxLayout.class)) {
            Rectangle2 textRect = this.computeBounds(boundsArr).normalized();

            // For these two warp kinds, the scale becomes twice the larger of the two
            // extent-to-text ratios, capped at 4. Example: an extent of 200×100 with text bounds
            // of 800×400 gives ratios 0.25 and 0.25, so the scale is 0.5; text bounds of 400×50
            // give 0.5 and 2, so the scale is 4.
            scale = MathHelper.min(scale,
                    2 * MathHelper.max(this.textBodyShape.getExtent().getX() / textRect.getWidth(),
                            this.textBodyShape.getExtent().getY() / textRect.getHeight()));
        }

        // counter indexes lines and boundsArr together. It advances once for each numbering glyph
        // and once for each character that is a tab or not whitespace, so both arrays must list
        // glyphs in that order; if they are shorter, indexing throws
        // ArrayIndexOutOfBoundsException.
        int counter = 0;

        for (TextParagraph2 par : this.textBody.getParagraphs()) {
            // auto-numbered paragraphs get an extra glyph path for the number
            if (ObjectCasts.castTo(par.getProperties().getNumbering(), StringToken.class) != null) {
                PathBuilder2 line = lines[counter];
                RectangleF2 r = boundsArr[counter].cloneRectangle();

                // Each setScale is followed by transform, and the second scale undoes the first,
                // so only the flattening done at the enlarged size changes the outline.
                line.setScale(scale, scale, false);
                line.transform();
                line.flattenCurves();
                line.setScale(1 / scale, 1 / scale, false);
                line.transform();

                // The number glyph gets a new default ShapeStyle, while character glyphs take the
                // style of their portion.
                TextPath textPath = new TextPath(ShapeItemBuilder.toShapePath(line), new ShapeStyle());
                this.textPaths.addItem(textPath);
                this.placements.addItem(new TextPlacement(textPath, new Rectangle2(r.getLeft(), r.getTop(), r.getRight(), r.getBottom())));

                counter++;
            }

            for (TextPortion token : par.getPortions()) {
                // Portions that are not TextRun instances add nothing and leave counter unchanged.
                TextRun run = ObjectCasts.castTo(token, TextRun.class);

                if (run != null) {
                    int strSize = run.getText().length();

                    // A skipped character leaves counter unchanged, so it uses no entry of lines
                    // or boundsArr.
                    for (int i = 0; i < strSize; i++) {
                        // whitespace other than tabs has no glyph path
                        if (CharHelper.isWhiteSpace(run.getText().charAt(i)) &&
                                (run.getText().charAt(i) != '\t'))
                            continue;

                        PathBuilder2 line = lines[counter];
                        RectangleF2 r = boundsArr[counter].cloneRectangle();

                        line.setScale(scale, scale, false);
                        line.transform();
                        line.flattenCurves();
                        line.setScale(1 / scale, 1 / scale, false);
                        line.transform();

                        TextPath textPath = new TextPath(ShapeItemBuilder.toShapePath(line), token.getStyle());
                        this.textPaths.addItem(textPath);
                        this.placements.addItem(new TextPlacement(textPath,
                                new Rectangle2(r.getLeft(), r.getTop(), r.getRight(), r.getBottom())));

                        counter++;
                    }
                }
            }
        }
    }
}
