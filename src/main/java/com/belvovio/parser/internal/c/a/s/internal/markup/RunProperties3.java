/*
 * Holds a run-properties XML element as one list for each known child element name, and writes it
 * back out. The reading constructor walks the element's children and looks each local name up in
 * STYLE_NAMES. The index it gets back picks both the parser type to build and the list the result
 * is appended to. writeTo emits a start element, then the items of every list in table order under
 * the prefix "w" with a fixed child name, then the end element, so the output order does not
 * follow the input order. initCollections must run before any child is read or written, because
 * every list is used without a null check.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Run properties element: reads each known child element into its own list
 * and writes the lists back in a fixed order.
 */
public class RunProperties3 extends ElementBase {
    /**
     * Each list field collects every occurrence of one child element in the order it was read. A
     * child that appears twice gives two entries, and writeTo writes back both, so duplicates are
     * kept rather than merged.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordValueElement> runStyles;
    /**
     * Filled from "rFonts" children (index 1) parsed as RunFonts, and written back through
     * RunFonts.writeTo under the same name.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<RunFonts> fonts;
    /**
     * This list and the fifteen after it, plus rtl, cs, specVanish and oMath, all hold
     * IntValueElement items, twenty lists in total. Because one type serves twenty child names,
     * only the list an item sits in records which name it came from, and writeTo relies on that to
     * pick the output name.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> bold;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> boldCs;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> italic;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> italicCs;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> caps;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> smallCaps;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> strike;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> doubleStrike;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> outline;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> shadow;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> emboss;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> imprint;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> noProof;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> snapToGrid;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> vanish;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> webHidden;
    /**
     * Filled from "color" children; unlike most lists, its items are written back through writeXml
     * rather than writeTo.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordColor> colors;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<BoolValue> spacing;
    /**
     * Despite its field name, this list is filled from the child named "w" (index 20) and written
     * back under "w" again.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordIntValue> scale;
    /**
     * kerning, fontSizes and fontSizesCs all hold WValue items; the source names "kern", "sz" and
     * "szCs" are kept apart only by which list the item lands in.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WValue> kerning;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValue4> position;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WValue> fontSizes;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WValue> fontSizesCs;
    /**
     * Holds IntegerValueElement items from "highlight" children, a different type from the
     * IntValueElement used by the toggle lists.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntegerValueElement> highlights;
    /**
     * Filled from "u" children parsed as WordColor2; its items are the only ones written back
     * through writeElement.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordColor2> underlines;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<ValueElement5> effects;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<BorderElement> borders;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<TextColor> shadings;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordIdValue> fitTexts;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement5> verticalAligns;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> rtl;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> cs;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement8> emphasis;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<TextLanguage> languages;
    /**
     * Holds instances of the separate RunProperties class, one per "eastAsianLayout" child, not
     * nested RunProperties3 objects.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<RunProperties> eastAsianLayouts;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> specVanish;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement> oMath;

    /**
     * A name's position in this table is the case label in the reading switch. For example, "b"
     * sits at index 2, so case 2 fills bold, and "w" sits at index 20, so case 20 fills scale. The
     * table holds 39 names (0 to 38). Inserting or reordering a name shifts every later index, so
     * the case labels must be renumbered in step or children land in the wrong list.
     */
    private static final NameTable STYLE_NAMES = new NameTable(
            "rStyle", "rFonts", "b", "bCs", "i", "iCs",
            "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint",
            "noProof", "snapToGrid", "vanish", "webHidden", "color", "spacing", "w", "kern", "position",
            "sz", "szCs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign", "rtl",
            "cs", "em", "lang", "eastAsianLayout", "specVanish", "oMath");

    /**
     * Builds the object from the element the reader is on, sorting each recognised child into its
     * list through the anonymous handler below.
     */
    public RunProperties3(final XmlReader2 reader) {
        // Must come before readChildren: the handler calls addItem on the lists, and a list that
        // was never created would throw on the first known child.
        initCollections();
        // The handler returns true once it has parsed the current child into a list, and false
        // when the child's name is not in STYLE_NAMES.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The local name is taken from the constructor's reader rather than the handler's
                // child parameter, and each element constructor below is likewise handed that
                // outer reader.
                switch (STYLE_NAMES.indexOf(reader.getLocalName())) {
                    // Index 0, "rStyle", is parsed as WordValueElement; its items are later
                    // written back through writeXml.
                    case 0:
                        WordValueElement wordValue = new WordValueElement(reader);
                        runStyles.addItem(wordValue);
                        break;
                    case 1:
                        RunFonts runFonts = new RunFonts(reader);
                        fonts.addItem(runFonts);
                        break;
                    // Braces give each case its own scope, so the local intValue can be declared
                    // again in every toggle case without a name clash.
                    case 2: {
                        IntValueElement intValue = new IntValueElement(reader);
                        bold.addItem(intValue);
                    }
                    break;
                    case 3: {
                        IntValueElement intValue = new IntValueElement(reader);
                        boldCs.addItem(intValue);
                    }
                    break;
                    case 4: {
                        IntValueElement intValue = new IntValueElement(reader);
                        italic.addItem(intValue);
                    }
                    break;
                    case 5: {
                        IntValueElement intValue = new IntValueElement(reader);
                        italicCs.addItem(intValue);
                    }
                    break;
                    case 6: {
                        IntValueElement intValue = new IntValueElement(reader);
                        caps.addItem(intValue);
                    }
                    break;
                    case 7: {
                        IntValueElement intValue = new IntValueElement(reader);
                        smallCaps.addItem(intValue);
                    }
                    break;
                    case 8: {
                        IntValueElement intValue = new IntValueElement(reader);
                        strike.addItem(intValue);
                    }
                    break;
                    case 9: {
                        IntValueElement intValue = new IntValueElement(reader);
                        doubleStrike.addItem(intValue);
                    }
                    break;
                    case 10: {
                        IntValueElement intValue = new IntValueElement(reader);
                        outline.addItem(intValue);
                    }
                    break;
                    case 11: {
                        IntValueElement intValue = new IntValueElement(reader);
                        shadow.addItem(intValue);
                    }
                    break;
                    case 12: {
                        IntValueElement intValue = new IntValueElement(reader);
                        emboss.addItem(intValue);
                    }
                    break;
                    case 13: {
                        IntValueElement intValue = new IntValueElement(reader);
                        imprint.addItem(intValue);
                    }
                    break;
                    case 14: {
                        IntValueElement intValue = new IntValueElement(reader);
                        noProof.addItem(intValue);
                    }
                    break;
                    case 15: {
                        IntValueElement intValue = new IntValueElement(reader);
                        snapToGrid.addItem(intValue);
                    }
                    break;
                    case 16: {
                        IntValueElement intValue = new IntValueElement(reader);
                        vanish.addItem(intValue);
                    }
                    break;
                    case 17: {
                        IntValueElement intValue = new IntValueElement(reader);
                        webHidden.addItem(intValue);
                    }
                    break;
                    // Index 18, "color", becomes a WordColor in colors.
                    case 18: {
                        WordColor wordColor = new WordColor(reader);
                        colors.addItem(wordColor);
                    }
                    break;
                    // Index 19, "spacing", is parsed as BoolValue and written back through
                    // BoolValue.writeTo.
                    case 19: {
                        BoolValue boolValue = new BoolValue(reader);
                        spacing.addItem(boolValue);
                    }
                    break;
                    // Index 20 is the child literally named "w"; its WordIntValue goes into the
                    // list called scale.
                    case 20: {
                        WordIntValue wordInt = new WordIntValue(reader);
                        scale.addItem(wordInt);
                    }
                    break;
                    case 21: {
                        WValue wValue = new WValue(reader);
                        kerning.addItem(wValue);
                    }
                    break;
                    // Index 22, "position", uses IntValue4, a type found in no other list here.
                    case 22: {
                        IntValue4 intValue4 = new IntValue4(reader);
                        position.addItem(intValue4);
                    }
                    break;
                    case 23: {
                        WValue wValue = new WValue(reader);
                        fontSizes.addItem(wValue);
                    }
                    break;
                    case 24: {
                        WValue wValue = new WValue(reader);
                        fontSizesCs.addItem(wValue);
                    }
                    break;
                    // Index 25, "highlight", is built with IntegerValueElement, not
                    // IntValueElement, so the highlights list cannot take toggle values.
                    case 25: {
                        IntegerValueElement integerValue = new IntegerValueElement(reader);
                        highlights.addItem(integerValue);
                    }
                    break;
                    case 26: {
                        WordColor2 wordColor2 = new WordColor2(reader);
                        underlines.addItem(wordColor2);
                    }
                    break;
                    // Index 27, "effect", is parsed as ValueElement5.
                    case 27: {
                        ValueElement5 valueElement5 = new ValueElement5(reader);
                        effects.addItem(valueElement5);
                    }
                    break;
                    // Index 28, "bdr", becomes a BorderElement and index 29, "shd", becomes a
                    // TextColor in shadings.
                    case 28: {
                        BorderElement borderElement = new BorderElement(reader);
                        borders.addItem(borderElement);
                    }
                    break;
                    case 29: {
                        TextColor textColor = new TextColor(reader);
                        shadings.addItem(textColor);
                    }
                    break;
                    case 30: {
                        WordIdValue wordIdValue = new WordIdValue(reader);
                        fitTexts.addItem(wordIdValue);
                    }
                    break;
                    // Index 31, "vertAlign", uses IntValueElement5 and index 34, "em", uses
                    // IntValueElement8, each a distinct type.
                    case 31: {
                        IntValueElement5 intValue5 = new IntValueElement5(reader);
                        verticalAligns.addItem(intValue5);
                    }
                    break;
                    case 32: {
                        IntValueElement intValue = new IntValueElement(reader);
                        rtl.addItem(intValue);
                    }
                    break;
                    case 33: {
                        IntValueElement intValue = new IntValueElement(reader);
                        cs.addItem(intValue);
                    }
                    break;
                    case 34: {
                        IntValueElement8 intValue8 = new IntValueElement8(reader);
                        emphasis.addItem(intValue8);
                    }
                    break;
                    case 35: {
                        TextLanguage textLanguage = new TextLanguage(reader);
                        languages.addItem(textLanguage);
                    }
                    break;
                    // Index 36, "eastAsianLayout", is handed to the RunProperties constructor with
                    // the same reader, so that class does the parsing of this child's content.
                    case 36: {
                        RunProperties runProperties = new RunProperties(reader);
                        eastAsianLayouts.addItem(runProperties);
                    }
                    break;
                    case 37: {
                        IntValueElement intValue = new IntValueElement(reader);
                        specVanish.addItem(intValue);
                    }
                    break;
                    case 38: {
                        IntValueElement intValue = new IntValueElement(reader);
                        oMath.addItem(intValue);
                    }
                    break;
                    // Any result outside 0 to 38, for example a name missing from the table,
                    // reaches here. No element constructor runs and no list changes, and the
                    // handler reports false.
                    default:
                        return false;
                }
                // Every recognised case breaks out of the switch to this point, so true means
                // exactly one list gained exactly one item.
                return true;
            }
        });
    }

    /**
     * Creates an empty instance. Until items are added elsewhere, writeTo emits only an empty
     * start/end element pair.
     */
    public RunProperties3() {
        initCollections();
    }

    /**
     * Creates all 39 lists fresh. Calling it again replaces the existing lists, so any items
     * already collected would be dropped.
     */
    private void initCollections() {
        runStyles = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordValueElement>();
        fonts = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<RunFonts>();
        bold = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        boldCs = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        italic = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        italicCs = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        caps = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        smallCaps = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        strike = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        doubleStrike = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        outline = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        shadow = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        emboss = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        imprint = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        noProof = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        snapToGrid = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        vanish = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        webHidden = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        colors = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordColor>();
        spacing = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<BoolValue>();
        scale = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordIntValue>();
        kerning = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WValue>();
        position = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValue4>();
        fontSizes = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WValue>();
        fontSizesCs = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WValue>();
        highlights = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntegerValueElement>();
        underlines = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordColor2>();
        effects = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<ValueElement5>();
        borders = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<BorderElement>();
        shadings = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<TextColor>();
        fitTexts = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<WordIdValue>();
        verticalAligns = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement5>();
        rtl = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        cs = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        emphasis = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement8>();
        languages = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<TextLanguage>();
        eastAsianLayouts = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<RunProperties>();
        specVanish = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
        oMath = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IntValueElement>();
    }

    /**
     * Writes the element back out, taking its namespace and name from the caller. Children follow
     * a fixed order that matches STYLE_NAMES, from rStyle through oMath, whatever order they were
     * read in. For example, input with sz before b is written as b, then sz. Empty lists
     * contribute nothing, so an object built from an element with no known children writes only
     * the wrapper element.
     */
    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
        // Only the wrapper uses the caller's namespace and name; every child written below uses
        // the literal prefix "w" and a hard-coded local name.
        writer.writeStartElement(namespace, name, null);
        {
            // Every block from here on has the same shape. It gets a fresh iterator over one list,
            // writes each item with that list's element name, and disposes the iterator in
            // finally.
            Iterator<WordValueElement> _all = this.runStyles.iterator();
            try {
                while (_all.hasNext()) _all.next().writeXml("w", writer, "rStyle");
            } finally {
                // Runs even if a write throws, and disposes the iterator only when ObjectCasts
                // reports it as IDisposable; otherwise the iterator is left alone.
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }


        {
            // Font items are written through RunFonts.writeTo, while the rStyle block above uses
            // writeXml; each list calls the write method its item type provides.
            Iterator<RunFonts> _all = this.fonts.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "rFonts");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // The toggle lists are written in table order: b, bCs, i, iCs, caps, smallCaps,
            // strike, dstrike, outline, shadow, emboss, imprint, noProof, snapToGrid, vanish,
            // webHidden.
            Iterator<IntValueElement> _all = this.bold.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "b");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.boldCs.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "bCs");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.italic.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "i");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.italicCs.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "iCs");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.caps.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "caps");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.smallCaps.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "smallCaps");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.strike.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "strike");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // The doubleStrike list is written under the shorter name "dstrike", the same name it
            // was read from at index 9.
            Iterator<IntValueElement> _all = this.doubleStrike.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "dstrike");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.outline.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "outline");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.shadow.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "shadow");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.emboss.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "emboss");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.imprint.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "imprint");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.noProof.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "noProof");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.snapToGrid.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "snapToGrid");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.vanish.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "vanish");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.webHidden.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "webHidden");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // Color items go through writeXml, one of the two lists, with runStyles, that do not
            // use writeTo.
            Iterator<WordColor> _all = this.colors.iterator();
            try {
                while (_all.hasNext()) _all.next().writeXml("w", writer, "color");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<BoolValue> _all = this.spacing.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "spacing");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // The scale list goes back out under "w", matching the name it was read from at index
            // 20, so a round trip keeps the name.
            Iterator<WordIntValue> _all = this.scale.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "w");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<WValue> _all = this.kerning.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "kern");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValue4> _all = this.position.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "position");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // sz is written before szCs, in table order, even though both lists hold the same
            // WValue type.
            Iterator<WValue> _all = this.fontSizes.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "sz");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<WValue> _all = this.fontSizesCs.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "szCs");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntegerValueElement> _all = this.highlights.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "highlight");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // Underline items use writeElement, the only list here written through that method.
            Iterator<WordColor2> _all = this.underlines.iterator();
            try {
                while (_all.hasNext()) _all.next().writeElement("w", writer, "u");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<ValueElement5> _all = this.effects.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "effect");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<BorderElement> _all = this.borders.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "bdr");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<TextColor> _all = this.shadings.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "shd");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<WordIdValue> _all = this.fitTexts.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "fitText");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement5> _all = this.verticalAligns.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "vertAlign");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.rtl.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "rtl");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.cs.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "cs");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement8> _all = this.emphasis.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "em");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<TextLanguage> _all = this.languages.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "lang");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // Each RunProperties item writes its own content under the name "eastAsianLayout";
            // what it writes inside that element is decided by RunProperties.
            Iterator<RunProperties> _all = this.eastAsianLayouts.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "eastAsianLayout");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            Iterator<IntValueElement> _all = this.specVanish.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "specVanish");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        {
            // oMath is the last list written, matching its place as index 38, the last entry in
            // STYLE_NAMES.
            Iterator<IntValueElement> _all = this.oMath.iterator();
            try {
                while (_all.hasNext()) _all.next().writeTo("w", writer, "oMath");
            } finally {
                if (ObjectCasts.isDisposable(_all, IDisposable.class)) ((IDisposable) _all).dispose();
            }
        }

        // Closes the wrapper opened at the top. It runs after all 39 list blocks, so the end
        // element is written even when every list is empty.
        writer.writeEndElement();
    }
}
