package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;

import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the presentation engine's portion: wraps an Apache POI text run. A line break
 * reads as '\u000B', as the engine gives it; the paragraph's end mark that HSLF keeps in its last
 * run's text ('\r') is left out, as a portion holds no paragraph mark.
 */
public final class Portion implements IPortion {
    private final TextFrame frame;
    private final TextParagraph<?, ?, ?> paragraph;
    private final TextRun run;
    private final PortionFormat format;

    Portion(TextFrame frame, TextParagraph<?, ?, ?> paragraph, TextRun run) {
        this.frame = frame;
        this.paragraph = paragraph;
        this.run = run;
        format = new PortionFormat(run);
    }

    @Override
    public String getText() {
        String text = run.getRawText();
        return text == null ? "" : text.replace("\r", "").replace('\n', '\u000B');
    }

    @Override
    public PortionFormat getPortionFormat() {
        return format;
    }

    @Override
    public Rectangle2D.Float getRect() {
        return frame.getLayout().getRunRect(paragraph, run);
    }

    /**
     * The engine's portion format. Bold and italic are the engine's tri-state values: 1 true,
     * 0 false.
     */
    public static final class PortionFormat {
        private final TextRun run;

        PortionFormat(TextRun run) {
            this.run = run;
        }

        public byte getFontBold() {
            return (byte) (run.isBold() ? 1 : 0);
        }

        public byte getFontItalic() {
            return (byte) (run.isItalic() ? 1 : 0);
        }

        public IHyperlink getHyperlinkClick() {
            return Hyperlink.of(run.getHyperlink());
        }
    }
}
