/*
 * Pulls the text out of a slide's XML with a regular expression. It joins matched text runs into a
 * ShapeTextItem and records each run's position and length as a segment. extract uses the
 * paragraph pattern by default and a shape-text pattern when its argument is true. Both walkers
 * step through successive matches and use capture group 1 to tell structural tags from text.
 * Whether separators are added and placeholder text is skipped depends on the trimPlaceholders
 * field, not on the extract argument.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.drawing5.ms.System.DelegateBase;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ObjectItem {
    /**
     * Read by both match walkers; it does not change which pattern extract picks.
     */
    private boolean trimPlaceholders;

    public final boolean getTrimPlaceholders() {
        return trimPlaceholders;
    }

    public final void setTrimPlaceholders(boolean value) {
        trimPlaceholders = value;
    }

    /**
     * Uses the paragraph pattern.
     */
    public final ShapeTextItem extract(String slideXml) {
        return this.extract(slideXml, false);
    }

    public final ShapeTextItem extract(String slideXml, boolean trimPlaceholders) {
        return trimPlaceholders
                ? this.extractWith(
                        slideXml,
                        SlideRegexPatterns.shapeTextRegex,
                        new MatchEvaluator() {
                            @Override
                            public String getDelegateId() {
                                return "Aspose.Slides.Util.Generator.ProcessExcludePlaceholders(System.Text.RegularExpressions.Match)";
                            }

                            @Override
                            public ShapeTextItem evaluate(RegexMatch vtxt) {
                                return extractPlaceholderText(vtxt);
                            }
                        })
                : this.extractWith(
                        slideXml,
                        SlideRegexPatterns.paragraphRegex,
                        new MatchEvaluator() {
                            @Override
                            public String getDelegateId() {
                                return "Aspose.Slides.Util.Generator.Process(System.Text.RegularExpressions.Match)";
                            }

                            @Override
                            public ShapeTextItem evaluate(RegexMatch vtxt) {
                                return extractParagraphs(vtxt);
                            }
                        });
    }

    /**
     * Returns null when the pattern finds nothing, so callers get null rather than an empty item.
     */
    private ShapeTextItem extractWith(String slideXml, RegexSplitter regex, MatchEvaluator processMatch) {
        RegexMatch match = regex.match(slideXml);
        if (!match.isSuccess()) {
            return null;
        }

        ShapeTextItem output = processMatch.evaluate(match);
        return output;
    }

    /**
     * A "<p:sp>" or "<a:p>" match only adds a separator; any other match is text taken from group
     * 4. With the field set, one space is added at each such tag after the first match once any
     * text has been seen, so runs "Hi", paragraph tag, "there" give "Hi there".
     */
    private ShapeTextItem extractParagraphs(RegexMatch match) {
        ShapeTextItem output = new ShapeTextItem();
        boolean hasTxt = false;
        RegexMatch vtxt = match;

        while (vtxt.isSuccess()) {
            String colTag = vtxt.getGroups().get(1).getValue();

            if ("<p:sp>".equals(colTag) || "<a:p>".equals(colTag)) {
                if (getTrimPlaceholders()) {
                    boolean isStartOfShape = "<p:sp>".equals(colTag);

                    if (vtxt != match) {
                        if (!isStartOfShape || "<p:sp>".equals(colTag)) {
                            if (hasTxt) {
                                output.getText().append(" ");
                            }
                        }
                    }
                }
            }
            else {
                hasTxt = true;
                appendSegment(vtxt.getStart(), vtxt.getGroups().get(4).getValue(), output);
            }

            vtxt = vtxt.nextMatch();
        }
        return output;
    }

    /**
     * With the field set, "<p:ph" marks the current shape as a placeholder, and its text from
     * group 5 is skipped until the next "<p:sp>". Each "<p:sp>" adds one space when text was
     * appended since the last tag. Shapes "A", placeholder "B" and "C" give "A C".
     */
    private ShapeTextItem extractPlaceholderText(RegexMatch match) {
        ShapeTextItem output = new ShapeTextItem();
        boolean hasShape = false;
        String text = "";
        RegexMatch vtxt = match;

        while (vtxt.isSuccess()) {
            String colTag = vtxt.getGroups().get(1).getValue();

            if ("<p:sp>".equals(colTag) || "<p:ph".equals(colTag)) {
                if (getTrimPlaceholders()) {
                    hasShape = "<p:ph".equals(colTag);

                    if ("<p:sp>".equals(colTag)) {
                        if (!StringHelper.isNullOrEmpty(text)) {
                            output.getText().append(" ");
                        }
                    }

                    text = "";
                }
            }
            else if (!hasShape) {
                text = vtxt.getGroups().get(5).getValue();
                appendSegment(vtxt.getStart(), text, output);
            }

            vtxt = vtxt.nextMatch();
        }

        return output;
    }

    /**
     * The segment holds the match's start offset in the XML, not the position in the joined text,
     * together with the segment text's length.
     */
    private void appendSegment(int start, String segmentText, ShapeTextItem output) {
        output.getText().append(segmentText);
        output.getSegments().addItem(new LayoutNode(start, segmentText.length()));
    }

    /**
     * Delegate type that lets either walker be passed to extractWith.
     */
    private static abstract class MatchEvaluator extends DelegateBase {
        public abstract ShapeTextItem evaluate(RegexMatch match);
    }

}
