package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;
import java.util.List;

public final class MarkupSection {
    private Rectangle rectangle;
    private final GenericList<TextFragment> fragments = new GenericList();
    private final GenericList<MarkupParagraph> paragraphs = new GenericList();
    private int scaleFactor = 1;
    private Matrix matrix = new Matrix();
    private GenericList<GenericList<TextFragment>> fragmentGroups;
    private Matrix rotation;

    MarkupSection(Rectangle rect, Matrix matrix) {
        this.rectangle = rect;
        this.matrix = matrix;
        this.rotation = new Matrix();
        this.fragmentGroups = new GenericList();
    }

    MarkupSection(Rectangle rect, Matrix matrix, int scaleFactor) {
        this(rect, matrix);
        this.scaleFactor = scaleFactor;
    }

    public Rectangle getRectangle() {
        return this.rectangle;
    }

    public List<TextFragment> getFragments() {
        return GenericList.toJava(this.fragmentList());
    }

    GenericList<TextFragment> fragmentList() {
        return this.fragments;
    }

    public List<MarkupParagraph> getParagraphs() {
        return GenericList.toJava(this.paragraphList());
    }

    GenericList<MarkupParagraph> paragraphList() {
        return this.paragraphs;
    }

    final GenericList<GenericList<TextFragment>> getFragmentGroups() {
        return this.fragmentGroups;
    }

    int getScaleFactor() {
        return this.scaleFactor;
    }

    Matrix getMatrix() {
        return this.matrix;
    }

    GenericList<TextFragment> takeFragmentsInside(GenericList<TextFragment> source) {
        GenericList<TextFragment> remaining = new GenericList();
        Iterator iterator = source.iterator();

        while (iterator.hasNext()) {
            TextFragment fragment = (TextFragment) iterator.next();
            if (this.rectangle.isIntersect(this.matrix.transform(fragment.getRectangle()))) {
                this.fragments.addItem(fragment);
            } else {
                remaining.addItem(fragment);
            }
        }

        return remaining;
    }

    final void analyzeLayout() {
        this.rotation = detectRotation(this.fragments);
        this.fragmentGroups = this.groupFragmentsByLine(this.rotation);
        if (this.hasLeftColumnStart()) {
            this.buildParagraphsWithSplits();
        } else if (this.hasRightColumnEnd()) {
            this.buildParagraphs();
        } else {
            this.buildParagraphsWithSplits();
        }

    }

    final boolean hasLeftColumnStart() {
        if (this.getFragmentGroups().size() <= 2) {
            return false;
        } else {
            int minorCount = this.getFragmentGroups().size() / 2 + 1;
            double threshold = this.rectangle.getLLX() + this.rectangle.getWidth() / 10.0D;
            int count = 0;
            Iterator iterator = this.getFragmentGroups().iterator();

            try {
                while (iterator.hasNext()) {
                    GenericList<TextFragment> line = (GenericList) iterator.next();
                    if (line.get_Item(0).getRectangle().getLLX() < threshold) {
                        ++count;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return count > minorCount;
        }
    }

    final boolean hasRightColumnEnd() {
        if (this.getFragmentGroups().size() <= 2) {
            return false;
        } else {
            int halfLines = this.getFragmentGroups().size() / 2 + 1;
            double threshold = this.rectangle.getURX() - this.rectangle.getWidth() / 10.0D;
            int count = 0;
            Iterator iterator = this.getFragmentGroups().iterator();

            try {
                while (iterator.hasNext()) {
                    GenericList<TextFragment> line = (GenericList) iterator.next();
                    if (line.get_Item(line.size() - 1).getRectangle().getURX() > threshold) {
                        ++count;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return count > halfLines;
        }
    }

    final void buildParagraphsWithSplits() {
        MarkupParagraph paragraph = new MarkupParagraph(this.rotation);
        GenericList<TextFragment> prevLine = this.getFragmentGroups().get_Item(0);
        double prevWidth = this.rotation.transform(prevLine.get_Item(prevLine.size() - 1).getRectangle()).getURX() - this.rotation.transform(prevLine.get_Item(0).getRectangle()).getLLX();
        MarkupParagraph[] pP = new MarkupParagraph[]{paragraph};
        addFragmentsToParagraph(prevLine, pP);
        paragraph = pP[0];

        for (int fgi = 1; fgi < this.getFragmentGroups().size(); ++fgi) {
            GenericList<TextFragment> currentLine = this.getFragmentGroups().get_Item(fgi);
            double curWidth = this.rotation.transform(currentLine.get_Item(currentLine.size() - 1).getRectangle()).getURX() - this.rotation.transform(currentLine.get_Item(0).getRectangle()).getLLX();
            pP[0] = paragraph;
            boolean res = continueParagraphIfJoined(currentLine, prevLine, pP);
            paragraph = pP[0];
            if (res) {
                prevLine = currentLine;
                prevWidth = MathHelper.max(prevWidth, curWidth);
            } else {
                pP[0] = paragraph;
                double[] powrapper = new double[]{prevWidth};
                boolean gapSplit = startParagraphOnGap(currentLine, prevLine, pP, powrapper);
                paragraph = pP[0];
                double gapWidth = powrapper[0];
                if (gapSplit) {
                    prevLine = currentLine;
                    prevWidth = MathHelper.max(gapWidth, curWidth);
                } else {
                    pP[0] = paragraph;
                    boolean fontSplit = startParagraphOnFontChange(currentLine, prevLine, pP);
                    paragraph = pP[0];
                    if (fontSplit) {
                        prevLine = currentLine;
                        prevWidth = MathHelper.max(gapWidth, curWidth);
                    } else {
                        pP[0] = paragraph;
                        boolean indentSplit = startParagraphOnIndent(currentLine, prevLine, pP);
                        paragraph = pP[0];
                        if (indentSplit) {
                            prevLine = currentLine;
                            prevWidth = MathHelper.max(gapWidth, curWidth);
                        } else {
                            pP[0] = paragraph;
                            appendFragmentsToParagraph(currentLine, pP);
                            paragraph = pP[0];
                            prevLine = currentLine;
                            prevWidth = MathHelper.max(gapWidth, curWidth);
                        }
                    }
                }
            }
        }

        this.paragraphs.addItem(paragraph);
    }

    final void buildParagraphs() {
        MarkupParagraph paragraph = new MarkupParagraph(this.rotation);
        GenericList<TextFragment> prevLine = this.getFragmentGroups().get_Item(0);
        double prevWidth = this.rotation.transform(prevLine.get_Item(prevLine.size() - 1).getRectangle()).getURX() - this.rotation.transform(prevLine.get_Item(0).getRectangle()).getLLX();
        MarkupParagraph[] pP = new MarkupParagraph[]{paragraph};
        addFragmentsToParagraph(prevLine, pP);
        paragraph = pP[0];

        for (int fgi = 1; fgi < this.getFragmentGroups().size(); ++fgi) {
            GenericList<TextFragment> currentLine = this.getFragmentGroups().get_Item(fgi);
            double curWidth = this.rotation.transform(currentLine.get_Item(currentLine.size() - 1).getRectangle()).getURX() - this.rotation.transform(currentLine.get_Item(0).getRectangle()).getLLX();
            pP[0] = paragraph;
            boolean joined = continueParagraphIfJoined(currentLine, prevLine, pP);
            paragraph = pP[0];
            if (joined) {
                prevLine = currentLine;
                prevWidth = MathHelper.max(prevWidth, curWidth);
            } else {
                pP[0] = paragraph;
                boolean fontSplit = startParagraphOnFontChange(currentLine, prevLine, pP);
                paragraph = pP[0];
                if (fontSplit) {
                    prevLine = currentLine;
                    prevWidth = MathHelper.max(prevWidth, curWidth);
                } else {
                    pP[0] = paragraph;
                    appendFragmentsToParagraph(currentLine, pP);
                    paragraph = pP[0];
                    prevLine = currentLine;
                    prevWidth = MathHelper.max(prevWidth, curWidth);
                }
            }
        }

        this.paragraphs.addItem(paragraph);
    }

    void applyTransform(Matrix matrix) {
        this.rectangle = matrix.transform(this.rectangle);
    }

    private boolean addFragmentsToParagraph(GenericList<TextFragment> fragmentsIn, MarkupParagraph[] paragraphs) {
        paragraphs[0].paragraphList().addItem(fragmentsIn);
        return true;
    }

    private boolean continueParagraphIfJoined(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous, MarkupParagraph[] paragraphs) {
        if (firstPunctuationEndsSentence(fragmentsIn) && !this.startsWithCapitalWord(previous)) {
            return false;
        } else {
            paragraphs[0].paragraphList().addItem(fragmentsIn);
            return true;
        }
    }

    private boolean startParagraphOnGap(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous, MarkupParagraph[] paragraphs, double[] currentWidth) {
        boolean full = isLineFull(fragmentsIn, previous, currentWidth[0]);
        if (full) {
            return false;
        } else {
            this.paragraphs.addItem(paragraphs[0]);
            paragraphs[0] = new MarkupParagraph(this.rotation);
            MarkupParagraph tmp = paragraphs[0];
            tmp.paragraphList().addItem(fragmentsIn);
            return true;
        }
    }

    private boolean startParagraphOnFontChange(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous, MarkupParagraph[] paragraphs) {
        float fontRatio = fragmentsIn.get_Item(0).getTextState().getFontSize() / previous.get_Item(previous.size() - 1).getTextState().getFontSize();
        if (MathHelper.abs(1.0F - fontRatio) <= 0.05) {
            return false;
        } else {
            this.paragraphs.addItem(paragraphs[0]);
            paragraphs[0] = new MarkupParagraph(this.rotation);
            MarkupParagraph tmp = paragraphs[0];
            tmp.paragraphList().addItem(fragmentsIn);
            return true;
        }
    }

    private boolean startParagraphOnIndent(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous, MarkupParagraph[] paragraphs) {
        boolean sameLineBaseline = isSameLineBaseline(fragmentsIn, previous, paragraphs[0].paragraphList().size() == 1);
        if (sameLineBaseline && !this.isIndentBreak(fragmentsIn, previous)) {
            this.paragraphs.addItem(paragraphs[0]);
            paragraphs[0] = new MarkupParagraph(this.rotation);
            MarkupParagraph tmp = paragraphs[0];
            tmp.paragraphList().addItem(fragmentsIn);
            return true;
        } else {
            return false;
        }
    }

    private boolean appendFragmentsToParagraph(GenericList<TextFragment> fragmentsIn, MarkupParagraph[] paragraphs) {
        paragraphs[0].paragraphList().addItem(fragmentsIn);
        return true;
    }

    private static Matrix detectRotation(GenericList<TextFragment> fragmentsIn) {
        if (fragmentsIn.size() == 0) {
            return new Matrix();
        } else {
            double horWidth = 0.0D;
            double verWidth = 0.0D;
            Iterator iterator = fragmentsIn.iterator();

            while (iterator.hasNext()) {
                TextFragment fragment = (TextFragment) iterator.next();
                if (fragment.getText().length() >= 3) {
                    horWidth += fragment.getRectangle().getWidth();
                    verWidth += fragment.getRectangle().getHeight();
                }
            }

            // Text that is taller than wide is treated as rotated by 90 degrees
            return MathHelper.abs(horWidth) < MathHelper.abs(verWidth) ? new Matrix(0.0D, -1.0D, 1.0D, 0.0D, 0.0D, fragmentsIn.get_Item(0).getPage().getCropBox().getURX()) : new Matrix();
        }
    }

    private GenericList<GenericList<TextFragment>> groupFragmentsByLine(Matrix matrix) {
        GenericList<GenericList<TextFragment>> lines = new GenericList();
        GenericDictionary<Double, Double> dbReferenceBaseline = new GenericDictionary();
        GenericDictionary<Double, GenericDictionary<Double, TextFragment>> dbLines = new GenericDictionary();
        Dictionary2<TextFragment, Double> dbFragments = new Dictionary2();
        Iterator fragmentIterator = this.fragments.iterator();

        while (fragmentIterator.hasNext()) {
            TextFragment fragment = (TextFragment) fragmentIterator.next();
            Rectangle rect = matrix.transform(fragment.getRectangle());
            double middle = (rect.getLLY() + rect.getURY()) / 2.0D;
            double descent = middle - rect.getLLY();
            boolean exists = false;
            Iterator baselineIterator = dbReferenceBaseline.iterator();

            while (baselineIterator.hasNext()) {
                DictionaryEntry2<Double, Double> en = (DictionaryEntry2) baselineIterator.next();
                if (!(middle < (Double) en.getKey() - (Double) en.getValue()) && !(middle > (Double) en.getKey() + (Double) en.getValue())) {
                    exists = true;
                    if (!dbFragments.containsKey(fragment)) {
                        dbFragments.addItem(fragment, (Double) en.getKey());
                    }
                }
            }

            if (!exists) {
                double reference = MathHelper.round(middle, 1);
                dbReferenceBaseline.addItem(reference, MathHelper.round(descent + 0.05D, 2));
                dbFragments.addItem(fragment, reference);
            }
        }

        Iterator entryIterator = dbFragments.iterator();

        while (entryIterator.hasNext()) {
            DictionaryEntry2<TextFragment, Double> en = (DictionaryEntry2) entryIterator.next();
            if (!dbLines.containsKey(en.getValue())) {
                GenericDictionary<Double, TextFragment> newLine = new GenericDictionary();
                dbLines.addItem(en.getValue(), newLine);
            }

            GenericDictionary<Double, TextFragment> dbCurrentLine = (GenericDictionary) dbLines.get_Item(en.getValue());
            double start;
            // Nudge the x position until it is unique within the line
            for (start = matrix.transform(en.getKey().getRectangle()).getLLX(); dbCurrentLine.containsKey(start); start += 1.0E-4D) {
            }

            dbCurrentLine.addItem(start, en.getKey());
        }

        int size = dbLines.getKeys().size();
        Double[] keys = new Double[size];
        dbLines.getKeys().copyTo(keys, 0);

        for (int i = size - 1; i >= 0; --i) {
            GenericDictionary<Double, TextFragment> dbCurrentLine = (GenericDictionary) dbLines.get_Item(keys[i]);
            GenericList<TextFragment> currentLine = new GenericList();
            Iterator lineIterator = dbCurrentLine.iterator();

            while (lineIterator.hasNext()) {
                DictionaryEntry2<Double, TextFragment> lineEntry = (DictionaryEntry2) lineIterator.next();
                currentLine.addItem(lineEntry.getValue());
            }

            lines.addItem(currentLine);
        }

        return lines;
    }

    private boolean firstPunctuationEndsSentence(GenericList<TextFragment> fragmentsIn) {
        Iterator iterator = fragmentsIn.iterator();

        while (iterator.hasNext()) {
            TextFragment fragment = (TextFragment) iterator.next();

            for (int j = 0; j < fragment.getText().length(); ++j) {
                char spaceChar = fragment.getText().charAt(j);
                if (CharHelper.isPunctuation(spaceChar)) {
                    return ParagraphAbsorber.isSentenceEnd(spaceChar);
                }
            }
        }

        return false;
    }

    private boolean isLineFull(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous, double currentWidth) {
        double llx = previous.get_Item(0).getRectangle().getLLX();
        double urx = previous.get_Item(0).getRectangle().getURX();

        for (int frIndex = 1; frIndex < previous.size(); ++frIndex) {
            urx = MathHelper.max(urx, previous.get_Item(frIndex).getRectangle().getURX());
        }

        double maxWidth = urx - llx;
        if (MathHelper.abs(1.0D - maxWidth / currentWidth) < 0.05D) {
            return true;
        } else {
            int chIndexStart = 0;
            int chIndexEnd = 0;
            double startWidth = 0.0D;
            boolean isInWord = false;

            int frIndex;
            int chIndex;
            for (frIndex = 0; frIndex < fragmentsIn.size(); ++frIndex) {
                TextFragment fragment = fragmentsIn.get_Item(frIndex);

                for (chIndex = 0; chIndex < fragment.getText().length() && !isInWord; ++chIndex) {
                    char spaceChar = fragment.getText().charAt(chIndex);
                    if (CharHelper.isPunctuation(spaceChar)) {
                        ++chIndexEnd;
                    } else if (frIndex != 0 || chIndexEnd != chIndexStart) {
                        startWidth += fragment.getTextState().measureString(StringHelper.substring(fragment.getText(), chIndexStart, chIndexEnd - chIndexStart));
                        isInWord = true;
                    } else {
                        ++chIndexStart;
                        ++chIndexEnd;
                    }
                }

                if (isInWord) {
                    break;
                }

                startWidth += fragment.getRectangle().getWidth();
                chIndexStart = 0;
                chIndexEnd = 0;
            }

            return maxWidth + startWidth > currentWidth;
        }
    }

    private boolean startsWithCapitalWord(GenericList<TextFragment> fragmentsIn) {
        char chEnd = getEdgeNonSpaceChar(fragmentsIn, true);
        return this.isContinuationChar(chEnd);
    }

    private boolean isContinuationChar(char ch) {
        switch (ch) {
            case '&':
            case ',':
            case '-':
            case '/':
                return true;
            default:
                return false;
        }
    }

    static boolean isSentenceEnd(char ch) {
        switch (ch) {
            case '!':
            case '.':
            case '?':
                return true;
            default:
                return false;
        }
    }

    private boolean isQuoteOrSpace(char ch) {
        if (CharHelper.isLower(ch)) {
            return true;
        } else {
            switch (ch) {
                case '"':
                case '”':
                case '„':
                    return true;
                default:
                    return false;
            }
        }
    }

    private boolean isCapitalizedPair(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous) {
        String currentText = this.joinText(fragmentsIn);
        String prevText = this.joinText(previous);
        Regex reFirst = new Regex("^\\s*\\p{Lu}\\p{Ll}+");
        Regex reLast = new Regex("\\p{Lu}\\p{Ll}+\\s*$");
        RegexMatch m1 = reFirst.match(currentText);
        RegexMatch m2 = reLast.match(prevText);
        if (m1.isSuccess() && m2.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCapitalizedBeforeThe(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous) {
        String currentText = this.joinText(fragmentsIn);
        String prevText = this.joinText(previous);
        Regex reFirst = new Regex("^\\s*\\p{Lu}\\p{Ll}+");
        Regex reLast = new Regex("\\s(the)\\s*$");
        RegexMatch m1 = reFirst.match(currentText);
        RegexMatch m2 = reLast.match(prevText);
        if (m1.isSuccess() && m2.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    private String joinText(GenericList<TextFragment> fragmentsIn) {
        TextBuilder2 builder = new TextBuilder2();
        Iterator iterator = fragmentsIn.iterator();

        try {
            while (iterator.hasNext()) {
                TextFragment fragment = (TextFragment) iterator.next();
                builder.append(fragment.getText());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return builder.toString();
    }

    private boolean isSameLineBaseline(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous, boolean isStartOfParagraph) {
        double maxJ = fragmentsIn.get_Item(0).getRectangle().getHeight() / 2.0D;
        double currentStartX = getTextStartX(fragmentsIn);
        double previousStartX = getTextStartX(previous);
        double diff = currentStartX - previousStartX;
        if (diff < -1.0D * maxJ) {
            return false;
        } else {
            return MathHelper.abs(diff) > maxJ;
        }
    }

    private boolean isIndentBreak(GenericList<TextFragment> fragmentsIn, GenericList<TextFragment> previous) {
        char chEnd = getEdgeNonSpaceChar(fragmentsIn, false);
        char chStart = getEdgeNonSpaceChar(previous, true);
        if (isSentenceEnd(chStart)) {
            return false;
        } else {
            return this.isQuoteOrSpace(chEnd);
        }
    }

    private double getTextStartX(GenericList<TextFragment> fragmentsIn) {
        Iterator iterator = fragmentsIn.iterator();

        while (true) {
            while (true) {
                if (!iterator.hasNext()) {
                    return fragmentsIn.get_Item(0).getRectangle().getLLX();
                }

                TextFragment fragment = (TextFragment) iterator.next();
                double currentStartX = fragment.getRectangle().getLLX();
                int firstSpaceInd = this.indexOfFirstSpace(fragment);
                int firstYearInd = this.findYearIndex(fragment);
                if (firstYearInd >= 0) {
                    firstSpaceInd = MathHelper.min(firstSpaceInd, firstYearInd);
                }

                if (firstSpaceInd > 0) {
                    return currentStartX + fragmentsIn.get_Item(0).getTextState().measureString(StringHelper.substring(fragment.getText(), 0, firstSpaceInd));
                }

                if (firstSpaceInd == 0) {
                    return currentStartX;
                }
            }
        }
    }

    private int indexOfFirstSpace(TextFragment fragment) {
        String text = fragment.getText();

        for (int i = 0; i < text.length(); ++i) {
            if (CharHelper.isPunctuation(text.charAt(i))) {
                return i;
            }
        }

        return -1;
    }

    private int findYearIndex(TextFragment fragment) {
        String text = fragment.getText();
        Regex reYear = new Regex("\\s*(1\\d{3})|(20\\d{2})\\W+");
        RegexMatch yearMatch = reYear.match(text);
        return yearMatch.isSuccess() ? yearMatch.getIndex() : -1;
    }

    static char getEdgeNonSpaceChar(GenericList<TextFragment> fragmentsIn, boolean isStart) {
        if (fragmentsIn.size() == 0) {
            return '\u0000';
        } else {
            TextBuilder2 tb = new TextBuilder2();
            Iterator iterator = fragmentsIn.iterator();

            while (iterator.hasNext()) {
                TextFragment fragment = (TextFragment) iterator.next();
                tb.concat(fragment.getText());
            }

            String text = tb.toString();
            if (StringHelper.isNullOrEmpty(text)) {
                return '\u0000';
            } else {
                // Scan forwards by default, backwards from the end when isStart is set
                int step = 1;
                int start = 0;
                int end = text.length() - 1;
                if (isStart) {
                    step = -1;
                    start = text.length() - 1;
                    end = 0;
                }

                for (int ind = start; ind != end + step; ind += step) {
                    char ch = text.charAt(ind);
                    if (!CharHelper.isWhiteSpace(ch)) {
                        return ch;
                    }
                }

                return '\u0000';
            }
        }
    }
}
