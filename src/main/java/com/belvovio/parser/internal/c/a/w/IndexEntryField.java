/*
 * Handles an RTF field that produces an " XE " field code. While the field is being read, control
 * words set flags and text values on this object, and groups of node types 133 and 134 are routed
 * back here through resolvePart so that handleGroupText can capture their text. When the code is
 * written, writeSwitches turns the collected state into switches after the field code. beginField
 * and endField bracket the field and toggle the shared parserState.inIndexEntry flag around the
 * base class calls.
 */
package com.belvovio.parser.internal.c.a.w;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class IndexEntryField extends RtfFieldBase {
    private boolean bold;
    private boolean italic;
    private String entryType;
    private String pageRangeBookmark;
    private String crossReferenceText;
    private String yomi;
    /**
     * The position of each name is the case number in handleControlWord, so reordering these names
     * changes which setting each control word sets.
     */
    private static final NameIndex controlWords = new NameIndex("\\bxe", "\\ixe", "\\xef", "\\yxe", "\\*\\pxe");

    IndexEntryField(RtfContext context) {
        super(context);
    }

    @Override
    final void beginField(RtfControlWord controlWord) throws Exception {
        // For node type 132 the field code is started before the base class begins the field, and
        // in endField it is finished before the base class ends it.
        if (this.getCurrentNode().getType() == 132) {
            this.startFieldCode();
        }

        // The flag is raised before super.beginField, so base handling already sees it, and
        // endField clears it only after super.endField returns.
        super.parserState.inIndexEntry = true;
        super.beginField(controlWord);
    }

    @Override
    final void endField() throws Exception {
        if (this.getCurrentNode().getType() == 132) {
            this.finishFieldCode();
        }

        super.endField();
        super.parserState.inIndexEntry = false;
    }

    @Override
    final void handleControlWord(RtfControlWord controlWord) throws Exception {
        // Outside node type 132 the base handler sees every control word first. A word that also
        // matches no entry below is not passed to the base handler again by the default case.
        if (this.getCurrentNode().getType() != 132) {
            super.handleControlWord(controlWord);
        }

        switch(controlWords.indexOf(controlWord.getName())) {
            case 0:
                this.bold = true;
                break;
            case 1:
                this.italic = true;
                break;
            case 2:
                // The numeric parameter becomes a single character, so a parameter of 65 yields
                // entryType "A".
                this.entryType = Character.toString((char)controlWord.getParameter());
                break;
            case 3:
            // Both names fill the same yomi value, so whichever appears last wins.
            case 4:
                this.yomi = controlWord.readText();
                break;
            default:
                if (this.getCurrentNode().getType() == 132) {
                    super.handleControlWord(controlWord);
                }
        }

    }

    @Override
    final void handleGroupText(RtfControlWord controlWord) throws Exception {
        // Node types 133 and 134 reach this method because resolvePart returns this object for
        // them. Their text is kept for the \t and \r switches and is not passed to the base class.
        switch(this.getCurrentNode().getType()) {
            case 133:
                this.crossReferenceText = controlWord.readText();
                break;
            case 134:
                this.pageRangeBookmark = controlWord.readText();
                break;
            default:
                super.handleGroupText(controlWord);
        }

    }

    @Override
    protected final void writeSwitches() throws Exception {
        if (this.bold) {
            this.getCodeBuilder().append("\\b ");
        }

        if (this.italic) {
            this.getCodeBuilder().append("\\i ");
        }

        if (StringHelper.hasText(this.entryType)) {
            this.getCodeBuilder().append(MessageFormatter.format("\\f \"{0}\" ", this.entryType));
        }

        if (StringHelper.hasText(this.crossReferenceText)) {
            this.getCodeBuilder().append(MessageFormatter.format("\\t \"{0}\" ", this.crossReferenceText));
        }

        if (StringHelper.hasText(this.pageRangeBookmark)) {
            this.getCodeBuilder().append(MessageFormatter.format("\\r \"{0}\" ", this.pageRangeBookmark));
        }

        if (StringHelper.hasText(this.yomi)) {
            this.getCodeBuilder().append(MessageFormatter.format("\\y \"{0}\" ", this.yomi));
        }

    }

    @Override
    final RtfPart resolvePart(RtfNode node) throws Exception {
        switch(node.getType()) {
            case 133:
            case 134:
                return this;
            default:
                return super.resolvePart(node);
        }
    }

    @Override
    protected final String getFieldCode() {
        return " XE ";
    }

    // Swaps escaped and unescaped colons, using a private-use character as a placeholder.
    static String escape(String text) {
        // For "a\:b:c", the first replace hides the escaped colon, the second escapes the plain
        // one, and the third restores the hidden one, which gives "a:b\:c".
        return text.replace("\\:", Character.toString('\ue001')).replace(":", "\\:").replace(Character.toString('\ue001'), ":");
    }
}
