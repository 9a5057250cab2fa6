/*
 * Diagnoses, for each text showing operator on a page, whether its text can be expected to extract
 * correctly, and builds a TextExtractionError with a readable explanation for each one that
 * cannot. checkOperators drives the process. checkOperator first accepts operators whose
 * ActualText covers the decoded text, then branches on the font into checkToUnicode,
 * checkCompositeFont or checkSimpleFont, which may in turn call checkGlyphNames and
 * hasDecodingErrors. Each step appends lines to the error's description in the order the checks
 * run, and a failing check also replaces the error's summary message. Results leave through
 * one-element arrays used as out parameters, and the fileName field is shared across calls and can
 * be overwritten while errors are built.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.encodings.DifferencesEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.FontEncoding;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.CompositeFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.textoperators.TextOperatorContext;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.Iterator;

class PageTextChecker {
    /**
     * Description and message templates. Those with {0} or {1} placeholders are filled through
     * StringHelper.format with the font key, an encoding or CMap name, a glyph name or a character
     * position.
     */
    private static final String noOperatorsMessage = "Text showing operators aren't found on the page. If the page looks as text please try OCR.";
    private static final String actualTextPresentMessage = "The text showing operator has ActualText entry in the associated marked-content element. Text must be extracted successfully.";
    private static final String actualTextAbsentMessage = "The text showing operator hasn't ActualText entry in the associated marked-content element.";
    private static final String hasToUnicodeMessage = "The font used by text showing operator has an optional ToUnicode entry in the font dictionary.";
    private static final String noToUnicodeMessage = "The font used by text showing operator has no optional ToUnicode entry in the font dictionary.";
    private static final String toUnicodeCorrectMessage = "And ToUnicode CMap looks correct.";
    private static final String toUnicodeIncorrectMessage = "But ToUnicode CMap looks incorrect.";
    private static final String incorrectFontTypeMessage = "The font used by text showing operator has incorrect type.";
    private static final String compositeFontMessage = "The font used by text showing operator is composite font.";
    private static final String simpleFontMessage = "The font used by text showing operator is simple font.";
    private static final String differencesArrayMessage = "The font has Differences array.";
    private static final String glyphNotCompliantMessage = "But font's glyphs notification isn't compliant with "
            + "Adobe Glyph List.";
    private static final String glyphNameNotCompliantMessage = "Glyph name '{0}' not compliant with "
            + "Adobe Glyph List.";
    private static final String glyphsCompliantMessage = "And font's glyphs notification is compliant with "
            + "Adobe Glyph List.";
    private static final String predefinedEncodingMessage = "The font uses uses one of the predefined "
            + "encodings: {0}.";
    private static final String standardEncodingMessage = "The font uses default StandardEncoding.";
    private static final String nonStandardEncodingMessage = "The font uses non-standard encoding: {0}.";
    private static final String predefinedCmapMessage = "The font uses {0} predefined encoding CMap.";
    private static final String cmapWithoutToUnicodeMessage = "The font uses {0} encoding CMap without ToUnicode "
            + "CMap - text extraction is not guaranteed.";
    private static final String customCmapWithoutToUnicodeMessage = "The font uses custom (not predfined) encoding "
            + "CMap without ToUnicode CMap - text extraction is not guaranteed.";
    private static final String wrongDecodingMessage = "Decoding of the text showing operator string returns "
            + "some wrong values.";
    private static final String toUnicodeErrorHintMessage = " It may means an error located in the ToUnicode data "
            + "or in the text showing operator.";
    private static final String fontCmapErrorHintMessage = " It may means an error located in the font CMap or "
            + "in the text showing operator.";
    private static final String operatorErrorHintMessage = " It may means an error located in the text showing "
            + "operator.\r\n";
    private static final String decodingErrorPositionMessage = "Decoding algorithm finds an error at position {0} "
            + "of decoded string.";
    private static final String unreadableCharMessage = "Ureadeble character was decoded at position {0}.";
    private static final String fontToUnicodeIncorrectMessage = "Font {0} contains ToUnicode CMap but it looks "
            + "incorrect.";
    private static final String fontToUnicodeDecodingFailsMessage = "Font {0} contains ToUnicode CMap but string"
            + " decoding fails.";
    private static final String simpleFontDecodingFailsMessage = "Font {0} is simple but string decoding fails.";
    private static final String fontCmapWithoutToUnicodeMessage = "Font {0} uses {1} encoding CMap without "
            + "ToUnicode CMap.";
    private static final String fontCustomCmapMessage = "Font {0} uses custom encoding CMap without ToUnicode "
            + "CMap.";
    private static final String compositeDecodingFailsMessage = "String decoding fails for {0} composite font.";
    private static final String fontGlyphsNotCompliantMessage = "Font {0} contains glyphs notification that "
            + "isn't compliant with Adobe Glyph List.";
    private static final String supportContactMessage = "Please send the PDF document with their error "
            + "description to support for further investigation.";

    /**
     * Set from the page's document in the constructor, and replaced by the form's document file
     * name whenever an operator inside an XForm is processed, so later errors from this instance
     * carry that name.
     */
    private String fileName;
    private int pageNumber;

    /**
     * A null page leaves fileName null and pageNumber zero, and these values then appear in every
     * error location this instance builds.
     */
    PageTextChecker(Page page) {
        if (page != null) {
            this.pageNumber = page.getNumber();
            this.fileName = page.getResources().getDocument().getFileName();
        }
    }

    /**
     * errors is an out parameter: errors[0] is always replaced with a fresh list, so the caller
     * must pass an array of at least one element. Returns true when at least one error was
     * recorded, which includes the empty-page case.
     */
    boolean checkOperators(List<TextOperatorContext> operators, List<TextExtractionError>[] errors) {
        errors[0] = new List<TextExtractionError>();
        boolean found = false;
        // A page with no operators yields a single synthetic error and counts as a finding; the
        // loop below then does nothing.
        if (operators.size() == 0) {
            found = true;
            TextExtractionError e = createEmptyPageError();
            e.appendDescription(noOperatorsMessage);
            errors[0].addItem(e);
        }
        Iterator iterator = operators.iterator();
        while (iterator.hasNext()) {
            // The raw Iterator needs this cast; every element is expected to be a
            // TextOperatorContext.
            TextOperatorContext context = (TextOperatorContext) iterator.next();
            TextExtractionError[] es = { null };
            // checkOperator always fills es[0], even when the operator passes, so e is never null
            // here.
            boolean failed = checkOperator(context, es);
            TextExtractionError e = es[0];
            if (failed) {
                found = true;
                // Only failing operators are kept. Passing ones still get their description built
                // but are dropped.
                errors[0].addItem(e);
            }
            // Called after addItem, so the error already stored in the list is the one being
            // finished.
            e.finishDescription();
        }
        return found;        
    }

    // Returns true when text of the operator is not expected to be extracted correctly.
    boolean checkOperator(TextOperatorContext context, TextExtractionError[] es) {
        // The error object is created before any check so that each branch can append its
        // reasoning. The caller decides whether to keep it from the return value.
        es[0] = createOperatorError(context);
        // ActualText counts as sufficient when it is at least as long as the decoded text. For
        // example, ActualText "abc" with decoded text "abc" passes, while ActualText "ab" with
        // decoded "abc" falls through to the font checks.
        if (context.getText() != null
                && context.getText().length() >= context.getTextBuffer().getDecodedText().length()) {
            es[0].getDescription().appendLine(actualTextPresentMessage);
            return false;
        } else {
            es[0].getDescription().appendLine(actualTextAbsentMessage);
        }
        PdfFont font = TypeHelper.asType(
                context.getLine().getFont(), PdfFont.class);
        // A font that is not a PdfFont is not reported as a failure; only the support hint is
        // added and false is returned.
        if (font == null) {
            es[0].getDescription().appendLine(incorrectFontTypeMessage);
            es[0].getDescription().appendEmptyLine();
            es[0].getDescription().appendLine(supportContactMessage);
            return false;
        } else if (font.getToUnicode() != null) {
            es[0].getDescription().appendLine(hasToUnicodeMessage);
            // The helper checks return true on success, so they are negated to match this method's
            // meaning of true as extraction not expected.
            return !checkToUnicode(context, es);
        } else {
            es[0].getDescription().appendLine(noToUnicodeMessage);
            // With no ToUnicode entry, composite and simple fonts are judged by different rules:
            // the CMap name for composite fonts, the encoding entry for simple ones.
            if (TypeHelper.isType(font, CompositeFont.class)) {
                es[0].getDescription().appendLine(compositeFontMessage);
                return !checkCompositeFont(context, es);
            } else {
                es[0].getDescription().appendLine(simpleFontMessage);
                return !checkSimpleFont(context, es);
            }
        }
    }

    private TextExtractionError createOperatorError(TextOperatorContext context) {
        // Defaults describe an operator drawn directly on the page; these are overridden when the
        // line belongs to an XForm.
        String kind = "Page";
        String name = StringHelper.EMPTY;
        if (TypeHelper.isType(
                context.getLine().getOwner(), XForm.class)) {
            kind = "XForm";
            XForm form = TypeHelper.asType(
                    context.getLine().getOwner(), XForm.class);
            name = form.getName();
            // Overwrites the instance field rather than a local, so subsequent page-level errors
            // from this checker keep the form's file name.
            fileName = form.engineObject.getEngineDocument().getDocument().getFileName();
        }

        int index = context.getOperator().getIndex();
        // fontInfo is filled from the operator's value and lineText from the line's font key; the
        // same key is also stored as the error's font key below.
        String fontInfo = context.getOperator().getValue().toString();
        String lineText = context.getLine().getFontKey();
        TextExtractionErrorLocation location = new TextExtractionErrorLocation(
                fileName, pageNumber, kind, name, index, fontInfo, lineText);
        // The error location is anchored at the position of the first glyph, index 0, of the
        // operator's text.
        location.setPoint(new Point(context.getX(0), context.getY(0)));
        TextExtractionError e = new TextExtractionError(location);
        // Placeholder summary. The failing checks overwrite it with a specific message, while
        // passing operators keep it.
        e.setMessage("Not an actual error.");
        e.setFontKey(lineText);
        e.setFontName(context.getLine().getFont().getFontName());
        e.setText(context.getTextBuffer().getDecodedText());
        return e;
    }

    /**
     * Builds the error used when a page has no text showing operators. It has no operator, font or
     * text, so index 0, empty strings and the trivial point are used.
     */
    private TextExtractionError createEmptyPageError() {
        String kind = "Page";
        String name = StringHelper.EMPTY;
        TextExtractionErrorLocation location = new TextExtractionErrorLocation(
            fileName, pageNumber, kind, name, 0, StringHelper.EMPTY, StringHelper.EMPTY);
        location.setPoint(Point.getTrivial());
        TextExtractionError e = new TextExtractionError(location);
        e.setMessage("No text on the page");
        e.setFontKey(StringHelper.EMPTY);
        e.setFontName(StringHelper.EMPTY);
        e.setText(StringHelper.EMPTY);
        return e;
    }

    /**
     * Returns true when the ToUnicode CMap has mappings and the decoded text contains no bad
     * character. checkOperator has already confirmed that the font is a PdfFont with a ToUnicode
     * entry, so the chained calls rely on that.
     */
    private boolean checkToUnicode(TextOperatorContext context, TextExtractionError[] es) {
        if (TypeHelper.asType(context.getLine().getFont(),
                PdfFont.class).getToUnicode().getCMap().getMappings().size() == 0) {
            es[0].getDescription().appendLine(toUnicodeIncorrectMessage);
            es[0].getDescription().appendEmptyLine();
            es[0].getDescription().appendLine(supportContactMessage);
            es[0].setMessage(StringHelper.format(fontToUnicodeIncorrectMessage, 
                    new Object[]{es[0].getFontKey()}));
            return false;
        } else {
            es[0].getDescription().appendLine(toUnicodeCorrectMessage);
            // hasDecodingErrors has already appended the position line, so the general message and
            // the hint follow it.
            if (hasDecodingErrors(context.getTextBuffer().getDecodedText(), es)) {
                es[0].getDescription().append(wrongDecodingMessage);
                es[0].getDescription().append(toUnicodeErrorHintMessage);
                es[0].getDescription().appendEmptyLine();
                es[0].getDescription().appendLine(supportContactMessage);
                es[0].setMessage(StringHelper.format(fontToUnicodeDecodingFailsMessage,
                        new Object[]{es[0].getFontKey()}));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns false on a non-compliant glyph name in a Differences array or on a bad decoded
     * character; otherwise true. The encoding description is informational and never fails the
     * check by itself.
     */
    private boolean checkSimpleFont(TextOperatorContext context, TextExtractionError[] es) {
        PdfFont font = TypeHelper.asType(
                context.getLine().getFont(), PdfFont.class);
        // A missing Encoding entry means the default StandardEncoding is assumed.
        if (font.getEncodingEntry() == null) {
            es[0].getDescription().appendLine(standardEncodingMessage);
        } else {
            // The entry may be a dictionary or a name, and only one of the two conversions is
            // expected to be non-null.
            PdfDictionary dictionary = font.getEncodingEntry().toDictionary();
            PdfName encodingName = font.getEncodingEntry().toName();
            boolean differenses = dictionary != null 
                    && dictionary.containsKey("Differences");
            // A Differences array takes priority. Glyph names are checked first, and a failure
            // there returns before any decoding check.
            if (differenses) {
                es[0].getDescription().appendLine(differencesArrayMessage);
                if (!checkGlyphNames(context.getLine().getFont()
                        .getEncoding(), es)) {
                    return false;
                }
            } else if (encodingName != null) {
                String s = encodingName.toString();
                // Only these three names are labelled predefined; any other name is reported as
                // non-standard but still passes this step. A dictionary without Differences
                // appends nothing here.
                if ("WinAnsiEncoding".equals(s)
                        || "MacRomanEncoding".equals(s)
                        || "MacExpertEncoding".equals(s)) {
                    es[0].getDescription().appendLine(StringHelper.format(
                            predefinedEncodingMessage, new Object[]{s}));
                } else {
                    es[0].getDescription().appendLine(StringHelper.format(
                            nonStandardEncodingMessage, new Object[]{s}));
                }
            }
        }
        // Runs for every simple font that reached this point, whatever encoding was described
        // above.
        if (hasDecodingErrors(context.getTextBuffer().getDecodedText(), es)) {
            es[0].getDescription().append(wrongDecodingMessage);
            es[0].getDescription().append(operatorErrorHintMessage);
            es[0].getDescription().appendEmptyLine();
            es[0].getDescription().appendLine(supportContactMessage);
            es[0].setMessage(StringHelper.format(simpleFontDecodingFailsMessage,
                    new Object[]{es[0].getFontKey()}));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false immediately for an Identity-H or Identity-V CMap; otherwise the outcome
     * depends on the decoding check.
     */
    private boolean checkCompositeFont(TextOperatorContext context, TextExtractionError[] es) {
        CompositeFont font = TypeHelper.asType(
                context.getLine().getFont(), CompositeFont.class);
        CidFont cidFont = TypeHelper.asType(
                font.getDescendantFont(), CidFont.class);
        // A null name means the Encoding entry is not a name, which is reported below as a custom
        // CMap.
        PdfName encodingName = font.getEncodingEntry().toName();
        font.getEncodingEntry().toStream();
        if (encodingName != null) {
            String s = encodingName.toString();
            // Identity CMaps without ToUnicode are reported as failures directly, with no decoding
            // check and no support hint.
            if ("Identity-H".equals(s)
                    || "Identity-V".equals(s)) {
                es[0].getDescription().appendLine(StringHelper.format(
                        cmapWithoutToUnicodeMessage, new Object[]{s}));
                es[0].setMessage(StringHelper.format(fontCmapWithoutToUnicodeMessage,
                        new Object[]{es[0].getFontKey(), s}));
                return false;
            } else {
                es[0].getDescription().appendLine(StringHelper.format(predefinedCmapMessage, new Object[]{s}));
            }
        } else {
            // The message set here is only reported if the decoding check then fails; in that case
            // it is replaced by the composite decoding message, and if decoding passes the method
            // returns true and the error is dropped.
            es[0].getDescription().appendLine(customCmapWithoutToUnicodeMessage);
            es[0].setMessage(StringHelper.format(fontCustomCmapMessage,
                    new Object[]{es[0].getFontKey()}));
        }

        // Reached for every non-Identity CMap name and for custom CMaps.
        if (hasDecodingErrors(context.getTextBuffer().getDecodedText(), es)) {
            es[0].getDescription().append(wrongDecodingMessage);
            es[0].getDescription().append(fontCmapErrorHintMessage);
            es[0].getDescription().appendEmptyLine();
            es[0].getDescription().appendLine(supportContactMessage);
            es[0].setMessage(StringHelper.format(compositeDecodingFailsMessage,
                    new Object[]{es[0].getFontKey()}));
            return false;
        } else {
            return true;
        }
    }

    // Every glyph name except .notdef must map to a character in the Adobe Glyph List.
    private boolean checkGlyphNames(FontEncoding glyphs, TextExtractionError[] es) {
        // Assumes the encoding is a DifferencesEncoding, which the caller establishes by finding a
        // Differences key in the Encoding dictionary.
        for (String s : TypeHelper.asType(
                glyphs, DifferencesEncoding.class).getDifferences().getGlyphNames()) {
            // A '\0' result from GlyphList.toUnicode marks a name with no mapping. ".notdef" is
            // exempt, so a Differences array made only of ".notdef" entries passes.
            if (GlyphList.toUnicode(s) == '\0'
                  && !".notdef".equals(s)) {
                es[0].getDescription().appendLine(glyphNotCompliantMessage);
                es[0].getDescription().appendLine(StringHelper.format(
                        glyphNameNotCompliantMessage, new Object[]{s}));
                es[0].setMessage(StringHelper.format(fontGlyphsNotCompliantMessage, 
                        new Object[]{es[0].getFontKey()}));
                // Stops at the first offending name, so only that one is named in the description.
                return false;
            }
        }
        es[0].getDescription().appendLine(glyphsCompliantMessage);
        return true;
    }

    // Returns true when the decoded string contains a zero or an unreadable character.
    private boolean hasDecodingErrors(String s, TextExtractionError[] es) {
        // Scans left to right and reports only the first offending character. For example, "ab\0c"
        // reports position 2 as a decoding error, while "ab" followed by the 65533 character
        // reports position 2 as unreadable.
        char[] cs = StringHelper.toCharArray(s);
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            // A zero character is checked before the table lookup because it is not in
            // unprintableChars.
            if (c == '\0') {
                es[0].getDescription().appendLine(StringHelper.format(
                        decodingErrorPositionMessage, new Object[]{TypeHelper.box(i)}));
                return true;
            } else if (unprintableChars.containsItem(c)) {
                es[0].getDescription().appendLine(StringHelper.format(
                        unreadableCharMessage, new Object[]{TypeHelper.box(i)}));
                return true;
            }
        }
        return false;
    }

    // Control characters and the replacement character, treated as unreadable decoding results.
    private static List<Character> unprintableChars = new List<Character>();

    static {
        // Values 9, 10 and 13 are left out of this table, so those characters never trigger an
        // unreadable-character report; 0 is handled separately in hasDecodingErrors.
        unprintableChars.addItem((char) 1);
        unprintableChars.addItem((char) 2);
        unprintableChars.addItem((char) 3);
        unprintableChars.addItem((char) 4);
        unprintableChars.addItem((char) 5);
        unprintableChars.addItem((char) 6);
        unprintableChars.addItem((char) 7);
        unprintableChars.addItem((char) 8);
        unprintableChars.addItem((char) 11);
        unprintableChars.addItem((char) 12);
        unprintableChars.addItem((char) 14);
        unprintableChars.addItem((char) 15);
        unprintableChars.addItem((char) 16);
        unprintableChars.addItem((char) 17);
        unprintableChars.addItem((char) 18);
        unprintableChars.addItem((char) 19);
        unprintableChars.addItem((char) 20);
        unprintableChars.addItem((char) 21);
        unprintableChars.addItem((char) 22);
        unprintableChars.addItem((char) 23);
        unprintableChars.addItem((char) 24);
        unprintableChars.addItem((char) 25);
        unprintableChars.addItem((char) 26);
        unprintableChars.addItem((char) 27);
        unprintableChars.addItem((char) 28);
        unprintableChars.addItem((char) 29);
        unprintableChars.addItem((char) 30);
        unprintableChars.addItem((char) 31);
        // The 128 to 159 block is added one value at a time; anything above 159 passes except the
        // single value added last.
        unprintableChars.addItem((char) 128);
        unprintableChars.addItem((char) 129);
        unprintableChars.addItem((char) 130);
        unprintableChars.addItem((char) 131);
        unprintableChars.addItem((char) 132);
        unprintableChars.addItem((char) 133);
        unprintableChars.addItem((char) 134);
        unprintableChars.addItem((char) 135);
        unprintableChars.addItem((char) 136);
        unprintableChars.addItem((char) 137);
        unprintableChars.addItem((char) 138);
        unprintableChars.addItem((char) 139);
        unprintableChars.addItem((char) 140);
        unprintableChars.addItem((char) 141);
        unprintableChars.addItem((char) 142);
        unprintableChars.addItem((char) 143);
        unprintableChars.addItem((char) 144);
        unprintableChars.addItem((char) 145);
        unprintableChars.addItem((char) 146);
        unprintableChars.addItem((char) 147);
        unprintableChars.addItem((char) 148);
        unprintableChars.addItem((char) 149);
        unprintableChars.addItem((char) 150);
        unprintableChars.addItem((char) 151);
        unprintableChars.addItem((char) 152);
        unprintableChars.addItem((char) 153);
        unprintableChars.addItem((char) 154);
        unprintableChars.addItem((char) 155);
        unprintableChars.addItem((char) 156);
        unprintableChars.addItem((char) 157);
        unprintableChars.addItem((char) 158);
        unprintableChars.addItem((char) 159);
        // The only entry outside the low ranges, so every other character above 159 is accepted as
        // readable.
        unprintableChars.addItem((char) 65533);
    }
}
