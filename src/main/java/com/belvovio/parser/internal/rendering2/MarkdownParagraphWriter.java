package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.document.words.internal.CompareMode;
import com.belvovio.parser.internal.chart.render.internal.FontMap;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;

final class MarkdownParagraphWriter {
    private MarkdownWriterContext context;
    private InlineTextWriter textWriter;
    private Paragraph paragraph;
    private MarkdownParagraphWriter previousWriter;
    private Style headingStyle;
    private Style fenceStyle;
    private boolean useHtmlHeading;
    private boolean indentedCode;
    private LineBuffer lines = new LineBuffer();
    private StringBuilder output = new StringBuilder();
    private int listStart;
    private int listLevel = -1;
    private int listDepth = -1;
    private String listLabel;
    private int labelEnd;
    private int labelStart = -1;
    private Footnote footnote;
    private ArrayList<String> labelList;
    private String[] labelArray;
    private String fenceLanguage;
    private BlockPatternMatcher matcher;

    MarkdownParagraphWriter(Paragraph paragraph, MarkdownWriterContext context) throws Exception {
        this.paragraph = paragraph;
        this.context = context;
        this.previousWriter = this.context.getPreviousParagraphWriter();
        this.textWriter = new InlineTextWriter(this.lines, this.context, this.context.getDocument().getWarningCallback());
        this.readStyles();
        if (this.shouldMergeWithPrevious()) {
            this.writeText(ControlChar.LINE_BREAK, true);
        }
    }

    final void writeParagraph() throws Exception {
        if (this.lines.getCount() == 0) {
            NodeUtils.append(this.lines.getCurrentLine(), "");
        }
        this.writeListPrefix();
        if (this.isFencedCode()) {
            this.writeFencedCodeStart();
        }
        this.writeLines();
        if (this.isFencedCode()) {
            this.writeFencedCodeEnd();
        }
        if (this.useHtmlHeading) {
            this.writeHtmlHeadingEnd();
        }
    }

    final void writeRun(Run run) {
        this.noteRun(run);
        if (run != null) {
            String value = RunTextHelper.getText(run);
            if (this.isNewFootnote() && run.isFootnoteReference() && MessageFormatter.areEqual(value, this.context.getState().getCurrentFootnote().getReferenceMark())) {
                return;
            }
            this.writeText(value, true);
        }
    }

    final void noteRun(InlineNode node) {
        if (!(this.indentedCode || this.isFencedCode())) {
            this.textWriter.processNode(node);
        }
    }

    final void writeText(String text, boolean escape) {
        if (!StringHelper.hasText(text)) {
            return;
        }
        if (text.charAt(0) == '`' && this.textWriter.isAfterCodeSpan()) {
            this.lines.getCurrentLine().append(' ');
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\f':
                    if (this.context.getSaveOptions().getForcePageBreaks()) {
                        NodeUtils.append(this.lines.getCurrentLine(), ControlChar.PAGE_BREAK);
                    }
                    break;
                case '\u000b':
                    this.lines.startNewLine();
                    break;
                case '.':
                    if (escape) {
                        StringBuilder s = new StringBuilder().append((Object)this.lines.getCurrentLine()).append(".");
                        if (this.matchCode(s.toString()) == 26 && !this.paragraph.isListItem()) {
                            this.lines.getCurrentLine().append('\\');
                        }
                    }
                    this.textWriter.flushPending();
                    this.lines.getCurrentLine().append('.');
                    break;
                default:
                    if (!ListHelper.isWhitespace(ch)) {
                        // leading whitespace before visible text is kept by turning the line into inline code
                        if (this.lines.getCurrentLine().length() > 0 && StringHelper.isWhitespace(this.lines.getCurrentLine()) && (!this.hasFootnote() || this.lines.getCurrentLine().length() > 1)) {
                            this.wrapInlineCode();
                        }
                        this.textWriter.flushPending();
                        if (escape && !(this.isInCodeBlock() || this.textWriter.isInCodeSpan()) && !this.context.isEscapingSuppressed()) {
                            if (IndexScanner.isEscapable(ch)) {
                                this.lines.getCurrentLine().append('\\');
                            }
                        }
                    }
                    this.lines.getCurrentLine().append(FontMap.mapChar(ch));
            }
        }
    }

    final boolean hasVerticalAlignment() {
        Run run;
        Iterator it = this.paragraph.getRuns().iterator();
        do {
            if (!it.hasNext()) {
                return false;
            }
            run = (Run)it.next();
        } while (run.getRunProperties().getVerticalAlignment() == 0 || !run.getRunProperties().getBold().toBool() && !run.getRunProperties().getItalic().toBool() && !run.getRunProperties().getStrikeThrough().toBool());
        return true;
    }

    private boolean isInCodeBlock() {
        if (this.isFencedCode() || this.indentedCode) {
            return true;
        }
        return false;
    }

    private void readStyles() throws Exception {
        Style s = this.paragraph.getParagraphStyle(0);
        while (s != null) {
            boolean nextIsQuote;
            byte code = IndexScanner.getStyleType(s);
            switch (code) {
                case 24: {
                    this.fenceStyle = s;
                    break;
                }
                case 15: {
                    this.headingStyle = s;
                    break;
                }
                case 16: {
                    this.useHtmlHeading = true;
                    break;
                }
                case 23: {
                    this.indentedCode = true;
                    break;
                }
                case 17: {
                    this.output.append('>');
                    nextIsQuote = IndexScanner.getStyleType(s.getBaseStyle()) == 17;
                    if (!nextIsQuote) {
                        this.output.append(' ');
                    }
                    ++this.listDepth;
                    break;
                }
                case 25:
                case 26: {
                    if (this.context.getSaveOptions().getListExportMode() != 1) {
                        if (this.getLabelList().size() == 0) {
                            this.labelStart = this.output.length();
                        }
                        String label = this.listLabelOf(s.getParaProps());
                        NodeUtils.append(this.output, label);
                        if (label.length() > 0) {
                            ListHelper.addItem(this.getLabelList(), label);
                        }
                        if (this.listStart == 0) {
                            List list = s.findList();
                            if (list != null) {
                                int level = (int)s.fetchParaAttr(1110);
                                this.listStart = list.getListLevels().get(level).getStartAt();
                            }
                        }
                    }
                }
            }
            s = s.getBaseStyle();
        }
        if (this.paragraph.getQuoteLevel() > 0) {
            this.listDepth = this.paragraph.getQuoteLevel() - 1;
            StringBuilder prefix = new StringBuilder(MessageFormatter.repeat('>', this.paragraph.getQuoteLevel()));
            prefix.append(' ');
            this.output.insert(0, prefix.toString());
        }
        if (this.listStart == 0 && this.context.getSaveOptions().getListExportMode() != 1) {
            ListLevel level = this.paragraph.getListLevel(false);
            if (level != null) {
                this.listStart = level.getStartAt();
            }
        }
        this.footnote = this.context.getState().getCurrentFootnote();
        if (this.context.getSaveOptions().getListExportMode() != 1) {
            this.updateListLabels();
        }
    }

    private void writeLines() throws Exception {
        for (int lineIndex = 0; lineIndex < this.lines.getCount(); ++lineIndex) {
            StringBuilder line = this.lines.getLine(lineIndex);
            this.writeLinePrefix(line);
            if (this.isListItemLine(line, lineIndex)) {
                if (this.hasFootnote()) {
                    NodeUtils.append(this.context.getBuilder(), this.getParagraphBreak());
                }
                NodeUtils.appendRepeated(this.context.getBuilder(), ' ', 4);
            }
            if (this.output.length() == 0 && line.length() > 0) {
                this.escapeLine(line);
            }
            NodeUtils.appendBuilder(this.context.getBuilder(), line);
            if (this.isHeading()) {
                if (this.paragraph.isInCell()) {
                    this.writeHeadingTag(false);
                } else if (!this.useHtmlHeading) {
                    this.writeClosingHashes();
                }
            }
            if (lineIndex < this.lines.getCount() - 1) {
                NodeUtils.append(this.context.getBuilder(), this.paragraph.isInCell() ? "<br>" : this.getParagraphBreak());
            }
            if (!this.hasLabel() || lineIndex != this.labelLineIndex()) continue;
            for (int i = 0; i < this.listLabelText().length() - 1; ++i) {
                this.output.setCharAt(this.labelEnd + i, ' ');
            }
        }
    }

    private void writeListPrefix() throws Exception {
        if (this.paragraph.isListItem() && this.context.getSaveOptions().getListExportMode() != 1) {
            this.updateListLabels();
            if (this.previousWriter != null && this.previousWriter.paragraph.isListItem()) {
                this.insertListLabels(this.previousWriter.labelStart);
            }
            this.writeLabelPlaceholder();
        }
        this.writeBlockStart();
    }

    private void updateListLabels() throws Exception {
        int lowerLevelCount = this.countLabels();
        if (this.previousWriter != null && this.previousWriter.paragraph.isListItem()) {
            for (int i = 0; i < lowerLevelCount; ++i) {
                this.labelArray()[i] = this.previousWriter.labelArray()[i] == null ? "" : MessageFormatter.repeat(' ', this.previousWriter.labelArray()[i].length());
            }
        }
        for (int i = lowerLevelCount; i < this.getLabelList().size(); ++i) {
            this.labelArray()[i] = this.getLabelList().get(i);
        }
        if (this.hasLabel()) {
            this.labelArray()[this.getListLevel()] = this.listLabelText();
        }
    }

    private void writeLinePrefix(StringBuilder line) throws Exception {
        if (StringHelper.isWhitespace(line)) {
            NodeUtils.append(this.context.getBuilder(), MessageFormatter.trimEnd(this.hasLabel() ? this.output.substring(0, 0 + (this.output.length() - this.listLabelText().length())) : this.output.toString()));
            return;
        }
        NodeUtils.appendBuilder(this.context.getBuilder(), this.output);
    }

    private void writeFencedCodeStart() {
        if (this.paragraph.isInCell()) {
            return;
        }
        NodeUtils.appendBuilder(this.context.getBuilder(), this.output);
        NodeUtils.append(this.context.getBuilder(), "~~~");
        if (this.fenceLanguageText().length() > 0) {
            this.context.getBuilder().append(' ');
        }
        NodeUtils.append(this.context.getBuilder(), this.fenceLanguageText());
        NodeUtils.append(this.context.getBuilder(), this.getParagraphBreak());
    }

    private void writeFencedCodeEnd() {
        if (this.paragraph.isInCell()) {
            return;
        }
        NodeUtils.append(this.context.getBuilder(), this.getParagraphBreak());
        NodeUtils.appendBuilder(this.context.getBuilder(), this.output);
        NodeUtils.append(this.context.getBuilder(), "~~~");
    }

    private void writeHtmlHeadingEnd() throws Exception {
        if (this.paragraph.isInCell()) {
            return;
        }
        NodeUtils.append(this.context.getBuilder(), this.getParagraphBreak());
        if (this.hasLabel()) {
            for (int i = 0; i < this.listLabelText().length() - 1; ++i) {
                this.output.setCharAt(this.labelEnd + i, ' ');
            }
        }
        NodeUtils.appendBuilder(this.context.getBuilder(), this.output);
        NodeUtils.appendRepeated(this.context.getBuilder(), IndexScanner.setextHeadingChar(this.htmlHeadingLevel()), this.lines.getMaxLength());
    }

    private void writeHeadingTag(boolean startTag) {
        this.isHeading();
        NodeUtils.append(this.context.getBuilder(), MessageFormatter.format(startTag ? "<h{0}>" : "</h{0}>", this.headingLevel()));
    }

    private void writeAtxHeadingPrefix() {
        NodeUtils.appendRepeated(this.output, '#', this.headingLevel());
        this.output.append(' ');
    }

    private void writeIndent() {
        NodeUtils.appendRepeated(this.output, ' ', 4);
    }

    private void writeBlockStart() {
        if (this.indentedCode) {
            this.writeIndent();
            return;
        }
        if (!this.isHeading()) {
            return;
        }
        if (this.paragraph.isInCell()) {
            this.writeHeadingTag(true);
            return;
        }
        if (this.hasMultipleLines()) {
            this.useHtmlHeading = true;
        }
        if (!this.useHtmlHeading) {
            this.writeAtxHeadingPrefix();
        }
    }

    private String listLabelOf(ParagraphProperties paraProps) throws Exception {
        return this.buildListLabel(paraProps.getListId(), paraProps.getListLevel());
    }

    private String buildListLabel(int listId, int effectiveListLevel) throws Exception {
        if (listId == 0 || this.context.getSaveOptions().getListExportMode() == 1) {
            return "";
        }
        List list = this.context.getDocument().getLists().getListById(listId);
        int bulletStyle = list.getListDefinition().getLevels().get(0).getNumberStyle() == 23 ? 1 : 0;
        if (this.paragraph.isInCell() && bulletStyle == 0) {
            this.context.updateListLabels();
            return MessageFormatter.format("{0} ", this.paragraph.getListLabel().getLabelString());
        }
        ListLevel listLevel = bulletStyle != 0 ? list.getListDefinition().getLevels().get(0) : list.getListDefinition().getLevels().get(effectiveListLevel);
        if (listLevel.getNumberFormat().length() <= 0) {
            return "";
        }
        char markerChar = listLevel.getNumberFormat().charAt(listLevel.getNumberFormat().length() - 1);
        int category = bulletStyle != 0 ? IndexScanner.getOpenCategory(markerChar) : IndexScanner.getCloseCategory(markerChar);
        String prefix = bulletStyle != 0 ? "" : NumberFormatter.format(listLevel.getStartAt());
        return MessageFormatter.format("{0}{1} ", prefix, IndexScanner.getListMarker(category));
    }

    private boolean isListItemLine(StringBuilder line, int lineIndex) {
        if (this.hasFootnote() && (lineIndex != 0 || !this.isNewFootnote())) {
            return true;
        }
        if (lineIndex <= this.labelLineIndex()) {
            return false;
        }
        if (!this.paragraph.isListItem()) {
            return false;
        }
        if (!IndexScanner.isOrderedListStart(line)) {
            if (!IndexScanner.isBulletListStart(line)) {
                return false;
            }
        } else if (line.charAt(0) != '1' || !IndexScanner.isOrderedListDelimiter(line.charAt(1))) {
            return false;
        }
        return true;
    }

    private void writeLabelPlaceholder() throws Exception {
        this.labelEnd = this.output.length();
        NodeUtils.append(this.output, this.listLabelText());
        if (this.labelStart == -1) {
            this.labelStart = this.labelEnd;
        }
    }

    private void insertListLabels(int labelStart) throws Exception {
        this.paragraph.isListItem();
        int lowerLevelCount = this.countLabels();
        if (lowerLevelCount <= 0) {
            return;
        }
        this.labelStart = labelStart;
        for (int i = 0; i < lowerLevelCount; ++i) {
            if (this.labelArray()[i] != null) {
                StringHelper.isBlank(this.labelArray()[i]);
            }
            String label = this.paragraph.isInCell() ? "&emsp;" : this.labelArray()[i];
            this.output.insert(this.labelStart, label);
            this.labelEnd += label.length();
        }
    }

    private void writeClosingHashes() {
        this.isHeading();
        String suffix = MessageFormatter.format(" {0}", MessageFormatter.repeat('#', this.headingLevel()));
        if (StringHelper.endsWith(this.lines.getLine(this.labelLineIndex()), suffix)) {
            NodeUtils.append(this.context.getBuilder(), suffix);
        }
    }

    private void escapeLine(StringBuilder line) {
        if (line != null) {
            line.length();
        }
        if (this.isFencedCode()) {
            return;
        }
        if (this.isHorizontalRule()) {
            return;
        }
        if (this.paragraph.isInCell()) {
            return;
        }
        StringHelper.trimStart(line);
        if (line.length() == 0) {
            return;
        }
        if (this.matchCode(line.toString()) != 13) {
            this.context.getBuilder().append('\\');
        }
    }

    private void wrapInlineCode() {
        if (this.isFencedCode() || this.indentedCode) {
            return;
        }
        this.lines.getCurrentLine().insert(0, '`');
        this.lines.getCurrentLine().append('`');
    }

    private String getParagraphBreak() {
        return this.context.getSaveOptions().getParagraphBreak();
    }

    private boolean isHorizontalRule() {
        if (this.paragraph == null) {
            return false;
        }
        if (this.paragraph.getFirstChild() == null || this.paragraph.getFirstChild().getNodeType() != 18) {
            return false;
        }
        Shape shape = (Shape)this.paragraph.getFirstChild();
        ShapeGroupInfo shapeGroupInfo = shape.getShapeData().getGroupInfo();
        if (shapeGroupInfo == null) {
            return false;
        }
        return shapeGroupInfo.getOn();
    }

    private boolean isBulletList() {
        this.paragraph.isListItem();
        int listId = this.paragraph.getParaProps().getListId();
        if (this.context.getDocument().getLists().getListById(listId).getListDefinition().getLevels().get(0).getNumberStyle() == 0) {
            return true;
        }
        return false;
    }

    private boolean hasLabel() throws Exception {
        if (this.listLabelText().length() <= 0 || StringHelper.isBlank(this.listLabelText())) {
            return false;
        }
        return true;
    }

    private boolean isHeading() {
        if (this.headingLevel() > 0) {
            return true;
        }
        return false;
    }

    private boolean isFencedCode() {
        if (this.fenceStyle != null) {
            return true;
        }
        return false;
    }

    private boolean hasFootnote() {
        if (this.footnote != null) {
            return true;
        }
        return false;
    }

    private boolean isNewFootnote() {
        if (this.hasFootnote()) {
            if (this.previousWriter != null && this.footnote == this.previousWriter.footnote) {
                return false;
            }
            return true;
        }
        return false;
    }

    private int firstNonEmptyLabelIndex() {
        for (int i = 0; i < this.labelArray().length; ++i) {
            if (StringHelper.isBlank(this.labelArray()[i])) continue;
            return i;
        }
        return -1;
    }

    private String[] labelArray() {
        if (this.labelArray == null) {
            this.labelArray = new String[9];
        }
        return this.labelArray;
    }

    private String fenceLanguageText() {
        if (!this.isFencedCode()) {
            return "";
        }
        if (this.fenceLanguage == null) {
            // the language is the part of the style name after its 10-character prefix
            String style = this.fenceStyle.getName();
            int index = 10;
            if (index < style.length() && style.charAt(index) == '.') {
                ++index;
            }
            this.fenceLanguage = style.substring(index, index + (style.length() - index));
        }
        return this.fenceLanguage;
    }

    private String listLabelText() throws Exception {
        if (this.listLabel == null) {
            if (this.paragraph.getParaProps().hasAttribute(1120)) {
                this.listLabel = this.listLabelOf(this.paragraph.getParaProps());
            } else {
                int listId = 0;
                Style style = this.paragraph.getParagraphStyle(0);
                while (style != null) {
                    if (style.getParaProps().hasAttribute(1120)) {
                        int id = style.getParaProps().getListId();
                        if (listId == 0) {
                            listId = id;
                        }
                        if (id == 0 || MessageFormatter.startsWith(style.getName(), "List", CompareMode.ORDINAL)) {
                            this.listLabel = "";
                            break;
                        }
                    }
                    style = style.getBaseStyle();
                }
                if (this.listLabel == null) {
                    this.listLabel = this.buildListLabel(listId, this.getListLevel());
                }
            }
            if (this.listLabel.length() > 0 && StringHelper.isBlank(this.listLabel)) {
                this.listLabel = "";
            }
        }
        return this.listLabel;
    }

    private int headingLevel() {
        if (this.headingStyle != null) {
            return this.headingStyle.getStyleIdentifier();
        }
        return 0;
    }

    private int htmlHeadingLevel() {
        if (this.useHtmlHeading) {
            return Math.min(Math.max(this.headingLevel(), 1), 2);
        }
        return 0;
    }

    private BlockPatternMatcher getMatcher() {
        if (this.matcher == null) {
            this.matcher = new BlockPatternMatcher();
        }
        return this.matcher;
    }

    private ArrayList<String> getLabelList() {
        if (this.labelList == null) {
            this.labelList = new ArrayList<>();
        }
        return this.labelList;
    }

    private int getListLevel() {
        if (this.listLevel == -1) {
            this.listLevel = (Integer)this.paragraph.fetchParaAttrOrDefault(1110, 0);
        }
        return this.listLevel;
    }

    private int labelLineIndex() {
        if (this.lines.getCount() <= 1) {
            return this.lines.getCount() - 1;
        }
        if (StringHelper.isWhitespace(this.lines.getLine(0))) {
            return 1;
        }
        return 0;
    }

    private boolean hasMultipleLines() {
        if (this.lines.getCount() > 2 || this.lines.getCount() == 2 && !StringHelper.isWhitespace(this.lines.getLine(0))) {
            return true;
        }
        return false;
    }

    private boolean shouldMergeWithPrevious() throws Exception {
        if (this.previousWriter == null) {
            return false;
        }
        if (this.hasFootnote()) {
            return false;
        }
        if (this.paragraph.isInCell()) {
            return false;
        }
        if (this.paragraph.isSectionBreak()) {
            return false;
        }
        if (this.previousWriter.paragraph.isSectionBreak()) {
            return false;
        }
        if (this.isHeading() || this.previousWriter.isHeading()) {
            return false;
        }
        if (this.listDepth > this.previousWriter.listDepth) {
            return false;
        }
        if (this.previousWriter.isHorizontalRule()) {
            return false;
        }
        if (this.isFencedCode()) {
            return false;
        }
        if (this.previousWriter.indentedCode) {
            return false;
        }
        if (this.previousWriter.paragraph.isListItem()) {
            if (this.isHorizontalRule()) {
                return false;
            }
            if (this.paragraph.isListItem()) {
                if (this.isBulletList() && this.previousWriter.isBulletList() && this.firstNonEmptyLabelIndex() > this.previousWriter.firstNonEmptyLabelIndex() && this.listStart != 1) {
                    return true;
                }
                if (this.hasLabel() || this.countLabels() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private int countLabels() throws Exception {
        int lowerLevelCount = this.getListLevel() - this.getLabelList().size();
        if (!this.hasLabel()) {
            ++lowerLevelCount;
        }
        return Math.max(0, lowerLevelCount);
    }

    private byte matchCode(String value) {
        return this.getMatcher().match(value, 0).getBlockType();
    }
}
