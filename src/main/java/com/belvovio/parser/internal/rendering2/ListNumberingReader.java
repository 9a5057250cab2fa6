/*
 * Reads RTF paragraph-numbering groups (the \pn control words) for the current paragraph and turns
 * them into document list definitions and paragraph list attributes. begin resets a scratch
 * ListLevel, a mode and a level number; processControlWord fills in the level and may change mode
 * or level number; processText adds literal text from child nodes of type 119 and 120 before or
 * after the number format; end uses the mode to decide how the result is applied. Bullet, simple
 * and outline modes look for a reusable list before creating a new definition and list, while
 * outline groups on node type 268 update the shared outline template instead. begin,
 * processControlWord and end do nothing unless the current node is of type 118 or 268.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FontMap;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;

final class ListNumberingReader extends MathElement {

    /**
     * Chooses the action in end: 0 applyBulletList, 1 applySimpleList, 2 applyOutlineList, 3 sets
     * list id 0 and level 12 on the paragraph, 4 and 5 leave it untouched.
     */
    private int mode;
    private ListLevel level;
    /**
     * One-based; applyOutlineList turns it into the level index levelNumber - 1.
     */
    private int levelNumber;
    /**
     * Positions in this array are the case labels in processControlWord, so reordering or
     * inserting names changes which branch a word takes.
     */
    private static final NameIndex CONTROL_WORDS = new NameIndex(new String[]{"\\pnlvl", "\\ls", "\\pnhang", "\\pnlcltr", "\\pnucltr", "\\pnucrm", "\\pnlcrm", "\\pndec", "\\pnlvlbody", "\\pnlvlcont", "\\pnlvlblt", "\\pnstart", "\\pnf", "\\pncf", "\\pnindent", "\\pnsp", "\\pnprev", "\\pnql", "\\pnqc", "\\pnqr"});

    ListNumberingReader(FieldContext propertyLogger) {
        super(propertyLogger);
    }

    @Override
    final void begin(MathToken logger) throws Exception {
        if (!this.isListParagraph()) {
            return;
        }
        // Before any control word is seen the group is a simple list at level 1, starting at 0,
        // with legal numbering and the default font.
        this.levelNumber = 1;
        this.level = new ListLevel(this.getDocument(), 0);
        this.level.setStartAt(0);
        this.mode = 1;
        this.level.setLegalNumbering(true);
        this.level.getRunProps().setNameIfValid(RunAttributes.getDefaultFontName());
        // A \pnseclvl group on node 268 switches to outline mode at the level given by its
        // parameter.
        if (this.currentNode().getType() == 268 && "\\pnseclvl".equals(logger.getName())) {
            this.mode = 2;
            this.levelNumber = logger.getIntValue();
        }
    }

    @Override
    final void processControlWord(MathToken controlWord) throws Exception {
        if (!this.isListParagraph()) {
            return;
        }
        switch (CONTROL_WORDS.indexOf(controlWord.getName())) {
            case 0: {
                // \pnlvl: its parameter picks mode and level number as laid out in applyLevelType.
                this.applyLevelType(controlWord.getIntValue());
                break;
            }
            case 1: {
                // \ls selects mode 4, which end leaves without changes.
                this.mode = 4;
                break;
            }
            case 2: {
                // \pnhang reads the indent at that moment, so a \pnindent later in the group does
                // not update this first-line indent.
                this.level.getParagraphProps().setFirstLineIndent(-this.level.getIndent());
                break;
            }
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: {
                // The five number-style words map through NumberStyleMap; the format becomes one
                // character whose code is levelNumber - 1, for example code 2 at level 3.
                this.level.setNumberStyle(NumberStyleMap.toNumberStyle(controlWord.getName()));
                this.level.setNumberFormat(MessageFormatter.format("{0}", Character.valueOf((char)(this.levelNumber - 1))));
                break;
            }
            case 8: {
                // \pnlvlbody writes attribute 1110 as 0 at once rather than waiting for end.
                this.getEffectiveParagraphProps().setAttr(1110, (Object)0);
                break;
            }
            case 9: {
                this.mode = 3;
                break;
            }
            case 10: {
                this.mode = 0;
                // \pnlvlblt selects bullet mode with style 23, the same style applyBulletList
                // gives its shared bullet definition.
                this.level.setNumberStyle(23);
                break;
            }
            case 11: {
                int startAt = controlWord.getIntValue();
                // \pnstart: values that ListLevel.isValidStart rejects are replaced by 1.
                this.level.setStartAt(ListLevel.isValidStart(startAt) ? startAt : 1);
                break;
            }
            case 12: {
                // \pnf: the parameter is resolved to a font name through propertyLogger, and
                // setNameIfValid decides whether it is kept.
                this.level.getRunProps().setNameIfValid(this.propertyLogger.getFontName(controlWord.getIntValue()));
                break;
            }
            case 13: {
                // \pncf: the parameter is looked up with getFontByCode and the result stored as
                // run attribute 160.
                this.level.getRunProps().setAttr(160, (Object)this.propertyLogger.getFontTable().getFontByCode(controlWord.getIntValue()));
                break;
            }
            case 14: {
                this.level.setIndent(controlWord.getIntValue());
                // \pnindent: the left indent scales with depth, so indent 360 at level 3 gives
                // 1080.
                this.level.getParagraphProps().setLeftIndent(this.level.getIndent() * this.levelNumber);
                break;
            }
            case 15: {
                this.level.setSuffix(controlWord.getIntValue());
                break;
            }
            case 16: {
                // \pnprev: the word's string value becomes the trailing text.
                this.level.setTrailingText(controlWord.getStringValue());
                break;
            }
            case 17: {
                this.level.setAlignment(0);
                break;
            }
            case 18: {
                this.level.setAlignment(1);
                break;
            }
            case 19: {
                this.level.setAlignment(2);
                break;
            }
            default: {
                // Words not in the table are passed to handleDefault.
                this.handleDefault(controlWord);
            }
        }
    }

    @Override
    final void processText(MathToken text) {
        String format;
        // The text is encoded with the document's code page and decoded as code page 1252; that
        // result is used only when the level's font is a symbol font, after FontMap.mapSymbol, and
        // otherwise the raw text is kept.
        byte[] codePageBytes = ResourceHelper.forCodePage(this.propertyLogger.getCodePage()).encode(text.getText());
        String unicodeText = ResourceHelper.forCodePage(1252).decode(codePageBytes);
        String normalizedText = FontMap.isSymbolFont(this.level.getRunProps().getNameAscii()) ? FontMap.mapSymbol(unicodeText) : text.getText();
        switch (this.currentNode().getType()) {
            case 119: {
                format = normalizedText;
                // Text of node 119 goes before the existing format and text of node 120 after it,
                // so format "X" with "(" and ")" becomes "(X)".
                this.level.setNumberFormat(format + this.level.getNumberFormat());
                break;
            }
            case 120: {
                format = normalizedText;
                this.level.setNumberFormat(this.level.getNumberFormat() + format);
            }
        }
    }

    @Override
    final MathElement acceptsNode(MathNodeInfo nodeInfo) {
        // Claiming node types 119 and 120 routes their text to this reader's processText; any
        // other child is refused.
        switch (nodeInfo.getType()) {
            case 119: 
            case 120: {
                return this;
            }
        }
        return null;
    }

    @Override
    final void end() {
        if (!this.isListParagraph()) {
            return;
        }
        switch (this.mode) {
            case 1: {
                this.applySimpleList();
                break;
            }
            case 2: {
                this.applyOutlineList();
                break;
            }
            case 0: {
                this.applyBulletList();
                break;
            }
            case 3: {
                // Mode 3 sets list id 0 and level 12 directly, without creating any list.
                this.getEffectiveParagraphProps().setAttr(1120, (Object)0);
                this.getEffectiveParagraphProps().setAttr(1110, (Object)12);
                break;
            }
            // Modes 4 and 5 leave the paragraph's list attributes as they are.
            case 4: 
            case 5: {
                break;
            }
        }
    }

    private void applyLevelType(int value) {
        // Negative values give outline level 1; 0 gives mode 5; 1 to 9 give outline at that level;
        // 10 a simple list at level 1; 11 bullets; 12 mode 3; anything above 12 an outline at
        // level 9, so 15 becomes level 9. Modes 0, 3 and 5 keep the current level number.
        if (value < 0) {
            this.mode = 2;
            this.levelNumber = 1;
        } else if (value == 0) {
            this.mode = 5;
        } else if (value > 0 && value <= 9) {
            this.mode = 2;
            this.levelNumber = value;
        } else if (value == 10) {
            this.mode = 1;
            this.levelNumber = 1;
        } else if (value == 11) {
            this.mode = 0;
        } else if (value == 12) {
            this.mode = 3;
        } else {
            this.mode = 2;
            this.levelNumber = 9;
        }
    }

    /**
     * All bullet lists share one definition with id -2, created on first use with a single "*"
     * level starting at 0. A list on that definition is reused only when its level 0 matches the
     * scratch level per sameLevelFormat; otherwise a new list gets a linked level override filled
     * from the scratch level.
     */
    private void applyBulletList() {
        ListEntry entry = null;
        for (ListEntry e : this.getLists().getListDefinitions()) {
            if (e.getId() != -2) continue;
            entry = e;
            break;
        }
        if (entry == null) {
            entry = new ListEntry(this.getDocument(), -2, 0, 0);
            this.getLists().addListDefinition(entry);
            ListLevel bulletLevel = entry.getLevels().get(0);
            bulletLevel.setNumberStyle(23);
            bulletLevel.setNumberFormat("*");
            bulletLevel.setStartAt(0);
        }
        List existing = null;
        for (List listItem : this.getLists()) {
            if (listItem.getDefinition().getId() != entry.getId() || !ListNumberingReader.sameLevelFormat(listItem.getLevel(0), this.level)) continue;
            existing = listItem;
            break;
        }
        if (existing == null) {
            existing = new List(entry, this.getLists().nextListId());
            this.getLists().registerList(existing);
            ListLevelSettings collection = new ListLevelSettings(this.propertyLogger.getDocument(), 0);
            existing.getLevelMatches().addLevelMatch(collection);
            collection.linked = true;
            ListNumberingReader.copyLevel(this.level, collection.getListLevel());
            collection.getListLevel().setStartAt(this.level.getStartAt());
            collection.getListLevel().setLegalNumbering(true);
        }
        this.getEffectiveParagraphProps().setAttr(1120, (Object)existing.getListId());
        this.getEffectiveParagraphProps().setAttr(1110, (Object)0);
    }

    /**
     * Reuses the nearest kind-0 list found by findListOfKind if its definition's first level
     * matches the scratch level; otherwise creates a definition copied from that level with legal
     * numbering, plus a list over it. The paragraph always ends up at level index 0.
     */
    private void applySimpleList() {
        List list = this.findListOfKind(0);
        if (list == null || !ListNumberingReader.sameLevelFormat(list.getDefinition().getLevels().get(0), this.level)) {
            ListEntry def = new ListEntry(this.getDocument(), this.getLists().nextDefinitionId(), 0, 0);
            this.getLists().addListDefinition(def);
            ListNumberingReader.copyLevel(this.level, def.getLevels().get(0));
            def.getLevels().get(0).setLegalNumbering(true);
            list = new List(def, this.getLists().nextListId());
            this.getLists().registerList(list);
        }
        this.getEffectiveParagraphProps().setAttr(1120, (Object)list.getListId());
        this.getEffectiveParagraphProps().setAttr(1110, (Object)0);
    }

    private void applyOutlineList() {
        // On node 268 the scratch level is written into the shared outline template at index
        // levelNumber - 1 and the paragraph is left unchanged; outline lists created later from
        // the template carry this level.
        if (this.currentNode().getType() == 268) {
            ListLevel target = this.propertyLogger.getOutlineTemplate().getLevels().get(this.levelNumber - 1);
            ListNumberingReader.copyLevel(this.level, target);
            target.setLegalNumbering(true);
            return;
        }
        List list = this.findListOfKind(1);
        // With no kind-1 list nearby, a copy of the outline template is added under a new
        // definition id and a new list is registered over it.
        if (list == null) {
            ListEntry def = this.propertyLogger.getOutlineTemplate().copyForDocument(this.getDocument(), this.getLists().nextDefinitionId());
            this.getLists().addListDefinition(def);
            list = new List(def, this.getLists().nextListId());
            this.getLists().registerList(list);
        }
        this.getEffectiveParagraphProps().setAttr(1120, (Object)list.getListId());
        // Level numbers are one-based here, so level 3 is stored as index 2.
        this.getEffectiveParagraphProps().setAttr(1110, (Object)(this.levelNumber - 1));
    }

    private boolean isListParagraph() {
        // True only for node types 118 and 268.
        return this.currentNode().getType() != 118 ? this.currentNode().getType() == 268 : true;
    }

    /**
     * Looks for the nearest list of the given definition kind, starting at the last paragraph of
     * the current body or cell, or at the type-8 ancestor of the current container; other
     * containers give null.
     */
    private List findListOfKind(int kind) {
        Paragraph p = null;
        switch (this.propertyLogger.getPosition().getContainer().getNodeType()) {
            case 3: {
                p = ((Body)this.propertyLogger.getPosition().getContainer()).getLastParagraph();
                break;
            }
            case 8: {
                p = (Paragraph)this.propertyLogger.getPosition().getContainer().findAncestor(8);
                break;
            }
            case 7: {
                p = ((Cell)this.propertyLogger.getPosition().getContainer()).getLastParagraph();
                break;
            }
            default: {
                return null;
            }
        }
        while (p != null) {
            // Paragraphs with style index 12 are stepped over without ending the search.
            if (p.getParagraphProps().getStyleIndex() == 12) {
                p = (Paragraph)p.findAncestor(8);
                continue;
            }
            // The search stops at the first paragraph with no positive list id, so only an
            // unbroken run of list paragraphs is considered.
            if (p.getParagraphProps().getListId() <= 0) break;
            List list = this.getLists().getListByListId(p.getParagraphProps().getListId());
            if (list.getDefinition().getKind() == kind) {
                return list;
            }
            p = (Paragraph)p.findAncestor(8);
        }
        return null;
    }

    /**
     * Copies number style, format, indent, start number and four run and paragraph attributes;
     * legal numbering is not among them, so callers set it after copying.
     */
    private static void copyLevel(ListLevel src, ListLevel dst) {
        dst.setNumberStyle(src.getNumberStyle());
        dst.setNumberFormat(src.getNumberFormat());
        dst.setIndent(src.getIndent());
        dst.setStartAt(src.getStartAt());
        src.getRunProps().copyAttr(dst.getRunProps(), 230);
        src.getRunProps().copyAttr(dst.getRunProps(), 240);
        src.getParagraphProps().copyAttr(dst.getParagraphProps(), 1170);
        src.getParagraphProps().copyAttr(dst.getParagraphProps(), 1160);
    }

    /**
     * The start number is not compared, so lists that differ only in where they start are treated
     * as the same format and reused.
     */
    private static boolean sameLevelFormat(ListLevel a, ListLevel b) {
        if (a.getTemplateId() != b.getTemplateId()) {
            return false;
        }
        if (a.getNumberStyle() != b.getNumberStyle()) {
            return false;
        }
        if (!MessageFormatter.sameText(a.getNumberFormat(), b.getNumberFormat())) {
            return false;
        }
        if (a.getIndent() != b.getIndent()) {
            return false;
        }
        return true;
    }

    private ListCollection getLists() {
        return this.propertyLogger.getDocument().getLists();
    }

    /**
     * Walks up from the current scope and returns the parent's properties at the first scope
     * without its own, or the root's if every scope has its own. With A (own) under B (none) under
     * C, the result is C's properties.
     */
    private ParagraphProperties getEffectiveParagraphProps() {
        ParagraphScope scope = this.getScope();
        while (scope.getParentScope() != null) {
            if (!scope.hasOwnProps()) {
                return scope.getParentScope().getParagraphProps();
            }
            scope = scope.getParentScope();
        }
        return scope.getParagraphProps();
    }
}
