/*
 * Parses the tags of a document template in one pass. advance walks the template reader one
 * character at a time. nextToken skips plain text until it finds a '<<' that the reader marks as a
 * tag start, then splits the tag's content into typed tokens. processToken dispatches each tag on
 * its first token to a parse method, which reads its expressions and switches, locates the tag's
 * node through evaluateItem, and passes the result to getBuilder(). Keyword switches use positions
 * in the keywords table, and formatErrorMessage prefixes error messages with the current tag.
 */
package com.belvovio.parser.internal.chart.render.words.internal;

import java.util.ArrayList;

/// <summary>
/// Parses the tags of a document template.
/// </summary>
final class TemplateParser extends TemplateParserBase {
    /**
     * Names that readOptions accepts as "-name" switches on a doc tag; each may appear once per
     * tag, in any order.
     */
    private static String[] optionNames = { "build", "sourceStyles", "inline" };
    /**
     * Direction switches that readOneOf accepts for cellMerge; every entry also needs a case in
     * parseCellMergeTag's switch on its keywords position.
     */
    private static String[] directionNames = { "horz", "both" };
    /**
     * One lookup table for every recognized word, and the switch cases elsewhere use a word's
     * position in it. Positions 0 to 7 are number styles, 8 to 11 cases, 12 to 35 tag names, 36 to
     * 40 image fit modes, 41 and 42 barcode attributes, 43 to 108 barcode types, 109 and 110
     * cellMerge directions, and 111 and 112 the names set for expression and closing tags.
     * Inserting or moving an entry shifts every later case.
     */
    private static final PatternSet keywords = new PatternSet("arabic", "alphabetic", "roman", "ordinal", "ordinalText",
            "cardinal", "hex", "arabicDash", "caps", "firstCap", "lower", "upper", "foreach", "if", "elseif", "else",
            "backColor", "textColor", "bookmark", "image", "barcode", "doc", "link", "x", "y", "size", "pointColor",
            "seriesColor", "removeif", "next", "var", "cellMerge", "restartNum", "check", "item", "html", "fitHeight",
            "fitWidth", "fitSize", "fitSizeLim", "keepRatio", "barHeight", "scale", "ape", "ap", "aztec", "codabar",
            "codablockF", "codablockFGS1", "code11", "code128", "code16K", "code32", "code39E", "code39S", "code93E",
            "code93S", "databarE", "databarES", "databarL", "databarOD", "databarS", "databarSOD", "databarT",
            "databarGS1UPCA", "dltf", "dm", "dpi", "dpl", "dotCode", "dkix", "ean13", "ean14", "ean8", "code128GS1",
            "code128GS1UPCA", "dmGS1", "qrGS1", "iatatf", "itf", "isbn", "ismn", "issn", "ip25", "itf14", "itf6",
            "macroPdf417", "mtf", "maxiCode", "microPdf417", "msi", "oneCode", "opc", "patchCode", "pdf417",
            "pharmacode", "planet", "postnet", "pzn", "qr", "rm4scc", "scc14", "sp", "sscc18", "stf", "spp", "upca",
            "upce", "vin", "horz", "both", "[]", "/");

    /// <summary>
    /// Represents the options of an expression tag.
    /// </summary>
    static final class NumberOptions {
        private TemplateParser owner;
        /**
         * format and numberStyle are mutually exclusive: once either holds a value (non-null or
         * non-zero), setting either one throws.
         */
        private String format;
        /**
         * Zero means unset. numberStyleFor returns a non-zero code for every word it accepts, so a
         * style that has been set never reads as unset.
         */
        private int numberStyle;
        private int caseKind;

        NumberOptions(TemplateParser owner) {
            this.owner = owner;
        }

        /// <summary>
        /// Validates that neither the format nor the number style is set.
        /// </summary>
        private void validateUnset() {
            // Both setFormat and setNumberStyle call this check, so the second option throws in
            // ':"0.0":roman' and in ':roman:hex'. caseKind is checked on its own, so
            // ':roman:upper' passes.
            if (format != null || numberStyle != 0)
                throw owner.unexpected();
        }

        /// <summary>
        /// Returns the format.
        /// </summary>
        final String getFormat() {
            return format;
        }

        /// <summary>
        /// Sets the format.
        /// </summary>
        final void setFormat(String value) {
            validateUnset();
            format = value;
        }

        /// <summary>
        /// Returns the number style.
        /// </summary>
        final int getNumberStyle() {
            return numberStyle;
        }

        /// <summary>
        /// Sets the number style.
        /// </summary>
        final void setNumberStyle(int value) {
            validateUnset();
            numberStyle = value;
        }

        /// <summary>
        /// Returns the case kind.
        /// </summary>
        final int getCaseKind() {
            return caseKind;
        }

        /// <summary>
        /// Sets the case kind.
        /// </summary>
        final void setCaseKind(int value) {
            // Only one case option is allowed per tag, so ':upper:lower' fails at the second
            // option.
            if (caseKind != 0)
                throw owner.unexpected();
            caseKind = value;
        }
    }

    /// <summary>
    /// Represents the options of a barcode tag.
    /// </summary>
    static final class BarcodeOptions {
        private TemplateParser owner;
        /**
         * Zero means no type switch has been seen; parseBarcode rejects that after all options are
         * read.
         */
        private int barcodeType;
        /**
         * NaN marks barHeight as not given. readPositiveFloat never returns NaN, so the first
         * value sets it and a second one throws.
         */
        private float barHeight = Float.NaN;
        private float scale = Float.NaN;
        private boolean noText;

        BarcodeOptions(TemplateParser owner) {
            this.owner = owner;
        }

        /// <summary>
        /// Returns the type of the barcode.
        /// </summary>
        final int getBarcodeType() {
            return barcodeType;
        }

        /// <summary>
        /// Sets the type of the barcode.
        /// </summary>
        final void setBarcodeType(int value) {
            if (barcodeType != 0)
                throw owner.unexpected();
            barcodeType = value;
        }

        /// <summary>
        /// Returns the height of the bars.
        /// </summary>
        final float getBarHeight() {
            return barHeight;
        }

        /// <summary>
        /// Sets the height of the bars.
        /// </summary>
        final void setBarHeight(float value) {
            // The error names the attribute as a word token, as in "Token 'barHeight' is
            // unexpected.", because the current token at this point is the string value, not the
            // word.
            if (!Float.isNaN(barHeight))
                throw unexpectedToken(9, "barHeight");
            barHeight = value;
        }

        /// <summary>
        /// Returns the scale of the barcode.
        /// </summary>
        final float getScale() {
            return scale;
        }

        /// <summary>
        /// Sets the scale of the barcode.
        /// </summary>
        final void setScale(float value) {
            if (!Float.isNaN(scale))
                throw unexpectedToken(9, "scale");
            scale = value;
        }

        /// <summary>
        /// Returns a value indicating whether the barcode is rendered without text.
        /// </summary>
        final boolean isNoText() {
            return noText;
        }

        /// <summary>
        /// Marks the barcode as rendered without text.
        /// </summary>
        final void setNoText(boolean value) {
            // The setter is only called with true here; a repeated -noText throws with the owner's
            // current token.
            if (noText)
                throw owner.unexpected();
            noText = true;
        }
    }

    /**
     * Name of the tag being parsed, used in error messages and by describeTag. processToken clears
     * it after each tag, so errors between tags pass through formatErrorMessage unchanged.
     */
    private String tagName;
    // Token types: 0 other character, 1 '[', 2 ':', 3 '-', 4 '=', 5 '/', 6 tag start, 7 tag end,
    // 8 string literal, 9 word.
    private int tokenType;
    private String tokenText;
    /**
     * Text after '#' in the current tag, normalized by scanHash. It is reset to null at each
     * marked tag start and passed to the builder by block tags.
     */
    private String idName;
    /**
     * Markers of the current tag's '<<' and '>>', taken from the reader when they are scanned.
     * evaluateItem reads the tag's nodes from them, and parseBarcode reads the run and shape
     * formatting from openItem.
     */
    private TagMarker openItem;
    private TagMarker closeItem;
    /**
     * True between a marked '<<' and a marked '>>'; nextToken uses it to choose between skipping
     * text and tokenizing it.
     */
    private boolean inExpression;
    /**
     * Latched by tryAdvance once the reader has no more characters, and never cleared.
     */
    private boolean atEnd;
    /**
     * Reader position where a chart foreach was declared in a chart title. checkChartItemEnd
     * closes that foreach once the reader's position differs from it.
     */
    private Object lastPosition;

    @Override
    protected final void parseTemplate() throws Exception {
        // advance moves the reader onto the first character; if the text is empty, nothing is
        // parsed.
        if (!advance())
            return;
        // Outside a tag, nextToken returns only at a marked tag start, so each loop iteration
        // handles exactly one tag.
        while (nextToken())
            processToken();
    }

    private void processToken() throws Exception {
        // The first token inside the tag chooses its kind: '[' is an expression tag, '/' a closing
        // tag and a word a named tag. Any other token throws.
        requireToken();
        switch (tokenType) {
            case 1:
                parseExpressionTag();
                break;

            case 5:
                parseClosingTag();
                break;

            case 9:
                parseTagByName();
                break;

            default:
                throw unexpected();
        }
        // Reset after each tag so that the name and markers of one tag never reach the next tag's
        // messages or node lookups.
        tagName = null;
        openItem = null;
        closeItem = null;
    }

    /// <summary>
    /// Parses an expression tag.
    /// </summary>
    private void parseExpressionTag() throws Exception {
        // "[]" sits at position 111 in keywords, which describeTag turns into "Expression tag" for
        // error messages.
        tagName = "[]";

        Expression expression = parseExpression();
        NumberOptions options = new NumberOptions(this);
        requireToken();
        // At most two ':' options are read, as in '<<[n]:roman:upper>>'. applyNumberOption leaves
        // the token after its option current, so the inner check sees a second ':'. A third ':'
        // then reaches readSwitch, which throws because it needs '-' or the tag end.
        if (tokenType == 2) {
            applyNumberOption(options);
            if (tokenType == 2)
                applyNumberOption(options);
        }
        // -html is the only switch an expression tag takes, and it is refused inside a chart.
        boolean html = readSwitch("html");
        if (html && inChart())
            throw new TemplateException(
                    FormatUtils.format("Switch '{0}' cannot be used within a chart.", "html"));

        TagNode node = toNode(1);
        getBuilder().addExpression(node, expression, options.getFormat(),
                options.getNumberStyle(), options.getCaseKind(), html);
    }

    /// <summary>
    /// Parses an "html" tag.
    /// </summary>
    private void parseHtmlTag() throws Exception {
        // The tag takes '[' with an expression, then an optional -sourceStyles switch before the
        // tag end.
        requireNotInChart();
        expect(1);
        Expression expression = parseExpression();
        requireToken();
        boolean sourceStyles = readSwitch("sourceStyles");
        TagNode node = toNode(1);
        getBuilder().addHtml(node, expression, sourceStyles);
    }

    /**
     * Entered with ':' current. The next token is either a string literal, which becomes the
     * format, or a word. Case words are tried before style words: 'upper' (position 11) sets case
     * kind 1 and 'hex' (position 6) sets style 9.
     */
    private void applyNumberOption(NumberOptions options) {
        requireToken();
        switch (tokenType) {
            case 8:
                options.setFormat(tokenText);
                break;

            case 9: {
                int caseKind = caseKindFor(tokenText);
                if (caseKind != 0) {
                    options.setCaseKind(caseKind);
                    break;
                }
                int numberStyle = numberStyleFor(tokenText);
                if (numberStyle != 0) {
                    options.setNumberStyle(numberStyle);
                    break;
                }
                throw unexpected();
            }

            default:
                throw unexpected();
        }
        // Leaves the token after the option current for parseExpressionTag to test.
        requireToken();
    }

    /**
     * Maps keyword positions 0 to 7 to the style codes passed to the builder. For example 'roman'
     * (position 2) gives 2 and 'arabicDash' (position 7) gives 61. Any other word gives 0, which
     * callers treat as no match.
     */
    private static int numberStyleFor(String word) {
        switch (keywords.indexOf(word)) {
            case 0:
                return 1;

            case 1:
                return 4;

            case 2:
                return 2;

            case 3:
                return 6;

            case 4:
                return 8;

            case 5:
                return 7;

            case 6:
                return 9;

            case 7:
                return 61;

            default:
                return 0;
        }
    }

    /**
     * Positions 8 to 11 ('caps', 'firstCap', 'lower', 'upper') map to 3, 4, 2 and 1; 0 means the
     * word is not a case word.
     */
    private static int caseKindFor(String word) {
        switch (keywords.indexOf(word)) {
            case 8:
                return 3;

            case 9:
                return 4;

            case 10:
                return 2;

            case 11:
                return 1;

            default:
                return 0;
        }
    }

    /// <summary>
    /// Parses a tag starting with a word.
    /// </summary>
    private void parseTagByName() throws Exception {
        // tagName keeps the word as written for messages. Only positions 12 to 35 are tag names,
        // so a tag that opens with a word such as 'roman' throws.
        tagName = tokenText;

        switch (keywords.indexOf(tagName)) {
            case 12:
                parseForeachTag();
                return;

            case 13:
                parseIfTag();
                return;

            case 14:
                parseElseIfTag();
                return;

            case 15:
                parseElseTag();
                return;

            case 16:
                parseBackColorTag();
                return;

            case 17:
                parseTextColorTag();
                return;

            case 18:
                parseBookmarkTag();
                return;

            case 19:
                parseImageTag();
                return;

            case 20:
                parseBarcode();
                return;

            case 21:
                parseDocumentTag();
                return;

            case 22:
                parseLinkTag();
                return;

            case 23:
                parseXTag();
                return;

            case 24:
                parseYTag();
                return;

            case 25:
                parseSizeTag();
                return;

            case 26:
                parsePointColorTag();
                return;

            case 27:
                parseSeriesColorTag();
                return;

            case 28:
                parseRemoveIfTag();
                return;

            case 29:
                parseNextTag();
                return;

            case 30:
                parseVarTag();
                return;

            case 31:
                parseCellMergeTag();
                return;

            case 32:
                parseRestartNumTag();
                return;

            case 33:
                parseCheckboxTag();
                return;

            case 34:
                parseComboTag();
                return;

            case 35:
                parseHtmlTag();
                return;

            default:
                throw unexpected();
        }
    }

    /// <summary>
    /// Parses a "foreach" tag.
    /// </summary>
    private void parseForeachTag() throws Exception {
        // '[' must follow the name, and parseForeachDeclaration reads the loop declaration after
        // it.
        expect(1);
        // State is saved only in mode 0 and only when the reader supports it, before the
        // declaration is consumed.
        boolean topLevel = getMode() == 0;
        Object state = topLevel && getReader().canSaveState() ? saveState() : null;
        ForeachDeclaration declaration = parseForeachDeclaration();
        requireToken();
        boolean horizontal = readSwitch("horz");
        if (horizontal)
            requireNotInChartWithHorz();
        // In mode 0 a -horz switch rewinds to the saved state and switches to horizontal mode. The
        // declaration already parsed is the one passed on.
        if (horizontal && topLevel) {
            restoreState(state);
            switchToHorizontal();
        }
        // Inside a chart title the foreach becomes a chart foreach bound to the chart and its
        // title. lastPosition records where it sits so that checkChartItemEnd can close it once
        // the reader moves on.
        if (getReader().isInChartTitle()) {
            TagNode node = toNode(3);
            getBuilder().addChartForeach(node, declaration, getReader().getChart(), getReader().getTitle());
            lastPosition = getReader().getPosition();
            return;
        }
        Object node = parseNodeDefault();
        getBuilder().openForeach(node, declaration, horizontal, idName);
    }

    /// <summary>
    /// Parses an "if" tag.
    /// </summary>
    private void parseIfTag() throws Exception {
        // The condition comes first, then an optional -horz and the tag end. The builder opens the
        // if block at the node before the first condition is attached to that same node.
        Expression condition = parseValue();
        boolean horizontal = readSwitch("horz");
        if (horizontal) {
            requireNotInChartWithHorz();
            // Unlike foreach, no reader state is saved or restored here, because the condition has
            // already been read.
            if (getMode() == 0)
                switchToHorizontal();
        }
        Object node = parseNodeDefault();
        getBuilder().openIf(node, horizontal, idName);
        getBuilder().addCondition(node, condition, idName);
    }

    /// <summary>
    /// Parses an "elseif" tag.
    /// </summary>
    private void parseElseIfTag() throws Exception {
        // elseif needs a bracketed condition followed directly by the tag end.
        parseConditionBranch(parseValueEnd());
    }

    /// <summary>
    /// Parses an "else" tag.
    /// </summary>
    private void parseElseTag() throws Exception {
        // else takes no expression; the null condition marks the branch that runs when no earlier
        // condition matched.
        expect(7);
        parseConditionBranch(null);
    }

    /// <summary>
    /// Ends the previous branch of a conditional block and starts a new one with the given condition.
    /// </summary>
    private void parseConditionBranch(Expression condition) throws Exception {
        // A pair is always requested. In mode 1 the whole pair goes to both builder calls;
        // otherwise the previous branch ends at the pair's start node and the new condition is
        // attached at its end node.
        NodePair value = (NodePair) evaluateItem(1, true);
        boolean isInline = getMode() == 1;
        getBuilder().endBranch(isInline ? value : value.getStart(), false, true, idName);
        getBuilder().addCondition(isInline ? value : value.getEnd(), condition, idName);
    }

    /// <summary>
    /// Parses a "backColor" tag.
    /// </summary>
    private void parseBackColorTag() throws Exception {
        // Takes a color expression and then the tag end; the block opened at the tag's node is
        // closed by a matching '/backColor'.
        requireNotInChart();
        Expression color = parseValueEnd();
        Object node = evaluateItem(1, false);
        getBuilder().openBackColor(node, color, idName);
    }

    /// <summary>
    /// Parses a "textColor" tag.
    /// </summary>
    private void parseTextColorTag() throws Exception {
        // Same shape as backColor, but it opens a text color block that '/textColor' closes.
        requireNotInChart();
        Expression color = parseValueEnd();
        Object node = evaluateItem(1, false);
        getBuilder().openTextColor(node, color, idName);
    }

    /// <summary>
    /// Parses a "bookmark" tag.
    /// </summary>
    private void parseBookmarkTag() throws Exception {
        // The bookmark name is an expression; the block is closed by '/bookmark'.
        requireNotInChart();
        Expression name = parseValueEnd();
        Object node = evaluateItem(1, false);
        getBuilder().openBookmark(node, name, idName);
    }

    /// <summary>
    /// Parses an "image" tag.
    /// </summary>
    private void parseImageTag() throws Exception {
        // Needs an image container and accepts one optional fit switch: '<<image [img]
        // -keepRatio>>' gives fit mode 5, and with no switch fitMode stays 0.
        requireImageContainer();
        Expression image = parseValue();
        int fitMode = 0;
        // parseValue leaves the token after the expression current, so a '-' here starts the fit
        // switch.
        if (tokenType == 3) {
            expect(9);
            fitMode = fitModeFor(tokenText);
            if (fitMode == 0)
                throw unexpected();
            requireToken();
        }
        expectType(7);
        TagNode node = toNode(2);
        getBuilder().addImage(node, image, fitMode);
    }

    private void requireImageContainer() {
        if (!getReader().isInImageContainer())
            throw new TemplateException(
                    FormatUtils.format("Tag '{0}' must be located within an image container.", tagName));
    }

    /**
     * Positions 36 to 40 map to 1 to 5 in list order; 0 means an unknown word, which makes
     * parseImageTag throw.
     */
    private static int fitModeFor(String word) {
        switch (keywords.indexOf(word)) {
            case 36:
                return 1;

            case 37:
                return 2;

            case 38:
                return 3;

            case 39:
                return 4;

            case 40:
                return 5;

            default:
                return 0;
        }
    }

    /// <summary>
    /// Parses a "barcode" tag.
    /// </summary>
    private void parseBarcode() throws Exception {
        // Without a barcode generator, the word 'barcode' is reported as an unexpected token, as
        // an unknown tag name would be.
        if (getBarcodeGenerator() == null)
            throw unexpected();
        requireImageContainer();
        Expression value = parseValue();
        BarcodeOptions options = new BarcodeOptions(this);
        // Options come in any order until the tag end. Each option leaves its last token current
        // and requireToken moves past it, so '<<barcode [v] -qr scale="2">>' sets type 38 and
        // scale 2.0.
        while (tokenType != 7) {
            applyBarcodeOption(options);
            requireToken();
        }
        if (options.getBarcodeType() == 0)
            throw new TemplateException("Barcode type is not specified.");
        // Width, height and fill color come from the shape at the tag start, and font, colors and
        // alignment come from its run. openItem must therefore be the marker that scanTagStart set
        // for this tag.
        Node run = openItem.getRun();
        ShapeInfo shape = openItem.getShape();
        BarcodeParameters parameters = new BarcodeParameters(options.getBarcodeType(),
                shape.getWidth(), shape.getHeight(), options.getBarHeight(),
                options.getScale(), run.getColor(), shape.getFillColor(), run.getFontName(),
                run.getFontSize(), run.getFontStyle(), run.getColor(), run.getAlignment(),
                options.isNoText());
        TagNode node = toNode(2);
        getBuilder().addBarcode(node, value, parameters);
    }

    /**
     * Two forms are accepted: '-word', where the word is a barcode type or exactly 'noText', and
     * 'word="value"' for barHeight or scale. Any other token throws.
     */
    private void applyBarcodeOption(BarcodeOptions options) {
        switch (tokenType) {
            case 3: {
                expect(9);
                int barcodeType = barcodeTypeFor(tokenText);
                if (barcodeType != 0) {
                    options.setBarcodeType(barcodeType);
                    return;
                }
                // A '-' word that is not a barcode type must be 'noText' (compared
                // case-sensitively); otherwise the error names that word.
                expectKeyword("noText");
                options.setNoText(true);
                return;
            }

            case 9:
                switch (keywords.indexOf(tokenText)) {
                    case 41:
                        options.setBarHeight(readPositiveFloat());
                        return;

                    case 42:
                        options.setScale(readPositiveFloat());
                        return;

                    default:
                        throw unexpected();
                }

            default:
                throw unexpected();
        }
    }

    /// <summary>
    /// Maps a barcode type keyword to its type code.
    /// </summary>
    private static int barcodeTypeFor(String word) {
        // Maps keyword positions 43 to 108 to the type codes passed to BarcodeParameters. For
        // example 'qr' at position 99 gives 38 and 'ean13' at position 71 gives 13. Any other word
        // gives 0, which sends applyBarcodeOption on to the noText check.
        switch (keywords.indexOf(word)) {
            case 43:
                return 60;

            case 44:
                return 46;

            case 45:
                return 39;

            case 46:
                return 1;

            case 47:
                return 2;

            case 48:
                return 3;

            case 49:
                return 4;

            case 50:
                return 9;

            case 51:
                return 35;

            case 52:
                return 63;

            case 53:
                return 6;

            case 54:
                return 5;

            case 55:
                return 8;

            case 56:
                return 7;

            case 57:
                return 54;

            case 58:
                return 55;

            case 59:
                return 53;

            case 60:
                return 51;

            case 61:
                return 56;

            case 62:
                return 57;

            case 63:
                return 52;

            case 64:
                return 58;

            case 65:
                return 64;

            case 66:
                return 37;

            case 67:
                return 31;

            case 68:
                return 32;

            case 69:
                return 66;

            case 70:
                return 65;

            case 71:
                return 13;

            case 72:
                return 14;

            case 73:
                return 12;

            case 74:
                return 10;

            case 75:
                return 11;

            case 76:
                return 42;

            case 77:
                return 44;

            case 78:
                return 26;

            case 79:
                return 23;

            case 80:
                return 19;

            case 81:
                return 21;

            case 82:
                return 20;

            case 83:
                return 25;

            case 84:
                return 27;

            case 85:
                return 28;

            case 86:
                return 41;

            case 87:
                return 24;

            case 88:
                return 45;

            case 89:
                return 43;

            case 90:
                return 29;

            case 91:
                return 49;

            case 92:
                return 33;

            case 93:
                return 62;

            case 94:
                return 40;

            case 95:
                return 36;

            case 96:
                return 48;

            case 97:
                return 47;

            case 98:
                return 34;

            case 99:
                return 38;

            case 100:
                return 50;

            case 101:
                return 15;

            case 102:
                return 59;

            case 103:
                return 16;

            case 104:
                return 22;

            case 105:
                return 61;

            case 106:
                return 17;

            case 107:
                return 18;

            case 108:
                return 30;

            default:
                return 0;
        }
    }

    private float readPositiveFloat() {
        // Called with the attribute word current; key keeps that word for the error message before
        // the '=' and the string literal are consumed.
        String key = tokenText;
        expect(4);
        expect(8);
        double value = HexConverter.parseDouble(tokenText);
        // NaN, zero and negative values are refused. "1.5" returns 1.5f, while "0" throws a
        // message naming both the string and the attribute. The double is narrowed to float.
        if (!Double.isNaN(value) && !(value <= 0.0))
            return (float) value;
        throw new TemplateException(FormatUtils.format(
                "String '{0}' does not represent a valid positive real number and can not be used for attribute '{1}'.",
                tokenText, key));
    }

    /// <summary>
    /// Parses a "doc" tag.
    /// </summary>
    private void parseDocumentTag() throws Exception {
        // The node locator's state is checked before any of the doc tag's own checks run.
        getNodeLocator().checkState();
        if (getReader().isInImageContainer())
            throw new TemplateException(
                    FormatUtils.format("Tag '{0}' is not supported within an image container.", tagName));
        requireNotInChart();
        Expression document = parseValue();
        ArrayList<String> options = readOptions(optionNames);
        // readOptions has already refused unknown and repeated names, so each flag just records
        // whether its name appeared.
        boolean build = options.contains("build"),
                sourceStyles = options.contains("sourceStyles"),
                inline = options.contains("inline");
        TagNode node = toNode(1);
        getBuilder().addDocument(node, document, build, sourceStyles, inline);
    }

    /// <summary>
    /// Parses a "link" tag.
    /// </summary>
    private void parseLinkTag() throws Exception {
        requireNotInChart();
        Expression target = parseValue();
        Expression text = null;
        // An optional second bracketed expression gives the link text, as in '<<link [url]
        // [caption]>>'; without it, text stays null.
        if (tokenType == 1) {
            text = parseExpression();
            requireToken();
        }
        expectType(7);
        TagNode node = toNode(1);
        getBuilder().addLink(node, target, text);
    }

    /// <summary>
    /// Parses an "x" tag.
    /// </summary>
    private void parseXTag() throws Exception {
        // x is the only chart tag also allowed in a chart title. In a series name it sets that
        // series' x values; otherwise it sets the shared x values.
        requireChartContext(true);
        Expression values = parseValueEnd();
        if (getReader().isInSeriesName()) {
            getBuilder().setSeriesXValues(getReader().getSeriesIndex(), values);
        } else {
            getBuilder().setXValues(values);
        }
        // The returned node is not used, but in mode 0 the call still runs the range check and
        // node lookup.
        evaluateItem(0, false);
    }

    /// <summary>
    /// Parses a "y" tag.
    /// </summary>
    private void parseYTag() throws Exception {
        // The series index comes from the reader's current series name, and the same index
        // receives the values, the cached values and the number format.
        requireChartContext(false);
        Expression values = parseValueEnd();
        int seriesIndex = getReader().getSeriesIndex();
        getBuilder().setYValues(seriesIndex, values);
        getBuilder().setSeriesData(seriesIndex, getReader().getValueCache(),
                getReader().getNumberFormat());
        evaluateItem(0, false);
    }

    /// <summary>
    /// Parses a "size" tag.
    /// </summary>
    private void parseSizeTag() throws Exception {
        // Size, seriesColor, pointColor and removeif each bind one expression to the current
        // series index and then end like y.
        requireChartContext(false);
        Expression values = parseValueEnd();
        getBuilder().setBubbleSizes(getReader().getSeriesIndex(), values);
        evaluateItem(0, false);
    }

    /// <summary>
    /// Parses a "seriesColor" tag.
    /// </summary>
    private void parseSeriesColorTag() throws Exception {
        requireChartContext(false);
        Expression color = parseValueEnd();
        getBuilder().setSeriesColor(getReader().getSeriesIndex(), color);
        evaluateItem(0, false);
    }

    /// <summary>
    /// Parses a "pointColor" tag.
    /// </summary>
    private void parsePointColorTag() throws Exception {
        requireChartContext(false);
        Expression color = parseValueEnd();
        getBuilder().setPointColor(getReader().getSeriesIndex(), color);
        evaluateItem(0, false);
    }

    /// <summary>
    /// Parses a "removeif" tag.
    /// </summary>
    private void parseRemoveIfTag() throws Exception {
        requireChartContext(false);
        Expression condition = parseValueEnd();
        getBuilder().setRemoveCondition(getReader().getSeriesIndex(), condition);
        evaluateItem(0, false);
    }

    /**
     * With title set, either a chart title or a series name passes; otherwise only a series name
     * does. The chart must also be under a chart foreach, so '<<y [v]>>' in a series name of a
     * chart with no foreach in its title fails the second check.
     */
    private void requireChartContext(boolean title) {
        if (!(title && getReader().isInChartTitle())
                && !getReader().isInSeriesName())
            throw new TemplateException(FormatUtils.format("Tag '{0}' must be located within a {1}chart series name.",
                    tagName, title ? "chart title or " : ""));
        if (!isInChartForeach())
            throw new TemplateException(FormatUtils.format("Tag '{0}' must be located within a chart marked with tag '{1}' in its title.",
                    tagName, "foreach"));
    }

    private void requireNotInChart() {
        if (inChart())
            throw new TemplateException(FormatUtils.format("Tag '{0}' cannot be used within a chart.", tagName));
    }

    private void requireNotInChartWithHorz() {
        if (inChart())
            throw new TemplateException(FormatUtils.format(
                    "Tag '{0}' with switch '{1}' applied cannot be used within a chart.", tagName, "horz"));
    }

    /// <summary>
    /// Returns whether the tag is inside a chart.
    /// </summary>
    private boolean inChart() {
        // A tag counts as inside a chart when the reader is in a chart title, a series name or
        // another chart element.
        return getReader().isInChartTitle()
                || getReader().isInSeriesName()
                || getReader().isInChartElement();
    }

    /// <summary>
    /// Parses a bracketed expression followed by the tag end.
    /// </summary>
    private Expression parseValueEnd() throws Exception {
        // Used by tags whose only content is one expression; any switch after it makes expectType
        // throw.
        Expression value = parseValue();
        expectType(7);
        return value;
    }

    /// <summary>
    /// Parses a bracketed expression and moves to the token after it.
    /// </summary>
    private Expression parseValue() throws Exception {
        // Requires '[' as the next token and parses the expression. It then makes the following
        // token current so callers can test it for options.
        expect(1);
        Expression value = parseExpression();
        requireToken();
        return value;
    }

    /// <summary>
    /// Parses a "next" tag.
    /// </summary>
    private void parseNextTag() throws Exception {
        // next takes nothing between its name and the tag end.
        expect(7);
        TagNode node = toNode(1);
        getBuilder().addNext(node);
    }

    /// <summary>
    /// Parses a "var" tag.
    /// </summary>
    private void parseVarTag() throws Exception {
        // '[' must be followed by a variable declaration, and the token right after that must be
        // the tag end.
        expect(1);
        VariableDeclaration variable = parseVariableDeclaration();
        expect(7);
        TagNode node = toNode(1);
        getBuilder().addVariable(node, variable);
    }

    /// <summary>
    /// Parses a "cellMerge" tag.
    /// </summary>
    private void parseCellMergeTag() throws Exception {
        // The expression is optional, so the token after the name may be '[', '-' or the tag end.
        requireToken();
        Expression value = null;
        if (tokenType == 1) {
            value = parseExpression();
            requireToken();
        }
        String direction = readOneOf(directionNames);
        // Direction 1 is used when no switch is given; 'horz' (position 109) gives 0 and 'both'
        // (position 110) gives 2.
        int directionType = 1;
        switch (keywords.indexOf(direction)) {
            case 109:
                directionType = 0;
                break;

            case 110:
                directionType = 2;
                break;

            default:
                // Reached only for a name that is in directionNames but has no case above, because
                // readOneOf already rejects every other word.
                if (direction != null)
                    throw new IllegalStateException();
                break;
        }
        TagNode node = toNode(1);
        getBuilder().addCellMerge(node, directionType, value);
    }

    /// <summary>
    /// Parses a "restartNum" tag.
    /// </summary>
    private void parseRestartNumTag() throws Exception {
        expect(7);
        TagNode node = toNode(1);
        getBuilder().addRestartNum(node);
    }

    /// <summary>
    /// Parses a "check" tag.
    /// </summary>
    private void parseCheckboxTag() throws Exception {
        // Allowed only in the title of a checkbox content control; the node is located with kind
        // 4.
        requireCheckboxTitle();
        Expression value = parseValueEnd();
        TagNode node = toNode(4);
        getBuilder().addCheck(node, value);
    }

    private void requireCheckboxTitle() {
        if (!getReader().isInCheckboxTitle())
            throw new TemplateException(
                    FormatUtils.format("Tag '{0}' must be located within a title of a checkbox content control.",
                            tagName));
    }

    /// <summary>
    /// Parses an "item" tag.
    /// </summary>
    private void parseComboTag() throws Exception {
        // Allowed only in the title of a combobox or dropdown list content control. The value is
        // required, and a second expression for the display text is optional.
        requireComboTitle();
        Expression value = parseValue();
        Expression text = null;
        if (tokenType == 1) {
            text = parseExpression();
            requireToken();
        }
        expectType(7);
        TagNode node = toNode(1);
        getBuilder().addItem(node, value, text);
    }

    private void requireComboTitle() {
        if (!getReader().isInListTitle())
            throw new TemplateException(FormatUtils.format(
                    "Tag '{0}' must be located within a title of a combobox or dropdown list content control.",
                    tagName));
    }

    /// <summary>
    /// Parses a closing tag.
    /// </summary>
    private void parseClosingTag() throws Exception {
        // "/" is set first so that a missing name is reported as "Closing tag" (position 112); it
        // is replaced by the name once that is read. Only foreach, if, backColor, textColor and
        // bookmark can be closed.
        tagName = "/";
        expect(9);
        tagName = tokenText;
        switch (keywords.indexOf(tagName)) {
            case 12:
                parseForeachEnd();
                return;

            case 13:
                parseIfEnd();
                return;

            case 16:
                parseBackColorEnd();
                return;

            case 17:
                parseTextColorEnd();
                return;

            case 18:
                parseBookmarkEnd();
                return;

            default:
                throw unexpected();
        }
    }

    /// <summary>
    /// Parses the "/foreach" tag.
    /// </summary>
    private void parseForeachEnd() throws Exception {
        // A -greedy switch may come before the tag end. The chart scope is ended before the
        // closing node is located.
        boolean greedy = readGreedy();
        endChartScope();
        Object node = parseNodeDefault();
        getBuilder().closeForeach(node, greedy, idName);
    }

    /// <summary>
    /// Parses the "/if" tag.
    /// </summary>
    private void parseIfEnd() throws Exception {
        // The last branch is ended and the block closed at the same node, both with the greedy
        // flag.
        boolean greedy = readGreedy();
        Object node = parseNodeDefault();
        getBuilder().endBranch(node, greedy, false, idName);
        getBuilder().closeIf(node, greedy, idName);
    }

    private boolean readGreedy() {
        requireToken();
        return readSwitch("greedy");
    }

    /// <summary>
    /// Reads an optional switch with the given name and requires the tag end after it.
    /// </summary>
    private boolean readSwitch(String name) {
        // Called with the token after the tag's content current. It accepts '-name' with exactly
        // that word (ordinal comparison) and then requires the tag end. '<<if [c] -horz>>' gives
        // true and '<<if [c]>>' gives false, while another word or a second switch throws.
        boolean present = false;
        if (tokenType == 3) {
            requireToken();
            expectKeyword(name);
            present = true;
            requireToken();
        }
        expectType(7);
        return present;
    }

    /**
     * Same shape as readSwitch, but the word may be any of names; returns null when no switch is
     * given.
     */
    private String readOneOf(String[] names) {
        String name = null;
        if (tokenType == 3) {
            requireToken();
            expectType(9);
            if (!ArrayComparer.contains(names, tokenText))
                throw unexpected();
            name = tokenText;
            requireToken();
        }
        expectType(7);
        return name;
    }

    /**
     * Accepts any number of '-name' switches from names, each at most once, so '-build -build'
     * throws on the second one. The list capacity equals the number of allowed names, the most it
     * can hold.
     */
    private ArrayList<String> readOptions(String[] names) {
        ArrayList<String> options = new ArrayList<String>(names.length);
        while (tokenType == 3) {
            requireToken();
            expectType(9);
            if (!ArrayComparer.contains(names, tokenText) || options.contains(tokenText))
                throw unexpected();
            ListUtil.add(options, tokenText);
            requireToken();
        }
        expectType(7);
        return options;
    }

    /// <summary>
    /// Parses the "/backColor" tag.
    /// </summary>
    private void parseBackColorEnd() throws Exception {
        // Closing color and bookmark tags take no switches, so the tag end must follow the name
        // directly.
        expect(7);
        Object node = evaluateItem(1, false);
        getBuilder().closeBackColor(node, false, idName);
    }

    /// <summary>
    /// Parses the "/textColor" tag.
    /// </summary>
    private void parseTextColorEnd() throws Exception {
        expect(7);
        Object node = evaluateItem(1, false);
        getBuilder().closeTextColor(node, false, idName);
    }

    /// <summary>
    /// Parses the "/bookmark" tag.
    /// </summary>
    private void parseBookmarkEnd() throws Exception {
        expect(7);
        Object node = evaluateItem(1, false);
        getBuilder().closeBookmark(node, false, idName);
    }

    /// <summary>
    /// Moves to the next token and requires it to be of the specified type.
    /// </summary>
    private void expect(int expectedType) {
        // Fetches the next token first, so the check applies to the token after the current one.
        requireToken();
        expectType(expectedType);
    }

    /// <summary>
    /// Moves to the next token, failing at the end of the template.
    /// </summary>
    private void requireToken() {
        // Inside a tag every construct needs another token, so running out of text is an error
        // here rather than a false result.
        if (!nextToken())
            throw unexpectedEnd();
    }

    /// <summary>
    /// Moves to the next token.
    /// Returns false if there is no more token.
    /// </summary>
    private boolean nextToken() {
        // Outside a tag, text is skipped one character at a time until scanTagStart yields a
        // marked tag start (type 6). A single '<' or an unmarked '<<' yields type 0, and scanning
        // goes on.
        if (!inExpression) {
            do {
                if (!atEnd && scanTagStart() && tokenType != 0)
                    return true;
            } while (advance());
        }
        // Inside a tag, whitespace separates tokens and is dropped.
        while (!atEnd && ListUtil.isWhitespace(getReader().getCurrent()))
            advance();
        if (atEnd)
            return false;
        // Order matters: the tag end is tried before single characters, '/' before words so that
        // '//' comments are seen, and '#' before strings. Any other character becomes a type 0
        // token of its own.
        if (scanTagEnd())
            return true;

        if (matchChar('[', 1))
            return true;

        if (matchChar(':', 2))
            return true;

        if (matchChar('-', 3))
            return true;

        if (matchChar('=', 4))
            return true;

        if (scanSlash())
            return true;
        if (scanHash())
            return true;
        if (scanString())
            return true;
        if (scanWord())
            return true;
        char ch = getReader().getCurrent();
        advance();
        setToken(0, Character.toString(ch));
        return true;
    }

    /// <summary>
    /// Tries to scan a tag start.
    /// </summary>
    private boolean scanTagStart() {
        // Both '<' characters must be present. The reader's tag start marker, read at the first
        // '<', decides whether this is a real tag (type 6) or plain text (type 0).
        char ch = getReader().getCurrent();
        if (ch != '<')
            return false;
        TagMarker item = getReader().getTagStart();
        if (!advance() || getReader().getCurrent() != '<') {
            setToken(0, "<");
        } else {
            if (item != null) {
                // Entering a tag clears the '#' name left by the previous tag.
                inExpression = true;
                idName = null;
            }
            advance();
            setToken(item != null ? 6 : 0, "<<");
            openItem = item;
        }
        return true;
    }

    /// <summary>
    /// Tries to scan a tag end.
    /// </summary>
    private boolean scanTagEnd() {
        // Mirrors scanTagStart: only a '>>' with a reader marker is a tag end (type 7) and leaves
        // the tag. A lone '>' or an unmarked '>>' is type 0, and the reader is left past whatever
        // was consumed.
        char ch = getReader().getCurrent();
        if (ch != '>')
            return false;
        if (!advance() || getReader().getCurrent() != '>') {
            setToken(0, ">");
        } else {
            TagMarker item = getReader().getTagEnd();
            if (item != null)
                inExpression = false;
            advance();
            setToken(item != null ? 7 : 0, ">>");
            closeItem = item;
        }
        return true;
    }

    /// <summary>
    /// Tries to scan a slash token or skips a "//" comment up to the tag end.
    /// </summary>
    private boolean scanSlash() {
        // A single '/' is token 5. '//' starts a comment that runs to the next real tag end, which
        // becomes the current token, so '<<next // note>>' reads like '<<next>>'. Text that ends
        // inside the comment throws.
        char ch = getReader().getCurrent();
        if (ch != '/')
            return false;
        if (!advance() || getReader().getCurrent() != '/') {
            setToken(5, "/");
        } else {
            while (true) {
                if (!advance())
                    throw unexpectedEnd();
                if (scanTagEnd()) {
                    if (tokenType == 7)
                        break;
                }
            }
        }
        return true;
    }

    /// <summary>
    /// Tries to scan the text after a hash symbol up to the tag end.
    /// </summary>
    private boolean scanHash() {
        // Everything from '#' to the real tag end is collected as the tag's id, and the tag end
        // then becomes the current token, so '#' must come last in a tag: '<<if [c] #a1>>' sets
        // idName from "a1". Any other token matched on the way has its text passed to
        // ColorPalette3.append with the collected text.
        char ch = getReader().getCurrent();
        if (ch != '#')
            return false;
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (!advance())
                throw unexpectedEnd();
            if (scanTagEnd() || scanSlash()) {
                if (tokenType == 7) {
                    idName = FormatUtils.normalize(sb.toString());
                    return true;
                }
                ColorPalette3.append(sb, tokenText);
            }
            ch = getReader().getCurrent();
            sb.append(ch);
        }
    }

    /// <summary>
    /// Scans the given character as a token of the given type if it is the current one.
    /// </summary>
    private boolean matchChar(char expected, int expectedType) {
        // Consumes the character before recording it, so the reader is already on the next
        // character when the token is returned.
        char ch = getReader().getCurrent();
        if (ch != expected)
            return false;
        advance();
        setToken(expectedType, Character.toString(expected));
        return true;
    }

    /// <summary>
    /// Tries to scan a string literal.
    /// </summary>
    private boolean scanString() {
        // Reads up to the closing quote. A backslash before a quote keeps only the quote, while
        // before any other character both are kept. So the literal a\"b yields a"b, and a\nb keeps
        // its backslash. Text that ends before the closing quote throws.
        char ch = getReader().getCurrent();
        if (ch != '"')
            return false;
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (!advance())
                throw unexpectedEnd();
            switch (getReader().getCurrent()) {
                case '"':
                    advance();
                    setToken(8, sb.toString());
                    return true;

                case '\\':
                    if (advance()) {
                        ch = getReader().getCurrent();
                        if (ch != '"')
                            sb.append('\\');
                        sb.append(getReader().getCurrent());
                    }
                    break;

                default:
                    ch = getReader().getCurrent();
                    sb.append(ch);
                    break;
            }
        }
    }

    /// <summary>
    /// Tries to scan a word.
    /// </summary>
    private boolean scanWord() {
        // Collects a start character and the word characters after it, as NullChecks classifies
        // them. A word can never end the text, because at least a tag end must follow it.
        char ch = getReader().getCurrent();
        if (!NullChecks.isWordStart(ch))
            return false;
        StringBuilder sb = new StringBuilder();
        do {
            sb.append(getReader().getCurrent());
        } while (advance() && NullChecks.isWordPart(getReader().getCurrent()));
        if (atEnd)
            throw unexpectedEnd();
        setToken(9, sb.toString());
        return true;
    }

    /// <summary>
    /// Sets tokenType and tokenText.
    /// </summary>
    private void setToken(int type, String text) {
        tokenType = type;
        tokenText = text;
    }

    /// <summary>
    /// Moves to the next character and closes a pending chart item when needed.
    /// </summary>
    private boolean advance() {
        // Every character move goes through here, so a chart foreach is closed as soon as the
        // reader leaves its position or the text ends.
        boolean moved = tryAdvance();
        checkChartItemEnd(!moved);
        return moved;
    }

    private boolean tryAdvance() {
        if (atEnd)
            return false;
        // Once atEnd is set, later calls return false without touching the reader again.
        if (!getReader().moveNext()) {
            atEnd = true;
            return false;
        }
        // Inside a tag, the character U+FFFF is refused with an error.
        if (inExpression && getReader().getCurrent() == '\uffff')
            throw new TemplateException("Non-text data inside a tag is forbidden.");
        return true;
    }

    private void checkChartItemEnd(boolean textEnded) {
        // lastPosition is compared by reference with the reader's position. Any difference, or the
        // end of the text, ends the chart scope, closes the chart foreach and clears lastPosition.
        if (isInChartForeach() && (textEnded || lastPosition != getReader().getPosition())) {
            endChartScope();
            getBuilder().closeChartForeach();
            lastPosition = null;
        }
    }

    /**
     * Locates the tag's single node for the given kind and wraps it for the builder.
     */
    private TagNode toNode(int kind) throws Exception {
        return TagNode.of(evaluateItem(kind, false));
    }

    /**
     * Pairs of nodes are requested only in mode 1.
     */
    private Object parseNodeDefault() throws Exception {
        return evaluateItem(1, getMode() == 1);
    }

    /// <summary>
    /// Returns the node of the current tag, or a pair of nodes when requested.
    /// </summary>
    private Object evaluateItem(int kind, boolean pair) throws Exception {
        // In mode 1 the marker nodes are returned as they are, one or both. Otherwise the range
        // between them is validated, and each node is resolved by the node locator for the given
        // kind; with pair set, the end node is resolved separately with the same kind.
        Object start = openItem.getNode();
        Object end = closeItem.getNode();
        if (getMode() == 1) {
            if (pair)
                return new NodePair(start, end);
            return start;
        }
        validateRange(start, end);
        Object node = getNodeLocator().locate(kind, start);
        if (pair)
            return new NodePair(node, getNodeLocator().locate(kind, end));
        return node;
    }

    private void expectKeyword(String keyword) {
        // The comparison is ordinal and so case-sensitive: '-Horz' does not match "horz".
        expectType(9);
        if (!FormatUtils.areEqual(tokenText, keyword, StringComparison.ORDINAL))
            throw unexpected();
    }

    private void expectType(int type) {
        if (tokenType != type)
            throw unexpected();
    }

    /// <summary>
    /// Creates an unexpected token error for the current token.
    /// </summary>
    private TemplateException unexpected() {
        // Describes whatever token is current when the error is created.
        return unexpectedToken(tokenType, tokenText);
    }

    /// <summary>
    /// Creates an unexpected token error.
    /// </summary>
    private static TemplateException unexpectedToken(int type, String text) {
        return new TemplateException(describeToken(text, type) + " is unexpected.");
    }

    /**
     * Types 0 to 5 show only the first character, so an unmarked '<<' is reported as "Character
     * '<'".
     */
    private static String describeToken(String text, int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return FormatUtils.format("Character '{0}'", text.charAt(0));

            case 6:
                return "Tag start";

            case 7:
                return "Tag end";

            case 8:
                return FormatUtils.format("String literal '{0}'", text);

            case 9:
                return FormatUtils.format("Token '{0}'", text);

            default:
                throw new IllegalStateException();
        }
    }

    /// <summary>
    /// Creates an unexpected end of template error.
    /// </summary>
    private static TemplateException unexpectedEnd() {
        return new TemplateException("Unexpected end of template.");
    }

    /**
     * Builds the message for a closing tag whose header differs from its opening tag's; a missing
     * header on either side shows as <not set>.
     */
    @Override
    protected final String formatHeaderMismatchMessage(String actual, String expected) {
        return FormatUtils.format(
                "The closing tag header ({0}) does not match the header of the opening tag ({1}).",
                quoteHeader(actual), quoteHeader(expected));
    }

    /// <summary>
    /// Returns the header wrapped in apostrophes.
    /// </summary>
    private static String quoteHeader(String value) {
        if (value != null)
            return FormatUtils.format("'{0}'", value);
        else
            return "<not set>";
    }

    @Override
    protected final String formatErrorMessage(String message, Class type) {
        // Messages raised outside any tag and without a block type pass through unchanged.
        // Otherwise, with tagName "if" and message "X.", the result is "Tag 'if' is not
        // well-formed. X.".
        if (tagName == null && type == null)
            return message;
        String beginning = type == null
                ? describeTag()
                : FormatUtils.format("Tag '{0}'", tagNameFor(type));
        return FormatUtils.format("{0} is not well-formed. {1}", beginning, message);
    }

    private static String tagNameFor(Class type) {
        // Only ForeachBlock and IfBlock are expected; any other class throws.
        if (type == ForeachBlock.class)
            return "foreach";
        if (type == IfBlock.class)
            return "if";
        throw new IllegalStateException();
    }

    private String describeTag() {
        // The placeholder names "[]" and "/" get their own descriptions, and any other name is
        // quoted as a tag.
        switch (keywords.indexOf(tagName)) {
            case 111:
                return "Expression tag";

            case 112:
                return "Closing tag";

            default:
                return FormatUtils.format("Tag '{0}'", tagName);
        }
    }
}
