/*
 * Lays out and draws text inside a rectangle, using the BarCodeGenerator to measure and a Canvas
 * to draw. drawText measures the text as one unwrapped line and draws it as a single line if it
 * nearly fits. Otherwise layoutText places the glyphs in the bounds and groups them into lines by
 * their vertical centers through CharCluster. Lines whose overlap with the bounds is too short are
 * dropped, and the rest are drawn ten "X" widths wider.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;

public class RowScanner {

    // TEXT DRAWING


    public static void drawText(String text, FontWrapper font, CanvasSurface surface, Extent bounds, Canvas canvas, BarCodeGenerator painter) {

        // The "X" glyph, measured in a practically unbounded box, supplies the size unit for every
        // threshold and spacing below.
        Extent xSymbol = painter.createSymbolArray("X", font, new Extent(0, 0, 2147483647.0f, 2147483647.0f), new TextAlignment2())[0].copy();
        SizeF2 textSize = painter.createSymbol(text, 2147483647.0f, font).copy();

        // middle line threshold
        double middleLineThreshold = xSymbol.getHeight() / 2.0f;

        // extra width added to each line
        double lineSpacing = xSymbol.getWidth() * 10.0f;

        // select lines text
        ObjectList<Pair<String, Extent>> lines = new ObjectList<Pair<String, Extent>>();

        // single line only
        if (textSize.getWidth() - bounds.getWidth() < middleLineThreshold) {
            lines.addItem(new Pair<String, Extent>(text, new Extent(bounds.getX(), bounds.getY(), MathUtil.max(bounds.getWidth(), textSize.getWidth()), bounds.getHeight())));
        } else {
            // multiline text
            lines.addRange(layoutText(text, font, bounds.copy(), new TextAlignment2(), painter));
        }

        ObjectList<Pair<String, Extent>> drawing = new ObjectList<Pair<String, Extent>>();

        // bounds threshold
        double threshold = MathUtil.maxOf(xSymbol.getHeight() / 2.0, 1.0);

        // check bounds
        for (int i = 0; i < lines.size(); i++) {
            Pair<String, Extent> line = lines.getItem(i);
            Extent lineBounds = line.second.copy();
            lineBounds.intersect(bounds.copy());
            // Drops lines whose part inside the bounds is shorter than half an X height, with a
            // floor of 1; with X height 20, an 8-unit overlap is skipped.
            if (lineBounds.getHeight() < threshold) {
                continue;
            }

            drawing.addItem(line);
        }

        for (int i = 0; i < drawing.size(); i++) {
            String line = drawing.getItem(i).first;
            Extent lineBounds = drawing.getItem(i).second.copy();

            // widen the line box
            lineBounds = new Extent(lineBounds.getX(), lineBounds.getY(), (float) (lineBounds.getWidth() + lineSpacing), lineBounds.getHeight());

            // draw the text
            canvas.drawString(line, font, surface, lineBounds.copy());
        }
    }

    /**
     * Gathers characters that share a line, keyed by the vertical center of the first glyph; that
     * baseline is set in the constructor and not moved by append.
     */
    private static class CharCluster {

        // FIELDS

        protected BitStringBuilder text = new BitStringBuilder();
        public String getText() {
            return text.toString();
        }
        protected ObjectList<Extent> bounds = new ObjectList<Extent>();
        protected double baseline = -2147483647.0;

        // CONSTRUCTORS

        public CharCluster(char character, Extent bounds) {
            this.text.a(character);
            this.bounds.addItem(bounds.copy());
            this.baseline = bounds.getY() + bounds.getHeight() / 2.0;
        }

        // METHODS

        public boolean overlaps(Extent bounds) {
            double bbaseline = bounds.getY() + bounds.getHeight() / 2.0;
            // A glyph belongs here when its center lies within half its own height (at least 1) of
            // the baseline. For example, baseline 50 and a glyph at y 40 with height 16 give
            // center 48, a difference of 2 < 8, so it joins.
            return MathUtil.abs(this.baseline - bbaseline) < MathUtil.maxOf(bounds.getHeight() / 2.0, 1.0);
        }

        public void append(char character, Extent bounds) {
            this.text.a(character);
            this.bounds.addItem(bounds.copy());
        }

        public Extent getBox() {

            float top = this.bounds.getItem(0).getY();
            float left = this.bounds.getItem(0).getX();
            float bottom = this.bounds.getItem(0).getY() + this.bounds.getItem(0).getHeight();
            float right = this.bounds.getItem(0).getX() + this.bounds.getItem(0).getWidth();

            for (int i = 0; i < this.bounds.size(); i++) {
                Extent glyphBox = this.bounds.getItem(i).copy();
                top = MathUtil.min(top, glyphBox.getY());
                left = MathUtil.min(left, glyphBox.getX());
                bottom = MathUtil.max(bottom, glyphBox.getY() + glyphBox.getHeight());
                right = MathUtil.max(right, glyphBox.getX() + glyphBox.getWidth());
            }

            // One is added to the width and height, so a single 10 by 20 glyph box at the origin
            // yields 11 by 21.
            return new Extent(left, top, (float) (right - left + 1), (float) (bottom - top + 1));
        }

    }

    public static ObjectList<Pair<String, Extent>> layoutText(String text, FontWrapper font, Extent bounds, TextAlignment2 context, BarCodeGenerator painter) {

        // Same "X" measurement as drawText; its height sets the skip threshold, and its x and y
        // offsets become the padding around each line.
        Extent xSymbol = painter.createSymbolArray("X", font, new Extent(0, 0, 2147483647.0f, 2147483647.0f), new TextAlignment2())[0].copy();

        // bounds checking threshold
        double threshold = MathUtil.maxOf(xSymbol.getHeight() / 3.0, 1.0);

        // internal padding
        PointF2 padding = new PointF2(xSymbol.getX(), xSymbol.getY());

        // One box per character index, laid out in the given bounds and alignment; the loop below
        // reads glyphBoxes[i] for every character of text.
        Extent[] glyphBoxes = painter.createSymbolArray(text, font, bounds.copy(), context);

        // collect all characters, grouped by baseline

        ObjectList<CharCluster> lines = new ObjectList<CharCluster>();

        for (int i = 0; i < text.length(); i++) {
            char t = text.charAt(i);
            Extent glyphBox = glyphBoxes[i].copy();
            // Glyphs shorter than a third of an X height (at least 1), or lying outside the
            // bounds, are left out of every line.
            if (glyphBox.getHeight() < threshold) {
                continue;
            }
            if (!bounds.intersectsWith(glyphBox.copy())) {
                continue;
            }
            CharCluster characters = null;
            // First fit: a glyph joins the earliest created line whose baseline it matches, so
            // line order follows the first character seen for each line.
            for (int j = 0; j < lines.size(); j++) {
                if (lines.getItem(j).overlaps(glyphBox.copy())) {
                    characters = lines.getItem(j);
                    break;
                }
            }
            if (null == characters) {
                lines.addItem(new CharCluster(t, glyphBox.copy()));
            } else {
                characters.append(t, glyphBox.copy());
            }
        }

        ObjectList<Pair<String, Extent>> textWithRect = new ObjectList<Pair<String, Extent>>();

        // create bounds for each text line
        for (int i = 0; i < lines.size(); i++) {
            CharCluster characters = lines.getItem(i);
            String lineText = characters.getText();
            Extent lineBounds = characters.getBox().copy();

            // Padding is added on every side, so each line box grows by twice the X offsets in
            // width and height.
            Extent lineRect = new Extent(lineBounds.getX() - padding.getX(),
                    lineBounds.getY() - padding.getY(),
                    lineBounds.getWidth() + padding.getX() * 2.0f,
                    lineBounds.getHeight() + padding.getY() * 2.0f);

            textWithRect.addItem(new Pair<String, Extent>(lineText, lineRect.copy()));
        }

        return textWithRect;
    }

}
