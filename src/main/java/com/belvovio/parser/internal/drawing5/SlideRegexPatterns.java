/*
 * Holds shared RegexSplitter patterns for scanning slide, group and chart markup as text. They are
 * built when the class is initialized, so calling the empty initialize method builds them at that
 * point.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class SlideRegexPatterns {
    private static final String shapeTag = StringHelper.concat(new String[]{"(", "<p:sp>", "|", "<p:ph", ")"});

    /**
     * Matches either a shape start tag (<p:sp> or <p:ph) or a text run, capturing the run's text
     * lazily so that it stops at the first closing </a:t>.
     */
    public static final RegexSplitter shapeTextRegex = new RegexSplitter(StringHelper.format("(({0})|({1}({2}){3}))", new Object[]{SlideRegexPatterns.shapeTag, "<a:t>", "(.*?)", "</a:t>"}), 0);
    public static final RegexSplitter paragraphRegex = new RegexSplitter(StringHelper.format("(({0})|({1}({2}){3}))", new Object[]{"<a:p>", "<a:t>", "(.*?)", "</a:t>"}), 0);
    /**
     * Captures the text of each chart value element.
     */
    public static final RegexSplitter chartValueRegex = new RegexSplitter(StringHelper.format("{0}{1}{2}", new Object[]{"<c:v>", "(.*?)", "</c:v>"}), 0);
    /**
     * Captures the x and y of an offset, then the x and y of the following child offset, as four
     * digit-only groups.
     */
    public static final RegexSplitter groupOffsetRegex = new RegexSplitter("(<a:off\\sx=\"([0-9]+)\"\\sy=\"([0-9]+)\".*?<a:chOff\\sx=\"([0-9]+)\"\\sy=\"([0-9]+)\")", 4);
    public static final RegexSplitter groupShapeRegex = new RegexSplitter("((<p:grpSp>(.*?)</p:grpSp>)|(<p:sp>(.*?)</p:sp>)|(<p:graphicFrame>(.*?)</p:graphicFrame>))", 4);
    /**
     * Three alternatives: a whole paragraph; an offset followed by its extent, capturing x, y, cx
     * and cy; or a placeholder with a type and idx, only a type, or only an idx.
     */
    public static final RegexSplitter shapeRegex = new RegexSplitter(StringHelper.format("{0}|{1}|{2}", new Object[]{"(<a:p>.*?</a:p>)", "(<a:off\\sx=\"([0-9]+)\"\\sy=\"([0-9]+)\".*?<a:ext\\scx=\"([0-9]+)\"\\scy=\"([0-9]+)\")", "((<p:ph\\s*?type=\"([a-zA-Z0-9]+)\".*?idx=\"([0-9]+)\")|(<p:ph\\s*?type=\"([a-zA-Z0-9]+))|(<p:ph.*?idx=\"([0-9]+)))"}), 4);
    public static final RegexSplitter textRunRegex = new RegexSplitter("(<a:t>(.*?)</a:t>)|(<a:br>.*?</a:br>)", 4);

    public static void initialize() {
    }
}
