/*
 * Copies chart text into a shape's overriding text frame and applies text formatting, and also
 * passes an existing frame back out through callbacks. writeTextElement and writeShapeText
 * dispatch on the name of the wrapped content through TEXT_NAMES. A string reference sets plain
 * text from its first cached point, rich replaces paragraphs from the content's TextBody, and
 * txData, handled only by writeTextElement, uses the separately passed textBody. Both methods
 * create the frame on demand and finish by applying textBody formatting. writeOverridableText
 * hands an existing frame and the rich element's TextBody to captureModel, then applies
 * formatting.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextElement;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class ShapeTextWriter2 {
    /**
     * The order of these names matters: the switches below treat index 0 as strRef, 1 as rich and
     * 2 as txData, so reordering them changes which branch runs.
     */
    private static final NameTable TEXT_NAMES = new NameTable("strRef", "rich", "txData");

    /**
     * Returns without any change only when both inputs are null. If only text is null, formatting
     * is still applied from textBody.
     */
    public static void writeTextElement(IOverridableText shape, ChartContent text, TextBody textBody, MathContext mathContext) {
        if (text == null && textBody == null) {
            return;
        }
        if (text != null) {
            switch (TEXT_NAMES.indexOf(text.getContent().getName())) {
                case 0:
                    SeriesNameReference reference = (SeriesNameReference) text.getContent().getValue();
                    // The point count is masked so it is read as an unsigned 32-bit value, so a
                    // stored -1 counts as 4294967295 and passes. The points array must also be
                    // non-empty before index 0 is read.
                    if (reference != null
                            && reference.getStrCache() != null
                            && reference.getStrCache().getPoints() != null
                            && (reference.getStrCache().getPointCount().getValue() & 0xFFFFFFFFL) > 0
                            && reference.getStrCache().getPoints().length > 0) {
                        // An existing frame is kept and only its text is replaced; otherwise a new
                        // frame is added with that text.
                        if (shape.getTextFrameForOverriding() != null) {
                            shape.getTextFrameForOverriding().setText(reference.getStrCache().getPoints()[0].getText());
                        } else {
                            shape.addTextFrameForOverriding(reference.getStrCache().getPoints()[0].getText());
                        }
                    }
                    break;
                case 1:
                    TextBody body = (TextBody) text.getContent().getValue();
                    // A newly created frame has its paragraphs cleared so that applyModel fills it
                    // from the body alone. An existing frame is passed on with its current
                    // paragraphs.
                    if (shape.getTextFrameForOverriding() == null) {
                        shape.addTextFrameForOverriding("");
                        shape.getTextFrameForOverriding().getParagraphs().clear();
                    }
                    TextFrameMapper.applyModel(shape.getTextFrameForOverriding(), body, mathContext);
                    break;
                // txData ignores the content value and maps the textBody parameter instead.
                case 2:
                    if (shape.getTextFrameForOverriding() == null) {
                        shape.addTextFrameForOverriding("");
                        shape.getTextFrameForOverriding().getParagraphs().clear();
                    }
                    TextFrameMapper.applyModel(shape.getTextFrameForOverriding(), textBody, mathContext);
                    break;
                // Any name that maps to none of the cases throws, with the name quoted in the
                // message.
                default:
                    throw new Exception(StringExtensions.concat(new String[]{"Unknown element \"", text.getContent().getName(), "\""}));
            }
        }

        // Formatting runs after any text change, and also when text is null, using whatever
        // textBody was passed.
        ChartTextFormatMapper.applyTextContent(shape.getTextFormat(), textBody, mathContext);
    }

    /**
     * Follows the same flow as writeTextElement but reads the name through getText and has no
     * txData case, so txData reaches default and throws.
     */
    public static void writeShapeText(IOverridableText shape, TextElement text, TextBody textBody, MathContext mathContext) {
        if (text == null && textBody == null) {
            return;
        }
        if (text != null) {
            switch (TEXT_NAMES.indexOf(text.getText().getName())) {
                case 0:
                    SeriesNameReference reference = (SeriesNameReference) text.getText().getValue();
                    if (reference != null
                            && reference.getStrCache() != null
                            && reference.getStrCache().getPoints() != null
                            && (reference.getStrCache().getPointCount().getValue() & 0xFFFFFFFFL) > 0) {
                        // Unlike writeTextElement, a positive count with an empty points array
                        // still writes text, using an empty string.
                        String str = reference.getStrCache().getPoints().length > 0
                                ? reference.getStrCache().getPoints()[0].getText()
                                : StringExtensions.Empty;
                        if (shape.getTextFrameForOverriding() != null) {
                            shape.getTextFrameForOverriding().setText(str);
                        } else {
                            shape.addTextFrameForOverriding(str);
                        }
                    }
                    break;
                case 1:
                    TextBody body = (TextBody) text.getText().getValue();
                    if (shape.getTextFrameForOverriding() == null) {
                        shape.addTextFrameForOverriding("");
                        shape.getTextFrameForOverriding().getParagraphs().clear();
                    }
                    TextFrameMapper.applyModel(shape.getTextFrameForOverriding(), body, mathContext);
                    break;
                default:
                    throw new Exception(StringExtensions.concat(new String[]{"Unknown element \"", text.getText().getName(), "\""}));
            }
        }

        ChartTextFormatMapper.applyTextContent(shape.getTextFormat(), textBody, mathContext);
    }

    /**
     * Callbacks are passed instead of values: textElement is invoked only when the frame has
     * paragraphs, and textBody is handed on without being invoked here.
     */
    public static void writeOverridableText(IOverridableText shape, DelegateCallback<TextElement> textElement, DelegateCallback<TextBody> textBody, DocumentContext documentContext) {
        ITextFrame textFrame = shape.getTextFrameForOverriding();
        if (hasParagraphs(textFrame)) {
            // Expects the invoked element to hold a rich child whose value is a TextBody.
            TextFrameMapper.captureModel(textFrame, (TextBody) textElement.invoke().getElement("rich").getValue(), documentContext);
        }
        ChartTextFormatMapper.applyOverridableText(shape.getTextFormat(), textBody, documentContext, shape);
    }

    /**
     * Returns false for a null frame and for one with zero paragraphs, so a frame whose paragraphs
     * were all cleared is not captured.
     */
    static boolean hasParagraphs(ITextFrame frame) {
        return frame != null && frame.getParagraphs().getCount() != 0;
    }
}
