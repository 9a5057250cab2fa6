package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.draw.DrawFactory;
import org.apache.poi.sl.draw.DrawTextFragment;
import org.apache.poi.sl.draw.DrawTextParagraph;
import org.apache.poi.sl.draw.DrawTextShape;
import org.apache.poi.sl.draw.Drawable;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out the text of an Apache POI text shape as POI's slide drawing does (DrawTextShape, on a
 * scratch image) and records where each paragraph and each line land, so that the paragraph and
 * portion stand-ins can give their rectangles, relative to the shape.
 */
final class TextLayoutProbe {
    private final Map<TextParagraph<?, ?, ?>, ParagraphProbe> paragraphs = new IdentityHashMap<TextParagraph<?, ?, ?>, ParagraphProbe>();
    private final double originX;
    private final double originY;

    TextLayoutProbe(TextShape<?, ?> shape) {
        Rectangle2D anchor = shape.getAnchor();
        originX = anchor == null ? 0 : anchor.getX();
        originY = anchor == null ? 0 : anchor.getY();
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scratch.createGraphics();
        try {
            graphics.setRenderingHint(Drawable.DRAW_FACTORY, new DrawFactory() {
                @Override
                public DrawTextParagraph getDrawable(TextParagraph<?, ?, ?> paragraph) {
                    ParagraphProbe probe = new ParagraphProbe(paragraph);
                    paragraphs.put(paragraph, probe);
                    return probe;
                }

                @Override
                public DrawTextFragment getTextFragment(TextLayout layout, AttributedString str) {
                    return new LineProbe(layout, str);
                }
            });
            if (anchor != null)
                new DrawTextShape(shape).drawContent(graphics);
        } finally {
            graphics.dispose();
        }
    }

    Rectangle2D.Float getParagraphRect(TextParagraph<?, ?, ?> paragraph) {
        ParagraphProbe probe = paragraphs.get(paragraph);
        if (probe == null)
            return new Rectangle2D.Float();
        if (probe.lines().isEmpty())
            return rect(probe.left, probe.top, 0, 0);
        double left = Double.MAX_VALUE, right = -Double.MAX_VALUE;
        for (DrawTextFragment fragment : probe.lines()) {
            LineProbe line = (LineProbe) fragment;
            left = Math.min(left, line.left);
            right = Math.max(right, line.left + line.getWidth());
        }
        // After drawing, POI's paragraph keeps its drawn height in place of its y.
        return rect(left, probe.top, right - left, probe.getY());
    }

    Rectangle2D.Float getRunRect(TextParagraph<?, ?, ?> paragraph, TextRun run) {
        ParagraphProbe probe = paragraphs.get(paragraph);
        if (probe == null)
            return new Rectangle2D.Float();
        // The lines cut the paragraph's renderable text (its runs in order) one after another.
        int start = 0;
        for (TextRun r : paragraph.getTextRuns()) {
            if (r == run)
                break;
            start += probe.getRenderableText(r).length();
        }
        int end = start + probe.getRenderableText(run).length();
        Rectangle2D bounds = null;
        int lineStart = 0;
        for (DrawTextFragment fragment : probe.lines()) {
            LineProbe line = (LineProbe) fragment;
            TextLayout layout = line.getLayout();
            int lineEnd = lineStart + layout.getCharacterCount();
            int from = Math.max(start, lineStart), to = Math.min(end, lineEnd);
            if (from < to) {
                Rectangle2D part = layout.getLogicalHighlightShape(from - lineStart, to - lineStart).getBounds2D();
                part.setRect(part.getX() + line.left, part.getY() + line.top + layout.getAscent(), part.getWidth(), part.getHeight());
                if (bounds == null)
                    bounds = part;
                else
                    bounds.add(part);
            }
            lineStart = lineEnd;
        }
        if (bounds == null)
            return probe.lines().isEmpty() ? rect(probe.left, probe.top, 0, 0)
                    : rect(((LineProbe) probe.lines().get(0)).left, ((LineProbe) probe.lines().get(0)).top, 0, 0);
        return rect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    private Rectangle2D.Float rect(double x, double y, double width, double height) {
        return new Rectangle2D.Float((float) (x - originX), (float) (y - originY), (float) width, (float) height);
    }

    private static final class ParagraphProbe extends DrawTextParagraph {
        double left;
        double top;

        ParagraphProbe(TextParagraph<?, ?, ?> paragraph) {
            super(paragraph);
        }

        List<DrawTextFragment> lines() {
            return lines;
        }

        @Override
        public void setPosition(double x, double y) {
            left = x;
            top = y;
            super.setPosition(x, y);
        }
    }

    private static final class LineProbe extends DrawTextFragment {
        double left;
        double top;

        LineProbe(TextLayout layout, AttributedString str) {
            super(layout, str);
        }

        @Override
        public void setPosition(double x, double y) {
            left = x;
            top = y;
            super.setPosition(x, y);
        }
    }
}
