/*
 * Fills the paragraph levels of a TextStyle from text ruler and master style records.
 * applyTabStops writes tab stops and the default tab size to level 0 and margins and indents to
 * levels 1 to 5. Those levels copy level 0's tabs when the ruler sets their margin or indent.
 * applyParagraphStyle and applyMargins map body style level i to text style level i + 1; the first
 * builds each level's paragraph format and the second clears level shadows. The style's level
 * array must hold at least six entries.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ItemTable;
import com.belvovio.parser.internal.records2.ShapeRecord3;
import com.belvovio.parser.internal.c.a.s.internal.records2.StyleLevelEntry;
import com.belvovio.parser.internal.records2.TextMasterStyleLevel;
import com.belvovio.parser.internal.records2.TextParagraphFormat;
import com.belvovio.parser.internal.records2.TextRulerRecord;
import com.belvovio.parser.internal.records2.OptionalPropertyRecord;
import com.belvovio.parser.internal.records2.CharacterProps;
import com.belvovio.parser.internal.records2.NullableShortPair;
import com.belvovio.parser.internal.records2.IndexedItem;

import java.util.Iterator;

class FormulaCalculator {
    /**
     * A null ruler leaves the style unchanged. Each tab stop key is divided by 8 to give points,
     * so a key of 96 becomes a 12 point tab. Its alignment passes through validateTabAlignment
     * before the tab is added to level 0.
     */
    static void applyTabStops(TextStyle style, TextRulerRecord textRulerRecord) {
        if (textRulerRecord == null) {
            return;
        }

        if (textRulerRecord.getBorder() != null) {
            Iterator iterator = textRulerRecord.getBorder().iterator();
            try {
                while (iterator.hasNext()) {
                    IndexedItem tabStopAtom = (IndexedItem) iterator.next();
                    double tabPosPt = tabStopAtom.getKey() / 8.0;
                    int tabAlignment =
                        TextFormatConverter.validateTabAlignment(tabStopAtom.getValue());
                    style.getLevels()[0].getTabs().add(tabPosPt, tabAlignment);
                }
            } finally {
                // The finally block disposes the iterator when it implements IDisposable, even if
                // converting a tab stop throws.
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (Nullable2.areNotEqual(textRulerRecord.getFirstIndent(), null)) {
            style.getLevels()[0]
                .setDefaultTabSize(TextFormatConverter.twipsToPoints(((Short) textRulerRecord.getFirstIndent()
                    .getValue()).shortValue()));
        } else {
            style.getLevels()[0].setDefaultTabSize(0 / 0.0f); // NaN
        }

        // getLevel is dereferenced without a check, so it must return a pair for each of levels 0
        // to 4.
        for (int level = 0; level < 5; level++) {
            NullableShortPair levelIndent = textRulerRecord.getLevel(level);
            if (style.getLevels()[level + 1] == null) {
                style.createLevel(level + 1);
            }

            TextFormatConverter.MarginAndIndent marginAndIndent =
                new TextFormatConverter.MarginAndIndent();
            levelIndent.getFirst().copyTo(marginAndIndent.marginTwips);
            levelIndent.getSecond().copyTo(marginAndIndent.indentTwips);

            // When the ruler gives only one of margin and indent, the missing one is taken from
            // the twips fields that storeMarginAndIndent fills from the level's current margin and
            // indent. The existing value is kept rather than lost.
            if (style.getLevels()[level + 1] != null && //TODO: is it needed?
                (!marginAndIndent.marginTwips.getHasValue() ||
                    !marginAndIndent.indentTwips.getHasValue())) {
                TextFormatConverter.MarginAndIndent levelMarginAndIndent =
                    new TextFormatConverter.MarginAndIndent();
                levelMarginAndIndent.marginLeft = style.getLevels()[level + 1].getMarginLeft();
                levelMarginAndIndent.indent = style.getLevels()[level + 1].getIndent();
                TextFormatConverter.storeMarginAndIndent(levelMarginAndIndent);
                if (!levelIndent.getFirst().getHasValue()) {
                    levelMarginAndIndent.marginTwips.copyTo(marginAndIndent.marginTwips);
                }

                if (!levelIndent.getSecond().getHasValue()) {
                    levelMarginAndIndent.indentTwips.copyTo(marginAndIndent.indentTwips);
                }
            }

            TextFormatConverter.computeMarginAndIndent(marginAndIndent);
            style.getLevels()[level + 1].setMarginLeft(marginAndIndent.marginLeft);
            style.getLevels()[level + 1].setIndent(marginAndIndent.indent);

            // Only levels the ruler sets take level 0's tabs and default tab size, which is why
            // level 0 is filled before this loop; other levels keep their own.
            if (levelIndent.getFirst().getHasValue() ||
                levelIndent.getSecond().getHasValue()) {
                style.getLevels()[level + 1].getTabsInternal().setAll((TabCollection) style.getLevels()[0].getTabs());
                style.getLevels()[level + 1]
                    .setDefaultTabSize(style.getLevels()[0].getDefaultTabSize());
            }
        }
    }

    /**
     * Replaces the format at the given level index with one built from the paragraph, layout ruler
     * and character props plus the cell's container; the previous format is discarded.
     */
    static void applyLevelStyle(int level, TextParagraphFormat paraProps,
                                OptionalPropertyRecord layoutTextRuleProps, CharacterProps layoutCharProps,
                                FormulaCell2 cell) {
        TextStyle textStyle = cell.getTextStyle();
        textStyle.getLevels()[level] = TextFormatConverter.createParagraphFormat(textStyle,
            paraProps,
            layoutTextRuleProps,
            layoutCharProps,
            cell
                .getContainer());
    }

    /**
     * Applies the cell's body style levels, combined with the matching layout
     * properties, to the cell's text style.
     */
    static void applyParagraphStyle(FormulaCell2 cell) {
        TextStyle textStyle = cell.getTextStyle();
        TextMasterStyleLevel[] bodyStyle = cell.getCells();
        // bodyStyle.length is read before textStyle is checked, so bodyStyle itself must not be
        // null.
        if (bodyStyle.length < 1 || textStyle == null) {
            return;
        }

        // The cell's index becomes the style's default value and is also the code used below to
        // look up the layout shape.
        textStyle.setDefaultValue(new Nullable2<Integer>(Integer.valueOf(cell.getIndex())));

        // Without a sheet, or when no layout shape matches the index, every level receives null
        // layout props.
        ItemTable itemTable =
            cell.getSheet() != null ? ObjectCasts
                .asArrayOf(cell.getSheet().getRecord(), ItemTable.class) : null;
        ShapeRecord3 layoutStyle =
            itemTable != null ? itemTable.findShapeByCode(cell.getIndex()) : null;

        // bodyStyle is indexed from 0 to 4, so it needs five entries unless a null entry ends the
        // loop first. Layout props are null for a level the layout shape has no item for.
        for (int level = 0; level < 5; level++) {
            TextMasterStyleLevel bodyStyleLevel = bodyStyle[level];

            //TODO: determine why this would be null, but master would not be?
            OptionalPropertyRecord layoutTextRulesProps =
                (layoutStyle == null || layoutStyle.getItems().size() <= level) ? null :
                    ((StyleLevelEntry) layoutStyle.getItems().get_Item(level)).getProperties();

            if (bodyStyleLevel == null) {
                //no more levels after this
                break;
            }

            // Body level 0 goes to text style level 1, which leaves level 0 to the ruler data
            // written by applyTabStops.
            applyLevelStyle(level + 1, bodyStyleLevel.getParagraphProps(),
                layoutTextRulesProps,
                bodyStyleLevel.getCharacterProps(), cell);
        }
    }

    /**
     * Unlike applyParagraphStyle this method makes no checks. textStyle must be non-null,
     * bodyStyle needs five entries, and a null entry is passed straight on to clearLevelShadow.
     */
    static void applyMargins(FormulaCell2 cell) {
        TextStyle textStyle = cell.getTextStyle();
        TextMasterStyleLevel[] bodyStyle = cell.getCells();
        for (int level = 0; level < 5; level++) {
            TextFormatConverter.clearLevelShadow(bodyStyle[level], textStyle.getLevels()[level + 1]);
        }
    }
}
