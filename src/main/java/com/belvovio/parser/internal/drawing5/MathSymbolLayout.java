/*
 * Builds tables of outline variants for math symbols and returns a scaled copy of the variant that
 * fits a requested size. The symbols are the bracket characters, vertical bar, slash, the
 * mathematical angle brackets, the n-ary product, summation and integral signs, a combining
 * circumflex, a combining right arrow above, and a separate radical table. The constructor passes
 * each path string and advance to parseGlyphData, which gets bounds from computeGlyphBounds, flips
 * the points vertically and stores advance, height and top in a RenderState slot. layoutSymbol and
 * layoutRadical derive one scale from the font size and the height of the first parenthesis
 * variant. They pick a variant, and buildGlyphBox copies its points, optionally mirrors them and
 * scales them. After construction no method shown assigns to a table slot; the layout paths work
 * on duplicate() or copy() results.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.system.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.system.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.core.api.system.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.system.ms.System.MathHelper;

/**
 * Lays out the shapes of math symbols.
 */
class MathSymbolLayout implements LayoutSource
{
    /**
     * Eight size variants for '(' and ')'. Entry 0 also anchors every scale in this class, because
     * layoutSymbol and layoutRadical both divide by its originZ.
     */
    private final RenderState[] parenGlyphs;
    /**
     * Variants for U+27E8 and U+27E9. The U+27E8 request is the one laid out with flipMirror set.
     */
    private final RenderState[] angleGlyphs;
    /**
     * Variants for '[' and ']'. The ']' request is laid out mirrored.
     */
    private final RenderState[] bracketGlyphs;
    /**
     * Slash variants, chosen through selectGlyph by scaled height and never mirrored.
     */
    private final RenderState[] slashGlyphs;
    /**
     * Radical variants. layoutRadical scans these with its own stop test rather than through
     * selectGlyphByHeight.
     */
    private final RenderState[] radicalGlyphs;
    /**
     * Vertical bar variants, chosen by scaled height through selectGlyph.
     */
    private final RenderState[] barGlyphs;
    /**
     * Variants for '{' and '}'. The '}' request is laid out mirrored.
     */
    private final RenderState[] braceGlyphs;
    /**
     * Summation variants, chosen by scaled height through selectGlyph.
     */
    private final RenderState[] sumGlyphs;
    /**
     * Integral variants, chosen by scaled height through selectGlyph.
     */
    private final RenderState[] integralGlyphs;
    /**
     * Product variants, chosen by scaled height through selectGlyph.
     */
    private final RenderState[] productGlyphs;
    /**
     * A single arrow outline. It is created here and filled in place by copyStateTo in the
     * constructor. layoutSymbol stretches it to the requested width instead of choosing among
     * variants.
     */
    private final RenderState arrowGlyph = new RenderState();
    /**
     * Hat variants. These are the only table searched by advance (originX) instead of height.
     */
    private final RenderState[] hatGlyphs;

    /**
     * Runs once at class load, so the registration is in place before any constructor call.
     */
    static
    {
        // Registers how new RenderState instances are created.
        ObjectCasts.registerFactory(RenderState.class, new ValueProvider()
        {
            // Returns a new RenderState on every call; create() goes through this method.
            public RenderState newRenderState()
            {
                return new RenderState();
            }

            // Delegates to newRenderState, so each request gets its own instance instead of a
            // shared one.
            @Override
            public Object create()
            {
                return newRenderState();
            }
        });
    }

    /**
     * Fills every table once per instance. Each block sizes an array, then for each variant builds
     * a GlyphData from a path string and advance, parses it and copies the result into the slot.
     */
    public MathSymbolLayout()
    {
        {
            // The array is created with its final length, and every slot is later written through
            // copyStateTo. The parsed RenderState is therefore copied into the slot object rather
            // than assigned to the slot.
            parenGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 8));
            GlyphData data = new GlyphData();
            data.path = "M 353 506 q 0 -350 112.5 -577 t 343.5 -304 l -24 -77 q -293 77 -449 331.5 t -156 616.5 q 0 361 156.5 616.5 t 448.5 332.5 l 27 -77 q -234 -77 -346.5 -300.5 t -112.5 -561.5 z";
            data.advance = 850;
            // data.copy() hands parseGlyphData its own GlyphData; the local is then replaced by a
            // new GlyphData for the next variant instead of being reused.
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[0]);
            data = new GlyphData();
            data.path = "M 855 1740 q -242 -91 -366.5 -397 t -124.5 -759 q 0 -452 124.5 -757.5 t 366.5 -396.5 l -25 -82 q -312 82 -481 425 t -169 812 t 169 812 t 481 425 z";
            data.advance = 920;
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[1]);
            data = new GlyphData();
            data.path = "M 905 2275 l 33 -80 q -266 -174 -418.5 -593.5 t -152.5 -1016.5 q 0 -586 151 -1010 t 420 -598 l -33 -80 q -334 168 -531.5 626 t -197.5 1064 q 0 610 197.5 1064 t 531.5 624 z";
            data.advance = 1004;
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[2]);
            data = new GlyphData();
            data.path = "M 170 586 q 0 769 215 1282.5 t 504 739.5 l 58 -67 q -253 -234 -418 -728 t -165 -1228 t 165 -1228 t 418 -728 l -58 -67 q -289 226 -504 739.5 t -215 1284.5 z";
            data.advance = 1012;
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[3]);
            data = new GlyphData();
            data.path = "M 1062 3197 l 47 -75 q -354 -361 -546.5 -1033 t -192.5 -1501 q 0 -810 192 -1494 t 547 -1045 l -47 -74 q -411 350 -652.5 1058.5 t -241.5 1555.5 q 0 860 241.5 1558 t 652.5 1050 z";
            data.advance = 1175;
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[4]);
            data = new GlyphData();
            data.path = "M 1183 3540 q -405 -453 -612 -1217.5 t -207 -1735.5 q 0 -976 207 -1740 t 612 -1217 l -64 -71 q -452 443 -705.5 1215 t -253.5 1815 q 0 1035 253.5 1807 t 705.5 1215 z";
            data.advance = 1248;
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[5]);
            data = new GlyphData();
            data.path = "M 1264 4392 l 67 -69 q -467 -602 -712 -1601.5 t -245 -2129.5 q 0 -1101 244.5 -2121.5 t 712.5 -1623.5 l -67 -67 q -509 587 -808 1619.5 t -299 2191.5 q 0 1185 299 2198.5 t 808 1602.5 z";
            data.advance = 1396;
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[6]);
            data = new GlyphData();
            data.path = "M 150 592 q 1 1357 330.5 2538 t 878.5 1895 l 78 -65 q -516 -730 -793.5 -1903 t -279.5 -2464 q 0 -1254 278.5 -2453.5 t 794.5 -1929.5 l -78 -65 q -549 714 -878.5 1918.5 t -330.5 2528.5 z";
            data.advance = 1502;
            parseGlyphData(data.copy()).copyStateTo(parenGlyphs[7]);
        }
        {
            // Four slash variants. Their advance values only reach the returned box width
            // (metrics.x), because the selection compares heights.
            slashGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 4));
            GlyphData data = new GlyphData();
            data.path = "M 1052 1431 l -818 -1861 h -155 l 820 1861 h 153 z";
            data.advance = 1134;
            parseGlyphData(data.copy()).copyStateTo(slashGlyphs[0]);
            data = new GlyphData();
            data.path = "M 1079 1740 l -882 -2310 h -147 l 884 2310 h 145 z";
            data.advance = 1129;
            parseGlyphData(data.copy()).copyStateTo(slashGlyphs[1]);
            data = new GlyphData();
            data.path = "M 1597 2540 l -1400 -3910 h -147 l 1402 3910 h 145 z";
            data.advance = 1647;
            parseGlyphData(data.copy()).copyStateTo(slashGlyphs[2]);
            data = new GlyphData();
            data.path = "M 2120 3540 l -1923 -5910 h -147 l 1925 5910 h 145 z";
            data.advance = 2170;
            parseGlyphData(data.copy()).copyStateTo(slashGlyphs[3]);
        }
        {
            // Six radical variants. layoutRadical walks them by index and falls back to index 5
            // when none passes its test.
            radicalGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 6));
            GlyphData data = new GlyphData();
            data.path = "M 363 955 l 353 -776 l 494 1707 h 255 v -133 h -181 l -538 -1838 h -97 l -414 890 l -169 -75 l -31 75 z";
            data.advance = 1345;
            parseGlyphData(data.copy()).copyStateTo(radicalGlyphs[0]);
            data = new GlyphData();
            data.path = "M 363 470 l 346 -772 l 607 2275 h 280 v -133 h -200 l -650 -2410 h -97 l -414 890 l -169 -75 l -31 75 z";
            data.advance = 1521;
            parseGlyphData(data.copy()).copyStateTo(radicalGlyphs[1]);
            data = new GlyphData();
            data.path = "M 382 -343 l 502 -929 l 416 4205 h 312 v -133 h -200 l -445 -4435 h -93 l -617 1134 l -183 -96 l -39 71 z";
            data.advance = 1537;
            parseGlyphData(data.copy()).copyStateTo(radicalGlyphs[2]);
            data = new GlyphData();
            data.path = "M 395 -1409 l 510 -944 l 424 6436 h 312 v -133 h -200 l -447 -6695 h -93 l -638 1175 l -189 -101 l -39 71 z";
            data.advance = 1566;
            parseGlyphData(data.copy()).copyStateTo(radicalGlyphs[3]);
            data = new GlyphData();
            data.path = "M 399 -2568 l 506 -937 l 438 8738 h 304 v -133 h -200 l -454 -8995 h -93 l -632 1167 l -197 -103 l -36 73 z";
            data.advance = 1572;
            parseGlyphData(data.copy()).copyStateTo(radicalGlyphs[4]);
            data = new GlyphData();
            data.path = "M 376 -3696 l 508 -957 l 441 11036 h 284 v -133 h -177 l -455 -11295 h -93 l -640 1177 l -170 -87 l -39 79 z";
            data.advance = 1534;
            parseGlyphData(data.copy()).copyStateTo(radicalGlyphs[5]);
        }
        {
            barGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 7));
            GlyphData data = new GlyphData();
            data.path = "M 401 -430 h -154 v 1861 h 154 v -1861 z";
            data.advance = 648;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[0]);
            data = new GlyphData();
            data.path = "M 401 -652 h -154 v 2474 h 154 v -2474 z";
            data.advance = 648;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[1]);
            data = new GlyphData();
            data.path = "M 410 -1095 h -163 v 3360 h 163 v -3360 z";
            data.advance = 657;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[2]);
            data = new GlyphData();
            data.path = "M 414 -1452 h -167 v 4074 h 167 v -4074 z";
            data.advance = 661;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[3]);
            data = new GlyphData();
            data.path = "M 427 -1999 h -180 v 5168 h 180 v -5168 z";
            data.advance = 674;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[4]);
            data = new GlyphData();
            data.path = "M 432 -2452 h -185 v 6074 h 185 v -6074 z";
            data.advance = 679;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[5]);
            data = new GlyphData();
            data.path = "M 450 -3171 h -203 v 7511 h 203 v -7511 z";
            data.advance = 697;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[5]);
            data = new GlyphData();
            data.path = "M 462 -3793 h -215 v 8755 h 215 v -8755 z";
            data.advance = 709;
            parseGlyphData(data.copy()).copyStateTo(barGlyphs[6]);
        }
        {
            // Five angle bracket variants. Both U+27E8 and U+27E9 use this table, and only the
            // mirror flag differs.
            angleGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 5));
            GlyphData data = new GlyphData();
            data.path = "M 213 1436 l 399 -898 v -74 l -399 -899 l -107 38 l 321 898 l -321 899 z";
            data.advance = 736;
            parseGlyphData(data.copy()).copyStateTo(angleGlyphs[0]);
            data = new GlyphData();
            data.path = "M 106 -604 l 321 1189 l -321 1191 l 106 35 l 399 -1189 v -74 l -399 -1188 z";
            data.advance = 736;
            parseGlyphData(data.copy()).copyStateTo(angleGlyphs[1]);
            data = new GlyphData();
            data.path = "M 53 -1370 l 374 1955 l -374 1955 l 108 24 l 450 -1942 v -74 l -450 -1941 z";
            data.advance = 736;
            parseGlyphData(data.copy()).copyStateTo(angleGlyphs[2]);
            data = new GlyphData();
            data.path = "M 53 -2370 l 427 2955 l -427 2955 l 108 19 l 503 -2937 v -74 l -503 -2938 z";
            data.advance = 789;
            parseGlyphData(data.copy()).copyStateTo(angleGlyphs[3]);
            data = new GlyphData();
            data.path = "M 53 -3710 l 498 4295 l -498 4295 l 109 14 l 573 -4262 v -94 l -573 -4263 z";
            data.advance = 860;
            parseGlyphData(data.copy()).copyStateTo(angleGlyphs[4]);
        }
        {
            // Eight bracket variants, listed in the order in which selectGlyphByHeight scans them.
            bracketGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 8));
            GlyphData data = new GlyphData();
            data.path = "M 674 -458 h -446 v 1907 h 446 v -77 h -280 v -1753 h 280 v -77 z";
            data.advance = 717;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[0]);
            data = new GlyphData();
            data.path = "M 684 -652 h -456 v 2474 h 456 v -82 h -270 v -2310 h 270 v -82 z";
            data.advance = 729;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[1]);
            data = new GlyphData();
            data.path = "M 703 -1007 v -87 h -476 v 3360 h 476 v -87 h -291 v -3186 h 291 z";
            data.advance = 748;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[2]);
            data = new GlyphData();
            data.path = "M 731 -1452 h -503 v 4074 h 503 v -92 h -307 v -3890 h 307 v -92 z";
            data.advance = 776;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[3]);
            data = new GlyphData();
            data.path = "M 741 -1903 v -96 h -514 v 5169 h 514 v -96 h -319 v -4977 h 319 z";
            data.advance = 786;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[4]);
            data = new GlyphData();
            data.path = "M 772 -2452 h -544 v 6074 h 544 v -98 h -338 v -5878 h 338 v -98 z";
            data.advance = 817;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[5]);
            data = new GlyphData();
            data.path = "M 791 -3062 v -109 h -564 v 7511 h 564 v -107 h -356 v -7295 h 356 z";
            data.advance = 836;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[6]);
            data = new GlyphData();
            data.path = "M 818 -3792 h -590 v 8754 h 590 v -114 h -370 v -8526 h 370 v -114 z";
            data.advance = 863;
            parseGlyphData(data.copy()).copyStateTo(bracketGlyphs[7]);
        }
        {
            // Eight brace variants, shared by '{' and '}' through the mirror flag.
            braceGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 8));
            GlyphData data = new GlyphData();
            data.path = "M 95 541 q 96 3 143.5 46.5 t 47.5 112.5 q 0 36 -23.5 142 t -23.5 189 q 0 207 116.5 310.5 t 351.5 107.5 h 26 v -76 h -15 q -145 0 -227 -75.5 t -82 -248.5 q 0 -70 20 -173 t 20 -147 q 0 -85 -50 -139.5 t -119 -80.5 v -18 q 69 -26 119 -80.5 t 50 -139.5 q 0 -44 -20 -147 t -20 -173 q 0 -182 82 -257.5 t 227 -75.5 h 15 v -76 h -26 q -235 4 -351.5 107.5 t -116.5 319.5 q 0 83 23.5 189 t 23.5 142 q 0 69 -47.5 112.5 t -143.5 46.5 v 82 z";
            data.advance = 793;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[0]);
            data = new GlyphData();
            data.path = "M 95 627 q 96 4 143.5 59.5 t 47.5 144.5 q 0 46 -23.5 182 t -23.5 243 q 0 289 116.5 422 t 351.5 138 h 26 v -76 h -15 q -145 0 -227 -98 t -82 -346 q 0 -91 20 -224.5 t 20 -191.5 q 0 -110 -50 -180.5 t -119 -104.5 v -18 q 69 -33 119 -103 t 50 -179 q 0 -57 -20 -189.5 t -20 -221.5 q 0 -260 82 -357 t 227 -97 h 15 v -76 h -26 q -235 5 -351.5 136.5 t -116.5 431.5 q 0 106 23.5 240.5 t 23.5 180.5 q 0 88 -47.5 143 t -143.5 59 v 82 z";
            data.advance = 793;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[1]);
            data = new GlyphData();
            data.path = "M 97 629 q 111 2 169 81 t 58 219 q 0 60 -30.5 259 t -30.5 333 q 0 373 139 551 t 404 191 v -80 q -84 -6 -152 -41.5 t -115.5 -107.5 t -73 -184.5 t -25.5 -271.5 q 0 -111 27 -309.5 t 27 -274.5 q 0 -171 -73.5 -273.5 t -133.5 -124.5 v -20 q 60 -24 133.5 -124 t 73.5 -272 q 0 -50 -27 -279.5 t -27 -300.5 q 0 -160 23 -274 t 71 -186 q 50 -74 117 -110.5 t 155 -42.5 v -80 q -280 8 -411.5 195 t -131.5 536 q 0 115 30.5 333 t 30.5 273 q 0 137 -57.5 216.5 t -169.5 82.5 v 86 z";
            data.advance = 868;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[2]);
            data = new GlyphData();
            data.path = "M 244 594 v -18 q 135 -59 192.5 -181 t 57.5 -317 q 0 -66 -55 -353.5 t -55 -427.5 q 0 -330 106 -489 t 243 -178 v -86 q -214 20 -376 222 t -162 621 q 0 157 58 430.5 t 58 373.5 q 0 163 -66.5 251.5 t -169.5 95.5 v 94 q 103 7 169.5 95.5 t 66.5 251.5 q 0 100 -58 373.5 t -58 430.5 q 0 419 162 621 t 376 222 v -86 q -137 -19 -243 -178 t -106 -489 q 0 -140 55 -427.5 t 55 -353.5 q 0 -195 -57.5 -317 t -192.5 -181 z";
            data.advance = 793;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[3]);
            data = new GlyphData();
            data.path = "M 101 633 q 142 4 221 128.5 t 79 368.5 q 0 111 -44.5 420.5 t -44.5 511.5 q 0 509 167.5 792 t 476.5 322 v -89 q -104 -17 -187.5 -83 t -142.5 -181.5 t -91 -282.5 t -32 -385 q 0 -163 41 -494 t 41 -433 q 0 -265 -95 -429.5 t -189 -201.5 v -23 q 94 -37 189 -200 t 95 -429 q 0 -61 -41 -447 t -41 -477 q 0 -221 29.5 -387.5 t 90.5 -283.5 q 62 -119 144.5 -184.5 t 188.5 -82.5 v -89 q -300 23 -472 305 t -172 759 q 0 179 44.5 536 t 44.5 448 q 0 237 -78.5 364.5 t -221.5 131.5 v 95 z";
            data.advance = 1020;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[4]);
            data = new GlyphData();
            data.path = "M 257 594 v -27 q 148 -89 207 -272.5 t 59 -476.5 q 0 -99 -65 -531.5 t -65 -642.5 q 0 -507 111 -746 t 248 -268 v -86 q -218 30 -388 331 t -170 937 q 0 234 68 642 t 68 557 q 0 244 -71.5 376 t -183.5 142 v 103 q 112 10 183.5 142 t 71.5 376 q 0 149 -68 557 t -68 642 q 0 646 170 947 t 388 331 v -86 q -137 -29 -248 -268 t -111 -756 q 0 -210 65 -642.5 t 65 -531.5 q 0 -293 -59 -476.5 t -207 -272.5 z";
            data.advance = 812;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[5]);
            data = new GlyphData();
            data.path = "M 107 639 q 182 7 288.5 190 t 106.5 561 q 0 178 -63.5 630.5 t -63.5 741.5 q 0 686 204 1105 t 570 491 v -100 q -128 -32 -232 -137.5 t -178 -278 t -114 -409 t -40 -531.5 q 0 -229 59 -732.5 t 59 -639.5 q 0 -385 -123 -630.5 t -261 -301.5 v -26 q 138 -54 261 -299.5 t 123 -631.5 q 0 -74 -59 -663.5 t -59 -707.5 q 0 -298 37.5 -532 t 114.5 -411 q 78 -177 181 -280 t 231 -135 v -100 q -325 42 -549.5 447 t -224.5 1048 q 0 262 63.5 798.5 t 63.5 675.5 q 0 365 -106.5 555.5 t -288.5 194.5 v 108 z";
            data.advance = 1218;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[6]);
            data = new GlyphData();
            data.path = "M 329 599 v -28 q 202 -93 319.5 -391 t 117.5 -701 q 0 -186 -69 -725 t -69 -882 q 0 -676 170.5 -1088 t 453.5 -494 v -105 q -337 56 -592.5 522 t -255.5 1271 q 0 293 75.5 855.5 t 75.5 808.5 q 0 441 -117.5 659.5 t -327.5 226.5 v 114 q 210 8 327.5 226.5 t 117.5 659.5 q 0 246 -75.5 808.5 t -75.5 855.5 q 0 805 255.5 1271 t 592.5 522 v -105 q -283 -82 -453.5 -494 t -170.5 -1088 q 0 -343 69 -882 t 69 -725 q 0 -403 -117.5 -701 t -319.5 -391 z";
            data.advance = 1322;
            parseGlyphData(data.copy()).copyStateTo(braceGlyphs[7]);
        }
        {
            // Five summation variants, scanned by index until one is taller than the target.
            sumGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 5));
            GlyphData data = new GlyphData();
            data.path = "M 351 1327 l 487 -739 v -76 l -546 -750 h 658 q 62 0 93.5 8 t 54 24.5 t 41 46 t 35.5 81.5 t 32 136 h 117 l -29 -488 h -1268 v 56 l 618 849 l -580 899 v 57 h 1235 v -445 h -108 q -25 95 -47.5 155 t -46 95 t -48 53.5 t -56.5 28 t -85 9.5 h -557 z";
            data.advance = 1451;
            parseGlyphData(data.copy()).copyStateTo(sumGlyphs[0]);
            data = new GlyphData();
            data.path = "M 783 1631 l 656 -949 v -80 l -725 -974 h 884 q 134 0 186 71.5 t 75 235.5 h 117 l -31 -506 h -1508 v 61 l 824 1095 l -783 1093 v 62 h 1479 v -465 h -114 q -23 153 -95 254.5 t -234 101.5 h -731 z";
            data.advance = 2323;
            parseGlyphData(data.copy()).copyStateTo(sumGlyphs[1]);
            data = new GlyphData();
            data.path = "M 467 2409 l 1193 -1620 v -121 l -1288 -1748 h 1735 q 115 0 176 81 t 105 362 h 148 l -51 -733 h -2459 v 99 l 1401 1899 l -1360 1817 v 95 h 2415 v -592 h -132 q -23 213 -93 337 t -212 124 h -1578 z";
            data.advance = 2715;
            parseGlyphData(data.copy()).copyStateTo(sumGlyphs[2]);
            data = new GlyphData();
            data.path = "M 812 3349 l 1890 -2441 v -138 l -2026 -2753 h 2716 q 178 0 282 108 t 178 548 h 204 l -80 -1043 h -3803 v 123 l 2183 2917 l -2120 2712 v 158 h 3736 v -889 h -202 q -36 314 -145.5 506 t -327.5 192 h -2485 z";
            data.advance = 4262;
            parseGlyphData(data.copy()).copyStateTo(sumGlyphs[3]);
            data = new GlyphData();
            data.path = "M 921 4617 l 2773 -3653 v -162 l -2875 -3889 h 3869 q 250 0 382 175 t 228 783 h 294 l -111 -1580 h -5331 v 209 l 3114 4136 l -3027 3980 v 264 h 5236 v -1219 h -265 q -39 411 -198 683.5 t -465 272.5 h -3624 z";
            data.advance = 5937;
            parseGlyphData(data.copy()).copyStateTo(sumGlyphs[4]);
        }
        {
            // Five product variants, scanned by index in the same way as the summation table.
            productGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 5));
            GlyphData data = new GlyphData();
            data.path = "M 1573 1431 v -49 q -61 -17 -86 -31 t -40.5 -36.5 t -22 -65.5 t -6.5 -139 v -1219 q 0 -90 6 -133.5 t 20 -67 t 39.5 -39 t 89.5 -32.5 v -49 h -530 v 49 q 60 16 85 30.5 t 40 37.5 t 21.5 66.5 t 6.5 137.5 v 1434 h -730 v -1434 q 0 -97 6.5 -139 t 21.5 -64.5 t 41 -37.5 t 87 -31 v -49 h -531 v 49 q 60 16 86 30.5 t 40.5 38 t 21 66.5 t 6.5 137 v 1219 q 0 94 -6.5 137 t -20.5 65.5 t -39.5 37.5 t -87.5 32 v 49 h 1482 z";
            data.advance = 1663;
            parseGlyphData(data.copy()).copyStateTo(productGlyphs[0]);
            data = new GlyphData();
            data.path = "M 1961 1740 v -72 q -108 -23 -168 -79 t -60 -281 v -1428 q 0 -229 51 -289.5 t 179 -87.5 v -73 h -683 v 73 q 129 27 177.5 87 t 48.5 289 v 1725 h -957 v -1724 q 0 -229 51 -289.5 t 179 -87.5 v -73 h -674 v 73 q 129 27 178 87 t 49 289 v 1433 q 0 221 -56 275.5 t -171 80.5 v 72 h 1856 z";
            data.advance = 2068;
            parseGlyphData(data.copy()).copyStateTo(productGlyphs[1]);
            data = new GlyphData();
            data.path = "M 2983 2540 v -79 q -130 -28 -202.5 -96 t -72.5 -340 v -2858 q 0 -278 61.5 -351 t 215.5 -105 v -81 h -805 v 81 q 157 32 216.5 104.5 t 59.5 350.5 v 3240 h -1825 v -3239 q 0 -278 62 -351 t 218 -105 v -81 h -806 v 81 q 156 32 215 104.5 t 59 350.5 v 2863 q 0 268 -67.5 334 t -206.5 98 v 79 h 2878 z";
            data.advance = 3090;
            parseGlyphData(data.copy()).copyStateTo(productGlyphs[2]);
            data = new GlyphData();
            data.path = "M 4294 3540 v -118 q -162 -31 -241 -105 t -79 -370 v -4708 q 0 -302 67 -381.5 t 255 -115.5 v -112 h -1001 v 112 q 189 36 254 115 t 65 381 v 5111 h -2830 v -5110 q 0 -302 67 -381.5 t 256 -115.5 v -112 h -1002 v 112 q 190 36 255 115 t 65 381 v 4714 q 0 291 -74 363 t -246 107 v 118 h 4189 z";
            data.advance = 4401;
            parseGlyphData(data.copy()).copyStateTo(productGlyphs[3]);
            data = new GlyphData();
            data.path = "M 5871 4880 v -166 q -210 -34 -298 -125.5 t -88 -401.5 v -7187 q 0 -335 75 -423.5 t 313 -127.5 v -159 h -1214 v 159 q 240 39 312 127 t 72 423 v 7653 h -4111 v -7652 q 0 -335 74.5 -423.5 t 312.5 -127.5 v -159 h -1214 v 159 q 241 39 313 127 t 72 423 v 7194 q 0 299 -82 391 t -303 130 v 166 h 5766 z";
            data.advance = 5978;
            parseGlyphData(data.copy()).copyStateTo(productGlyphs[4]);
        }
        {
            // Four integral variants. With a target taller than all of them, index 3 is returned.
            integralGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 4));
            GlyphData data = new GlyphData();
            data.path = "M 1054 1569 h -103 q -8 44 -32 72.5 t -64 28.5 q -107 0 -140.5 -173.5 t -33.5 -795.5 q 0 -516 -94.5 -819 t -333.5 -303 q -48 0 -84 8 t -70 26 l 13 197 h 94 q 13 -48 38.5 -79 t 72.5 -31 q 105 0 132 217.5 t 27 634.5 q 0 650 98.5 947 t 341.5 297 q 35 0 77.5 -9.5 t 72.5 -23.5 z";
            data.advance = 1201;
            parseGlyphData(data.copy()).copyStateTo(integralGlyphs[0]);
            data = new GlyphData();
            data.path = "M 1060 1740 h -103 q -8 44 -32 72.5 t -64 28.5 q -107 0 -140.5 -173.5 t -33.5 -1069.5 q 0 -793 -94.5 -1096 t -333.5 -303 q -48 0 -84 8 t -70 26 l 13 197 h 94 q 13 -48 38.5 -79 t 72.5 -31 q 105 0 132 217.5 t 27 911.5 q 0 924 98.5 1221 t 341.5 297 q 35 0 77.5 -9.5 t 72.5 -23.5 z";
            data.advance = 1217;
            parseGlyphData(data.copy()).copyStateTo(integralGlyphs[1]);
            data = new GlyphData();
            data.path = "M 1403 2540 h -111 q -3 55 -24 83.5 t -77 28.5 q -140 0 -204 -315 t -115 -1739 q -51 -1281 -198.5 -1751 t -398.5 -470 q -51 0 -94 8 t -76 26 l 19 219 h 101 q 15 -66 39 -92.5 t 73 -26.5 q 90 0 173 311 t 130 1627 q 58 1428 186.5 1880.5 t 425.5 452.5 q 53 0 96.5 -9.5 t 73.5 -23.5 z";
            data.advance = 1652;
            parseGlyphData(data.copy()).copyStateTo(integralGlyphs[2]);
            data = new GlyphData();
            data.path = "M 1864 3540 h -126 q -11 62 -39 102.5 t -108 40.5 q -173 0 -291.5 -457 t -195.5 -2722 q -80 -2090 -231 -2659.5 t -558 -569.5 q -50 0 -101 13.5 t -109 43.5 l 28 297 h 156 q 5 -85 38 -132.5 t 94 -47.5 q 148 0 250 339.5 t 169 2337.5 q 84 2296 254.5 3013.5 t 583.5 717.5 q 79 0 121 -13 t 89 -42 z";
            data.advance = 2118;
            parseGlyphData(data.copy()).copyStateTo(integralGlyphs[3]);
        }
        {
            // No array here: the one parsed arrow outline is copied into the arrowGlyph instance
            // created at field initialisation.
            GlyphData data = new GlyphData();
            data.path = "M 754 1337 l -251 -217 l -53 60 l 160 139 h -610 v 94 h 610 l -160 139 l 53 60 l 251 -217 v -58 z";
            data.advance = 754;
            parseGlyphData(data.copy()).copyStateTo(arrowGlyph);
        }
        {
            // Five hat variants. layoutSymbol compares their scaled advance against half the
            // requested depth.
            hatGlyphs = (RenderState[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.typeOf(RenderState.class), 5));
            GlyphData data = new GlyphData();
            data.path = "M -215 151 l 215 315 l -70 57 l -212 -243 h -11 l -212 243 l -68 -57 l 224 -315 h 134 z";
            // With an advance of 0 this entry's compared size is 0, so the hat search moves past
            // it for any non-negative target.
            data.advance = 0;
            parseGlyphData(data.copy()).copyStateTo(hatGlyphs[0]);
            data = new GlyphData();
            data.path = "M 491 1442 l 340 -315 l -54 -57 l -353 243 h -11 l -359 -243 l -54 57 l 357 315 h 134 z";
            data.advance = 831;
            parseGlyphData(data.copy()).copyStateTo(hatGlyphs[1]);
            data = new GlyphData();
            data.path = "M 641 1448 l 520 -315 l -41 -63 l -535 249 h -11 l -534 -249 l -40 63 l 507 315 h 134 z";
            data.advance = 1161;
            parseGlyphData(data.copy()).copyStateTo(hatGlyphs[2]);
            data = new GlyphData();
            data.path = "M 1028 1448 l 907 -315 l -22 -63 l -937 249 h -19 l -936 -249 l -21 63 l 894 315 h 134 z";
            data.advance = 1935;
            parseGlyphData(data.copy()).copyStateTo(hatGlyphs[3]);
            data = new GlyphData();
            data.path = "M 1913 1448 l 1786 -315 l -12 -63 l -1823 249 h -31 l -1819 -250 l -14 64 l 1772 315 h 141 z";
            data.advance = 3699;
            parseGlyphData(data.copy()).copyStateTo(hatGlyphs[4]);
        }
    }

    /**
     * Lays out radicalGlyphs[0] first and moves to each larger index until the stop test passes.
     * The height argument goes to layoutGlyph as the extra horizontal length of points 3 and 4,
     * while y only takes part in the stop test.
     */
    @Override
    public final GlyphCache<GlyphMetrics3> layoutRadical(float size, float y, float height)
    {
        float parenHeight = 89;
        // The scale makes the first parenthesis variant come out 89 units tall at size 96 and in
        // proportion at other sizes. Its scaled height is originZ * size/96 * 89/originZ =
        // 89*size/96, so size 48 gives 44.5.
        float scale = size / 96 * (parenHeight / parenGlyphs[0].originZ);
        // The first candidate is laid out before the loop, so formatPair always holds a result to
        // return.
        LayoutResult formatPair = layoutGlyph(radicalGlyphs[0].duplicate(), scale, height);
        int i = 0;
        // Takes the first radical glyph that is tall enough, or the largest one.
        while (true)
        {
            GlyphMetrics3 metrics = ((GlyphMetrics3) formatPair.first()).copy();
            // metrics.y is the scaled glyph height (line.z from buildGlyphBox) and metrics.height
            // is the vertical span between points 3 and 4. For example, height 120, span 15 and y
            // 100 pass because 120 >= 115.
            if (metrics.y >= y + metrics.height)
                return formatPair;
            i++;
            if (i >= radicalGlyphs.length)
                break;
            formatPair = layoutGlyph(radicalGlyphs[i].duplicate(), scale, height);
        }
        return formatPair;
    }

    /**
     * Dispatches on the character and returns line metrics plus the transformed point bundle as a
     * new LayoutResult. depth acts as a target height for most symbols, as twice the target
     * advance for the hat, and as the exact final width for the arrow.
     */
    @Override
    public final GlyphCache<BoxMetrics> layoutSymbol(char symbol, float size, float depth)
    {
        float parenHeight = 89;
        // Uses the same formula as layoutRadical, so symbols and radicals at one size share a
        // scale.
        float scale = size / 96 * (parenHeight / parenGlyphs[0].originZ);
        switch (symbol)
        {
            case '\u0302':
                // heightFromOrigin is true here, so hats are matched by scaled advance against
                // depth * 0.5. A depth of 80 picks the first hat whose advance * scale exceeds 40.
                FormatPair hatResult = selectGlyphByHeight(depth * 0.5f, true, false, scale, hatGlyphs).duplicate();
                BoxMetrics hatMetrics = hatResult.line.copy();
                // Raises the hat by an amount proportional to size, for example 2.5 at size 48.
                hatMetrics.z += 5 * (size / 96);
                return new LayoutResult<BoxMetrics>(hatMetrics.copy(), hatResult.fill.copy());
            case '\u20D7':
                // The arrow always uses its single outline, scaled and not mirrored.
                FormatPair arrowResult = buildGlyphBox(arrowGlyph.duplicate(), false, scale).duplicate();
                BoxMetrics arrowMetrics = arrowResult.line.copy();
                // Raises the arrow by 7 * size/96, for example 7 at size 96.
                arrowMetrics.z += 7 * (size / 96);
                float width = depth;
                // delta is how far the requested width exceeds the scaled advance, and the box
                // width becomes exactly depth. With advance 40 and depth 100, delta is 60. A depth
                // below the advance gives a negative delta, and the points move left instead.
                float delta = width - arrowMetrics.x;
                arrowMetrics.x = width;
                PointF2[] points = arrowResult.fill.values;
                // Points 4 and 5 are pulled back by delta before the loop adds delta to every
                // point. Their net position is unchanged while all other points shift by delta.
                // This indexing requires at least six points.
                points[4].x -= delta;
                points[5].x -= delta;
                {
                    int i = 0;
                    int length = points.length;
                    while (i < length)
                    {
                        points[i++].x += delta;
                    }
                }
                return new LayoutResult<BoxMetrics>(arrowMetrics.copy(), arrowResult.fill.copy());
            case '(':
            case ')':
                // ')' passes flipMirror true and gets the mirrored copy of the shared outlines;
                // '(' uses them as stored.
                FormatPair parenResult = selectGlyphByHeight(depth, false, symbol == ')',
                        scale, parenGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(parenResult.line.copy(), parenResult.fill.copy());
            case '[':
            case ']':
                // ']' is mirrored and '[' is used as stored.
                FormatPair bracketResult = selectGlyphByHeight(depth, false, symbol == ']',
                        scale, bracketGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(bracketResult.line.copy(), bracketResult.fill.copy());
            case '{':
            case '}':
                // '}' is mirrored and '{' is used as stored.
                FormatPair braceResult = selectGlyphByHeight(depth, false, symbol == '}', scale, braceGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(braceResult.line.copy(), braceResult.fill.copy());
            case '|':
                // The bar, slash, product, summation and integral cases all go through
                // selectGlyph: matched by scaled height, never mirrored.
                FormatPair barResult = selectGlyph(depth, scale, barGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(barResult.line.copy(), barResult.fill.copy());
            case '/':
                FormatPair slashResult = selectGlyph(depth, scale, slashGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(slashResult.line.copy(), slashResult.fill.copy());
            case '\u27E8':
            case '\u27E9':
                // Here U+27E8 is the character that sets flipMirror, and U+27E9 uses the outline
                // as stored.
                FormatPair angleResult = selectGlyphByHeight(depth, false, symbol == '\u27E8',
                        scale, angleGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(angleResult.line.copy(), angleResult.fill.copy());
            case '\u220F':
                FormatPair productResult = selectGlyph(depth, scale, productGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(productResult.line.copy(), productResult.fill.copy());
            case '\u2211':
                FormatPair sumResult = selectGlyph(depth, scale, sumGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(sumResult.line.copy(), sumResult.fill.copy());
            case '\u222B':
                FormatPair integralResult = selectGlyph(depth, scale, integralGlyphs).duplicate();
                return new LayoutResult<BoxMetrics>(integralResult.line.copy(), integralResult.fill.copy());
            default:
                // Any character outside the fifteen cases above ends here; isStretchableSymbol
                // lets callers test for this first.
                throw new NotImplementedException();
        }
    }

    /**
     * Returns true for exactly the fifteen characters that layoutSymbol handles. A true result
     * therefore means layoutSymbol will not reach its NotImplementedException default; radicals
     * are not covered because they go through layoutRadical.
     */
    public static boolean isStretchableSymbol(char ch)
    {
        switch (ch)
        {
            case '\u0302':
            case '\u20D7':
            case '(':
            case ')':
            case '[':
            case ']':
            case '{':
            case '}':
            case '|':
            case '/':
            case '\u27E8':
            case '\u27E9':
            case '\u220F':
            case '\u2211':
            case '\u222B':
                return true;
            default:
                return false;
        }
    }

    /**
     * Height-based selection without mirroring, shared by the bar, slash, product, summation and
     * integral cases.
     */
    private FormatPair selectGlyph(float depth, float scale, RenderState[] glyphCache)
    {
        return selectGlyphByHeight(depth, false, false, scale, glyphCache);
    }

    /**
     * Scans the variants in index order and keeps the first whose scaled size is strictly greater
     * than the target, or the last one if none is. For example, with scale 0.05 and target 100,
     * heights 1861 and 2474 give 93.05 and 123.7, so the second is chosen. The array must be
     * non-empty, since entry 0 is read first.
     */
    private FormatPair selectGlyphByHeight(float targetHeight, boolean heightFromOrigin, boolean flipMirror, float scale, RenderState[] possibleGlyphs)
    {
        // copyStateTo writes each candidate into this scratch duplicate, not into a table slot.
        RenderState selectedGlyph = possibleGlyphs[0].duplicate();
        for (RenderState candidate : possibleGlyphs)
        {
            candidate.copyStateTo(selectedGlyph);
            // heightFromOrigin switches the compared value from originZ (height) to originX
            // (advance); only the hat case sets it.
            float candidateHeight = heightFromOrigin ? selectedGlyph.originX : selectedGlyph.originZ;
            // The comparison is strict, so a candidate exactly equal to the target does not stop
            // the scan and the next entry is taken.
            if (candidateHeight * scale > targetHeight)
                break;
        }
        return buildGlyphBox(selectedGlyph.duplicate(), flipMirror, scale);
    }

    /**
     * Produces box metrics and a transformed point bundle for one glyph. x is advance * scale, y
     * is top * scale and z is height * scale; for example, advance 648 at scale 0.05 gives x 32.4.
     */
    private FormatPair buildGlyphBox(RenderState glyph, boolean flipMirror, float scale)
    {
        FormatPair layout = new FormatPair();
        BoxMetrics metrics = new BoxMetrics();
        metrics.x = glyph.originX * scale;
        metrics.y = glyph.originY * scale;
        metrics.z = glyph.originZ * scale;
        // The new array receives copy() of each point, so mirroring and scaling act on this array
        // rather than on glyph.originBox.values.
        PointF2[] transformed = new PointF2[glyph.originBox.values.length];
        int i = 0;
        for (int length = transformed.length; i < length; ++i)
            transformed[i] = glyph.originBox.values[i].copy();

        if (flipMirror)
            RenderState.mirrorHorizontal(ArrayHelper2.boxing(transformed), glyph.originX);

        // Both axes use the same factor, so the outline keeps its proportions.
        RenderState.scaleAll(ArrayHelper2.boxing(transformed), scale, scale);

        ItemBundle itemBundle = new ItemBundle();
        // The segment items are shared by reference with the table entry; only the point values
        // are new.
        itemBundle.items = glyph.originBox.items;
        itemBundle.values = transformed;

        layout.fill = itemBundle;
        // The metrics are copied into layout.line instead of replacing that object.
        metrics.copyTo(layout.line);
        return layout;
    }

    /**
     * Turns one path string into a RenderState: parse the points, find their bounds, flip them
     * into a top-at-zero frame, then record advance, height and top. The path must yield at least
     * one point, since computeGlyphBounds reads index 0 unconditionally.
     */
    private static RenderState parseGlyphData(GlyphData data)
    {
        List<PointF2> parsedValues = new List<PointF2>();
        // PathParser fills parsedValues with the points and returns the segment list that goes
        // with them.
        PathSegment[] segments = PathParser.parse(data.path, parsedValues);
        PointF2[] values = parsedValues.toArray(new PointF2[0]);
        PointF2 min = new PointF2();
        PointF2 max = new PointF2();
        PointF2[] minValue = new PointF2[]{min};
        PointF2[] maxValue = new PointF2[]{max};
        computeGlyphBounds(ArrayHelper2.boxing(values), minValue, maxValue);
        minValue[0].copyTo(min);
        maxValue[0].copyTo(max);
        // If the points span y from -430 to 1431, the height is 1861.
        float height = max.y - min.y;
        // Flip the y axis so that the glyph's top edge is at zero.
        for (int i = 0; i < values.length; ++i)
        {
            // With that span, a point at -430 becomes 0 and then 1861, and a point at 1431 becomes
            // 1861 and then 0.
            values[i].y -= min.y;
            values[i].y = height - values[i].y;
        }

        ItemBundle box = new ItemBundle();
        box.items = ArrayHelper2.boxing(segments);
        box.values = values;

        RenderState glyph = new RenderState();
        glyph.originBox = box;
        glyph.originX = data.advance;
        // originZ holds the height, which the selection code compares against targets and
        // buildGlyphBox scales into metrics.z.
        glyph.originZ = height;
        // originY keeps the top in the original coordinates, before the flip, and buildGlyphBox
        // scales it into metrics.y.
        glyph.originY = max.y;
        return glyph;
    }

    /**
     * Scales the glyph, then moves points 3 and 4 out to the scaled advance plus depth. For
     * example, advance 1345 at scale 0.05 is 67.25, so depth 40 places them at 107.25. The glyph
     * must have at least five points.
     */
    private LayoutResult<GlyphMetrics3> layoutGlyph(RenderState glyph, float scale, float depth)
    {
        FormatPair glyphResult = buildGlyphBox(glyph.duplicate(), false, scale).duplicate();
        ItemBundle scaled = glyphResult.fill.copy();
        // targetY is a horizontal position despite its name: it sets the x of the two points and
        // becomes glyphMetrics.x.
        float targetY = glyphResult.line.x + depth;
        scaled.values[3].x = targetY;
        scaled.values[4].x = targetY;
        GlyphMetrics3 glyphMetrics = new GlyphMetrics3();
        glyphMetrics.x = targetY;
        glyphMetrics.y = glyphResult.line.z;
        // The absolute value keeps the span positive whichever of points 3 and 4 lies higher.
        glyphMetrics.height = MathHelper.abs(scaled.values[4].y - scaled.values[3].y);
        return new LayoutResult<GlyphMetrics3>(glyphMetrics.copy(), scaled.copy());
    }

    /**
     * Seeds max from point 0 and min from that same value, then widens each axis independently
     * over the remaining points. Min and max can therefore combine coordinates from different
     * points; for example, (0,5) and (3,1) give min (0,1) and max (3,5).
     */
    private static void computeGlyphBounds(IGenericList<PointF2> points, PointF2[] minValue, PointF2[] maxValue)
    {
        points.get_Item(0).copyTo(maxValue[0]);
        maxValue[0].copyTo(minValue[0]);
        // Starts at 1 because point 0 already seeded both bounds; with a single point, min and max
        // are equal and the height is 0.
        for (int i = 1; i < points.size(); ++i)
        {
            PointF2 point = points.get_Item(i).copy();
            minValue[0].x = MathHelper.min(minValue[0].x, point.x);
            minValue[0].y = MathHelper.min(minValue[0].y, point.y);
            maxValue[0].x = MathHelper.max(maxValue[0].x, point.x);
            maxValue[0].y = MathHelper.max(maxValue[0].y, point.y);
        }
    }
}
