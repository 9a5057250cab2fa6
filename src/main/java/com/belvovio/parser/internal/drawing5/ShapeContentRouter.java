/*
 * Sends a shape's text, keyed by a content-type byte, to either a slide text collector or the
 * target's part writer, and can also pull plain text out of slide markup with regular expressions.
 * route decides whether a full item is extracted from the markup or an empty item plus parsed path
 * lists is sent; routeItem then picks the destination for the type. buildContent splits the markup
 * into shape and graphic-frame blocks and gathers paragraph or chart-value matches from each. The
 * extractor's trim setting is shared state that each route call overwrites before extraction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/**
 * Routes shape text content to the collector or part writer based on content type,
 * and extracts text from shape markup.
 */
class ShapeContentRouter {
    private final PresentationParser parser;
    private final PlaceholderTextExtractor placeholderExtractor = new PlaceholderTextExtractor();
    /**
     * Both splitters are set only by the constructor, and only for legacy-format parsers.
     */
    private RegexSplitter graphicFrameSplitter;
    private RegexSplitter shapeSplitter;

    public ShapeContentRouter(PresentationParser presentationParser) {
        if (presentationParser == null) {
            // A null parser is rejected before anything is stored.
            throw new ArgumentNullException();
        }

        parser = presentationParser;

        if (presentationParser.isLegacyFormat() == true) {
            // Each pattern captures, lazily, the markup between an opening and a closing tag. With
            // two shapes in a row, each match therefore stops at the first closing tag rather than
            // spanning both.
            graphicFrameSplitter = new RegexSplitter(StringHelper.format("{0}(.*?){1}", "<p:graphicFrame>", "</p:graphicFrame>"));
            shapeSplitter = new RegexSplitter(StringHelper.format("{0}(.*?){1}", "<p:sp>", "</p:sp>"));
        }
    }

    public final void route(byte type, String xml, SlideTextCollector collector, ContentTarget contentTarget, boolean restrictPlaceholder) {
        // Trimming is on exactly when the placeholder restriction is off. The setting persists on
        // the shared extractor until the next route call.
        this.placeholderExtractor.setTrimPlaceholders(!restrictPlaceholder);

        if (restrictPlaceholder == false) {
            ShapeTextItem item = extractItem(type, xml, true);
            if (item != null) {
                routeItem(type, item, collector, contentTarget);
            }
        } else {
            // With the restriction on, the markup never goes through the placeholder extractor.
            routeText(type, xml, collector, contentTarget);
        }
    }

    private ShapeTextItem extractItem(byte type, String xml, boolean allPlaceholders) {
        ShapeTextItem item;

        // Type 0 is rejected as an invalid operation before any extraction.
        if (type == 0) {
            throw new InvalidOperationException();
        }

        // Types 3 and 4 with allPlaceholders set use the two-argument extract; route always passes
        // true.
        if (allPlaceholders && ((type == 3) || (type == 4))) {
            item = placeholderExtractor.extract(xml, true);
        } else {
            item = placeholderExtractor.extract(xml);
        }

        return item;
    }

    private void routeText(byte type, String xml, SlideTextCollector collector, ContentTarget contentTarget) {
        // An item with no extracted content is routed first, so types 2, 5 and 6 receive only that
        // item. An unsupported type throws from routeItem before the markup is parsed.
        ShapeTextItem item = new ShapeTextItem();
        routeItem(type, item, collector, contentTarget);

        // Types 1, 3 and 4 then also get the path items parsed from the markup: added to the
        // collector for 1, added to the part writer for 3 and set for 4.
        if ((type == 3) || (type == 4) || (type == 1)) {
            List items = PathParser2.parsePath(xml);

            switch (type) {
                case 1:
                    collector.addSlideItems(contentTarget.getId(), items);
                    break;

                case 3:
                    contentTarget.getPartWriter().addList(contentTarget.getId(), items);
                    break;

                case 4:
                    contentTarget.getPartWriter().setList(contentTarget.getId(), items);
                    break;

                default:
                    break;
            }
        }
    }

    public final void routeItem(byte type, ShapeTextItem item, SlideTextCollector collector, ContentTarget contentTarget) {
        // Type 1 goes to the collector. Types 2 to 6 go to the part writer as text (2), a wrapper
        // added (3) or set (4), or a segment set (5) or written (6). Any other value, 0 included,
        // throws ArgumentOutOfRangeException naming the formatted ContentType.
        switch (type) {
            case 1:
                collector.addSlideItem(contentTarget.getId(), type, item);
                break;

            case 2:
                contentTarget.getPartWriter().writeText(contentTarget.getId(), item.getText());
                break;

            case 3:
                contentTarget.getPartWriter().addWrapper(contentTarget.getId(), new ShapeTextWrapper(item));
                break;

            case 4:
                contentTarget.getPartWriter().setWrapper(contentTarget.getId(), new ShapeTextWrapper(item));
                break;

            case 5:
                contentTarget.getPartWriter().setSegment(contentTarget.getId(), item.getText());
                break;

            case 6:
                contentTarget.getPartWriter().writeSegment(contentTarget.getId(), item.getText());
                break;

            default:
                throw new ArgumentOutOfRangeException("type", EnumHelper.format(ContentType.class, type));
        }
    }

    public final TextBuilder2 buildContent(byte type, String xml) {
        TextBuilder2 content;

        // Types 1 to 5 all collect paragraph text and type 6 collects chart values. Type 0 is an
        // invalid operation and anything else is out of range.
        switch (type) {
            case 0:
                throw new InvalidOperationException();

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                content = extractParagraphs(xml);
                break;

            case 6:
                content = extractChartValues(xml);
                break;

            default:
                throw new ArgumentOutOfRangeException("contentType", EnumHelper.format(ContentType.class, type), null);
        }

        return content;
    }

    private TextBuilder2 extractParagraphs(String xml) {
        return extract(SlideRegexPatterns.paragraphRegex, xml);
    }

    private TextBuilder2 extractChartValues(String xml) {
        return extract(SlideRegexPatterns.chartValueRegex, xml);
    }

    /**
     * All shape blocks are consumed before any graphic-frame block, because the shape branch wins
     * while it still matches. For <p:sp>A</p:sp><p:graphicFrame>B</p:graphicFrame><p:sp>C</p:sp>,
     * the text of A, then C, then B is appended.
     */
    private TextBuilder2 extract(RegexSplitter splitter, String xml) {
        RegexMatch shapeMatch;
        RegexMatch graphicFrameMatch;
        TextBuilder2 content = new TextBuilder2();
        shapeMatch = shapeSplitter.match(xml);
        graphicFrameMatch = graphicFrameSplitter.match(xml);

        while ((shapeMatch.isSuccess() == true) || (graphicFrameMatch.isSuccess() == true)) {
            if (shapeMatch.isSuccess() == true) {
                String text = extractGroupText(splitter, shapeMatch.getGroups().getGroup(1).getValue());
                content.append(text);
                shapeMatch = shapeMatch.nextMatch();

            } else if (graphicFrameMatch.isSuccess() == true) {
                String text = extractGroupText(splitter, graphicFrameMatch.getGroups().getGroup(1).getValue());
                content.append(text);
                graphicFrameMatch = graphicFrameMatch.nextMatch();

            } else {
                throw new InvalidOperationException();
            }
        }

        // Null rather than an empty builder signals that no block produced text.
        return (content.length() == 0) ? null : content;
    }

    private String extractGroupText(RegexSplitter splitter, String xml) {
        // A block with no match yields null. Otherwise group 1 of every match is concatenated in
        // order, and the joined text is passed through TextConverter.abbreviate.
        RegexMatch match = splitter.match(xml);

        if (match.isSuccess() == false) {
            return null;
        }

        TextBuilder2 content = new TextBuilder2();

        while (match.isSuccess() == true) {
            content.append(match.getGroups().getGroup(1).getValue());
            match = match.nextMatch();
        }

        return TextConverter.abbreviate(content.toString());
    }
}
