/*
 * Implements the FontHandler callbacks used when text in content streams is rewritten for a font.
 * These callbacks pick a display name for a font, detect a CID font whose base name is
 * CIDFontType2, and map font ids to resource names from a FontCollection. They also replace a
 * text-showing operator with one whose strings are re-encoded by a given FontObject. The methods
 * share no state and read only their arguments. rewriteTextShowOperator handles four operator
 * types (ShowText, SetGlyphsPositionShowText, MoveToNextLineShowText and
 * SetSpacingMoveToNextLineShowText) and writes the replacement back at the same index.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontCollection;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFontBase;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.collections.Hashtable;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.primitives.IPdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.primitives.IPdfObject;
import com.belvovio.parser.internal.c.a.p.internal.primitives.IPdfString;
import com.belvovio.parser.internal.c.a.p.internal.primitives.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.textoperators.MoveNextLineContent;
import com.belvovio.parser.internal.c.a.p.internal.textoperators.ShowGlyphsContent;
import com.belvovio.parser.internal.c.a.p.internal.textoperators.ShowTextContent;
import com.belvovio.parser.internal.c.a.p.internal.textoperators.SpacingContent;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.operators.GlyphPosition;
import com.belvovio.parser.internal.c.a.p.operators.GlyphPositionUtil;
import com.belvovio.parser.internal.c.a.p.operators.MoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetGlyphsPositionShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetSpacingMoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

import java.util.Iterator;

class TextOperatorFontResolver implements FontHandler {

    @Override
    public String resolveFontName(FontObject fontObject) {
        IPdfName name = fontObject.getBaseFontName();
        if (name != null && !StringHelper.isNullOrEmpty(name.getName())) {
            return name.getName();
        }
        if (!StringHelper.isNullOrEmpty(fontObject.getFontName())) {
            return fontObject.getFontName();
        }
        FontFormat format = fontObject.getFontFormat();
        if (format != null && !StringHelper.isNullOrEmpty(format.getFamilyName())) {
            return format.getFamilyName();
        }
        return "";
    }

    @Override
    public boolean isCidFontType2(FontObject fontObject) {
        if (!(TypeHelper.isInstance(fontObject, Type0Font.class) || TypeHelper.isInstance(fontObject, CidFont.class))) {
            return false;
        }

        CidFontBase cidBaseFont = TypeHelper.isInstance(fontObject, Type0Font.class) ? TypeHelper.cast(fontObject, Type0Font.class).getDescendantFont() : TypeHelper.cast(fontObject, CidFont.class);
        IPdfName name = cidBaseFont.getBaseName();
        if (name == null) {
            return false;
        }
        return StringHelper.areEqual(name.getName(), "CIDFontType2");
    }


    @Override
    public Dictionary2<Integer, String> collectFontNames(FontCollection objects) {
        Dictionary2<Integer, String> fontNames = new Dictionary2<Integer, String>();
        if (objects == null) {
            return fontNames;
        }

        Hashtable usedFonts = objects.getHash();
        Iterator iterator = usedFonts.getKeys().iterator();
        while (iterator.hasNext()) {
            String fontName = (String) iterator.next();
            Font font = (Font) usedFonts.get(fontName);
            if (font.getIPdfFont() != null && !fontNames.containsKey(font.getIPdfFont().getFontId())) {
                fontNames.addItem(font.getIPdfFont().getFontId(), fontName);
            }
        }
        return fontNames;
    }

    @Override
    public void rewriteTextShowOperator(OperatorCollection canvasOps, TextShowOperator textOp, int index, FontObject fontObject) {
        IPdfString textStr = null;
        Operator op = null;
        if (TypeHelper.isInstance(textOp, ShowText.class)) {
            IPdfString[] _tempout_textStr = new IPdfString[1];
            fontObject.encodeText(TypeHelper.<ShowText>cast(textOp, ShowText.class).getText(), _tempout_textStr);
            textStr = _tempout_textStr[0];
            op = InternalHelper.createOperator(index, new ShowTextContent(textStr));
        } else if (TypeHelper.isInstance(textOp, SetGlyphsPositionShowText.class)) {
            GenericList<IPdfObject> objects = new GenericList<IPdfObject>();
            for (GlyphPosition glyph : TypeHelper.<SetGlyphsPositionShowText>cast(textOp, SetGlyphsPositionShowText.class).getGlyphPositions()) {
                // The out array is seeded with the previous glyph's string, and encodeText
                // overwrites slot 0 on each pass.
                IPdfString[] _tempout_textStr = {textStr};
                fontObject.encodeText(glyph.getText(), _tempout_textStr);
                textStr = _tempout_textStr[0];
                objects.addItem(textStr);
                // A position number follows its string only when the glyph has one. For example,
                // glyph "ab" with offset -120 followed by glyph "c" with no offset appends the
                // encoded "ab", then -120, then the encoded "c".
                if (GlyphPositionUtil.hasPosition(glyph)) {
                    PdfReal position = new PdfReal(glyph.getPosition());
                    objects.addItem(position);
                }
            }
            // The array is built from what getFontPrimitives returns for canvasOps, and the
            // encoded strings and positions are added after that.
            IPdfArray fontArr = new PdfArray(InternalHelper.getFontPrimitives(canvasOps));

            Iterator enumerator = objects.iterator();
            while(enumerator.hasNext()) {
                IPdfObject obj = (IPdfObject) enumerator.next();
                fontArr.add(obj);
            }

            op = InternalHelper.createOperator(index, new ShowGlyphsContent(fontArr));
        } else if (TypeHelper.isInstance(textOp, MoveToNextLineShowText.class)) {
            IPdfString[] _tempout_textStr = new IPdfString[1];
            fontObject.encodeText(TypeHelper.<MoveToNextLineShowText>cast(textOp, MoveToNextLineShowText.class).getText(), _tempout_textStr);
            textStr = _tempout_textStr[0];
            op = InternalHelper.createOperator(index, new MoveNextLineContent(textStr));
        } else if (TypeHelper.isInstance(textOp, SetSpacingMoveToNextLineShowText.class)) {
            SetSpacingMoveToNextLineShowText setText = TypeHelper.<SetSpacingMoveToNextLineShowText>cast(textOp, SetSpacingMoveToNextLineShowText.class);
            IPdfString[] _tempout_textStr = new IPdfString[1];
            fontObject.encodeText(setText.getText(), _tempout_textStr);
            textStr = _tempout_textStr[0];
            // Word spacing aw and character spacing ac are carried over unchanged as reals, and
            // only the text is re-encoded.
            op = InternalHelper.createOperator(index, new SpacingContent(new PdfReal(setText.getAw()), new PdfReal(setText.getAc()), textStr));
        }

        // Deleting first and then inserting at the same index replaces the operator in place, so
        // the order of the surrounding operators is unchanged.
        canvasOps.deleteUnrestricted(index);
        canvasOps.insert(index, op);
    }
}
