package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class InlineContentWriter extends InlineWriterBase {
    InlineContentWriter(WriterContext context) {
        _context = context;
        _xmlWriter = (XmlWriter)_context.getWriter();
    }

    private WriterContext _context;
    private XmlWriter _xmlWriter;
    private boolean _underlined;
    private boolean _deleted;
    private int _noteType = 0;

    private static PatternWrapper _pattern = new PatternWrapper("", 0);

    final void writeRun(Run run) throws Exception {
        writeInline(run);
    }

    final void writeSpecialChar(SpecialChar specialChar) throws Exception {
        writeInline(specialChar);
    }

    /**
     Writes contents of inline as WordprocessingML.
     Text of the inline instance is divided by the pattern into blocks of regular characters
     and blocks of special characters that are written as separate elements.

     @param run Inline instance with text.
    */
    @Override
    final void writeInline(Inline run) throws Exception {
        String text = run.getText();

        if (run.getAttributes().hasProperty(885)) {
            writeContent(_context, run);
            return;
        }

        if (!StringHelper.isNotEmpty(text)) {
            return; //skip empty text
        }

        if (text.charAt(0) == '\u0001') {
            return;
        }

        boolean isAsian = StringHelper.isEastAsianChar(text.charAt(0));
        boolean hasAdjustedEastAsianProperty = run.getAttributes().hasProperty(230);
        if (isAsian && hasAdjustedEastAsianProperty) {
            for (int i = 0; i < text.length(); i++) {
                startInline(run);
                _xmlWriter.writeElement("", "w:font", run.getAttributes().getNameOther(), "w:char", NumberFormatter.toHex(text.charAt(i)));
                endAttributes(run.getAttributes());
            }
            return;
        }

        startInline(run);

        MatchCollection matches = _pattern.getMatches(text);
        for (NodeTextIndex match : matches) {

            String instrText = match.getGroups().getGroup(10).getValue();
            if (StringHelper.isNotEmpty(instrText)) {
                writeInstrText(instrText);
                continue;
            }

            String footnoteRef = match.getGroups().getGroup(1).getValue();
            if (StringHelper.isNotEmpty(footnoteRef)) {
                writeFootnoteRef();
                continue;
            }

            String separator = match.getGroups().getGroup(2).getValue();
            if (StringHelper.isNotEmpty(separator)) {
                _xmlWriter.writeEmptyElement("w:separator");
                continue;
            }

            String continuationSeparator = match.getGroups().getGroup(3).getValue();
            if (StringHelper.isNotEmpty(continuationSeparator)) {
                _xmlWriter.writeEmptyElement("w:continuationSeparator");
                continue;
            }

            String annotationRef = match.getGroups().getGroup(4).getValue();
            if (StringHelper.isNotEmpty(annotationRef)) {
                _xmlWriter.writeEmptyElement("w:annotationRef");
                continue;
            }

            String tab = match.getGroups().getGroup(5).getValue();
            if (StringHelper.isNotEmpty(tab)) {
                writeTab();
                continue;
            }

            String empty = match.getGroups().getGroup(6).getValue();
            if (StringHelper.isNotEmpty(empty)) {
                _xmlWriter.writeEmptyElement("");
                continue;
            }

            String breakMatch = match.getGroups().getGroup(7).getValue();
            if (StringHelper.isNotEmpty(breakMatch)) {
                writeBreak(breakMatch.charAt(0), run.getAttributes().getCharSpacing());
                continue;
            }

            String softHyphen = match.getGroups().getGroup(9).getValue();
            if (StringHelper.isNotEmpty(softHyphen)) {
                if (!MessageFormatter.contains(text, ControlChar.SOFT_HYPHEN, StringComparison.ORDINAL)) {
                    //reopen inline
                    endAttributes(run.getAttributes());
                    startInline(run);
                }

                _xmlWriter.writeEmptyElement("w:softHyphen");
                continue;
            }

            String noBreakHyphen = match.getGroups().getGroup(8).getValue();
            if (StringHelper.isNotEmpty(noBreakHyphen)) {
                if (!MessageFormatter.contains(text, ControlChar.NON_BREAKING_HYPHEN, StringComparison.ORDINAL)) {
                    //reopen inline
                    endAttributes(run.getAttributes());
                    startInline(run);
                }

                _xmlWriter.writeEmptyElement("w:noBreakHyphen");
            }
        }

        endAttributes(run.getAttributes());
    }

    /**
     Starts writing inline. Inside a table cell the attributes adjusted for table content are used.

     @param inline Inline to start.
    */
    @Override
    final void startInline(Inline inline) throws Exception {
        RunAttributes attributes = inline.getAttributes();
        if (_context.isInTable() && inline.getParentParagraph() != null && inline.getParentParagraph().isInCell()) {
            attributes = InlineExtensions.getTableContentAttributes(inline, 1);
        }
        writeAttributes(attributes, inline, false);
    }

    final boolean writeAttributes(RunAttributes attributes, AttrResettable inlineContentSource, boolean disableWouldHaveHadIndirectly) throws Exception {
        _underlined = attributes.isUnderlined() || attributes.isDoubleUnderlined();
        _deleted = attributes.isDeleted() || attributes.isRemoved();
        _xmlWriter.setRunPrefix(_xmlWriter.isNamespaceEnabled() ? "" : "");
        return RunWriters.getInstance().write(attributes, inlineContentSource, false, _context);
    }

    @Override
    final void endAttributes(RunAttributes attributes) {
        _xmlWriter.setRunSuffix(_xmlWriter.isNamespaceEnabled() ? "" : "");
        if (_underlined) {
            _underlined = false;
        }
        if (_deleted) {
            _deleted = false;
        }
    }

    private void writeFootnoteRef() {
        String elementName = (_noteType == 0) ? "w:footnoteRef" : "w:endnoteRef";
        _xmlWriter.writeEmptyElement(elementName);
    }

    private void writeInstrText(String text) {

        if (!StringHelper.isNotEmpty(text)) {
            return;
        }

        String nodeName = (_context.isInDeletion()) ? (_deleted) ? "w:delInstrText" : "w:instrText" : (_deleted) ? "w:delText" : (_xmlWriter.isNamespaceEnabled() ? "" : "");
        _xmlWriter.writeTextElement(nodeName, text);
    }

    private void writeTab() {
        _xmlWriter.writeEmptyElement("w:tab");
    }

    private void writeBreak(char element, int verticalAlign) {
        String clearType = null;
        if ((int)element == 11) {
            if (verticalAlign != 0) {
                clearType = VerticalAlignMapper.getBreakClear(verticalAlign);
            }
        }

        if ((int)element == 0X000B && (verticalAlign == 0)) {// vertical tab
            _xmlWriter.writeEmptyElement("");
        }
        else {
            _xmlWriter.writeElement("", "w:type", VerticalAlignMapper.getBreakType(element, false), "w:clear", clearType);
        }
    }

    final void setNoteType(int noteType){
        _noteType = noteType;
    }
}
