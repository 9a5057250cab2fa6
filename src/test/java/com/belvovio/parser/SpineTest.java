package com.belvovio.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.options.HighlightOptions;
import com.belvovio.parser.options.SearchOptions;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The rules the extraction jobs rest on that need no format handler: evaluation limits, search and
 * highlights, the formatted-text renderers, Markdown reading and the licence check.
 */
class SpineTest
{
    private static final String WATERMARK = WatermarkProvider.getWatermark();

    private static String[] lines(String text)
    {
        return text.split("\r?\n");
    }

    /**
     * The character limit is ParserTest's; short lines stop at 20 lines.
     */
    @Test
    void textIsCutAtTheLineLimitAndWatermarked()
    {
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 30; i++)
        {
            many.append("line ").append(i).append('\n');
        }
        String[] first = lines(LimitedTextReader.wrap(new StringReader(many.toString())).readToEnd());
        assertEquals(21, first.length);
        assertEquals("line 19", first[19]);
        assertEquals(WATERMARK, first[20]);
    }

    @Test
    void metadataPagesAndAreasStopAtTheEvaluationLimits()
    {
        java.util.List<MetadataItem> items = new ArrayList<MetadataItem>();
        for (int i = 0; i < 7; i++)
        {
            items.add(new MetadataItem("name" + i, "value" + i));
        }
        java.util.List<MetadataItem> limited = EpubParserTest.list(MetadataLimiter.limitMetadata(items));
        assertEquals(6, limited.size());
        assertEquals("name4", limited.get(4).getName());
        assertEquals(WatermarkProvider.getMetadataLimitWatermark(), limited.get(5).getValue());
        assertEquals(5, EpubParserTest.list(MetadataLimiter.limitMetadata(items.subList(0, 5))).size());

        LimitChecker checker = new LimitChecker();
        assertTrue(checker.isPageAllowed(4));
        assertFalse(checker.isPageAllowed(5));
        assertEquals(4, checker.clampPageIndex(7));
        assertEquals(19, checker.clampRowIndex(25));

        List<PageTextArea> areas = new List<PageTextArea>();
        for (int i = 0; i < 7; i++)
        {
            areas.addItem(new PageTextArea("page " + i, new Page(i, new Size(100, 100)), new Rectangle(0, 0, 10, 10)));
        }
        areas.addItem(new PageTextArea("no page", null, new Rectangle(0, 0, 10, 10)));
        assertEquals(java.util.Arrays.asList("page 0", "page 1", "page 2", "page 3", "page 4", "no page"),
                EpubParserTest.list(PageAreaFilter.filterPageAreas(areas)).stream().map(PageTextArea::getText).toList());
    }

    /**
     * Two pages; the whole text is the pages joined by a line break.
     */
    private static final PageTextSource TWO_PAGES = new PageTextSource()
    {
        private final String[] pages = { "The quick brown fox.", "A Fox and foxes jump over the fox." };

        @Override
        public int getPageCount()
        {
            return pages.length;
        }

        @Override
        public String getPageText(Nullable<Integer> page)
        {
            return page.hasValue() ? pages[page.getValue()] : pages[0] + "\n" + pages[1];
        }
    };

    private static java.util.List<SearchResult> search(String query, SearchOptions options)
    {
        return EpubParserTest.list(new SearchResultEnumerator.Collection(TWO_PAGES, query, options));
    }

    @Test
    void searchFindsKeywordsAndExpressionsWithCaseWordsPagesAndHighlights()
    {
        java.util.List<SearchResult> any = search("fox", null);
        assertEquals(4, any.size());
        assertEquals(16, any.get(0).getPosition());
        assertEquals("Fox", any.get(1).getText());
        assertNull(any.get(0).getPageIndex());

        assertEquals(3, search("fox", new SearchOptions(true, false, false)).size());
        assertEquals(3, search("fox", new SearchOptions(false, true, false)).size());

        java.util.List<SearchResult> regex = search("f[o]x\\w*", new SearchOptions(true, true, true));
        assertEquals(3, regex.size());
        assertEquals("foxes", regex.get(1).getText());

        java.util.List<SearchResult> byPages = search("fox", new SearchOptions(false, true, false, true,
                new HighlightOptions(0, 1), new HighlightOptions(10)));
        assertEquals(3, byPages.size());
        assertEquals(Integer.valueOf(0), byPages.get(0).getPageIndex());
        assertEquals(Integer.valueOf(1), byPages.get(2).getPageIndex());
        assertEquals(30, byPages.get(2).getPosition());
        assertEquals("brown ", byPages.get(0).getLeftHighlightItem().getText());
        assertEquals(".", byPages.get(0).getRightHighlightItem().getText());
        assertNull(search("A", new SearchOptions(true, true, false, true, new HighlightOptions(5), null)).get(0).getLeftHighlightItem());
    }

    /**
     * Length, word count and direction are checked through search and getHighlight.
     */
    @Test
    void anIsolatedHighlightStopsAtTheLineEnd()
    {
        String text = "alpha beta gamma\ndelta epsilon";
        assertEquals("delta epsilon", HighlightFactory.createHighlight(text, 30, false, new HighlightOptions(100, 0, true)).getText());
    }

    private static FormattedRun boldAfterPlain()
    {
        FormattedRun head = new FormattedRun("x < y, ");
        head.appendStyled("bold", FontStyle2.BOLD);
        return head;
    }

    private static TableRow row(int index, String... cells)
    {
        TableRow row = new TableRow(index);
        for (int i = 0; i < cells.length; i++)
        {
            row.addCell(new TableCell(index, i, cells[i]));
        }
        return row;
    }

    private static String list(ConversionContext context)
    {
        ListItemRenderer renderer = context.getListItemRenderer();
        return renderer.render(new ListItem("one", new ListFormat2(0)), RenderOptions.DEFAULT)
                + renderer.render(new ListItem("two", new ListFormat2(1, 1)), RenderOptions.DEFAULT)
                + renderer.render(new ListItem("three", new ListFormat2(1, 1)), RenderOptions.DEFAULT)
                + renderer.getLineEnd();
    }

    private static String table(ConversionContext context)
    {
        TableLayout layout = context.getTableLayout();
        return layout.render(row(0, "a", "b"), RenderOptions.DEFAULT) + layout.render(row(1, "c", "d"), RenderOptions.DEFAULT)
                + layout.getDescription();
    }

    @Test
    void formattedTextModesRenderRunsListsAndTables()
    {
        ConversionContext html = new HtmlFormatter();
        assertEquals("<p>x &lt; y, <b>bold</b></p>", html.getRendererFactory().render(boldAfterPlain(), RenderOptions.DEFAULT));
        assertEquals("<h2>Part</h2>", html.getRendererFactory().render(new FormattedRun("Part"),
                new RenderOptions(new Nullable<Integer>(), new Nullable<Integer>(), "h2")));
        assertEquals("<ul><li>one</li><ol><li>two</li><li>three</li></ol></ul>", list(html));
        assertEquals("<table border=\"1\"><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>", table(html));

        ConversionContext markdown = new TextRendererFactory();
        assertEquals("x < y, **bold**", lines(markdown.getRendererFactory().render(boldAfterPlain(), RenderOptions.DEFAULT))[0]);
        assertEquals("* one\n  1. two\n  2. three\n\n", list(markdown).replace("\r\n", "\n"));
        assertEquals("| a | b |\n| --- | --- |\n| c | d |\n\n", table(markdown).replace("\r\n", "\n"));

        ConversionContext plain = new FormatterFactory();
        assertEquals("x < y, bold", lines(plain.getRendererFactory().render(boldAfterPlain(), RenderOptions.DEFAULT))[0]);
        assertEquals("\u2022 one\n  1. two\n  2. three\n\n", list(plain).replace("\r\n", "\n"));
    }

    @Test
    void markdownIsReadAsPlainTextAndAsStructure()
    {
        String markdown = "# Title\n\nSome *soft* text\ngoes on.\n\n- one\n- two\n\n```\nx = 1\n```\n\n| a | b |\n|---|---|\n| 1 | 2 |\n";
        String text = TextReaderFactory.extractText(DateTimeFormatter.toStream(markdown)).readToEnd().replace("\r\n", "\n");
        assertTrue(text.startsWith("Title\n\nSome soft text\ngoes on.\n\n* one\n* two\n\nx = 1\n\n"), text);

        StreamTextReader reader = new StreamTextReader(DateTimeFormatter.toStream(markdown));
        StringBuilder structure = new StringBuilder();
        for (ContentToken token = reader.getContent(); token != null; token = reader.getContent())
        {
            structure.append(token.getType() == 0 ? token.getValue().replace("\r\n", "\n") : (token.getType() == 1 ? "<" : "</") + token.getName() + ">");
        }
        assertEquals("<document><section><p>Title</p><p>Some soft text\ngoes on.</p><ul><li>one</li><li>two</li></ul>"
                + "<section><p>x = 1</p></section><table><tr><td><p> a </p></td><td><p> b </p></td></tr>"
                + "<tr><td><p> 1 </p></td><td><p> 2 </p></td></tr></table></section></document>", structure.toString());
    }

    @Test
    void aForgedLicenceLeavesEvaluationMode()
    {
        String forged = "<License><Data><Products><Product>BelvoVio.Total</Product></Products><EditionType>Enterprise</EditionType>"
                + "<SerialNumber>1</SerialNumber><SubscriptionExpiry>29991231</SubscriptionExpiry></Data><Signature>AAAA</Signature></License>";
        new License().setLicense(new ByteArrayInputStream(forged.getBytes(StandardCharsets.UTF_8)));
        assertFalse(LicenseChecker.isLicensed());
        assertFalse(new LimitChecker().isPageAllowed(5));
    }
}
