/*
 * Holds a paragraph style's properties: about fifty attributes, three known child elements and any
 * other children, read from an XmlReader2 and written back through a TransitionalUriWriter. One
 * static NameTable drives reading, writing and createChild by position: 0 to 51 are attribute
 * names and 52 to 54 are child element names. resetDefaults marks each non-string attribute as
 * unset with a sentinel: -1 for byte flags, 0 for enum codes and 0xFFFFFFFF for unsigned counts.
 * writeElement emits only values that differ from their sentinel or, for strings, are non-null.
 * Known children keep their order in childElements and are written before the unrecognised ones
 * held in lineElements.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ParagraphProperties2 extends ElementBase
{
    private String lineHeight;
    private String lineHeightAtLeast;
    private String lineSpacing;
    /**
     * Tri-state flag, like the other byte fields: -1 means the attribute was absent, 1 is written
     * as "true" and any other value as "false".
     */
    private byte fontIndependentLineSpacing;
    /**
     * Enum-like code from a format class; 0 is treated as unset and never written, as for the
     * other int fields.
     */
    private int textAlign;
    private int textAlignLast;
    private byte justifySingleWord;
    private int keepTogether;
    /**
     * Unsigned 32-bit count kept in a long; 4294967295 (0xFFFFFFFF) marks it as unset, as for
     * orphans and lineNumber.
     */
    private long widows;
    private long orphans;
    private String tabStopDistance;
    private int hyphenationKeep;
    private String hyphenationLadderCount;
    private byte registerTrue;
    private String marginLeft;
    private String marginRight;
    private String textIndent;
    private byte autoTextIndent;
    private String marginTop;
    private String marginBottom;
    private String margin;
    private int breakBefore;
    private int breakAfter;
    private String backgroundColor;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
    private String borderLineWidth;
    private String borderLineWidthTop;
    private String borderLineWidthBottom;
    private String borderLineWidthLeft;
    private String borderLineWidthRight;
    private String padding;
    private String paddingTop;
    private String paddingBottom;
    private String paddingLeft;
    private String paddingRight;
    private String shadow;
    private int keepWithNext;
    /**
     * Plain boolean, so false and absent look the same; only true is written back.
     */
    private boolean numberLines;
    private long lineNumber;
    private int textAutospace;
    private int punctuationWrap;
    private int lineBreak;
    private int verticalAlign;
    private int writingMode;
    private byte writingModeAutomatic;
    private byte snapToLayoutGrid;
    private String pageNumber;
    private String backgroundTransparency;
    /**
     * Known children (tab-stops, drop-cap, background-image) in the order they were read or
     * created, each tagged with its element name so writeElement can cast it to the right type.
     */
    private List<NamedObject> childElements;
    /**
     * Child elements whose names are not among the three known ones, written after all known
     * children.
     */
    private List<AltChunkItem> lineElements;
    /**
     * Order is a contract: the attribute cases, both child switches and createChild use positions
     * in this list, so inserting a name shifts every later index; e.g. "fo:widows" is 8 and
     * "drop-cap" is 53.
     */
    private static final NameTable attributeNames = new NameTable("fo:line-height", "style:line-height-at-least", "style:line-spacing", "style:font-independent-line-spacing", "fo:text-align", "fo:text-align-last", "style:justify-single-word", "fo:keep-together", "fo:widows", "fo:orphans", "style:tab-stop-distance", "fo:hyphenation-keep", "fo:hyphenation-ladder-count", "style:register-true", "fo:margin-left", "fo:margin-right", "fo:text-indent", "style:auto-text-indent", "fo:margin-top", "fo:margin-bottom", "fo:margin", "fo:break-before", "fo:break-after", "fo:background-color", "fo:border", "fo:border-top", "fo:border-bottom", "fo:border-left", "fo:border-right", "style:border-line-width", "style:border-line-width-top", "style:border-line-width-bottom", "style:border-line-width-left", "style:border-line-width-right", "fo:padding", "fo:padding-top", "fo:padding-bottom", "fo:padding-left", "fo:padding-right", "style:shadow", "fo:keep-with-next", "text:number-lines", "text:line-number", "style:text-autospace", "style:punctuation-wrap", "style:line-break", "style:vertical-align", "style:writing-mode", "style:writing-mode-automatic", "style:snap-to-layout-grid", "style:page-number", "style:background-transparency", "tab-stops", "drop-cap", "background-image");
    
    public ParagraphProperties2(final XmlReader2 reader) {
        super();
        // Defaults and both lists must exist before reading, since absent attributes keep these
        // values and the child loop adds to the lists.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s1) {
                // Each name maps to its table position; positions 52 to 54 have no case here, so
                // those names are refused as attributes just like unknown ones.
                switch (ParagraphProperties2.attributeNames.indexOf(s)) {
                    case 0: {
                        ParagraphProperties2.this.lineHeight = s1;
                        return true;
                    }
                    case 1: {
                        ParagraphProperties2.this.lineHeightAtLeast = s1;
                        return true;
                    }
                    case 2: {
                        ParagraphProperties2.this.lineSpacing = s1;
                        return true;
                    }
                    case 3: {
                        // The byte from parseBoolean is later compared with -1 and 1 to decide
                        // whether and how to write the attribute.
                        ParagraphProperties2.this.fontIndependentLineSpacing = ElementBase.parseBoolean(s1);
                        return true;
                    }
                    case 4: {
                        // Enumerated values become int codes through their format class and are
                        // turned back into text by the matching format method in writeElement.
                        ParagraphProperties2.this.textAlign = AlignmentValues.parseAlignment(s1);
                        return true;
                    }
                    case 5: {
                        ParagraphProperties2.this.textAlignLast = TextAlignLastFormat.parse(s1);
                        return true;
                    }
                    case 6: {
                        ParagraphProperties2.this.justifySingleWord = ElementBase.parseBoolean(s1);
                        return true;
                    }
                    case 7: {
                        ParagraphProperties2.this.keepTogether = KeepTogetherConverter.parse(s1);
                        return true;
                    }
                    case 8: {
                        // parseUnsignedInt yields a long: "2" stores 2 and is written back as "2",
                        // while a parsed 4294967295 equals the unset marker and would be dropped
                        // on write.
                        ParagraphProperties2.this.widows = ElementBase.parseUnsignedInt(s1);
                        return true;
                    }
                    case 9: {
                        ParagraphProperties2.this.orphans = ElementBase.parseUnsignedInt(s1);
                        return true;
                    }
                    case 10: {
                        // Lengths and other free-form values are kept as raw strings and written
                        // back unchanged.
                        ParagraphProperties2.this.tabStopDistance = s1;
                        return true;
                    }
                    case 11: {
                        ParagraphProperties2.this.hyphenationKeep = HyphenationKeepFormat.parse(s1);
                        return true;
                    }
                    case 12: {
                        ParagraphProperties2.this.hyphenationLadderCount = s1;
                        return true;
                    }
                    case 13: {
                        ParagraphProperties2.this.registerTrue = ElementBase.parseBoolean(s1);
                        return true;
                    }
                    case 14: {
                        ParagraphProperties2.this.marginLeft = s1;
                        return true;
                    }
                    case 15: {
                        ParagraphProperties2.this.marginRight = s1;
                        return true;
                    }
                    case 16: {
                        ParagraphProperties2.this.textIndent = s1;
                        return true;
                    }
                    case 17: {
                        ParagraphProperties2.this.autoTextIndent = ElementBase.parseBoolean(s1);
                        return true;
                    }
                    case 18: {
                        ParagraphProperties2.this.marginTop = s1;
                        return true;
                    }
                    case 19: {
                        ParagraphProperties2.this.marginBottom = s1;
                        return true;
                    }
                    case 20: {
                        ParagraphProperties2.this.margin = s1;
                        return true;
                    }
                    case 21: {
                        // The break codes use separate converters for before and after, and 0 from
                        // either means nothing is written.
                        ParagraphProperties2.this.breakBefore = BreakBeforeConverter.parse(s1);
                        return true;
                    }
                    case 22: {
                        ParagraphProperties2.this.breakAfter = BreakAfterConverter.parse(s1);
                        return true;
                    }
                    case 23: {
                        ParagraphProperties2.this.backgroundColor = s1;
                        return true;
                    }
                    case 24: {
                        ParagraphProperties2.this.border = s1;
                        return true;
                    }
                    case 25: {
                        ParagraphProperties2.this.borderTop = s1;
                        return true;
                    }
                    case 26: {
                        ParagraphProperties2.this.borderBottom = s1;
                        return true;
                    }
                    case 27: {
                        ParagraphProperties2.this.borderLeft = s1;
                        return true;
                    }
                    case 28: {
                        ParagraphProperties2.this.borderRight = s1;
                        return true;
                    }
                    case 29: {
                        ParagraphProperties2.this.borderLineWidth = s1;
                        return true;
                    }
                    case 30: {
                        ParagraphProperties2.this.borderLineWidthTop = s1;
                        return true;
                    }
                    case 31: {
                        ParagraphProperties2.this.borderLineWidthBottom = s1;
                        return true;
                    }
                    case 32: {
                        ParagraphProperties2.this.borderLineWidthLeft = s1;
                        return true;
                    }
                    case 33: {
                        ParagraphProperties2.this.borderLineWidthRight = s1;
                        return true;
                    }
                    case 34: {
                        ParagraphProperties2.this.padding = s1;
                        return true;
                    }
                    case 35: {
                        ParagraphProperties2.this.paddingTop = s1;
                        return true;
                    }
                    case 36: {
                        ParagraphProperties2.this.paddingBottom = s1;
                        return true;
                    }
                    case 37: {
                        ParagraphProperties2.this.paddingLeft = s1;
                        return true;
                    }
                    case 38: {
                        ParagraphProperties2.this.paddingRight = s1;
                        return true;
                    }
                    case 39: {
                        ParagraphProperties2.this.shadow = s1;
                        return true;
                    }
                    case 40: {
                        ParagraphProperties2.this.keepWithNext = KeepWithNextFormat.parse(s1);
                        return true;
                    }
                    case 41: {
                        // Unlike the tri-state flags this uses XmlConvert.toBoolean into a plain
                        // boolean, so an explicit false is not kept.
                        ParagraphProperties2.this.numberLines = XmlConvert.toBoolean(s1);
                        return true;
                    }
                    case 42: {
                        // text:line-number shares the unsigned 32-bit handling and unset marker of
                        // widows and orphans.
                        ParagraphProperties2.this.lineNumber = ElementBase.parseUnsignedInt(s1);
                        return true;
                    }
                    case 43: {
                        ParagraphProperties2.this.textAutospace = TextAutospaceFormat.parse(s1);
                        return true;
                    }
                    case 44: {
                        ParagraphProperties2.this.punctuationWrap = PunctuationWrapFormat.parse(s1);
                        return true;
                    }
                    case 45: {
                        ParagraphProperties2.this.lineBreak = LineBreakFormat.parse(s1);
                        return true;
                    }
                    case 46: {
                        ParagraphProperties2.this.verticalAlign = VerticalAlignFormat.parse(s1);
                        return true;
                    }
                    case 47: {
                        // Writing mode is parsed through TextDirections and written back through
                        // formatTextDirection.
                        ParagraphProperties2.this.writingMode = TextDirections.parseTextDirection(s1);
                        return true;
                    }
                    case 48: {
                        ParagraphProperties2.this.writingModeAutomatic = ElementBase.parseBoolean(s1);
                        return true;
                    }
                    case 49: {
                        ParagraphProperties2.this.snapToLayoutGrid = ElementBase.parseBoolean(s1);
                        return true;
                    }
                    case 50: {
                        ParagraphProperties2.this.pageNumber = s1;
                        return true;
                    }
                    case 51: {
                        ParagraphProperties2.this.backgroundTransparency = s1;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no children to read; returning here leaves both lists empty.
        if (reader.isEmptyElement()) {
            return;
        }
        // Name of this element, captured before the reader moves so the loop can recognise its own
        // closing node rather than one of a nested child.
        final String name = reader.name();
        boolean b = false;
        // after an unknown child was read, the reader already stands on the next node, so no further read is needed
        while ((b && !reader.isAtEnd()) || reader.isAtStart()) {
            // Returns at a node of type 15 whose name equals the captured one; a node of that type
            // with another name falls through to the type check below.
            if (reader.nodeType() == 15 && StringHelper.equals(reader.name(), name)) {
                return;
            }
            // Cleared before dispatch so only the default branch below skips the isAtStart() call
            // on the next pass.
            b = false;
            // Only nodes of type 1 are dispatched; any other node goes back to the loop condition
            // with b false.
            if (reader.nodeType() != 1) {
                continue;
            }
            // Child elements are looked up by qualified name in the same table; only positions 52
            // to 54 are known here.
            switch (ParagraphProperties2.attributeNames.indexOf(reader.name())) {
                case 52: {
                    // The child object reads its own subtree from the shared reader; b stays
                    // false, so the next loop test calls isAtStart().
                    final TabStopList tabStopList = new TabStopList(reader);
                    this.childElements.addItem(new NamedObject("tab-stops", tabStopList));
                    continue;
                }
                case 53: {
                    final DropCap dropCap = new DropCap(reader);
                    this.childElements.addItem(new NamedObject("drop-cap", dropCap));
                    continue;
                }
                case 54: {
                    final ImageFillStyle imageFillStyle = new ImageFillStyle(reader);
                    this.childElements.addItem(new NamedObject("background-image", imageFillStyle));
                    continue;
                }
                default: {
                    // Any other element, including one whose name matches an attribute position,
                    // becomes an AltChunkItem.
                    final AltChunkItem altChunkItem = new AltChunkItem(reader);
                    this.lineElements.addItem(altChunkItem);
                    b = true;
                    continue;
                }
            }
        }
    }
    
    public ParagraphProperties2() {
        super();
        this.resetDefaults();
    }
    
    /**
     * Shared by both constructors; string fields are not touched, so on a new object they are null
     * and count as absent.
     */
    private void resetDefaults() {
        this.fontIndependentLineSpacing = -1;
        this.textAlign = 0;
        this.textAlignLast = 0;
        this.justifySingleWord = -1;
        this.keepTogether = 0;
        // 0xFFFFFFFF marks widows, orphans and lineNumber as unset; writeElement compares their
        // low 32 bits with it.
        this.widows = 4294967295L;
        this.orphans = 4294967295L;
        this.hyphenationKeep = 0;
        this.registerTrue = -1;
        this.breakBefore = 0;
        this.breakAfter = 0;
        this.autoTextIndent = -1;
        this.keepWithNext = 0;
        this.numberLines = false;
        this.lineNumber = 4294967295L;
        this.textAutospace = 0;
        this.punctuationWrap = 0;
        this.lineBreak = 0;
        this.verticalAlign = 0;
        this.writingMode = 0;
        this.writingModeAutomatic = -1;
        this.snapToLayoutGrid = -1;
        // The lists are created here, so every instance has them before reading or createChild
        // adds to them.
        this.childElements = new List<NamedObject>();
        this.lineElements = new List<AltChunkItem>();
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // Attributes are written in table order, each behind its unset test, before any child
        // element.
        transitionalUriWriter.writeStartElement(s, s2, null);
        if (this.lineHeight != null) {
            transitionalUriWriter.writeMappedAttribute("fo:line-height", this.lineHeight);
        }
        if (this.lineHeightAtLeast != null) {
            transitionalUriWriter.writeMappedAttribute("style:line-height-at-least", this.lineHeightAtLeast);
        }
        if (this.lineSpacing != null) {
            transitionalUriWriter.writeMappedAttribute("style:line-spacing", this.lineSpacing);
        }
        // Tri-state test: -1 writes nothing, 1 writes "true", any other value writes "false".
        if (this.fontIndependentLineSpacing != -1) {
            transitionalUriWriter.writeMappedAttribute("style:font-independent-line-spacing", (this.fontIndependentLineSpacing == 1) ? "true" : "false");
        }
        if (this.textAlign != 0) {
            transitionalUriWriter.writeMappedAttribute("fo:text-align", AlignmentValues.formatAlignment(this.textAlign));
        }
        if (this.textAlignLast != 0) {
            transitionalUriWriter.writeMappedAttribute("fo:text-align-last", TextAlignLastFormat.format(this.textAlignLast));
        }
        if (this.justifySingleWord != -1) {
            transitionalUriWriter.writeMappedAttribute("style:justify-single-word", (this.justifySingleWord == 1) ? "true" : "false");
        }
        if (this.keepTogether != 0) {
            transitionalUriWriter.writeMappedAttribute("fo:keep-together", KeepTogetherConverter.format(this.keepTogether));
        }
        // Masking keeps only the low 32 bits: widows = 3 gives 3 and is written as "3", while the
        // default 4294967295 masks to 0xFFFFFFFF and is skipped.
        if ((this.widows & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            transitionalUriWriter.writeMappedAttribute("fo:widows", XmlConvert.toStringUInt32(this.widows));
        }
        if ((this.orphans & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            transitionalUriWriter.writeMappedAttribute("fo:orphans", XmlConvert.toStringUInt32(this.orphans));
        }
        if (this.tabStopDistance != null) {
            transitionalUriWriter.writeMappedAttribute("style:tab-stop-distance", this.tabStopDistance);
        }
        if (this.hyphenationKeep != 0) {
            transitionalUriWriter.writeMappedAttribute("fo:hyphenation-keep", HyphenationKeepFormat.format(this.hyphenationKeep));
        }
        if (this.hyphenationLadderCount != null) {
            transitionalUriWriter.writeMappedAttribute("fo:hyphenation-ladder-count", this.hyphenationLadderCount);
        }
        if (this.registerTrue != -1) {
            transitionalUriWriter.writeMappedAttribute("style:register-true", (this.registerTrue == 1) ? "true" : "false");
        }
        if (this.marginLeft != null) {
            transitionalUriWriter.writeMappedAttribute("fo:margin-left", this.marginLeft);
        }
        if (this.marginRight != null) {
            transitionalUriWriter.writeMappedAttribute("fo:margin-right", this.marginRight);
        }
        if (this.textIndent != null) {
            transitionalUriWriter.writeMappedAttribute("fo:text-indent", this.textIndent);
        }
        if (this.autoTextIndent != -1) {
            transitionalUriWriter.writeMappedAttribute("style:auto-text-indent", (this.autoTextIndent == 1) ? "true" : "false");
        }
        if (this.marginTop != null) {
            transitionalUriWriter.writeMappedAttribute("fo:margin-top", this.marginTop);
        }
        if (this.marginBottom != null) {
            transitionalUriWriter.writeMappedAttribute("fo:margin-bottom", this.marginBottom);
        }
        if (this.margin != null) {
            transitionalUriWriter.writeMappedAttribute("fo:margin", this.margin);
        }
        if (this.breakBefore != 0) {
            transitionalUriWriter.writeMappedAttribute("fo:break-before", BreakBeforeConverter.format(this.breakBefore));
        }
        if (this.breakAfter != 0) {
            transitionalUriWriter.writeMappedAttribute("fo:break-after", BreakAfterConverter.format(this.breakAfter));
        }
        if (this.backgroundColor != null) {
            transitionalUriWriter.writeMappedAttribute("fo:background-color", this.backgroundColor);
        }
        if (this.border != null) {
            transitionalUriWriter.writeMappedAttribute("fo:border", this.border);
        }
        if (this.borderTop != null) {
            transitionalUriWriter.writeMappedAttribute("fo:border-top", this.borderTop);
        }
        if (this.borderBottom != null) {
            transitionalUriWriter.writeMappedAttribute("fo:border-bottom", this.borderBottom);
        }
        if (this.borderLeft != null) {
            transitionalUriWriter.writeMappedAttribute("fo:border-left", this.borderLeft);
        }
        if (this.borderRight != null) {
            transitionalUriWriter.writeMappedAttribute("fo:border-right", this.borderRight);
        }
        if (this.borderLineWidth != null) {
            transitionalUriWriter.writeMappedAttribute("style:border-line-width", this.borderLineWidth);
        }
        if (this.borderLineWidthTop != null) {
            transitionalUriWriter.writeMappedAttribute("style:border-line-width-top", this.borderLineWidthTop);
        }
        if (this.borderLineWidthBottom != null) {
            transitionalUriWriter.writeMappedAttribute("style:border-line-width-bottom", this.borderLineWidthBottom);
        }
        if (this.borderLineWidthLeft != null) {
            transitionalUriWriter.writeMappedAttribute("style:border-line-width-left", this.borderLineWidthLeft);
        }
        if (this.borderLineWidthRight != null) {
            transitionalUriWriter.writeMappedAttribute("style:border-line-width-right", this.borderLineWidthRight);
        }
        if (this.padding != null) {
            transitionalUriWriter.writeMappedAttribute("fo:padding", this.padding);
        }
        if (this.paddingTop != null) {
            transitionalUriWriter.writeMappedAttribute("fo:padding-top", this.paddingTop);
        }
        if (this.paddingBottom != null) {
            transitionalUriWriter.writeMappedAttribute("fo:padding-bottom", this.paddingBottom);
        }
        if (this.paddingLeft != null) {
            transitionalUriWriter.writeMappedAttribute("fo:padding-left", this.paddingLeft);
        }
        if (this.paddingRight != null) {
            transitionalUriWriter.writeMappedAttribute("fo:padding-right", this.paddingRight);
        }
        if (this.shadow != null) {
            transitionalUriWriter.writeMappedAttribute("style:shadow", this.shadow);
        }
        if (this.keepWithNext != 0) {
            transitionalUriWriter.writeMappedAttribute("fo:keep-with-next", KeepWithNextFormat.format(this.keepWithNext));
        }
        if (this.numberLines) {
            // Inside this branch numberLines is true, so the value written is always "true".
            transitionalUriWriter.writeMappedAttribute("text:number-lines", this.numberLines ? "true" : "false");
        }
        if ((this.lineNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            transitionalUriWriter.writeMappedAttribute("text:line-number", XmlConvert.toStringUInt32(this.lineNumber));
        }
        if (this.textAutospace != 0) {
            transitionalUriWriter.writeMappedAttribute("style:text-autospace", TextAutospaceFormat.format(this.textAutospace));
        }
        if (this.punctuationWrap != 0) {
            transitionalUriWriter.writeMappedAttribute("style:punctuation-wrap", PunctuationWrapFormat.format(this.punctuationWrap));
        }
        if (this.lineBreak != 0) {
            transitionalUriWriter.writeMappedAttribute("style:line-break", LineBreakFormat.format(this.lineBreak));
        }
        if (this.verticalAlign != 0) {
            transitionalUriWriter.writeMappedAttribute("style:vertical-align", VerticalAlignFormat.format(this.verticalAlign));
        }
        if (this.writingMode != 0) {
            transitionalUriWriter.writeMappedAttribute("style:writing-mode", TextDirections.formatTextDirection(this.writingMode));
        }
        if (this.writingModeAutomatic != -1) {
            transitionalUriWriter.writeMappedAttribute("style:writing-mode-automatic", (this.writingModeAutomatic == 1) ? "true" : "false");
        }
        if (this.snapToLayoutGrid != -1) {
            transitionalUriWriter.writeMappedAttribute("style:snap-to-layout-grid", (this.snapToLayoutGrid == 1) ? "true" : "false");
        }
        if (this.pageNumber != null) {
            transitionalUriWriter.writeMappedAttribute("style:page-number", this.pageNumber);
        }
        if (this.backgroundTransparency != null) {
            transitionalUriWriter.writeMappedAttribute("style:background-transparency", this.backgroundTransparency);
        }
        // Known children go out in insertion order, each under the "style" prefix with its stored
        // name as the element name.
        final Iterator<NamedObject> iterator = this.childElements.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // Entries are added only with the names "tab-stops", "drop-cap" or
                // "background-image", so each matches one case and the cast fits the object stored
                // with that name.
                switch (ParagraphProperties2.attributeNames.indexOf(namedObject.getName())) {
                    case 52: {
                        ((TabStopList)namedObject.getValue()).writeElement("style", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 53: {
                        ((DropCap)namedObject.getValue()).writeElement("style", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 54: {
                        ((ImageFillStyle)namedObject.getValue()).writeElement("style", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // Runs even if a child write throws, disposing the iterator only when it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        final Iterator<AltChunkItem> iterator2 = this.lineElements.iterator();
        try {
            while (iterator2.hasNext()) {
                // Unrecognised children come last, after all known ones, whatever their position
                // in the source; an empty prefix and name are passed to AltChunkItem.
                iterator2.next().writeElement("", transitionalUriWriter, "");
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                ((IDisposable)iterator2).dispose();
            }
        }
        // Closed only after both lists are written, so every child is nested inside this element.
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Adds an empty known child by element name and returns its wrapper for the caller to fill;
     * the same name may be added more than once, and any other name throws "Wrong element: "
     * followed by the name.
     */
    public final NamedObject createChild(final String s) {
        NamedObject e = null;
        switch (ParagraphProperties2.attributeNames.indexOf(s)) {
            case 52: {
                e = new NamedObject("tab-stops", new TabStopList());
                break;
            }
            case 53: {
                e = new NamedObject("drop-cap", new DropCap());
                break;
            }
            case 54: {
                e = new NamedObject("background-image", new ImageFillStyle());
                break;
            }
            default: {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] { "Wrong element: ", s }));
            }
        }
        this.childElements.addItem(e);
        return e;
    }
    
    public final String getLineHeight() {
        return this.lineHeight;
    }
    
    public final void setLineHeight(final String lineHeight) {
        this.lineHeight = lineHeight;
    }
    
    /**
     * Returns the tri-state byte: -1 unset, 1 true, any other value false.
     */
    public final byte getFontIndependentLineSpacing() {
        return this.fontIndependentLineSpacing;
    }
    
    /**
     * Pass -1 to leave style:font-independent-line-spacing out of the output.
     */
    public final void setFontIndependentLineSpacing(final byte fontIndependentLineSpacing) {
        this.fontIndependentLineSpacing = fontIndependentLineSpacing;
    }
    
    public final int getTextAlign() {
        return this.textAlign;
    }
    
    /**
     * 0 clears the alignment; other codes are formatted by AlignmentValues.formatAlignment on
     * write.
     */
    public final void setTextAlign(final int textAlign) {
        this.textAlign = textAlign;
    }
    
    /**
     * null leaves style:tab-stop-distance out of the output.
     */
    public final void setTabStopDistance(final String tabStopDistance) {
        this.tabStopDistance = tabStopDistance;
    }
    
    public final String getMarginLeft() {
        return this.marginLeft;
    }
    
    /**
     * The general fo:margin is a separate field and is written independently of this one.
     */
    public final void setMarginLeft(final String marginLeft) {
        this.marginLeft = marginLeft;
    }
    
    public final String getMarginRight() {
        return this.marginRight;
    }
    
    public final void setMarginRight(final String marginRight) {
        this.marginRight = marginRight;
    }
    
    public final String getTextIndent() {
        return this.textIndent;
    }
    
    public final void setTextIndent(final String textIndent) {
        this.textIndent = textIndent;
    }
    
    public final String getMarginTop() {
        return this.marginTop;
    }
    
    public final void setMarginTop(final String marginTop) {
        this.marginTop = marginTop;
    }
    
    public final String getMarginBottom() {
        return this.marginBottom;
    }
    
    public final void setMarginBottom(final String marginBottom) {
        this.marginBottom = marginBottom;
    }
    
    public final String getBorder() {
        return this.border;
    }
    
    public final String getBorderTop() {
        return this.borderTop;
    }
    
    public final void setBorderTop(final String borderTop) {
        this.borderTop = borderTop;
    }
    
    public final String getBorderBottom() {
        return this.borderBottom;
    }
    
    public final void setBorderBottom(final String borderBottom) {
        this.borderBottom = borderBottom;
    }
    
    public final String getBorderLeft() {
        return this.borderLeft;
    }
    
    public final void setBorderLeft(final String borderLeft) {
        this.borderLeft = borderLeft;
    }
    
    public final String getBorderRight() {
        return this.borderRight;
    }
    
    public final void setBorderRight(final String borderRight) {
        this.borderRight = borderRight;
    }
    
    public final String getPaddingTop() {
        return this.paddingTop;
    }
    
    public final String getPaddingBottom() {
        return this.paddingBottom;
    }
    
    public final String getPaddingLeft() {
        return this.paddingLeft;
    }
    
    public final String getPaddingRight() {
        return this.paddingRight;
    }
    
    public final int getPunctuationWrap() {
        return this.punctuationWrap;
    }
    
    /**
     * 0 leaves style:punctuation-wrap out of the output.
     */
    public final void setPunctuationWrap(final int punctuationWrap) {
        this.punctuationWrap = punctuationWrap;
    }
    
    public final int getVerticalAlign() {
        return this.verticalAlign;
    }
    
    public final void setVerticalAlign(final int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }
    
    public final int getWritingMode() {
        return this.writingMode;
    }
    
    /**
     * 0 leaves style:writing-mode out; writingModeAutomatic is a separate flag and is not changed
     * here.
     */
    public final void setWritingMode(final int writingMode) {
        this.writingMode = writingMode;
    }
}
