/*
 * Converts attribute value strings into small typed constant sets, and converts two of those sets
 * back into display text. Most parse methods look the string up in the shared ordered word list
 * attributeNames and switch on the position it reports, so a case label is a list position and not
 * the value of the constant returned. A few methods instead compare the string against literals
 * through StringHelper.equals, using the shared ignoreCaseFlag mode. When nothing matches, every
 * parser throws ArgumentException except parseVisibility, which returns Visibility.unspecified.
 * Each nested type extends EnumBase, numbers its own constants from zero and registers its class
 * after those constants are built.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.EnumBase;

/**
 * All switch-based parsers share attributeNames, so its order is a contract for the whole class.
 * Inserting or removing a word shifts every later position and remaps the case labels of each
 * method that reads one. For example, an entry added before "none" would move it from 3 to 4, and
 * parseChecksumMode would then turn "none" into oneMod10. Position 3 ("none") is read by eleven
 * parsers and position 47 ("square") by four. ignoreCaseFlag is static but not final, so an
 * assignment to it changes the comparison mode of every literal-based parser at once.
 */
class AttributeValueParser {
    //<editor-fold desc="Settings">
    // comparison mode passed to StringHelper.equals
    private static short ignoreCaseFlag = 3;
    // the position of each value in this list is the case label used by the parse methods
    private static final AttributeNames attributeNames = new AttributeNames(
            "even", "left", "right", "none",
            "1mod10", "1mod10_1mod11", "2mod10", "auto",
            "flateCompress", "below", "above", "aboveEmbedded", "belowEmbedded",
            "usCarrier", "internationalCarrier", "secureSymbol", "standardSymbol",
            "once", "dataRef", "global", "close", "open", "visible", "hidden", "inactive", "invisible",
            "contentArea", "pageArea", "pageEven", "pageOdd",
            "inverted", "outline", "push", "disabled", "error", "ignore",
            "warning", "bottom", "inline", "top", "optional", "required",
            "default", "check", "circle", "cross", "diamond", "square", "star",
            "round", "select", "exit", "userControl", "always", "multiSelect",
            "onEntry", "exportAndImport", "exportOnly", "importOnly",
            "solid", "dashDot", "dashDotDot", "dashed", "dotted", "embossed", "etched", "lowered", "raised",
            "off", "on", "host", "butt",
            "click", "change", "docClose", "docReady", "enter", "full", "indexChange", "initialize", "mouseDown", "mouseEnter", "mouseExit", "mouseUp", "postExecute", "postOpen", "postPrint", "postSave", "postSign", "postSubmit", "preExecute", "preOpen", "prePrint", "preSave", "preSign", "preSubmit", "ready", "validationState",
            "refOnly", "refAndDescendents",
            "nonInteractive", "protected", "readOnly", "position", "lr-tb", "rl-tb", "row", "table", "tb", "pair", "all",
            "word", "normal", "italic", "bold", "link", "embed", "include", "exclude", "any", "blank", "notBlank", "odd", "first", "last", "only", "rest", "orderedOccurrence", "duplexPaginated", "simplexPaginated",
            "crossHatch", "crossDiagonal", "diagonalLeft", "diagonalRight", "vertical", "horizontal", "toEdge", "toCenter",
            "sign", "clear", "verify", "manual", "name", "ordered", "choice", "unordered", "xdp", "formdata", "pdf", "urlencoded", "xfd", "xml",
            "next", "back", "down", "up",
            "base64", "package", "import", "remerge", "client", "both", "server", "fit", "actual", "height", "width",
            "filler", "author", "portrait", "landscape",
            "custom", "caption", "toolTip");

    //</editor-fold>

    static Side parseSide(String val) {
        // Accepts only "even", "left" and "right" at positions 0 to 2. "none" at position 3 is not
        // a Side and throws. The constants returned carry the same numbers as their list
        // positions, 0, 1 and 2, which no other parser here keeps for all its constants.
        switch (attributeNames.indexOf(val)) {
            case 0:
                return Side.even;
            case 1:
                return Side.left;
            case 2:
                return Side.right;
        }
        // Any position other than 0, 1 or 2 ends here, and the original text is passed as the
        // exception argument.
        throw new ArgumentException(val);
    }

    static ChecksumMode parseChecksumMode(String val) {
        // Positions 3 to 7 map in order to none, oneMod10, oneMod10OneMod11, twoMod10 and auto,
        // whose values are 0 to 4. For example, "2mod10" sits at position 6 and yields twoMod10,
        // value 3. Position 7 ("auto") is also read by parseAreaType, parseAutoMode and
        // parseToggleMode.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return ChecksumMode.none;
            case 4:
                return ChecksumMode.oneMod10;
            case 5:
                return ChecksumMode.oneMod10OneMod11;
            case 6:
                return ChecksumMode.twoMod10;
            case 7:
                return ChecksumMode.auto;
        }
        throw new ArgumentException(val);
    }

    static Compression parseCompression(String val) {
        // "none" at 3 gives value 0 and "flateCompress" at 8 gives value 1. Words that sit between
        // them in the list, such as "auto" at 7, are still rejected.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return Compression.none;
            case 8:
                return Compression.flateCompress;
        }
        throw new ArgumentException(val);
    }

    static CaptionPlacement parseCaptionPlacement(String val) {
        // "none" (position 3) comes first in the list but is the last CaptionPlacement value, 4.
        // "below" at 9 becomes value 0 and "above" at 10 becomes value 1. Code that stores
        // getValue() must not assume it equals the list position.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return CaptionPlacement.none;
            case 9:
                return CaptionPlacement.below;
            case 10:
                return CaptionPlacement.above;
            case 11:
                return CaptionPlacement.aboveEmbedded;
            case 12:
                return CaptionPlacement.belowEmbedded;
        }
        throw new ArgumentException(val);
    }

    static SymbolType parseSymbolType(String val) {
        // Accepts only the four words at positions 13 to 16 and maps them to values 0 to 3 in the
        // same order. No other method reads these positions, so reordering them affects only this
        // parser.
        switch (attributeNames.indexOf(val)) {
            case 13:
                return SymbolType.usCarrier;
            case 14:
                return SymbolType.internationalCarrier;
            case 15:
                return SymbolType.secureSymbol;
            case 16:
                return SymbolType.standardSymbol;
        }
        throw new ArgumentException(val);
    }

    static RepeatScope parseRepeatScope(String val) {
        // "none" is position 3 and also RepeatScope value 3. "once" (17), "dataRef" (18) and
        // "global" (19) become values 0, 1 and 2.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return RepeatScope.none;
            case 17:
                return RepeatScope.once;
            case 18:
                return RepeatScope.dataRef;
            case 19:
                return RepeatScope.global;
        }
        throw new ArgumentException(val);
    }

    static OpenState parseOpenState(String val) {
        // "close" (20) gives value 0 and "open" (21) gives value 1. parseViewMode also reads
        // position 21 and turns it into ViewMode.open.
        switch (attributeNames.indexOf(val)) {
            case 20:
                return OpenState.close;
            case 21:
                return OpenState.open;
        }
        throw new ArgumentException(val);
    }

    static Visibility parseVisibility(String val) {
        // A word outside positions 22 to 25, such as "none" at 3, does not throw here. It becomes
        // unspecified (value 4), so a caller gets no exception to tell it the word was not a
        // visibility.
        switch (attributeNames.indexOf(val)) {
            case 22:
                return Visibility.visible;
            case 23:
                return Visibility.hidden;
            case 24:
                return Visibility.inactive;
            case 25:
                return Visibility.invisible;
        }
        // Reached for every position other than 22 to 25. This fallback is where the extra
        // unspecified constant is used.
        return Visibility.unspecified;
    }

    static AreaType parseAreaType(String val) {
        // "auto" at position 7 lies far from the area words at 26 to 29 but keeps value 0.
        // contentArea, pageArea, pageEven and pageOdd follow as values 1 to 4. Positions 26 and 27
        // are shared with parseSpanType.
        switch (attributeNames.indexOf(val)) {
            case 7:
                return AreaType.auto;
            case 26:
                return AreaType.contentArea;
            case 27:
                return AreaType.pageArea;
            case 28:
                return AreaType.pageEven;
            case 29:
                return AreaType.pageOdd;
        }
        throw new ArgumentException(val);
    }

    static Highlight parseHighlight(String val) {
        // Position 3 ("none") yields Highlight value 1, not 0, because inverted (position 30)
        // holds value 0. outline (31) and push (32) are values 2 and 3.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return Highlight.none;
            case 30:
                return Highlight.inverted;
            case 31:
                return Highlight.outline;
            case 32:
                return Highlight.push;
        }
        throw new ArgumentException(val);
    }

    static AlertAction parseAlertAction(String val) {
        // Positions 33 to 36 map to values 0 to 3 in the same order. parseAlertLevel reads the
        // same words but leaves out "ignore" (35) and numbers its results differently, so the two
        // types cannot be swapped by value.
        switch (attributeNames.indexOf(val)) {
            case 33:
                return AlertAction.disabled;
            case 34:
                return AlertAction.error;
            case 35:
                return AlertAction.ignore;
            case 36:
                return AlertAction.warning;
        }
        throw new ArgumentException(val);
    }

    static LabelPosition parseLabelPosition(String val) {
        // Mixes the side words "left" (1) and "right" (2) with "bottom", "inline" and "top" (37 to
        // 39). Values follow the type's own order: left 0, bottom 1, inline 2, right 3, top 4. So
        // "right", at position 2, becomes value 3.
        switch (attributeNames.indexOf(val)) {
            case 1:
                return LabelPosition.left;
            case 2:
                return LabelPosition.right;
            case 37:
                return LabelPosition.bottom;
            case 38:
                return LabelPosition.inline;
            case 39:
                return LabelPosition.top;
        }
        throw new ArgumentException(val);
    }

    static ObligationType parseObligationType(String val) {
        // "optional" (40) gives value 0 and "required" (41) gives value 1. parseRequiredState
        // reads the same two positions and returns the same numbers as a different type.
        switch (attributeNames.indexOf(val)) {
            case 40:
                return ObligationType.optional;
            case 41:
                return ObligationType.required;
        }
        throw new ArgumentException(val);
    }

    static ViewMode parseViewMode(String val) {
        // "protected" is a reserved word in Java, so the list entry at position 101 maps to the
        // constant protectedView. "open" (21) becomes value 0 and the words at 100 to 102 become
        // values 1 to 3. For example, "readOnly" at 102 gives value 3.
        switch (attributeNames.indexOf(val)) {
            case 21:
                return ViewMode.open;
            case 100:
                return ViewMode.nonInteractive;
            case 101:
                return ViewMode.protectedView;
            case 102:
                return ViewMode.readOnly;
        }
        throw new ArgumentException(val);
    }

    static LayoutType parseLayoutType(String val) {
        // The list entries "lr-tb" (104) and "rl-tb" (105) contain hyphens, which Java identifiers
        // cannot hold, so they map to lrTb and rlTb. Positions 103 to 108 become values 0 to 5 in
        // order; for example, "table" at 107 gives value 4.
        switch (attributeNames.indexOf(val)) {
            case 103:
                return LayoutType.position;
            case 104:
                return LayoutType.lrTb;
            case 105:
                return LayoutType.rlTb;
            case 106:
                return LayoutType.row;
            case 107:
                return LayoutType.table;
            case 108:
                return LayoutType.tb;
        }
        throw new ArgumentException(val);
    }

    static PairingMode parsePairing(String val) {
        // "none" (3) yields value 0 and "pair" (109) yields value 1. Every other position throws.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return PairingMode.none;
            case 109:
                return PairingMode.pair;
        }
        throw new ArgumentException(val);
    }

    static TextUnit parseTextUnit(String val) {
        // "all" (110) gives value 0 and "word" (111) gives value 1. parseIncludeMode also reads
        // position 110, but there "all" becomes IncludeMode value 1.
        switch (attributeNames.indexOf(val)) {
            case 110:
                return TextUnit.all;
            case 111:
                return TextUnit.word;
        }
        throw new ArgumentException(val);
    }

    static FontStyle2 parseFontStyle(String val) {
        // "normal" (112) gives value 0 and "italic" (113) gives value 1. "bold" at 114 is rejected
        // here; it belongs to parseFontWeight, which also reads position 112.
        switch (attributeNames.indexOf(val)) {
            case 112:
                return FontStyle2.normal;
            case 113:
                return FontStyle2.italic;
        }
        throw new ArgumentException(val);
    }

    static FontWeight parseFontWeight(String val) {
        // Reads the same "normal" position as parseFontStyle but returns FontWeight.normal. "bold"
        // (114) gives value 1, and "italic" (113) throws.
        switch (attributeNames.indexOf(val)) {
            case 112:
                return FontWeight.normal;
            case 114:
                return FontWeight.bold;
        }
        throw new ArgumentException(val);
    }

    static EmbedType parseEmbedType(String val) {
        // "link" (115) becomes value 0 and "embed" (116) becomes value 1. No other parser reads
        // either position.
        switch (attributeNames.indexOf(val)) {
            case 115:
                return EmbedType.link;
            case 116:
                return EmbedType.embed;
        }
        throw new ArgumentException(val);
    }

    static SpanType parseSpanType(String val) {
        // Shares "contentArea" (26) and "pageArea" (27) with parseAreaType, but adds "none" (3) as
        // value 0, which moves contentArea and pageArea to values 1 and 2. "pageEven" and
        // "pageOdd" throw here.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return SpanType.none;
            case 26:
                return SpanType.contentArea;
            case 27:
                return SpanType.pageArea;
        }
        throw new ArgumentException(val);
    }

    static IncludeMode parseIncludeMode(String val) {
        // "include" (117) is value 0, "all" (110) is value 1 and "exclude" (118) is value 2. List
        // order and value order disagree: "all" comes first in the list but second in the type.
        switch (attributeNames.indexOf(val)) {
            case 110:
                return IncludeMode.all;
            case 117:
                return IncludeMode.include;
            case 118:
                return IncludeMode.exclude;
        }
        throw new ArgumentException(val);
    }

    static ToggleState parseToggleState(String val) {
        // Compares val against the three literals directly, using the shared ignoreCaseFlag mode,
        // instead of the position list. The first literal that matches wins; the literals are
        // distinct, so the order of the checks does not change the result. parseToggleMode accepts
        // the same three words through positions 7, 68 and 69 and returns the same numbers.
        if (StringHelper.equals(val, "auto", ignoreCaseFlag))
            return ToggleState.auto;
        if (StringHelper.equals(val, "off", ignoreCaseFlag))
            return ToggleState.off;
        if (StringHelper.equals(val, "on", ignoreCaseFlag))
            return ToggleState.on;
        throw new ArgumentException("val");
    }

    static ValueRequirement parseValueRequirement(String val) {
        // "any" (119), "blank" (120) and "notBlank" (121) map to values 0, 1 and 2 in order.
        // Position 119 is shared with parseOccurrenceParity and parsePageOccurrence, each of which
        // also makes it value 0.
        switch (attributeNames.indexOf(val)) {
            case 119:
                return ValueRequirement.any;
            case 120:
                return ValueRequirement.blank;
            case 121:
                return ValueRequirement.notBlank;
        }
        throw new ArgumentException(val);
    }

    static OccurrenceParity parseOccurrenceParity(String val) {
        // Combines "even" from the start of the list (position 0) with "any" (119) and "odd"
        // (122). Values are any 0, even 1, odd 2, so "even" becomes value 1 here, while parseSide
        // turns the same position into Side value 0.
        switch (attributeNames.indexOf(val)) {
            case 0:
                return OccurrenceParity.even;
            case 119:
                return OccurrenceParity.any;
            case 122:
                return OccurrenceParity.odd;
        }
        throw new ArgumentException(val);
    }

    static PageOccurrence parsePageOccurrence(String val) {
        // "any" (119) is value 0, and "first" to "rest" (123 to 126) are values 1 to 4. Position
        // 123 ("first") is also read by parseButtonGlyph, which makes it value 3.
        switch (attributeNames.indexOf(val)) {
            case 119:
                return PageOccurrence.any;
            case 123:
                return PageOccurrence.first;
            case 124:
                return PageOccurrence.last;
            case 125:
                return PageOccurrence.only;
            case 126:
                return PageOccurrence.rest;
        }
        throw new ArgumentException(val);
    }

    static PaginationMode parsePaginationMode(String val) {
        // Positions 127 to 129 map to values 0 to 2 in list order; "orderedOccurrence" at 127
        // gives value 0.
        switch (attributeNames.indexOf(val)) {
            case 127:
                return PaginationMode.orderedOccurrence;
            case 128:
                return PaginationMode.duplexPaginated;
            case 129:
                return PaginationMode.simplexPaginated;
        }
        throw new ArgumentException(val);
    }

    static CenterMode parseCenterMode(String val) {
        // "toEdge" (136) gives value 0 and "toCenter" (137) gives value 1. These positions come
        // right after the hatch words at 130 to 135, so a word added inside that block would shift
        // both.
        switch (attributeNames.indexOf(val)) {
            case 136:
                return CenterMode.toEdge;
            case 137:
                return CenterMode.toCenter;
        }
        throw new ArgumentException(val);
    }

    static SignatureAction parseSignatureAction(String val) {
        // "sign", "clear" and "verify" at positions 138 to 140 become values 0 to 2 in order.
        switch (attributeNames.indexOf(val)) {
            case 138:
                return SignatureAction.sign;
            case 139:
                return SignatureAction.clear;
            case 140:
                return SignatureAction.verify;
        }
        throw new ArgumentException(val);
    }

    static AutoMode parseAutoMode(String val) {
        // "auto" (7) gives value 1 and "manual" (141) gives value 0, the reverse of list order.
        // ChecksumMode, AreaType and ToggleMode each give auto a value other than 1.
        switch (attributeNames.indexOf(val)) {
            case 7:
                return AutoMode.auto;
            case 141:
                return AutoMode.manual;
        }
        throw new ArgumentException(val);
    }

    static TextAlignment2 parseTextAlignment(String val) {
        // Matches literals rather than list positions; of these six words only "left" and "right"
        // appear in attributeNames. Each literal maps to the constant of the same rank in the
        // type. So "justifyall", the fourth check, becomes justifyAll with value 3, and "right",
        // checked last, becomes value 5.
        if (StringHelper.equals(val, "left", ignoreCaseFlag))
            return TextAlignment2.left;
        if (StringHelper.equals(val, "center", ignoreCaseFlag))
            return TextAlignment2.center;
        if (StringHelper.equals(val, "justify", ignoreCaseFlag))
            return TextAlignment2.justify;
        if (StringHelper.equals(val, "justifyall", ignoreCaseFlag))
            return TextAlignment2.justifyAll;
        if (StringHelper.equals(val, "radix", ignoreCaseFlag))
            return TextAlignment2.radix;
        if (StringHelper.equals(val, "right", ignoreCaseFlag))
            return TextAlignment2.right;
        throw new ArgumentException("val");
    }

    static VerticalAlignment2 parseVerticalAlignment(String val) {
        // Compares three literals. "top" and "bottom" also sit in the list at 39 and 37, but
        // "middle" does not. A match gives value 0, 1 or 2 in the order checked.
        if (StringHelper.equals(val, "top", ignoreCaseFlag))
            return VerticalAlignment2.top;
        if (StringHelper.equals(val, "bottom", ignoreCaseFlag))
            return VerticalAlignment2.bottom;
        if (StringHelper.equals(val, "middle", ignoreCaseFlag))
            return VerticalAlignment2.middle;
        // Any other string, including one of the list words, throws here with val as the argument.
        throw new ArgumentException(val);
    }

    static HatchPattern parseHatchPattern(String val) {
        // Positions 130 to 135 map to values 0 to 5 in list order; for example, "diagonalRight" at
        // 133 gives value 3.
        switch (attributeNames.indexOf(val)) {
            case 130:
                return HatchPattern.crossHatch;
            case 131:
                return HatchPattern.crossDiagonal;
            case 132:
                return HatchPattern.diagonalLeft;
            case 133:
                return HatchPattern.diagonalRight;
            case 134:
                return HatchPattern.vertical;
            case 135:
                return HatchPattern.horizontal;
        }
        throw new ArgumentException(val);
    }

    static NameSource parseNameSource(String val) {
        // "name" (142) is value 0 and "none" (3) is value 1. parseCaptionType also reads position
        // 142 and makes it value 2.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return NameSource.none;
            case 142:
                return NameSource.name;
        }
        throw new ArgumentException(val);
    }

    static DataFormat parseDataFormat(String val) {
        // Positions 146 to 151 map to values 0 to 5 in order; for example, "urlencoded" at 149
        // gives value 3.
        switch (attributeNames.indexOf(val)) {
            case 146:
                return DataFormat.xdp;
            case 147:
                return DataFormat.formdata;
            case 148:
                return DataFormat.pdf;
            case 149:
                return DataFormat.urlencoded;
            case 150:
                return DataFormat.xfd;
            case 151:
                return DataFormat.xml;
        }
        throw new ArgumentException(val);
    }

    static ListType parseAuthorMode(String val) {
        // Returns the ListType type, not ItemListType. "filler" (167) becomes value 0 and "author"
        // (168) becomes value 1.
        switch (attributeNames.indexOf(val)) {
            case 167:
                return ListType.filler;
            case 168:
                return ListType.author;
        }
        throw new ArgumentException(val);
    }

    static ItemListType parseListType(String val) {
        // Returns ItemListType. "ordered", "choice" and "unordered" at positions 143 to 145 become
        // values 0 to 2.
        switch (attributeNames.indexOf(val)) {
            case 143:
                return ItemListType.ordered;
            case 144:
                return ItemListType.choice;
            case 145:
                return ItemListType.unordered;
        }
        throw new ArgumentException(val);
    }

    static ButtonGlyph parseButtonGlyph(String val) {
        // Draws words from four parts of the list: "left" (1), "right" (2), "first" (123), and
        // "next" to "up" (152 to 155). It renumbers them by the type's own order: next 0, back 1,
        // down 2, first 3, left 4, right 5, up 6. So "left", the second word in the list, becomes
        // value 4.
        switch (attributeNames.indexOf(val)) {
            case 1:
                return ButtonGlyph.left;
            case 2:
                return ButtonGlyph.right;
            case 123:
                return ButtonGlyph.first;
            case 152:
                return ButtonGlyph.next;
            case 153:
                return ButtonGlyph.back;
            case 154:
                return ButtonGlyph.down;
            case 155:
                return ButtonGlyph.up;
        }
        throw new ArgumentException(val);
    }

    static AlertLevel parseAlertLevel(String val) {
        // Accepts "disabled" (33), "error" (34) and "warning" (36). "ignore" (35) throws here,
        // although parseAlertAction accepts it. Values are warning 0, disabled 1, error 2.
        switch (attributeNames.indexOf(val)) {
            case 33:
                return AlertLevel.disabled;
            case 34:
                return AlertLevel.error;
            case 36:
                return AlertLevel.warning;
        }
        throw new ArgumentException(val);
    }

    static CaptionType parseCaptionType(String val) {
        // "name" (142) comes before "custom", "caption" and "toolTip" (171 to 173) in the list but
        // is value 2. custom is 0, caption is 1 and toolTip is 3.
        switch (attributeNames.indexOf(val)) {
            case 142:
                return CaptionType.name;
            case 171:
                return CaptionType.custom;
            case 172:
                return CaptionType.caption;
            case 173:
                return CaptionType.toolTip;
        }
        throw new ArgumentException(val);
    }

    static RemergeMode parseRemergeMode(String val) {
        // The list word "import" (158) is a Java reserved word, so it maps to the constant
        // importMode, value 0. "remerge" (159) gives value 1.
        switch (attributeNames.indexOf(val)) {
            case 158:
                return RemergeMode.importMode;
            case 159:
                return RemergeMode.remerge;
        }
        throw new ArgumentException(val);
    }

    static RequiredState parseRequiredState(String val) {
        // Uses the same positions and numbers as parseObligationType, 40 to value 0 and 41 to
        // value 1. The result is a separate type, so a value from one cannot be passed where the
        // other is expected.
        switch (attributeNames.indexOf(val)) {
            case 40:
                return RequiredState.optional;
            case 41:
                return RequiredState.required;
        }
        throw new ArgumentException(val);
    }

    static TransmitTarget parseTransmitTarget(String val) {
        // "client", "both" and "server" at positions 160 to 162 map to values 0 to 2 in order.
        switch (attributeNames.indexOf(val)) {
            case 160:
                return TransmitTarget.client;
            case 161:
                return TransmitTarget.both;
            case 162:
                return TransmitTarget.server;
        }
        throw new ArgumentException(val);
    }

    static PackageEncoding parsePackageEncoding(String val) {
        // "none" (3) is value 0 and "base64" (156) is value 1. "package" (157) is a Java reserved
        // word, so it maps to the constant packageEncoding, value 2.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return PackageEncoding.none;
            case 156:
                return PackageEncoding.base64;
            case 157:
                return PackageEncoding.packageEncoding;
        }
        throw new ArgumentException(val);
    }

    static PageOrientation parsePageOrientation(String val) {
        // "portrait" (169) gives value 0 and "landscape" (170) gives value 1.
        switch (attributeNames.indexOf(val)) {
            case 169:
                return PageOrientation.portrait;
            case 170:
                return PageOrientation.landscape;
        }
        throw new ArgumentException(val);
    }

    static SizeFit parseSizeFit(String val) {
        // "fit" (163) is value 0, "actual" (164) is 1, "height" (165) is 2, "none" (3) is 3 and
        // "width" (166) is 4. So "none" sits between height and width in the type, even though it
        // is near the head of the list.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return SizeFit.none;
            case 163:
                return SizeFit.fit;
            case 164:
                return SizeFit.actual;
            case 165:
                return SizeFit.height;
            case 166:
                return SizeFit.width;
        }
        throw new ArgumentException(val);
    }

    static MoveDirection parseMoveDirection(String val) {
        // Compares against four lowercase literals, none of which is in the position list. Matches
        // give toRight 0, toBottom 1, toLeft 2 and toTop 3, following the order of the checks.
        if (StringHelper.equals(val, "toright", ignoreCaseFlag))
            return MoveDirection.toRight;
        if (StringHelper.equals(val, "tobottom", ignoreCaseFlag))
            return MoveDirection.toBottom;
        if (StringHelper.equals(val, "toleft", ignoreCaseFlag))
            return MoveDirection.toLeft;
        if (StringHelper.equals(val, "totop", ignoreCaseFlag))
            return MoveDirection.toTop;
        throw new ArgumentException(val);
    }

    static BorderStyle2 parseBorderStyle(String val) {
        // Positions 59 to 67 map to values 0 to 8 in list order: "solid" at 59 gives 0 and
        // "raised" at 67 gives 8.
        switch (attributeNames.indexOf(val)) {
            case 59:
                return BorderStyle2.solid;
            case 60:
                return BorderStyle2.dashDot;
            case 61:
                return BorderStyle2.dashDotDot;
            case 62:
                return BorderStyle2.dashed;
            case 63:
                return BorderStyle2.dotted;
            case 64:
                return BorderStyle2.embossed;
            case 65:
                return BorderStyle2.etched;
            case 66:
                return BorderStyle2.lowered;
            case 67:
                return BorderStyle2.raised;
        }
        throw new ArgumentException(val);
    }

    static ToggleMode parseToggleMode(String val) {
        // "auto" (7), "off" (68) and "on" (69) become values 0, 1 and 2. parseToggleState returns
        // the same numbers for the same words, but through literal comparison instead of list
        // positions.
        switch (attributeNames.indexOf(val)) {
            case 7:
                return ToggleMode.auto;
            case 68:
                return ToggleMode.off;
            case 69:
                return ToggleMode.on;
        }
        throw new ArgumentException(val);
    }

    static CheckSymbol parseCheckSymbol(String val) {
        // "default" is a Java reserved word, so position 42 maps to defaultSymbol. Positions 42 to
        // 48 give values 0 to 6 in order; for example, "square" at 47 gives value 5.
        // checkSymbolToString turns these values back into capitalised names.
        switch (attributeNames.indexOf(val)) {
            case 42:
                return CheckSymbol.defaultSymbol;
            case 43:
                return CheckSymbol.check;
            case 44:
                return CheckSymbol.circle;
            case 45:
                return CheckSymbol.cross;
            case 46:
                return CheckSymbol.diamond;
            case 47:
                return CheckSymbol.square;
            case 48:
                return CheckSymbol.star;
        }
        throw new ArgumentException(val);
    }

    static ButtonStyle parseButtonStyle(String val) {
        // "square" (47) is value 0, "butt" (71) is value 1 and "round" (49) is value 2. "star" at
        // 48 lies between square and round in the list but is rejected.
        switch (attributeNames.indexOf(val)) {
            case 47:
                return ButtonStyle.square;
            case 49:
                return ButtonStyle.round;
            case 71:
                return ButtonStyle.butt;
        }
        throw new ArgumentException(val);
    }

    static ButtonShape parseButtonShape(String val) {
        // "square" (47) gives value 0 and "round" (49) gives value 1, the numbering that
        // buttonShapeToString switches on.
        switch (attributeNames.indexOf(val)) {
            case 47:
                return ButtonShape.square;
            case 49:
                return ButtonShape.round;
        }
        throw new ArgumentException(val);
    }

    static ActionType parseActionType(String val) {
        // "select" (50) gives value 0 and "exit" (51) gives value 1. parseEventType also reads
        // position 51.
        switch (attributeNames.indexOf(val)) {
            case 50:
                return ActionType.select;
            case 51:
                return ActionType.exit;
        }
        throw new ArgumentException(val);
    }

    static MarkerShape parseMarkerShape(String val) {
        // Uses the same two positions and values as parseButtonShape, square 0 and round 1, but
        // yields MarkerShape.
        switch (attributeNames.indexOf(val)) {
            case 47:
                return MarkerShape.square;
            case 49:
                return MarkerShape.round;
        }
        throw new ArgumentException(val);
    }

    static ValidationTrigger parseValidationTrigger(String val) {
        // Positions 52 to 55 map to values 0 to 3 in list order; "multiSelect" at 54 gives 2.
        switch (attributeNames.indexOf(val)) {
            case 52:
                return ValidationTrigger.userControl;
            case 53:
                return ValidationTrigger.always;
            case 54:
                return ValidationTrigger.multiSelect;
            case 55:
                return ValidationTrigger.onEntry;
        }
        throw new ArgumentException(val);
    }

    static ExportImportMode parseExportImportMode(String val) {
        // Positions 56 to 58 map to values 0 to 2 in list order; "importOnly" at 58 gives 2.
        switch (attributeNames.indexOf(val)) {
            case 56:
                return ExportImportMode.exportAndImport;
            case 57:
                return ExportImportMode.exportOnly;
            case 58:
                return ExportImportMode.importOnly;
        }
        throw new ArgumentException(val);
    }

    static HostType parseHostType(String val) {
        // "host" (70) is value 0 and "none" (3) is value 1, so the word earlier in the list gets
        // the higher value.
        switch (attributeNames.indexOf(val)) {
            case 3:
                return HostType.none;
            case 70:
                return HostType.host;
        }
        throw new ArgumentException(val);
    }

    static PlacementPosition parsePlacementPosition(String val) {
        // Makes nine literal comparisons in the type's own order, from "topleft" to "topright".
        // Each match returns the constant of that rank; for example, "middlecenter", the fifth
        // check, gives value 4. None of these compound words appear in the position list.
        if (StringHelper.equals(val, "topleft", ignoreCaseFlag))
            return PlacementPosition.topLeft;
        if (StringHelper.equals(val, "bottomcenter", ignoreCaseFlag))
            return PlacementPosition.bottomCenter;
        if (StringHelper.equals(val, "bottomleft", ignoreCaseFlag))
            return PlacementPosition.bottomLeft;
        if (StringHelper.equals(val, "bottomright", ignoreCaseFlag))
            return PlacementPosition.bottomRight;
        if (StringHelper.equals(val, "middlecenter", ignoreCaseFlag))
            return PlacementPosition.middleCenter;
        if (StringHelper.equals(val, "middleleft", ignoreCaseFlag))
            return PlacementPosition.middleLeft;
        if (StringHelper.equals(val, "middleright", ignoreCaseFlag))
            return PlacementPosition.middleRight;
        if (StringHelper.equals(val, "topcenter", ignoreCaseFlag))
            return PlacementPosition.topCenter;
        if (StringHelper.equals(val, "topright", ignoreCaseFlag))
            return PlacementPosition.topRight;
        throw new ArgumentException(val);
    }

    static EventType2 parseEventType(String val) {
        // "exit" (51) is the only word taken from outside the event block. Positions 72 to 76 give
        // values 0 to 4 and exit gives 5. Positions 77 to 97 give values 6 to 26, so from 77 on
        // the value is the position minus 71; for example, "mouseUp" at 83 gives 12.
        switch (attributeNames.indexOf(val)) {
            case 51:
                return EventType2.exit;
            case 72:
                return EventType2.click;
            case 73:
                return EventType2.change;
            case 74:
                return EventType2.docClose;
            case 75:
                return EventType2.docReady;
            case 76:
                return EventType2.enter;
            case 77:
                return EventType2.full;
            case 78:
                return EventType2.indexChange;
            case 79:
                return EventType2.initialize;
            case 80:
                return EventType2.mouseDown;
            case 81:
                return EventType2.mouseEnter;
            case 82:
                return EventType2.mouseExit;
            case 83:
                return EventType2.mouseUp;
            case 84:
                return EventType2.postExecute;
            case 85:
                return EventType2.postOpen;
            case 86:
                return EventType2.postPrint;
            case 87:
                return EventType2.postSave;
            case 88:
                return EventType2.postSign;
            case 89:
                return EventType2.postSubmit;
            case 90:
                return EventType2.preExecute;
            case 91:
                return EventType2.preOpen;
            case 92:
                return EventType2.prePrint;
            case 93:
                return EventType2.preSave;
            case 94:
                return EventType2.preSign;
            case 95:
                return EventType2.preSubmit;
            case 96:
                return EventType2.ready;
            case 97:
                return EventType2.validationState;
        }
        // An unknown position, including "select" (50) next to exit, throws with val as the
        // argument.
        throw new ArgumentException(val);
    }

    static ReferenceScope parseReferenceScope(String val) {
        // "refOnly" (98) gives value 0 and "refAndDescendents" (99) gives value 1.
        switch (attributeNames.indexOf(val)) {
            case 98:
                return ReferenceScope.refOnly;
            case 99:
                return ReferenceScope.refAndDescendents;
        }
        throw new ArgumentException(val);
    }

    static String checkSymbolToString(CheckSymbol checkSymbol) {
        // Switches on the stored value, with the Index fields as case labels; Java allows this
        // because each is a static final int set from a literal. The result is capitalised, such
        // as "Check" for value 1, unlike the lowercase words in the position list. A null argument
        // fails at getValue() with a NullPointerException.
        switch (checkSymbol.getValue()) {
            case CheckSymbol.defaultSymbolIndex:
                return "Default";
            case CheckSymbol.checkIndex:
                return "Check";
            case CheckSymbol.circleIndex:
                return "Circle";
            case CheckSymbol.crossIndex:
                return "Cross";
            case CheckSymbol.diamondIndex:
                return "Diamond";
            case CheckSymbol.squareIndex:
                return "Square";
            case CheckSymbol.starIndex:
                return "Star";
            // Any value outside 0 to 6 ends here and gets the same text as defaultSymbol.
            default:
                return "Default";
        }
    }

    static String buttonShapeToString(ButtonShape buttonShape) {
        // Maps value 0 to "Square" and 1 to "Round". Any other value falls back to "Square", the
        // text of the value-0 constant. A null argument fails at getValue() with a
        // NullPointerException.
        switch (buttonShape.getValue()) {
            case ButtonShape.squareIndex:
                return "Square";
            case ButtonShape.roundIndex:
                return "Round";
            default:
                return "Square";
        }
    }

    //<editor-fold desc="Nested Types">
    static final class Side extends EnumBase<Side> {
        /**
         * Numbered 0 to 2. parseSide reaches these constants from list positions 0 to 2, so here
         * position and value agree.
         */
        public static final int evenIndex = 0;
        public static final Side even = new Side(evenIndex);

        public static final int leftIndex = 1;
        public static final Side left = new Side(leftIndex);

        public static final int rightIndex = 2;
        public static final Side right = new Side(rightIndex);

        static {
            // Java runs static initialisers in textual order, so this block runs after every
            // constant above is built and register sees them all. A constant declared below this
            // block would be created after registration.
            register(Side.class);
        }

        /**
         * Sets no value and leaves the number to EnumBase's own no-argument constructor. The class
         * is final, so this protected constructor can be called only from the same package.
         */
        protected Side() {
        }

        /**
         * Passes the number to EnumBase; each public constant above passes its matching Index
         * field, which keeps the int and the instance paired.
         */
        protected Side(int value) {
            super(value);
        }
    }

    /**
     * Values 0 to 4 follow list positions 3 to 7, so each value is its list position minus 3.
     */
    static final class ChecksumMode extends EnumBase<ChecksumMode> {
        public static final int noneIndex = 0;
        public static final ChecksumMode none = new ChecksumMode(noneIndex);

        public static final int oneMod10Index = 1;
        public static final ChecksumMode oneMod10 = new ChecksumMode(oneMod10Index);

        public static final int oneMod10OneMod11Index = 2;
        public static final ChecksumMode oneMod10OneMod11 = new ChecksumMode(oneMod10OneMod11Index);

        public static final int twoMod10Index = 3;
        public static final ChecksumMode twoMod10 = new ChecksumMode(twoMod10Index);

        public static final int autoIndex = 4;
        public static final ChecksumMode auto = new ChecksumMode(autoIndex);

        static {
            // Runs after all five constants above exist, so registration covers values 0 to 4.
            register(ChecksumMode.class);
        }

        protected ChecksumMode() {
        }

        protected ChecksumMode(int value) {
            super(value);
        }
    }

    /**
     * Only two values, none 0 and flateCompress 1, reached from list positions 3 and 8.
     */
    static final class Compression extends EnumBase<Compression> {
        public static final int noneIndex = 0;
        public static final Compression none = new Compression(noneIndex);

        public static final int flateCompressIndex = 1;
        public static final Compression flateCompress = new Compression(flateCompressIndex);


        static {
            register(Compression.class);
        }

        protected Compression() {
        }

        protected Compression(int value) {
            super(value);
        }
    }

    /**
     * The four placement words take values 0 to 3 and none comes last as 4, which is not its place
     * in the list.
     */
    static final class CaptionPlacement extends EnumBase<CaptionPlacement> {
        public static final int belowIndex = 0;
        public static final CaptionPlacement below = new CaptionPlacement(belowIndex);

        public static final int aboveIndex = 1;
        public static final CaptionPlacement above = new CaptionPlacement(aboveIndex);

        public static final int aboveEmbeddedIndex = 2;
        public static final CaptionPlacement aboveEmbedded = new CaptionPlacement(aboveEmbeddedIndex);


        public static final int belowEmbeddedIndex = 3;
        public static final CaptionPlacement belowEmbedded = new CaptionPlacement(belowEmbeddedIndex);

        public static final int noneIndex = 4;
        public static final CaptionPlacement none = new CaptionPlacement(noneIndex);


        static {
            register(CaptionPlacement.class);
        }

        protected CaptionPlacement() {
        }

        protected CaptionPlacement(int value) {
            super(value);
        }
    }

    /**
     * Values 0 to 3, equal to list positions 13 to 16 minus 13.
     */
    static final class SymbolType extends EnumBase<SymbolType> {
        public static final int usCarrierIndex = 0;
        public static final SymbolType usCarrier = new SymbolType(usCarrierIndex);

        public static final int internationalCarrierIndex = 1;
        public static final SymbolType internationalCarrier = new SymbolType(internationalCarrierIndex);

        public static final int secureSymbolIndex = 2;
        public static final SymbolType secureSymbol = new SymbolType(secureSymbolIndex);


        public static final int standardSymbolIndex = 3;
        public static final SymbolType standardSymbol = new SymbolType(standardSymbolIndex);

        static {
            register(SymbolType.class);
        }

        protected SymbolType() {
        }

        protected SymbolType(int value) {
            super(value);
        }
    }

    /**
     * For both constants the value is the list position minus 20.
     */
    static final class OpenState extends EnumBase<OpenState> {
        public static final int closeIndex = 0;
        public static final OpenState close = new OpenState(closeIndex);

        public static final int openIndex = 1;
        public static final OpenState open = new OpenState(openIndex);

        static {
            register(OpenState.class);
        }

        protected OpenState() {
        }

        protected OpenState(int value) {
            super(value);
        }
    }

    /**
     * The first four values equal list position minus 22.
     */
    static final class Visibility extends EnumBase<Visibility> {
        public static final int visibleIndex = 0;
        public static final Visibility visible = new Visibility(visibleIndex);

        public static final int hiddenIndex = 1;
        public static final Visibility hidden = new Visibility(hiddenIndex);

        public static final int inactiveIndex = 2;
        public static final Visibility inactive = new Visibility(inactiveIndex);

        public static final int invisibleIndex = 3;
        public static final Visibility invisible = new Visibility(invisibleIndex);

        /**
         * Value 4 is what parseVisibility returns for any position outside 22 to 25.
         */
        public static final int unspecifiedIndex = 4;
        public static final Visibility unspecified = new Visibility(unspecifiedIndex);

        static {
            register(Visibility.class);
        }

        protected Visibility() {
        }

        protected Visibility(int value) {
            super(value);
        }
    }

    /**
     * auto is value 0 even though its list position, 7, is far from the area words at 26 to 29.
     */
    static final class AreaType extends EnumBase<AreaType> {
        public static final int autoIndex = 0;
        public static final AreaType auto = new AreaType(autoIndex);


        public static final int contentAreaIndex = 1;
        public static final AreaType contentArea = new AreaType(contentAreaIndex);

        public static final int pageAreaIndex = 2;
        public static final AreaType pageArea = new AreaType(pageAreaIndex);

        public static final int pageEvenIndex = 3;
        public static final AreaType pageEven = new AreaType(pageEvenIndex);

        public static final int pageOddIndex = 4;
        public static final AreaType pageOdd = new AreaType(pageOddIndex);

        static {
            register(AreaType.class);
        }

        protected AreaType() {
        }

        protected AreaType(int value) {
            super(value);
        }
    }

    /**
     * none is value 1 here, between inverted and outline, while most other types that hold a none
     * give it a different number.
     */
    static final class Highlight extends EnumBase<Highlight> {
        public static final int invertedIndex = 0;
        public static final Highlight inverted = new Highlight(invertedIndex);

        public static final int noneIndex = 1;
        public static final Highlight none = new Highlight(noneIndex);

        public static final int outlineIndex = 2;
        public static final Highlight outline = new Highlight(outlineIndex);

        public static final int pushIndex = 3;
        public static final Highlight push = new Highlight(pushIndex);

        static {
            register(Highlight.class);
        }

        protected Highlight() {
        }

        protected Highlight(int value) {
            super(value);
        }
    }

    /**
     * Values 0 to 3 match list positions 33 to 36 minus 33, and include ignore, which AlertLevel
     * lacks.
     */
    static final class AlertAction extends EnumBase<AlertAction> {
        public static final int disabledIndex = 0;
        public static final AlertAction disabled = new AlertAction(disabledIndex);

        public static final int errorIndex = 1;
        public static final AlertAction error = new AlertAction(errorIndex);

        public static final int ignoreIndex = 2;
        public static final AlertAction ignore = new AlertAction(ignoreIndex);

        public static final int warningIndex = 3;
        public static final AlertAction warning = new AlertAction(warningIndex);

        static {
            register(AlertAction.class);
        }

        protected AlertAction() {
        }

        protected AlertAction(int value) {
            super(value);
        }
    }

    /**
     * left 0 and right 3 are split by bottom and inline, so the two side words do not have
     * neighbouring values.
     */
    static final class LabelPosition extends EnumBase<LabelPosition> {
        public static final int leftIndex = 0;
        public static final LabelPosition left = new LabelPosition(leftIndex);

        public static final int bottomIndex = 1;
        public static final LabelPosition bottom = new LabelPosition(bottomIndex);

        public static final int inlineIndex = 2;
        public static final LabelPosition inline = new LabelPosition(inlineIndex);

        public static final int rightIndex = 3;
        public static final LabelPosition right = new LabelPosition(rightIndex);

        public static final int topIndex = 4;
        public static final LabelPosition top = new LabelPosition(topIndex);

        static {
            register(LabelPosition.class);
        }

        protected LabelPosition() {
        }

        protected LabelPosition(int value) {
            super(value);
        }
    }

    /**
     * Two values, optional 0 and required 1, numbered like RequiredState.
     */
    static final class ObligationType extends EnumBase<ObligationType> {
        public static final int optionalIndex = 0;
        public static final ObligationType optional = new ObligationType(optionalIndex);

        public static final int requiredIndex = 1;
        public static final ObligationType required = new ObligationType(requiredIndex);

        static {
            register(ObligationType.class);
        }

        protected ObligationType() {
        }

        protected ObligationType(int value) {
            super(value);
        }
    }

    /**
     * Seven values, 0 to 6, in list order from position 42; checkSymbolToString depends on these
     * exact indices as case labels.
     */
    static final class CheckSymbol extends EnumBase<CheckSymbol> {
        public static final int defaultSymbolIndex = 0;
        public static final CheckSymbol defaultSymbol = new CheckSymbol(defaultSymbolIndex);

        public static final int checkIndex = 1;
        public static final CheckSymbol check = new CheckSymbol(checkIndex);

        public static final int circleIndex = 2;
        public static final CheckSymbol circle = new CheckSymbol(circleIndex);

        public static final int crossIndex = 3;
        public static final CheckSymbol cross = new CheckSymbol(crossIndex);

        public static final int diamondIndex = 4;
        public static final CheckSymbol diamond = new CheckSymbol(diamondIndex);

        public static final int squareIndex = 5;
        public static final CheckSymbol square = new CheckSymbol(squareIndex);

        public static final int starIndex = 6;
        public static final CheckSymbol star = new CheckSymbol(starIndex);

        static {
            // Registration runs after all seven symbols exist, so a new symbol must be declared
            // above this block and added to checkSymbolToString.
            register(CheckSymbol.class);
        }

        protected CheckSymbol() {
        }

        protected CheckSymbol(int value) {
            super(value);
        }
    }

    /**
     * square 0 and round 1; buttonShapeToString falls back to the square text for any other
     * number.
     */
    static final class ButtonShape extends EnumBase<ButtonShape> {
        public static final int squareIndex = 0;
        public static final ButtonShape square = new ButtonShape(squareIndex);

        public static final int roundIndex = 1;
        public static final ButtonShape round = new ButtonShape(roundIndex);

        static {
            register(ButtonShape.class);
        }

        protected ButtonShape() {
        }

        protected ButtonShape(int value) {
            super(value);
        }
    }

    /**
     * select 0 and exit 1, from list positions 50 and 51.
     */
    static final class ActionType extends EnumBase<ActionType> {
        public static final int selectIndex = 0;
        public static final ActionType select = new ActionType(selectIndex);

        public static final int exitIndex = 1;
        public static final ActionType exit = new ActionType(exitIndex);

        static {
            register(ActionType.class);
        }

        protected ActionType() {
        }

        protected ActionType(int value) {
            super(value);
        }
    }

    /**
     * Values 0 to 3 follow list positions 52 to 55 in order.
     */
    static final class ValidationTrigger extends EnumBase<ValidationTrigger> {
        public static final int userControlIndex = 0;
        public static final ValidationTrigger userControl = new ValidationTrigger(userControlIndex);

        public static final int alwaysIndex = 1;
        public static final ValidationTrigger always = new ValidationTrigger(alwaysIndex);

        public static final int multiSelectIndex = 2;
        public static final ValidationTrigger multiSelect = new ValidationTrigger(multiSelectIndex);

        public static final int onEntryIndex = 3;
        public static final ValidationTrigger onEntry = new ValidationTrigger(onEntryIndex);

        static {
            register(ValidationTrigger.class);
        }

        protected ValidationTrigger() {
        }

        protected ValidationTrigger(int value) {
            super(value);
        }
    }

    /**
     * Values 0 to 2 follow list positions 56 to 58 in order.
     */
    static final class ExportImportMode extends EnumBase<ExportImportMode> {
        public static final int exportAndImportIndex = 0;
        public static final ExportImportMode exportAndImport = new ExportImportMode(exportAndImportIndex);

        public static final int exportOnlyIndex = 1;
        public static final ExportImportMode exportOnly = new ExportImportMode(exportOnlyIndex);

        public static final int importOnlyIndex = 2;
        public static final ExportImportMode importOnly = new ExportImportMode(importOnlyIndex);

        static {
            register(ExportImportMode.class);
        }

        protected ExportImportMode() {
        }

        protected ExportImportMode(int value) {
            super(value);
        }
    }

    /**
     * Nine values, 0 to 8, following list positions 59 to 67; each value is the position minus 59.
     */
    static final class BorderStyle2 extends EnumBase<BorderStyle2> {
        public static final int solidIndex = 0;
        public static final BorderStyle2 solid = new BorderStyle2(solidIndex);

        public static final int dashDotIndex = 1;
        public static final BorderStyle2 dashDot = new BorderStyle2(dashDotIndex);

        public static final int dashDotDotIndex = 2;
        public static final BorderStyle2 dashDotDot = new BorderStyle2(dashDotDotIndex);

        public static final int dashedIndex = 3;
        public static final BorderStyle2 dashed = new BorderStyle2(dashedIndex);

        public static final int dottedIndex = 4;
        public static final BorderStyle2 dotted = new BorderStyle2(dottedIndex);

        public static final int embossedIndex = 5;
        public static final BorderStyle2 embossed = new BorderStyle2(embossedIndex);

        public static final int etchedIndex = 6;
        public static final BorderStyle2 etched = new BorderStyle2(etchedIndex);

        public static final int loweredIndex = 7;
        public static final BorderStyle2 lowered = new BorderStyle2(loweredIndex);

        public static final int raisedIndex = 8;
        public static final BorderStyle2 raised = new BorderStyle2(raisedIndex);

        static {
            register(BorderStyle2.class);
        }

        protected BorderStyle2() {
        }

        protected BorderStyle2(int value) {
            super(value);
        }
    }

    /**
     * host is value 0 and none is value 1, the reverse of their list order.
     */
    static final class HostType extends EnumBase<HostType> {
        public static final int hostIndex = 0;
        public static final HostType host = new HostType(hostIndex);

        public static final int noneIndex = 1;
        public static final HostType none = new HostType(noneIndex);

        static {
            register(HostType.class);
        }

        protected HostType() {
        }

        protected HostType(int value) {
            super(value);
        }
    }

    /**
     * Nine values whose order matches the order of the literal checks in parsePlacementPosition,
     * not any alphabetical or grid order.
     */
    static final class PlacementPosition extends EnumBase<PlacementPosition> {
        public static final int topLeftIndex = 0;
        public static final PlacementPosition topLeft = new PlacementPosition(topLeftIndex);

        public static final int bottomCenterIndex = 1;
        public static final PlacementPosition bottomCenter = new PlacementPosition(bottomCenterIndex);

        public static final int bottomLeftIndex = 2;
        public static final PlacementPosition bottomLeft = new PlacementPosition(bottomLeftIndex);

        public static final int bottomRightIndex = 3;
        public static final PlacementPosition bottomRight = new PlacementPosition(bottomRightIndex);

        public static final int middleCenterIndex = 4;
        public static final PlacementPosition middleCenter = new PlacementPosition(middleCenterIndex);

        public static final int middleLeftIndex = 5;
        public static final PlacementPosition middleLeft = new PlacementPosition(middleLeftIndex);

        public static final int middleRightIndex = 6;
        public static final PlacementPosition middleRight = new PlacementPosition(middleRightIndex);

        public static final int topCenterIndex = 7;
        public static final PlacementPosition topCenter = new PlacementPosition(topCenterIndex);

        public static final int topRightIndex = 8;
        public static final PlacementPosition topRight = new PlacementPosition(topRightIndex);

        static {
            register(PlacementPosition.class);
        }

        protected PlacementPosition() {
        }

        protected PlacementPosition(int value) {
            super(value);
        }
    }

    /**
     * square 0, butt 1, round 2; ButtonShape numbers round as 1 instead.
     */
    static final class ButtonStyle extends EnumBase<ButtonStyle> {
        public static final int squareIndex = 0;
        public static final ButtonStyle square = new ButtonStyle(squareIndex);

        public static final int buttIndex = 1;
        public static final ButtonStyle butt = new ButtonStyle(buttIndex);

        public static final int roundIndex = 2;
        public static final ButtonStyle round = new ButtonStyle(roundIndex);

        static {
            register(ButtonStyle.class);
        }

        protected ButtonStyle() {
        }

        protected ButtonStyle(int value) {
            super(value);
        }
    }

    /**
     * Twenty-seven values, 0 to 26. They follow the event block of the list, except that exit is
     * inserted at 5.
     */
    static final class EventType2 extends EnumBase<EventType2> {
        public static final int clickIndex = 0;
        public static final EventType2 click = new EventType2(clickIndex);

        public static final int changeIndex = 1;
        public static final EventType2 change = new EventType2(changeIndex);
        public static final int docCloseIndex = 2;
        public static final EventType2 docClose = new EventType2(docCloseIndex);
        public static final int docReadyIndex = 3;
        public static final EventType2 docReady = new EventType2(docReadyIndex);


        public static final int enterIndex = 4;
        public static final EventType2 enter = new EventType2(enterIndex);

        /**
         * exit is value 5, between enter and full, although parseEventType finds its word at
         * position 51, far from the other events.
         */
        public static final int exitIndex = 5;
        public static final EventType2 exit = new EventType2(exitIndex);

        public static final int fullIndex = 6;
        public static final EventType2 full = new EventType2(fullIndex);

        public static final int indexChangeIndex = 7;
        public static final EventType2 indexChange = new EventType2(indexChangeIndex);

        public static final int initializeIndex = 8;
        public static final EventType2 initialize = new EventType2(initializeIndex);

        public static final int mouseDownIndex = 9;
        public static final EventType2 mouseDown = new EventType2(mouseDownIndex);


        public static final int mouseEnterIndex = 10;
        public static final EventType2 mouseEnter = new EventType2(mouseEnterIndex);

        public static final int mouseExitIndex = 11;
        public static final EventType2 mouseExit = new EventType2(mouseExitIndex);

        public static final int mouseUpIndex = 12;
        public static final EventType2 mouseUp = new EventType2(mouseUpIndex);

        public static final int postExecuteIndex = 13;
        public static final EventType2 postExecute = new EventType2(postExecuteIndex);

        public static final int postOpenIndex = 14;
        public static final EventType2 postOpen = new EventType2(postOpenIndex);

        public static final int postPrintIndex = 15;
        public static final EventType2 postPrint = new EventType2(postPrintIndex);

        public static final int postSaveIndex = 16;
        public static final EventType2 postSave = new EventType2(postSaveIndex);

        public static final int postSignIndex = 17;
        public static final EventType2 postSign = new EventType2(postSignIndex);

        public static final int postSubmitIndex = 18;
        public static final EventType2 postSubmit = new EventType2(postSubmitIndex);


        public static final int preExecuteIndex = 19;
        public static final EventType2 preExecute = new EventType2(preExecuteIndex);

        public static final int preOpenIndex = 20;
        public static final EventType2 preOpen = new EventType2(preOpenIndex);

        public static final int prePrintIndex = 21;
        public static final EventType2 prePrint = new EventType2(prePrintIndex);

        public static final int preSaveIndex = 22;
        public static final EventType2 preSave = new EventType2(preSaveIndex);

        public static final int preSignIndex = 23;
        public static final EventType2 preSign = new EventType2(preSignIndex);

        public static final int preSubmitIndex = 24;
        public static final EventType2 preSubmit = new EventType2(preSubmitIndex);

        public static final int readyIndex = 25;
        public static final EventType2 ready = new EventType2(readyIndex);

        public static final int validationStateIndex = 26;
        public static final EventType2 validationState = new EventType2(validationStateIndex);

        static {
            // Registration runs once all twenty-seven event constants above are built.
            register(EventType2.class);
        }

        protected EventType2() {
        }

        protected EventType2(int value) {
            super(value);
        }
    }

    /**
     * refOnly 0 and refAndDescendents 1, from list positions 98 and 99.
     */
    static final class ReferenceScope extends EnumBase<ReferenceScope> {
        public static final int refOnlyIndex = 0;
        public static final ReferenceScope refOnly = new ReferenceScope(refOnlyIndex);

        public static final int refAndDescendentsIndex = 1;
        public static final ReferenceScope refAndDescendents = new ReferenceScope(refAndDescendentsIndex);

        static {
            register(ReferenceScope.class);
        }

        protected ReferenceScope() {
        }

        protected ReferenceScope(int value) {
            super(value);
        }
    }

    /**
     * open 0, then nonInteractive, protectedView and readOnly as 1 to 3.
     */
    static final class ViewMode extends EnumBase<ViewMode> {
        public static final int openIndex = 0;
        public static final ViewMode open = new ViewMode(openIndex);

        public static final int nonInteractiveIndex = 1;
        public static final ViewMode nonInteractive = new ViewMode(nonInteractiveIndex);

        /**
         * The name protectedView stands in for the list word "protected", which Java reserves.
         */
        public static final int protectedViewIndex = 2;
        public static final ViewMode protectedView = new ViewMode(protectedViewIndex);

        public static final int readOnlyIndex = 3;
        public static final ViewMode readOnly = new ViewMode(readOnlyIndex);

        static {
            register(ViewMode.class);
        }

        protected ViewMode() {
        }

        protected ViewMode(int value) {
            super(value);
        }
    }

    /**
     * Six values following list positions 103 to 108; lrTb and rlTb stand for the hyphenated list
     * words.
     */
    static final class LayoutType extends EnumBase<LayoutType> {
        public static final int positionIndex = 0;
        public static final LayoutType position = new LayoutType(positionIndex);

        public static final int lrTbIndex = 1;
        public static final LayoutType lrTb = new LayoutType(lrTbIndex);

        public static final int rlTbIndex = 2;
        public static final LayoutType rlTb = new LayoutType(rlTbIndex);

        public static final int rowIndex = 3;
        public static final LayoutType row = new LayoutType(rowIndex);

        public static final int tableIndex = 4;
        public static final LayoutType table = new LayoutType(tableIndex);

        public static final int tbIndex = 5;
        public static final LayoutType tb = new LayoutType(tbIndex);

        static {
            register(LayoutType.class);
        }

        protected LayoutType() {
        }

        protected LayoutType(int value) {
            super(value);
        }
    }

    /**
     * auto 0, off 1, on 2, the same numbering as ToggleMode, although parseToggleState reaches
     * them by literal comparison.
     */
    static final class ToggleState extends EnumBase<ToggleState> {
        public static final int autoIndex = 0;
        public static final ToggleState auto = new ToggleState(autoIndex);

        public static final int offIndex = 1;
        public static final ToggleState off = new ToggleState(offIndex);

        public static final int onIndex = 2;
        public static final ToggleState on = new ToggleState(onIndex);

        static {
            register(ToggleState.class);
        }

        protected ToggleState() {
        }

        protected ToggleState(int value) {
            super(value);
        }
    }

    /**
     * include 0, all 1, exclude 2; all sits before include in the list.
     */
    static final class IncludeMode extends EnumBase<IncludeMode> {
        public static final int includeIndex = 0;
        public static final IncludeMode include = new IncludeMode(includeIndex);

        public static final int allIndex = 1;
        public static final IncludeMode all = new IncludeMode(allIndex);

        public static final int excludeIndex = 2;
        public static final IncludeMode exclude = new IncludeMode(excludeIndex);

        static {
            register(IncludeMode.class);
        }

        protected IncludeMode() {
        }

        protected IncludeMode(int value) {
            super(value);
        }
    }

    /**
     * any 0, blank 1, notBlank 2, matching list positions 119 to 121 minus 119.
     */
    static final class ValueRequirement extends EnumBase<ValueRequirement> {
        public static final int anyIndex = 0;
        public static final ValueRequirement any = new ValueRequirement(anyIndex);

        public static final int blankIndex = 1;
        public static final ValueRequirement blank = new ValueRequirement(blankIndex);

        public static final int notBlankIndex = 2;
        public static final ValueRequirement notBlank = new ValueRequirement(notBlankIndex);

        static {
            register(ValueRequirement.class);
        }

        protected ValueRequirement() {
        }

        protected ValueRequirement(int value) {
            super(value);
        }
    }

    /**
     * any 0, even 1, odd 2; the same "even" word is value 0 in Side.
     */
    static final class OccurrenceParity extends EnumBase<OccurrenceParity> {
        public static final int anyIndex = 0;
        public static final OccurrenceParity any = new OccurrenceParity(anyIndex);


        public static final int evenIndex = 1;
        public static final OccurrenceParity even = new OccurrenceParity(evenIndex);

        public static final int oddIndex = 2;
        public static final OccurrenceParity odd = new OccurrenceParity(oddIndex);

        static {
            register(OccurrenceParity.class);
        }

        protected OccurrenceParity() {
        }

        protected OccurrenceParity(int value) {
            super(value);
        }
    }

    /**
     * any 0, followed by first, last, only and rest as 1 to 4.
     */
    static final class PageOccurrence extends EnumBase<PageOccurrence> {
        public static final int anyIndex = 0;
        public static final PageOccurrence any = new PageOccurrence(anyIndex);

        public static final int firstIndex = 1;
        public static final PageOccurrence first = new PageOccurrence(firstIndex);

        public static final int lastIndex = 2;
        public static final PageOccurrence last = new PageOccurrence(lastIndex);

        public static final int onlyIndex = 3;
        public static final PageOccurrence only = new PageOccurrence(onlyIndex);

        public static final int restIndex = 4;
        public static final PageOccurrence rest = new PageOccurrence(restIndex);

        static {
            register(PageOccurrence.class);
        }

        protected PageOccurrence() {
        }

        protected PageOccurrence(int value) {
            super(value);
        }
    }

    /**
     * once, dataRef and global take 0 to 2 and none takes 3.
     */
    static final class RepeatScope extends EnumBase<RepeatScope> {
        public static final int onceIndex = 0;
        public static final RepeatScope once = new RepeatScope(onceIndex);

        public static final int dataRefIndex = 1;
        public static final RepeatScope dataRef = new RepeatScope(dataRefIndex);

        public static final int globalIndex = 2;
        public static final RepeatScope global = new RepeatScope(globalIndex);

        public static final int noneIndex = 3;
        public static final RepeatScope none = new RepeatScope(noneIndex);

        static {
            register(RepeatScope.class);
        }

        protected RepeatScope() {
        }

        protected RepeatScope(int value) {
            super(value);
        }
    }

    /**
     * none 0, contentArea 1, pageArea 2; AreaType numbers the same two words 1 and 2 but has no
     * none.
     */
    static final class SpanType extends EnumBase<SpanType> {
        public static final int noneIndex = 0;
        public static final SpanType none = new SpanType(noneIndex);


        public static final int contentAreaIndex = 1;
        public static final SpanType contentArea = new SpanType(contentAreaIndex);

        public static final int pageAreaIndex = 2;
        public static final SpanType pageArea = new SpanType(pageAreaIndex);

        static {
            register(SpanType.class);
        }

        protected SpanType() {
        }

        protected SpanType(int value) {
            super(value);
        }
    }

    /**
     * normal 0 and bold 1; FontStyle2 also numbers normal as 0.
     */
    static final class FontWeight extends EnumBase<FontWeight> {
        public static final int normalIndex = 0;
        public static final FontWeight normal = new FontWeight(normalIndex);


        public static final int boldIndex = 1;
        public static final FontWeight bold = new FontWeight(boldIndex);

        static {
            register(FontWeight.class);
        }

        protected FontWeight() {
        }

        protected FontWeight(int value) {
            super(value);
        }
    }

    /**
     * square 0 and round 1, numbered like ButtonShape but a separate type.
     */
    static final class MarkerShape extends EnumBase<MarkerShape> {
        public static final int squareIndex = 0;
        public static final MarkerShape square = new MarkerShape(squareIndex);

        public static final int roundIndex = 1;
        public static final MarkerShape round = new MarkerShape(roundIndex);

        static {
            register(MarkerShape.class);
        }

        protected MarkerShape() {
        }

        protected MarkerShape(int value) {
            super(value);
        }
    }

    /**
     * link 0 and embed 1.
     */
    static final class EmbedType extends EnumBase<EmbedType> {
        public static final int linkIndex = 0;
        public static final EmbedType link = new EmbedType(linkIndex);

        public static final int embedIndex = 1;
        public static final EmbedType embed = new EmbedType(embedIndex);

        static {
            register(EmbedType.class);
        }

        protected EmbedType() {
        }

        protected EmbedType(int value) {
            super(value);
        }
    }

    /**
     * all 0 and word 1; IncludeMode gives all the value 1.
     */
    static final class TextUnit extends EnumBase<TextUnit> {
        public static final int allIndex = 0;
        public static final TextUnit all = new TextUnit(allIndex);

        public static final int wordIndex = 1;
        public static final TextUnit word = new TextUnit(wordIndex);

        static {
            register(TextUnit.class);
        }

        protected TextUnit() {
        }

        protected TextUnit(int value) {
            super(value);
        }
    }

    /**
     * auto 0, off 1, on 2, from list positions 7, 68 and 69.
     */
    static final class ToggleMode extends EnumBase<ToggleMode> {
        public static final int autoIndex = 0;
        public static final ToggleMode auto = new ToggleMode(autoIndex);

        public static final int offIndex = 1;
        public static final ToggleMode off = new ToggleMode(offIndex);

        public static final int onIndex = 2;
        public static final ToggleMode on = new ToggleMode(onIndex);

        static {
            register(ToggleMode.class);
        }

        protected ToggleMode() {
        }

        protected ToggleMode(int value) {
            super(value);
        }
    }

    /**
     * Values 0 to 2 follow list positions 127 to 129 in order.
     */
    static final class PaginationMode extends EnumBase<PaginationMode> {
        public static final int orderedOccurrenceIndex = 0;
        public static final PaginationMode orderedOccurrence = new PaginationMode(orderedOccurrenceIndex);

        public static final int duplexPaginatedIndex = 1;
        public static final PaginationMode duplexPaginated = new PaginationMode(duplexPaginatedIndex);

        public static final int simplexPaginatedIndex = 2;
        public static final PaginationMode simplexPaginated = new PaginationMode(simplexPaginatedIndex);

        static {
            register(PaginationMode.class);
        }

        protected PaginationMode() {
        }

        protected PaginationMode(int value) {
            super(value);
        }
    }

    /**
     * none 0 and pair 1.
     */
    static final class PairingMode extends EnumBase<PairingMode> {
        public static final int noneIndex = 0;
        public static final PairingMode none = new PairingMode(noneIndex);

        public static final int pairIndex = 1;
        public static final PairingMode pair = new PairingMode(pairIndex);

        static {
            register(PairingMode.class);
        }

        protected PairingMode() {
        }

        protected PairingMode(int value) {
            super(value);
        }
    }

    /**
     * normal 0 and italic 1.
     */
    static final class FontStyle2 extends EnumBase<FontStyle2> {
        public static final int normalIndex = 0;
        public static final FontStyle2 normal = new FontStyle2(normalIndex);

        public static final int italicIndex = 1;
        public static final FontStyle2 italic = new FontStyle2(italicIndex);

        static {
            register(FontStyle2.class);
        }

        protected FontStyle2() {
        }

        protected FontStyle2(int value) {
            super(value);
        }
    }

    /**
     * Values 0 to 5 follow the order of the literal checks in parseTextAlignment.
     */
    static final class TextAlignment2 extends EnumBase<TextAlignment2> {
        public static final int leftIndex = 0;
        public static final TextAlignment2 left = new TextAlignment2(leftIndex);

        public static final int centerIndex = 1;
        public static final TextAlignment2 center = new TextAlignment2(centerIndex);

        public static final int justifyIndex = 2;
        public static final TextAlignment2 justify = new TextAlignment2(justifyIndex);

        public static final int justifyAllIndex = 3;
        public static final TextAlignment2 justifyAll = new TextAlignment2(justifyAllIndex);

        public static final int radixIndex = 4;
        public static final TextAlignment2 radix = new TextAlignment2(radixIndex);

        public static final int rightIndex = 5;
        public static final TextAlignment2 right = new TextAlignment2(rightIndex);

        /**
         * Value 6 comes after the six alignments parseTextAlignment can return; that method throws
         * on unmatched input rather than returning this constant.
         */
        public static final int unassignedIndex = 6;
        public static final TextAlignment2 unassigned = new TextAlignment2(unassignedIndex);

        static {
            register(TextAlignment2.class);
        }

        protected TextAlignment2() {
        }

        protected TextAlignment2(int value) {
            super(value);
        }
    }

    /**
     * top 0, bottom 1, middle 2, following the order of the literal checks in
     * parseVerticalAlignment.
     */
    static final class VerticalAlignment2 extends EnumBase<VerticalAlignment2> {
        public static final int topIndex = 0;
        public static final VerticalAlignment2 top = new VerticalAlignment2(topIndex);

        public static final int bottomIndex = 1;
        public static final VerticalAlignment2 bottom = new VerticalAlignment2(bottomIndex);

        public static final int middleIndex = 2;
        public static final VerticalAlignment2 middle = new VerticalAlignment2(middleIndex);

        /**
         * Value 3 follows the three alignments parseVerticalAlignment can return; unmatched input
         * there throws rather than returning it.
         */
        public static final int unassignedIndex = 3;
        public static final VerticalAlignment2 unassigned = new VerticalAlignment2(unassignedIndex);

        static {
            register(VerticalAlignment2.class);
        }

        protected VerticalAlignment2() {
        }

        protected VerticalAlignment2(int value) {
            super(value);
        }
    }

    /**
     * Six values, 0 to 5, equal to list positions 130 to 135 minus 130.
     */
    static final class HatchPattern extends EnumBase<HatchPattern> {
        public static final int crossHatchIndex = 0;
        public static final HatchPattern crossHatch = new HatchPattern(crossHatchIndex);

        public static final int crossDiagonalIndex = 1;
        public static final HatchPattern crossDiagonal = new HatchPattern(crossDiagonalIndex);

        public static final int diagonalLeftIndex = 2;
        public static final HatchPattern diagonalLeft = new HatchPattern(diagonalLeftIndex);

        public static final int diagonalRightIndex = 3;
        public static final HatchPattern diagonalRight = new HatchPattern(diagonalRightIndex);

        public static final int verticalIndex = 4;
        public static final HatchPattern vertical = new HatchPattern(verticalIndex);

        public static final int horizontalIndex = 5;
        public static final HatchPattern horizontal = new HatchPattern(horizontalIndex);

        static {
            register(HatchPattern.class);
        }

        protected HatchPattern() {
        }

        protected HatchPattern(int value) {
            super(value);
        }
    }

    /**
     * toEdge 0 and toCenter 1, from list positions 136 and 137.
     */
    static final class CenterMode extends EnumBase<CenterMode> {
        public static final int toEdgeIndex = 0;
        public static final CenterMode toEdge = new CenterMode(toEdgeIndex);

        public static final int toCenterIndex = 1;
        public static final CenterMode toCenter = new CenterMode(toCenterIndex);

        static {
            register(CenterMode.class);
        }

        protected CenterMode() {
        }

        protected CenterMode(int value) {
            super(value);
        }
    }

    /**
     * sign 0, clear 1, verify 2, equal to list positions 138 to 140 minus 138.
     */
    static final class SignatureAction extends EnumBase<SignatureAction> {
        public static final int signIndex = 0;
        public static final SignatureAction sign = new SignatureAction(signIndex);

        public static final int clearIndex = 1;
        public static final SignatureAction clear = new SignatureAction(clearIndex);

        public static final int verifyIndex = 2;
        public static final SignatureAction verify = new SignatureAction(verifyIndex);

        static {
            register(SignatureAction.class);
        }

        protected SignatureAction() {
        }

        protected SignatureAction(int value) {
            super(value);
        }
    }

    /**
     * ordered 0, choice 1, unordered 2, returned by parseListType.
     */
    static final class ItemListType extends EnumBase<ItemListType> {
        public static final int orderedIndex = 0;
        public static final ItemListType ordered = new ItemListType(orderedIndex);

        public static final int choiceIndex = 1;
        public static final ItemListType choice = new ItemListType(choiceIndex);

        public static final int unorderedIndex = 2;
        public static final ItemListType unordered = new ItemListType(unorderedIndex);

        static {
            register(ItemListType.class);
        }

        protected ItemListType() {
        }

        protected ItemListType(int value) {
            super(value);
        }
    }

    /**
     * manual 0 and auto 1; auto is 0 in AreaType and ToggleMode.
     */
    static final class AutoMode extends EnumBase<AutoMode> {
        public static final int manualIndex = 0;
        public static final AutoMode manual = new AutoMode(manualIndex);

        public static final int autoIndex = 1;
        public static final AutoMode auto = new AutoMode(autoIndex);

        static {
            register(AutoMode.class);
        }

        protected AutoMode() {
        }

        protected AutoMode(int value) {
            super(value);
        }
    }

    /**
     * name 0 and none 1; none sits far earlier in the list.
     */
    static final class NameSource extends EnumBase<NameSource> {
        public static final int nameIndex = 0;
        public static final NameSource name = new NameSource(nameIndex);

        public static final int noneIndex = 1;
        public static final NameSource none = new NameSource(noneIndex);

        static {
            register(NameSource.class);
        }

        protected NameSource() {
        }

        protected NameSource(int value) {
            super(value);
        }
    }

    /**
     * Six values, 0 to 5, equal to list positions 146 to 151 minus 146.
     */
    static final class DataFormat extends EnumBase<DataFormat> {
        public static final int xdpIndex = 0;
        public static final DataFormat xdp = new DataFormat(xdpIndex);

        public static final int formdataIndex = 1;
        public static final DataFormat formdata = new DataFormat(formdataIndex);

        public static final int pdfIndex = 2;
        public static final DataFormat pdf = new DataFormat(pdfIndex);

        public static final int urlencodedIndex = 3;
        public static final DataFormat urlencoded = new DataFormat(urlencodedIndex);

        public static final int xfdIndex = 4;
        public static final DataFormat xfd = new DataFormat(xfdIndex);

        public static final int xmlIndex = 5;
        public static final DataFormat xml = new DataFormat(xmlIndex);

        static {
            register(DataFormat.class);
        }

        protected DataFormat() {
        }

        protected DataFormat(int value) {
            super(value);
        }
    }

    /**
     * Seven values ordered next, back, down, first, left, right, up, which matches neither list
     * order nor alphabetical order.
     */
    static final class ButtonGlyph extends EnumBase<ButtonGlyph> {
        public static final int nextIndex = 0;
        public static final ButtonGlyph next = new ButtonGlyph(nextIndex);

        public static final int backIndex = 1;
        public static final ButtonGlyph back = new ButtonGlyph(backIndex);

        public static final int downIndex = 2;
        public static final ButtonGlyph down = new ButtonGlyph(downIndex);

        public static final int firstIndex = 3;
        public static final ButtonGlyph first = new ButtonGlyph(firstIndex);

        public static final int leftIndex = 4;
        public static final ButtonGlyph left = new ButtonGlyph(leftIndex);

        public static final int rightIndex = 5;
        public static final ButtonGlyph right = new ButtonGlyph(rightIndex);

        public static final int upIndex = 6;
        public static final ButtonGlyph up = new ButtonGlyph(upIndex);

        static {
            register(ButtonGlyph.class);
        }

        protected ButtonGlyph() {
        }

        protected ButtonGlyph(int value) {
            super(value);
        }
    }

    /**
     * warning 0, disabled 1, error 2; AlertAction orders the same words disabled, error, ignore,
     * warning.
     */
    static final class AlertLevel extends EnumBase<AlertLevel> {
        public static final int warningIndex = 0;
        public static final AlertLevel warning = new AlertLevel(warningIndex);

        public static final int disabledIndex = 1;
        public static final AlertLevel disabled = new AlertLevel(disabledIndex);

        public static final int errorIndex = 2;
        public static final AlertLevel error = new AlertLevel(errorIndex);

        static {
            register(AlertLevel.class);
        }

        protected AlertLevel() {
        }

        protected AlertLevel(int value) {
            super(value);
        }
    }

    /**
     * filler 0 and author 1, returned by parseAuthorMode.
     */
    static final class ListType extends EnumBase<ListType> {
        public static final int fillerIndex = 0;
        public static final ListType filler = new ListType(fillerIndex);

        public static final int authorIndex = 1;
        public static final ListType author = new ListType(authorIndex);

        static {
            register(ListType.class);
        }

        protected ListType() {
        }

        protected ListType(int value) {
            super(value);
        }
    }

    /**
     * custom 0, caption 1, name 2, toolTip 3; name comes earliest in the list but is value 2.
     */
    static final class CaptionType extends EnumBase<CaptionType> {
        public static final int customIndex = 0;
        public static final CaptionType custom = new CaptionType(customIndex);

        public static final int captionIndex = 1;
        public static final CaptionType caption = new CaptionType(captionIndex);

        public static final int nameIndex = 2;
        public static final CaptionType name = new CaptionType(nameIndex);

        public static final int toolTipIndex = 3;
        public static final CaptionType toolTip = new CaptionType(toolTipIndex);

        static {
            register(CaptionType.class);
        }

        protected CaptionType() {
        }

        protected CaptionType(int value) {
            super(value);
        }
    }

    /**
     * portrait 0 and landscape 1.
     */
    static final class PageOrientation extends EnumBase<PageOrientation> {
        public static final int portraitIndex = 0;
        public static final PageOrientation portrait = new PageOrientation(portraitIndex);

        public static final int landscapeIndex = 1;
        public static final PageOrientation landscape = new PageOrientation(landscapeIndex);

        static {
            register(PageOrientation.class);
        }

        protected PageOrientation() {
        }

        protected PageOrientation(int value) {
            super(value);
        }
    }

    /**
     * none is value 3, placed between height and width, which parseSizeFit keeps by mapping
     * position 3 to it.
     */
    static final class SizeFit extends EnumBase<SizeFit> {
        public static final int fitIndex = 0;
        public static final SizeFit fit = new SizeFit(fitIndex);

        public static final int actualIndex = 1;
        public static final SizeFit actual = new SizeFit(actualIndex);

        public static final int heightIndex = 2;
        public static final SizeFit height = new SizeFit(heightIndex);

        public static final int noneIndex = 3;
        public static final SizeFit none = new SizeFit(noneIndex);

        public static final int widthIndex = 4;
        public static final SizeFit width = new SizeFit(widthIndex);

        static {
            register(SizeFit.class);
        }

        protected SizeFit() {
        }

        protected SizeFit(int value) {
            super(value);
        }
    }

    /**
     * client 0, both 1, server 2, equal to list positions 160 to 162 minus 160.
     */
    static final class TransmitTarget extends EnumBase<TransmitTarget> {
        public static final int clientIndex = 0;
        public static final TransmitTarget client = new TransmitTarget(clientIndex);

        public static final int bothIndex = 1;
        public static final TransmitTarget both = new TransmitTarget(bothIndex);

        public static final int serverIndex = 2;
        public static final TransmitTarget server = new TransmitTarget(serverIndex);

        static {
            register(TransmitTarget.class);
        }

        protected TransmitTarget() {
        }

        protected TransmitTarget(int value) {
            super(value);
        }
    }

    /**
     * none 0, base64 1, packageEncoding 2; packageEncoding stands for the reserved list word
     * "package".
     */
    static final class PackageEncoding extends EnumBase<PackageEncoding> {
        public static final int noneIndex = 0;
        public static final PackageEncoding none = new PackageEncoding(noneIndex);

        public static final int base64Index = 1;
        public static final PackageEncoding base64 = new PackageEncoding(base64Index);

        public static final int packageEncodingIndex = 2;
        public static final PackageEncoding packageEncoding = new PackageEncoding(packageEncodingIndex);

        static {
            register(PackageEncoding.class);
        }

        protected PackageEncoding() {
        }

        protected PackageEncoding(int value) {
            super(value);
        }
    }

    /**
     * importMode 0 and remerge 1; importMode stands for the reserved list word "import".
     */
    static final class RemergeMode extends EnumBase<RemergeMode> {
        public static final int importModeIndex = 0;
        public static final RemergeMode importMode = new RemergeMode(importModeIndex);

        public static final int remergeIndex = 1;
        public static final RemergeMode remerge = new RemergeMode(remergeIndex);

        static {
            register(RemergeMode.class);
        }

        protected RemergeMode() {
        }

        protected RemergeMode(int value) {
            super(value);
        }
    }

    /**
     * optional 0 and required 1, the same numbers as ObligationType.
     */
    static final class RequiredState extends EnumBase<RequiredState> {
        public static final int optionalIndex = 0;
        public static final RequiredState optional = new RequiredState(optionalIndex);

        public static final int requiredIndex = 1;
        public static final RequiredState required = new RequiredState(requiredIndex);

        static {
            register(RequiredState.class);
        }

        protected RequiredState() {
        }

        protected RequiredState(int value) {
            super(value);
        }
    }

    /**
     * toRight 0, toBottom 1, toLeft 2, toTop 3, following the order of the literal checks in
     * parseMoveDirection.
     */
    static final class MoveDirection extends EnumBase<MoveDirection> {
        public static final int toRightIndex = 0;
        public static final MoveDirection toRight = new MoveDirection(toRightIndex);

        public static final int toBottomIndex = 1;
        public static final MoveDirection toBottom = new MoveDirection(toBottomIndex);

        public static final int toLeftIndex = 2;
        public static final MoveDirection toLeft = new MoveDirection(toLeftIndex);

        public static final int toTopIndex = 3;
        public static final MoveDirection toTop = new MoveDirection(toTopIndex);

        static {
            // Registration runs after all four directions above are built, which completes the
            // last of the nested types.
            register(MoveDirection.class);
        }

        protected MoveDirection() {
        }

        protected MoveDirection(int value) {
            super(value);
        }
    }
    //</editor-fold>
}
