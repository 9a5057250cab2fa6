package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the presentation engine's text frame: the paragraphs of an Apache POI text shape
 * (a shape or a table cell). Where the text lands is laid out once, on first request, as POI's
 * slide drawing lays it out.
 */
final class TextFrame implements ITextFrame {
    private final TextShape<?, ?> shape;
    private final IParagraphCollection paragraphs;
    private TextLayoutProbe layout;

    TextFrame(TextShape<?, ?> shape) {
        this.shape = shape;
        List<IParagraph> list = new ArrayList<IParagraph>();
        for (TextParagraph<?, ?, ?> paragraph : shape.getTextParagraphs())
            list.add(new Paragraph(this, paragraph));
        paragraphs = new ItemList.Paragraphs(list);
    }

    TextLayoutProbe getLayout() {
        if (layout == null)
            layout = new TextLayoutProbe(shape);
        return layout;
    }

    @Override
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paragraphs.getCount(); i++) {
            if (i > 0)
                sb.append('\r');
            sb.append(paragraphs.get_Item(i).getText());
        }
        return sb.toString();
    }

    @Override
    public IParagraphCollection getParagraphs() {
        return paragraphs;
    }
}
