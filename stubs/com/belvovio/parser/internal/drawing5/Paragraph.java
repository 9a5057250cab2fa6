package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the presentation engine's paragraph: wraps an Apache POI text paragraph, one
 * portion a POI text run.
 */
public final class Paragraph implements IParagraph {
    private final TextFrame frame;
    private final TextParagraph<?, ?, ?> paragraph;
    private final IPortionCollection portions;
    private final ParagraphFormat format;

    Paragraph(TextFrame frame, TextParagraph<?, ?, ?> paragraph) {
        this.frame = frame;
        this.paragraph = paragraph;
        List<IPortion> list = new ArrayList<IPortion>();
        for (TextRun run : paragraph.getTextRuns())
            list.add(new Portion(frame, paragraph, run));
        portions = new ItemList.Portions(list);
        format = new ParagraphFormat(paragraph);
    }

    @Override
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (IPortion portion : portions)
            sb.append(portion.getText());
        return sb.toString();
    }

    @Override
    public ParagraphFormat getParagraphFormat() {
        return format;
    }

    @Override
    public IPortionCollection getPortions() {
        return portions;
    }

    @Override
    public Rectangle2D.Float getRect() {
        return frame.getLayout().getParagraphRect(paragraph);
    }

    /**
     * The engine's paragraph format. POI resolves bullets and levels through the masters, so the
     * values it gives are the effective ones, and the format is its own effective data.
     */
    public static final class ParagraphFormat implements IParagraphFormatEffectiveData {
        private final TextParagraph<?, ?, ?> paragraph;

        ParagraphFormat(TextParagraph<?, ?, ?> paragraph) {
            this.paragraph = paragraph;
        }

        public IParagraphFormatEffectiveData getEffective() {
            return this;
        }

        @Override
        public IBulletFormat getBullet() {
            // POI gives no bullet style for a paragraph without a bullet.
            TextParagraph.BulletStyle style = paragraph.getBulletStyle();
            byte type = (byte) (style == null ? 0 : style.getAutoNumberingScheme() != null ? 2 : 1);
            return () -> type;
        }

        @Override
        public short getDepth() {
            return (short) paragraph.getIndentLevel();
        }
    }
}
