package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF engine's TextFragmentAbsorber: reads a page with Apache PDFBox (sorted by
 * position). With no phrase, each run of text between gaps is a fragment; with a phrase (a regular
 * expression when the search options say so), each match in the page text is a fragment whose
 * segments are the runs it covers.
 */
public final class TextFragmentAbsorber
{
    private TextSearchOptions textSearchOptions = new TextSearchOptions(false);
    private String phrase;
    private final List<TextFragment> textFragments = new ArrayList<TextFragment>();

    public TextSearchOptions getTextSearchOptions()
    {
        return textSearchOptions;
    }

    public void setTextSearchOptions(TextSearchOptions value)
    {
        textSearchOptions = value;
    }

    public void setPhrase(String value)
    {
        phrase = value;
    }

    public List<TextFragment> getTextFragments()
    {
        return textFragments;
    }

    void visit(Page page)
    {
        Collector collector = new Collector(textSearchOptions.isLimitToPageBounds());
        try
        {
            collector.setSortByPosition(true);
            collector.setStartPage(page.getNumber());
            collector.setEndPage(page.getNumber());
            collector.getText(page.getDocument().getPdfBoxDocument());
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }

        String text = collector.text.toString();
        if (phrase == null || phrase.isEmpty())
        {
            for (int run = 0; run < collector.runStarts.size(); run++)
                addFragment(page, collector, collector.runStarts.get(run), run + 1 < collector.runStarts.size() ? collector.runStarts.get(run + 1) : text.length());
            return;
        }
        Matcher matcher = Pattern.compile(textSearchOptions.isRegularExpressionUsed() ? phrase : Pattern.quote(phrase)).matcher(text);
        while (matcher.find())
        {
            if (matcher.end() > matcher.start())
                addFragment(page, collector, matcher.start(), matcher.end());
        }
    }

    /** Adds the characters from start to end as one fragment, a segment for each run they cover. */
    private void addFragment(Page page, Collector collector, int start, int end)
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        StringBuilder segmentText = new StringBuilder();
        List<CharInfo> segmentChars = new ArrayList<CharInfo>();
        TextPosition segmentStart = null;
        int segmentRun = -1;
        for (int i = start; i <= end; i++)
        {
            int run = i < end ? collector.runOf.get(i) : -1;
            if (run != segmentRun && segmentStart != null)
            {
                segments.add(new TextSegment(segmentText.toString(), segmentChars, segmentStart));
                segmentText = new StringBuilder();
                segmentChars = new ArrayList<CharInfo>();
                segmentStart = null;
            }
            segmentRun = run;
            if (run == -1)
                continue;
            if (segmentStart == null)
                segmentStart = collector.positions.get(i);
            segmentText.append(collector.text.charAt(i));
            segmentChars.add(collector.chars.get(i));
        }
        if (!segments.isEmpty())
            textFragments.add(new TextFragment(page, segments));
    }

    /** Gathers the page text with, for each character, its run, its PDFBox text position and its box. */
    private static final class Collector extends PDFTextStripper
    {
        private final boolean limitToPageBounds;
        private final StringBuilder text = new StringBuilder();
        private final List<Integer> runOf = new ArrayList<Integer>();
        private final List<TextPosition> positions = new ArrayList<TextPosition>();
        private final List<CharInfo> chars = new ArrayList<CharInfo>();
        private final List<Integer> runStarts = new ArrayList<Integer>();

        Collector(boolean limitToPageBounds)
        {
            this.limitToPageBounds = limitToPageBounds;
        }

        @Override
        protected void writeString(String string, List<TextPosition> textPositions) throws IOException
        {
            int run = runStarts.size();
            runStarts.add(text.length());
            for (TextPosition position : textPositions)
            {
                if (limitToPageBounds && (position.getXDirAdj() < 0 || position.getXDirAdj() > position.getPageWidth()
                        || position.getYDirAdj() < 0 || position.getYDirAdj() > position.getPageHeight()))
                    continue;
                String unicode = position.getUnicode();
                // A position holding several characters (a ligature) is shared out evenly among them.
                double width = position.getWidthDirAdj() / unicode.length();
                double baseline = position.getPageHeight() - position.getYDirAdj();
                PDFontDescriptor descriptor = position.getFont().getFontDescriptor();
                double size = position.getFontSizeInPt();
                double ascent = descriptor != null && descriptor.getAscent() > 0 ? descriptor.getAscent() * size / 1000 : position.getHeightDir();
                double descent = descriptor != null ? descriptor.getDescent() * size / 1000 : 0;
                for (int i = 0; i < unicode.length(); i++)
                {
                    double left = position.getXDirAdj() + i * width;
                    text.append(unicode.charAt(i));
                    runOf.add(run);
                    positions.add(position);
                    chars.add(new CharInfo(new Rectangle(left, baseline + descent, left + width, baseline + ascent)));
                }
            }
            super.writeString(string, textPositions);
        }

        @Override
        protected void writeWordSeparator() throws IOException
        {
            addSeparator(getWordSeparator());
            super.writeWordSeparator();
        }

        @Override
        protected void writeLineSeparator() throws IOException
        {
            addSeparator(getLineSeparator());
            super.writeLineSeparator();
        }

        private void addSeparator(String separator)
        {
            for (int i = 0; i < separator.length(); i++)
            {
                text.append(separator.charAt(i));
                runOf.add(-1);
                positions.add(null);
                chars.add(null);
            }
        }
    }
}
