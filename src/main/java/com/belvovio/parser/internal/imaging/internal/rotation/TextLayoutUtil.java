/*
 * Converts between two forms of text. One is a TextContent body, which keeps a single string plus
 * parallel length lists, run style sheets and paragraph settings. The other is an array of
 * TextSegment pieces, each carrying its own text, frame style and paragraph properties. buildLines
 * passes the body's parts to splitSegments, which cuts the string wherever a length list reaches a
 * boundary. applyLines works the other way, rebuilding the string, both length lists, the style
 * sheets and the settings from segments and writing all five back into the body. The remaining
 * helpers work on segments alone.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph.ParagraphFormat;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph.ParagraphSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph.TextStyleSheetProperties;
import com.belvovio.parser.internal.common.external.ported.internal.imaging.internal.pdfencoding.ItemList;
import com.belvovio.parser.internal.common.external.ported.internal.imaging.internal.pdfencoding.TextContent;
import com.belvovio.parser.internal.common.external.ported.internal.imaging.internal.psdlayers.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextFrame;
import com.belvovio.parser.internal.common.external.ported.internal.imaging.internal.textformat.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.common.external.ported.internal.imaging.internal.pairs.PixelResult;
import com.belvovio.parser.internal.common.external.ported.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.common.external.ported.internal.collections.ObjectList;

public final class TextLayoutUtil {
    private TextLayoutUtil() {
    }

    /**
     * Returns an empty array when content, its body or the body's run sequence is null. Otherwise
     * the layout's line-break lengths become splitSegments' first length list, and the run
     * sequence's run-length array becomes its second.
     */
    public static TextSegment[] buildLines(TextContent content) {
        if (content == null) {
            return new TextSegment[0];
        }

        if (content.getBody() == null) {
            return new TextSegment[0];
        }

        if (content.getBody().getRunSequence() == null) {
            return new TextSegment[0];
        }

        return splitSegments(content.getBody().getSection().getText(),
                content.getBody().getLayout().getLineBreakLengths(),
                content.getBody().getLayout().getParagraphSettings(),
                content.getBody().getRunSequence().getRunLengthArray(), content.getBody().getRunSequence().getRuns());
    }

    /**
     * Segments must be non-empty, since the last one is read at index length - 1 outside the loop.
     * A run closes whenever a segment's frame does not match the next one's. For example, frames
     * F, G, G with texts "ab", "cd", "e" yield run lengths [2, 3] and style sheets built from F
     * and G.
     */
    public static void applyLines(TextContent content, TextSegment[] segments) {
        StringAccumulator builder = new StringAccumulator();
        ObjectList<Integer> runLengths = new ObjectList<Integer>();
        ObjectList<Integer> paragraphLengths = new ObjectList<Integer>();
        int runLength = 0;
        int paragraphLength = 0;
        ItemList<ParagraphSettings> paragraphSettings = new ItemList<ParagraphSettings>();
        ItemList<TextStyleSheetProperties> styleSheets = new ItemList<TextStyleSheetProperties>();
        int length = segments.length;
        for (int i0 = 0; i0 < length - 1; i0++) {
            TextSegment segment = segments[i0];
            TextSegment next = segments[i0 + 1];
            runLength += segment.getText().length();
            paragraphLength += segment.getText().length();
            builder.append(segment.getText());
            // A paragraph closes when the part of the text selected by
            // MetricsHelper.getRangeBounds ends with "\r". Its settings copy that segment's
            // paragraph properties, and the running paragraph count restarts at 0.
            if (StringUtils.endsWith(StringUtils.substringRange(segment.getText(), MetricsHelper.getRangeBounds()[1], MetricsHelper.getRangeBounds()[0]), "\r")) {
                paragraphLengths.addItem(Integer.valueOf(paragraphLength));
                ParagraphSettings settings = new ParagraphSettings();
                settings.getParagraphSheet().getParagraphFormat().copyFrom(segment.getProperties());
                paragraphSettings.add(settings);
                paragraphLength = 0;
            }
            TextFrame style = segment.getFrame();
            if (!style.matchesStyle(next.getFrame())) {
                runLengths.addItem(Integer.valueOf(runLength));
                TextStyleSheetProperties rune = new TextStyleSheetProperties();
                rune.getStyleSheet().getFrame().applyStyle(style);
                styleSheets.add(rune);
                runLength = 0;
            }
        }

        // The final segment always adds one paragraph setting and one style sheet. Its closing
        // lengths, which include whatever the loop has not yet flushed, are added only when
        // positive.
        TextSegment segment = segments[length - 1];

        ParagraphSettings settings = new ParagraphSettings();
        settings.getParagraphSheet().getParagraphFormat().copyFrom(segment.getProperties());
        paragraphSettings.add(settings);

        TextStyleSheetProperties rune = new TextStyleSheetProperties();
        rune.getStyleSheet().getFrame().applyStyle(segment.getFrame());
        styleSheets.add(rune);
        builder.append(segment.getText());

        if (paragraphLength + segment.getText().length() > 0) {
            paragraphLengths.addItem(Integer.valueOf(paragraphLength + segment.getText().length()));
        }
        if (runLength + segment.getText().length() > 0) {
            runLengths.addItem(Integer.valueOf(runLength + segment.getText().length()));
        }
        // All five parts of the body are replaced by newly built lists and a new string; nothing
        // from the previous values is merged in.
        content.getBody().getRunSequence().setRuns(styleSheets);
        content.getBody().getLayout().setParagraphSettings(paragraphSettings);
        content.getBody().getLayout().setLineBreakLengths(paragraphLengths);
        content.getBody().getRunSequence().setRunLengthArray(runLengths);
        content.getBody().getSection().setText(builder.toString());
    }

    /**
     * Splits on the separators from MetricsHelper.getRangeBounds, drops blank pieces and ends each
     * kept piece with "\r". For example, pieces "a", " ", "b" give two segments: "a\r" and "b\r".
     */
    public static ObjectList<TextSegment> splitText(String text) {
        String[] lines = StringUtils.split(text, MetricsHelper.getRangeBounds());
        ObjectList<TextSegment> result = new ObjectList<TextSegment>();
        for (String line : lines) {
            if (!StringUtils.isBlank(line)) {
                TextParagraph2 segment = new TextParagraph2();
                segment.setText(StringUtils.join(new String[]{line, "\r"}));
                result.addItem(segment);
            }
        }
        return result;
    }

    /**
     * Concatenates segment texts in array order with no separator; any "\r" already present in the
     * texts is kept.
     */
    public static String joinText(TextSegment[] segments) {
        StringAccumulator builder = new StringAccumulator();
        for (TextSegment segment : segments) {
            builder.append(segment.getText());
        }
        return builder.toString();
    }

    /**
     * Emits one (frame, length) pair per stretch of neighbouring segments with matching frames.
     * With frames F, F, G and text lengths 2, 3, 4, there is no break after the first segment. The
     * break after the second gives (F, 5), and the tail gives (G, 4).
     */
    public static PixelResult<TextFrame, Integer>[] getBreakPositions(TextSegment[] segments) {
        ObjectList<PixelResult<TextFrame, Integer>> result = new ObjectList<PixelResult<TextFrame, Integer>>();
        if (segments.length == 0) {
            return result.toArray(new PixelResult[0]);
        }
        if (segments.length == 1) {
            result.addItem(new PixelResult<TextFrame, Integer>(segments[0].getFrame(), Integer.valueOf(segments[0].getText().length())));
        } else {
            int length = segments.length;
            int lineLength = 0;
            for (int i0 = 0; i0 < length - 1; i0++) {
                lineLength += segments[i0].getText().length();
                if (!segments[i0].getFrame().matchesStyle(segments[i0 + 1].getFrame())) {
                    result.addItem(new PixelResult<TextFrame, Integer>(segments[i0].getFrame(), Integer.valueOf(lineLength)));
                    lineLength = 0;
                }
            }
            TextSegment segment = segments[length - 1];
            PixelResult<TextFrame, Integer> item = new PixelResult<TextFrame, Integer>(segment.getFrame(), Integer.valueOf(lineLength + segment.getText().length()));
            // The tail pair is appended only when there is no earlier pair or the previous pair's
            // frame does not match the tail's frame.
            if (result.size() == 0 || !result.get_Item(result.size() - 1).getKey().matchesStyle(item.getKey())) {
                result.addItem(item);
            }
        }
        return result.toArray(new PixelResult[0]);
    }

    /**
     * Emits one (properties, length) pair for each segment whose text ends with "\r". The length
     * counts every character since the previous such segment, and the properties come from the
     * segment that ends the span.
     */
    public static PixelResult<ParagraphProperties, Integer>[] getColorSpans(TextSegment[] segments) {
        ObjectList<PixelResult<ParagraphProperties, Integer>> result = new ObjectList<PixelResult<ParagraphProperties, Integer>>();
        if (segments.length == 0) {
            return result.toArray(new PixelResult[0]);
        }
        int length = segments.length;
        int lineLength = 0;
        // addLast ends up true unless the final segment itself ends with "\r", so trailing text
        // after the last "\r" (or text with none) gets its own pair using the last segment's
        // properties. For example, "a\r", "bc" gives (P0, 2) and (P1, 2), while "a\r", "b\r" gives
        // only the two loop pairs.
        boolean addLast = true;
        for (int i0 = 0; i0 < length; i0++) {
            lineLength += segments[i0].getText().length();
            if (StringUtils.endsWith(segments[i0].getText(), "\r")) {
                ParagraphProperties property = segments[i0].getProperties();
                result.addItem(new PixelResult<ParagraphProperties, Integer>(property, Integer.valueOf(lineLength)));
                addLast = i0 != length - 1;
                lineLength = 0;
            }
        }
        if (addLast) {
            TextSegment segment = segments[length - 1];
            ParagraphProperties elem = segment.getProperties();
            result.addItem(new PixelResult<ParagraphProperties, Integer>(elem, Integer.valueOf(lineLength)));
        }
        return result.toArray(new PixelResult[0]);
    }

    // Cuts the text into segments wherever one of the two length lists reaches a boundary.
    private static TextSegment[] splitSegments(String text, ObjectList<Integer> runLengths, ItemList<ParagraphSettings> paragraphSheets, ObjectList<Integer> paragraphLengths, ItemList<TextStyleSheetProperties> runs) {
        ObjectList<TextSegment> segments = new ObjectList<TextSegment>();
        int runIndex = 0;
        int paragraphIndex = 0;
        int runPos = 0;
        int paragraphPos = 0;
        int pos = 0;
        int length = text.length();
        // i0 runs up to and including length so that the last piece is emitted at the end of the
        // text. A boundary is hit when the characters since the current run or paragraph start
        // reach that list's current entry. Each list therefore needs entries covering the whole
        // text; otherwise get_Item is asked for an index past its last entry.
        for (int i0 = 0; i0 <= length; i0++) {
            boolean shouldInsertInline = i0 - runPos >= runLengths.get_Item(runIndex);
            boolean shouldInsertParagraph = i0 - paragraphPos >= paragraphLengths.get_Item(paragraphIndex);
            if (shouldInsertParagraph || shouldInsertInline || i0 == length) {
                TextParagraph2 segment = new TextParagraph2();
                String token = StringUtils.substring(text, pos, i0 - pos);
                // A blank token is discarded without advancing pos, so its characters are carried
                // into the next token that gets emitted.
                if (!StringUtils.isBlank(token)) {
                    segment.setText(token);
                    // The frame is read from runs at paragraphIndex and the paragraph format from
                    // paragraphSheets at runIndex, both before either index advances for this
                    // boundary.
                    segment.getFrame().applyStyle(runs.get_Item(paragraphIndex).getStyleSheet().getFrame());
                    ParagraphFormat format = paragraphSheets.get_Item(runIndex).getParagraphSheet().getParagraphFormat();
                    segment.getProperties().copyFrom(format);
                    segments.addItem(segment);
                    pos = i0;
                }
            }
            // Trace for text "ab\rcd" with first list [3, 2] and second list [5]. At i0 = 3 the
            // first list triggers and "ab\r" is emitted. At i0 = 5 both lists trigger and "cd" is
            // emitted, after which runIndex is 2 and paragraphIndex is 1.
            if (shouldInsertInline) {
                runIndex += 1;
                runPos = i0;
            }
            if (shouldInsertParagraph) {
                paragraphIndex += 1;
                paragraphPos = i0;
            }
        }
        return segments.toArray(new TextSegment[0]);
    }
}
