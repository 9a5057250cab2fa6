/*
 * Builds a TextShape model from a txSp element by walking an XmlReader2 cursor with nested loops,
 * one reader method per element kind. Each element or attribute name is turned into an index in
 * NAMES. A switch on that index then descends into a child reader, stores a converted value on the
 * model, or skips the element. readTextShape stores the reader and the new shape in fields that
 * the private methods share, so those methods only work inside a readTextShape call and one
 * instance reads one shape at a time. Transforms, fills, outlines and highlights are handed to
 * lazily created TextFill, ParagraphProperties, LineSpacing and TextStyle helpers; the TextFill
 * can be replaced through setTextFill.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapetext;

import com.belvovio.parser.internal.c.a.p.internal.values.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.values.FloatValue;
import com.belvovio.parser.internal.c.a.p.internal.values.IntValue;
import com.belvovio.parser.internal.c.a.p.internal.textfill.DefaultTextFill;
import com.belvovio.parser.internal.c.a.p.internal.textfill.TextFill;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.BlipFill;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.BodyProperties;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.EndParagraphRun;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.Field2;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.FontProperties;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.GradientFill;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.LineBreak;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.LineSpacingValue;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.ListStyle;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.ParagraphSettings;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.PatternFill;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.Run2;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.RunProperties;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.SpacingPercent;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.SpacingPoints;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.TextFillElement;
import com.belvovio.parser.internal.c.a.p.internal.textmodel.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.xmlnames.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.support.XmlReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * This class is used to read shape text
 */
public class TextShapeReader implements TextShapeHandler {
    /**
     * These four collaborators stay null until the getters at the end of the class create their
     * defaults on first use.
     */
    private TextStyle textStyle;
    private ParagraphProperties paragraphProperties;
    private LineSpacing lineSpacing;
    /**
     * Cursor shared by every private reader; it is assigned at the start of each readTextShape
     * call.
     */
    private XmlReader2 xmlReader;
    /**
     * Shape being filled by the current readTextShape call; readTextBody adds paragraphs to it and
     * fills its list style and body properties in place.
     */
    private TextShape textShape;
    private TextFill textFill;
    // Element, attribute and value names; the switch cases below refer to their indexes
    private static final AttributeNames NAMES = new AttributeNames(
        "txBody",
        "useSpRect",
        "xfrm",
        "p",
        "lstStyle",
        "bodyPr",//5
        "anchor",
        "anchorCtr",
        "bIns",
        "lIns",
        "tIns",
        "rIns",//11
        "forceAA",
        "fromWordArt",
        "rot",
        "numCol",
        "rtlCol",
        "spcCol",//17
        "compatLnSpc",
        "spcFirstLastPara",
        "horzOverflow",
        "upright",
        "vert",
        "vertOverflow",
        "wrap",
        "extLst",//25
        "flatTx",
        "noAutofit",
        "normAutofit",
        "prstTxWarp",
        "scene3d",
        "sp3d",
        "spAutoFit",//32
        "none",
        "square",
        "overflow",
        "clip",
        "ellipsis",
        "horz",
        "vert270",
        "wordArtVert",
        "eaVert",
        "mongolianVert",
        "wordArtVertRtl",//43
        "t",
        "ctr",
        "b",
        "just",
        "dist",//48
        "defPPr",
        "lvl1pPr",
        "lvl2pPr",
        "lvl3pPr",
        "lvl4pPr",
        "lvl5pPr",
        "lvl6pPr",
        "lvl7pPr",
        "lvl8pPr",
        "lvl9pPr", //58
        "br",
        "fld",
        "r",
        "m",
        "pPr",
        "endParaRPr",//64
        "rPr",
        "altLang",
        "baseline",
        "bmk",
        "cap",
        "dirty",
        "err",
        "i",
        "kern",
        "kumimoji",
        "lang",
        "noProof",
        "normalizeH",
        "smtClean",
        "smtId",
        "spc",
        "strike",
        "sz",
        "u",
        "blipFill",
        "gradFill",
        "grpFill",
        "noFill",
        "pattFill",
        "solidFill",
        "ln",
        "highlight",
        "cs",
        "ea",
        "sym",
        "latin",
        "rtl",
        "uFill",
        "uFillTx",
        "uLn",
        "uLnTx",
        "effectDag",
        "effectLst",
        "hlinkClick",
        "hlinkMouseOver",
        "words",
        "sng",

        "dbl",
        "heavy",
        "dotted",
        "dottedHeavy",
        "dash",
        "dashHeavy",
        "dashLong",
        "dashLongHeavy",
        "dotDash",
        "dotDashHeavy",
        "dotDotDash",
        "dotDotDashHeavy",
        "wavy",
        "wavyHeavy",
        "wavyDbl",
        "charset",
        "panose",
        "pitchFamily",
        "typeface",
        "noStrike",
        "sngStrike",
        "dblStrike",
        "small",
        "all", "algn", "defTabSz", "eaLnBrk",
        "hangingPunct", "fontAlgn", "indent", "latinLnBrk", "lvl", "marL", "marR", "defRPr", "lnSpc", "spcAft",
        "spcBef", "buAutoNum", "buBlip", "buChar", "buClr", "buClrTx", "buFont", "buFontTx", "buNone", "buSzPct", "buSzPts", "buSzTx", "tabLst", "spcPct", "spcPts",

        "auto", "base", "l", "justLow", "thaiDist");


    /**
     * Entry point. The reader must be positioned on a txSp element, otherwise null is returned. On
     * success it returns a new TextShape built from the txBody, useSpRect and xfrm children, and
     * every other child is skipped.
     */
    public TextShape readTextShape(XmlReader2 reader) {
        xmlReader = reader;

        // getNamespace serves throughout as the name of the current element or attribute, and
        // NAMES.indexOf turns that name into the case numbers used below.
        if (!"txSp".equals(reader.getNamespace()))
            return null;

        textShape = new TextShape();

        // findElement, called with the parent's own name, steps to the next child and ends the
        // loop at the end of that parent; every reader below repeats this pattern.
        while (reader.findElement("txSp")) {
            switch (NAMES.indexOf(reader.getNamespace())) {
                case 0: {
                    readTextBody();
                    break;
                }
                // The presence of the element alone sets the flag, and nothing in this class sets
                // it back to false.
                case 1: {
                    textShape.setUseSpRect(true);
                    break;
                }
                // The transform is parsed by the TextFill helper; getTextFill creates a
                // DefaultTextFill first if none was set.
                case 2: {
                    textShape.setTransform(getTextFill().readTransform(reader));
                    break;
                }
                default:
                    reader.skipElement();
                    break;
            }
        }

        return textShape;
    }

    /**
     * Reads the body children in document order. Each p becomes a new paragraph appended in that
     * order, while lstStyle and bodyPr fill objects the text body already holds.
     */
    private void readTextBody() {
        while (xmlReader.findElement("txBody")) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 3: {
                    textShape.getTextBody().addParagraph(readParagraph());
                    break;
                }
                case 4:
                    readListStyle(textShape.getTextBody().getListStyle());
                    break;
                case 5: {
                    readBodyProperties(textShape.getTextBody().getBodyProperties());
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    /**
     * Copies bodyPr attributes into bodyProperties, converting enumerated values through the small
     * read mappers below, then skips every child element.
     */
    private void readBodyProperties(BodyProperties bodyProperties) {
        // Attributes are handled first, while the reader is still on bodyPr; an attribute whose
        // name matches no case is passed over without effect.
        while (xmlReader.moveToNextAttribute()) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 6:
                    bodyProperties.setAnchor(readTextDirection());
                    break;
                case 7:
                    bodyProperties.setAnchorCtr(xmlReader.getBoolValue());
                    break;

                case 8:
                    // The four insets are stored as the raw integers read, with no unit
                    // conversion.
                    bodyProperties.getInsets().setBottom(xmlReader.getIntValue());
                    break;
                case 9:
                    bodyProperties.getInsets().setLeft(xmlReader.getIntValue());
                    break;
                case 10:
                    bodyProperties.getInsets().setTop(xmlReader.getIntValue());
                    break;
                case 11:
                    bodyProperties.getInsets().setRight(xmlReader.getIntValue());
                    break;

                case 12:
                    bodyProperties.setForceAntiAlias(xmlReader.getBoolValue());
                    break;
                case 13:
                    bodyProperties.setFromWordArt(xmlReader.getBoolValue());
                    break;
                case 14:
                    // The rotation is read as a double and wrapped in a FloatValue.
                    bodyProperties.setRotation(new FloatValue(xmlReader.getDoubleValue()));
                    break;
                case 15:
                    bodyProperties.setColumnCount(xmlReader.getIntValue());
                    break;
                case 16:
                    // rtlCol is stored as an int flag: true becomes 1 and false becomes 0.
                    bodyProperties.setRtlColumns(xmlReader.getBoolValue() ? 1 : 0);
                    break;
                case 17:
                    bodyProperties.setColumnSpacing(xmlReader.getIntValue());
                    break;
                case 18:
                    bodyProperties.setCompatLineSpacing(xmlReader.getBoolValue());
                    break;
                case 19:
                    bodyProperties.setSpaceFirstLast(xmlReader.getBoolValue());
                    break;
                case 20:
                    bodyProperties.setHorizontalOverflow(readOverflowType());
                    break;
                case 21:
                    bodyProperties.setUpright(xmlReader.getBoolValue());
                    break;
                case 22:
                    bodyProperties.setVertical(readAlignment());
                    break;
                case 23:
                    bodyProperties.setVerticalOverflow(readAnchorType());
                    break;
                case 24:
                    bodyProperties.setWrap(readWrapType());
                    break;
            }
        }

        // Every child named in these cases, from extLst to spAutoFit, falls through to default and
        // is skipped, so autofit, warp and 3D settings are not kept on the model.
        while (xmlReader.findElement("bodyPr")) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }


    /**
     * Maps the wrap value: none gives 0, square gives 1, and any other value also gives 1.
     */
    private int readWrapType() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 33: {
                return 0;
            }
            case 34: {
                return 1;
            }
            default:
                return 1;
        }
    }

    /**
     * Maps the vertOverflow value: overflow gives 0, ellipsis 1, clip 2, and anything else 0.
     */
    private int readAnchorType() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 35: {
                return 0;
            }
            case 36: {
                return 2;
            }
            case 37: {
                return 1;
            }
            default:
                return 0;
        }
    }

    /**
     * Maps the vert value: horz gives 0, vert 1, vert270 2, wordArtVert 3, eaVert 4, mongolianVert
     * 5, wordArtVertRtl 6, and anything else 0. For example, "eaVert" is index 41 in NAMES and
     * returns 4.
     */
    private int readAlignment() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 22: {
                return 1;
            }
            case 38: {
                return 0;
            }
            case 39: {
                return 2;
            }
            case 40: {
                return 3;
            }
            case 41: {
                return 4;
            }
            case 42: {
                return 5;
            }

            case 43: {
                return 6;
            }
            default:
                return 0;
        }
    }

    /**
     * Maps the horzOverflow value: overflow gives 0, clip gives 1, and anything else 0.
     */
    private int readOverflowType() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 35: {
                return 0;
            }
            case 36: {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Maps the anchor value: t gives 0, ctr 1, b 2, just 3, dist 4, and anything else 0.
     */
    private int readTextDirection() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 44: {
                return 0;
            }
            case 45: {
                return 1;
            }
            case 46: {
                return 2;
            }
            case 47: {
                return 3;
            }
            case 48: {
                return 4;
            }
        }

        return 0;
    }

    /**
     * defPPr and lvl1pPr through lvl9pPr each fill their matching slot of the list style in place.
     * A repeated element therefore changes only the settings it carries.
     */
    private void readListStyle(ListStyle listStyle) {
        while (xmlReader.findElement("lstStyle")) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 49:
                    readParagraphProperties(listStyle.getDefaultParagraph());
                    break;
                case 50:
                    readParagraphProperties(listStyle.getLevel1());
                    break;
                case 51:
                    readParagraphProperties(listStyle.getLevel2());
                    break;
                case 52:
                    readParagraphProperties(listStyle.getLevel3());
                    break;
                case 53:
                    readParagraphProperties(listStyle.getLevel4());
                    break;
                case 54:
                    readParagraphProperties(listStyle.getLevel5());
                    break;
                case 55:
                    readParagraphProperties(listStyle.getLevel6());
                    break;
                case 56:
                    readParagraphProperties(listStyle.getLevel7());
                    break;
                case 57:
                    readParagraphProperties(listStyle.getLevel8());
                    break;
                case 58:
                    readParagraphProperties(listStyle.getLevel9());
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    /**
     * Builds one paragraph whose items keep document order: line breaks, fields, runs and
     * end-paragraph runs are appended as they are met, and pPr fills the paragraph's own settings.
     */
    private Paragraph2 readParagraph() {
        Paragraph2 paragraph = new Paragraph2();

        while (xmlReader.findElement("p")) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 59: {
                    paragraph.add(readLineBreak());
                    break;
                }
                case 60: {
                    paragraph.add(readField());
                    break;
                }
                case 61: {
                    paragraph.add(readRun());
                    break;
                }
                // Index 62 is the name "m" in NAMES; an element with that name is added as an
                // EndParagraphRun.
                case 62:
                    paragraph.add(readEndParagraphRun());
                    break;
                case 63:
                    readParagraphProperties(paragraph.getProperties());
                    break;
                // endParaRPr falls through to default and is skipped, like any unknown child.
                case 64:
                default:
                    xmlReader.skipElement();
                    break;
            }
        }

        return paragraph;
    }

    /**
     * Creates an empty end-paragraph run and skips the whole element, so none of its attributes or
     * children reach the model.
     */
    private EndParagraphRun readEndParagraphRun() {
        EndParagraphRun endParagraphRun = new EndParagraphRun();
        xmlReader.skipElement();
        return endParagraphRun;
    }

    /**
     * Builds a run from its t and rPr children; other children are skipped.
     */
    private Run2 readRun() {
        Run2 run = new Run2();

        while (xmlReader.findElement("r")) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 44: {
                    // Index 44 is t. Its text content is appended to whatever text the run already
                    // holds, so several t children are concatenated in order.
                    run.setText(run.getText() + xmlReader.getTextContent());
                    break;
                }
                case 65: {
                    readRunProperties(run.getRunProperties());
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }
        }

        return run;
    }

    /**
     * Reads the attributes and then the children of the current run-property element into the
     * given object. It serves the rPr of runs, fields and line breaks, and the defRPr of paragraph
     * settings.
     */
    private void readRunProperties(RunProperties bodyProperties) {
        // The element name is saved before the attribute loop, so the child loop is bounded by
        // whichever element this is, rPr or defRPr.
        String tag = xmlReader.getNamespace();

        while (xmlReader.moveToNextAttribute()) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 46: {
                    bodyProperties.setBold(xmlReader.getBoolValue());
                    break;
                }
                case 66: {
                    bodyProperties.setAltLang(xmlReader.getValueText());
                    break;
                }
                case 67: {
                    bodyProperties.setBaseline(new DoubleValue(xmlReader.getDoubleValue()));
                    break;
                }
                case 68: {
                    bodyProperties.setBookmark(xmlReader.getValueText());
                    break;
                }
                case 69: {
                    // cap is converted by readUnderlineType.
                    bodyProperties.setCap(readUnderlineType());
                    break;
                }
                case 70: {
                    bodyProperties.setDirty(xmlReader.getBoolValue());
                    break;
                }
                case 71: {
                    bodyProperties.setError(xmlReader.getBoolValue());
                    break;
                }
                case 72: {
                    bodyProperties.setItalic(xmlReader.getBoolValue());
                    break;
                }
                case 73: {
                    bodyProperties.setKerning(new IntValue(xmlReader.getIntValue()));
                    break;
                }
                case 74:{
                    bodyProperties.setKumimoji(xmlReader.getBoolValue());
                    break;
                }
                case 75: {
                    bodyProperties.setLang(xmlReader.getValueText());
                    break;
                }
                case 76:{
                    bodyProperties.setNoProof(xmlReader.getBoolValue());
                    break;
                }
                case 77: {
                    bodyProperties.setNormalizeHeight(xmlReader.getBoolValue());
                    break;
                }
                case 78: {
                    bodyProperties.setSmartTagClean(xmlReader.getBoolValue());
                    break;
                }
                case 79:{
                    bodyProperties.setSmartTagId(xmlReader.getIntValue());
                    break;
                }
                case 80: {
                    bodyProperties.setSpacing(new IntValue(xmlReader.getIntValue()));
                    break;
                }
                case 81: {
                    // strike is converted by readStrikeType.
                    bodyProperties.setStrike(readStrikeType());
                    break;
                }
                case 82: {
                    bodyProperties.setSize(new IntValue(xmlReader.getIntValue()));
                    break;
                }
                case 83: {
                    // u is converted by readIndentLevel onto the range 0 to 17.
                    bodyProperties.setUnderline(readIndentLevel());
                    break;
                }
            }
        }

        while (xmlReader.findElement(tag)) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89: {
                    // All six fill kinds go to the same ParagraphProperties.readFill call, which
                    // receives the reader on the fill element. A later fill child replaces an
                    // earlier one.
                    bodyProperties.setFill(getParagraphProperties().readFill(xmlReader));
                    break;
                }
                case 90: {
                    bodyProperties.setLine(getLineSpacing().readLine(xmlReader));
                    break;
                }
                case 91: {
                    // Each child of highlight is read in turn and replaces the previous value, so
                    // the last child wins.
                    while(xmlReader.findElement("highlight")) {
                        bodyProperties.setHighlight(getTextStyle().readHighlight(xmlReader));
                    }
                    break;
                }
                case 92: {
                    // cs, ea, sym and latin each pass a freshly created object to readFontElement,
                    // which fills that same object and returns it. Casting the result back to the
                    // type just created therefore matches.
                    bodyProperties.setComplexScript((BlipFill)readFontElement(new BlipFill()));
                    break;
                }
                case 93: {
                    bodyProperties.setEastAsian((GradientFill)readFontElement(new GradientFill()));
                    break;
                }
                case 94: {
                    bodyProperties.setSymbol((TextFillElement)readFontElement(new TextFillElement()));
                    break;
                }
                case 95: {
                    bodyProperties.setLatin((PatternFill)readFontElement(new PatternFill()));
                    break;
                }
                // extLst, rtl, the underline fill and line settings, effects and hyperlinks are
                // skipped, exactly like unknown children.
                case 25:
                case 96:
                case 97:
                case 98:
                case 99:
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                    xmlReader.skipElement();
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    /**
     * Maps the u value: none gives 0, words 1, sng 2, dbl 3, and each later name in NAMES order
     * one more, up to wavyDbl at 17; anything else gives 0. For example, "dbl" is index 107 and
     * returns 3.
     */
    private int readIndentLevel() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 33: {
                return 0;
            }
            case 105: {
                return 1;
            }
            case 106: {
                return 2;
            }
            case 107: {
                return 3;
            }
            case 108: {
                return 4;
            }
            case 109: {
                return 5;
            }
            case 110: {
                return 6;
            }
            case 111: {
                return 7;
            }
            case 112: {
                return 8;
            }
            case 113: {
                return 9;
            }
            case 114: {
                return 10;
            }
            case 115: {
                return 11;
            }
            case 116: {
                return 12;
            }
            case 117: {
                return 13;
            }
            case 118: {
                return 14;
            }
            case 119: {
                return 15;
            }
            case 120: {
                return 16;
            }
            case 121: {
                return 17;
            }
            default:
                return 0;
        }
    }

    /**
     * Copies the charset, panose, pitchFamily and typeface attributes of the current element into
     * font and returns the same object; child elements are not read here.
     */
    private FontProperties readFontElement(FontProperties font)
    {
        while (xmlReader.moveToNextAttribute()) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 122: {
                    font.setCharset(xmlReader.getIntValue());
                    break;
                }
                case 123: {
                    font.setPanose(xmlReader.getValueText());
                    break;
                }
                case 124: {
                    font.setPitchFamily(xmlReader.getIntValue());
                    break;
                }
                case 125: {
                    font.setTypeface(xmlReader.getValueText());
                    break;
                }
            }
        }

        return font;
    }

    /**
     * Converts the fontAlgn attribute: auto gives 0, t 1, ctr 2, base 3, b 4, and anything else 3.
     */
    private int readTabAlignment() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 44: {
                return 1;
            }
            case 45: {
                return 2;
            }
            case 46: {
                return 4;
            }
            case 159: {
                return 0;
            }
            case 160: {
                return 3;
            }
            default:
                return 3;
        }
    }

    /**
     * Converts the algn attribute: l gives 0, ctr 1, r 2, just 3, justLow 4, dist 5, thaiDist 6,
     * and anything else 0. For example, "r" is index 61 in NAMES and yields 2.
     */
    private int readTextBaseline() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 45: {
                return 1;
            }
            case 47: {
                return 3;
            }
            case 48: {
                return 5;
            }
            case 61: {
                return 2;
            }
            case 161: {
                return 0;
            }
            case 162: {
                return 4;
            }
            case 163: {
                return 6;
            }
            default:
                return 0;
        }
    }


    /**
     * A line break keeps only the run properties from its rPr child; other children are skipped.
     */
    private LineBreak readLineBreak() {
        LineBreak lineBreak = new LineBreak();

        while (xmlReader.findElement("br")) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 65: {
                    readRunProperties(lineBreak.getRunProperties());
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }
        }

        return lineBreak;
    }


    /**
     * Reads a field: its id and type attributes first, then its t, pPr and rPr children. As with
     * runs, multiple t children are concatenated.
     */
    private Field2 readField() {
        Field2 field = new Field2();
        // The attributes are taken before the child loop, while the reader is still on fld. A
        // missing id falls back to ByteArrayUtil.DEFAULT and a missing type to
        // StringHelper.DEFAULT_VALUE.
        field.setId(xmlReader.getAttributeObject("id", ByteArrayUtil.DEFAULT.getValue()).getValue());
        field.setType(xmlReader.getAttributeValue("type", StringHelper.DEFAULT_VALUE));


        while (xmlReader.findElement("fld")) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 44: {
                    field.setText(field.getText() + xmlReader.getTextContent());
                    break;
                }
                case 63:{
                    readParagraphProperties(field.getParagraphProperties());
                    break;
                }
                case 65:
                    readRunProperties(field.getRunProperties());
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }

        return field;
    }

    /**
     * Fills a paragraph settings object from pPr, defPPr or any lvl1pPr to lvl9pPr element.
     * Attributes come first, then the default run properties and the three spacing children, while
     * bullet, tab and extLst children are skipped.
     */
    private void readParagraphProperties(ParagraphSettings properties) {
        // The name is saved before the attribute loop, so the child loop is bounded by whichever
        // element this method was called on.
        String tag = xmlReader.getNamespace();

        while (xmlReader.moveToNextAttribute()) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 96: {
                    properties.setRightToLeft(xmlReader.getBoolValue());
                    break;
                }
                case 131: {
                    // algn is converted by readTextBaseline and fontAlgn by readTabAlignment; the
                    // mappings are listed at those methods.
                    properties.setAlignment(readTextBaseline());
                    break;
                }
                case 132:
                    properties.setDefaultTabSize(xmlReader.getIntValue());
                    break;
                case 133:
                    properties.setEastAsianLineBreak(xmlReader.getBoolValue());
                    break;
                case 134:
                    properties.setHangingPunctuation(xmlReader.getBoolValue());
                    break;
                case 135:
                    properties.setFontAlignment(readTabAlignment());
                    break;
                case 136:
                    properties.setIndent(xmlReader.getIntValue());
                    break;
                case 137:
                    properties.setLatinLineBreak(xmlReader.getBoolValue());
                    break;
                case 138:
                    properties.setLevel(xmlReader.getIntValue());
                    break;
                case 139:
                    properties.setMarginLeft(xmlReader.getIntValue());
                    break;
                case 140:
                    properties.setMarginRight(xmlReader.getIntValue());
                    break;
            }
        }

        while (xmlReader.findElement(tag)) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 25:
                case 145:
                case 146:
                case 147:
                case 148:
                case 149:
                case 150:
                case 151:
                case 152:
                case 153:
                case 154:
                case 155:
                case 156:
                    xmlReader.skipElement();
                    break;
                case 141: {
                    // defRPr is read with the same run-property reader used for rPr.
                    readRunProperties(properties.getDefaultRunProperties());
                    break;
                }
                case 142: {
                    // lnSpc, spcAft and spcBef share readLineSpacing, and each may receive null
                    // when its element holds no usable spcPct or spcPts child.
                    properties.setLineSpacing(readLineSpacing());
                    break;
                }
                case 143: {
                    properties.setSpaceAfter(readLineSpacing());
                    break;
                }
                case 144: {
                    properties.setSpaceBefore(readLineSpacing());
                    break;
                }

                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    /**
     * Reads a spacing element whose value comes from its spcPct or spcPts child. The last usable
     * child wins, and null is returned when there is none.
     */
    private LineSpacingValue readLineSpacing() {
        LineSpacingValue lineSpacingValue = null;

        String tag = xmlReader.getNamespace();

        while (xmlReader.findElement(tag)) {
            switch (NAMES.indexOf(xmlReader.getNamespace())) {
                case 157: {
                    // A missing val attribute gives 100000.0.
                    double value = xmlReader.getAttributeDouble("val", 100000.0d);
                    SpacingPercent percent = new SpacingPercent();
                    percent.setValue(new DoubleValue(value));
                    lineSpacingValue = percent;
                    break;
                }
                case 158: {
                    // A missing val reads as -1, and only positive point values are kept. A value
                    // of 0 or below leaves the previous result, which is null if no earlier child
                    // set one. For example, spcPts val="1200" yields a SpacingPoints holding 1200.
                    int value = xmlReader.getAttributeInt("val", -1);
                    if (value > 0) {
                        SpacingPoints points = new SpacingPoints();
                        points.setValue(new IntValue(value));
                        lineSpacingValue = points;
                    }
                    break;
                }
                default:
                    xmlReader.skipElement();
                    break;
            }
        }

        return lineSpacingValue;
    }

    /**
     * Maps the cap value: none gives 0, small 1, all 2, and anything else 0.
     */
    private int readUnderlineType() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 33: {
                return 0;
            }
            case 129: {
                return 1;
            }
            case 130: {
                return 2;
            }
            default:
                return 0;
        }

    }

    /**
     * Maps the strike value: noStrike gives 0, sngStrike 1, dblStrike 2, and anything else 0.
     */
    private int readStrikeType() {
        switch (NAMES.indexOf(xmlReader.getValueText())) {
            case 126: {
                return 0;
            }
            case 127: {
                return 1;
            }
            case 128: {
                return 2;
            }
            default:
                return 0;
        }

    }

    /**
     * Creates a DefaultTextFill on first call unless setTextFill supplied a fill; readTextShape
     * calls this for xfrm.
     */
    public TextFill getTextFill() {
        if (textFill == null)
            textFill = new DefaultTextFill();
        return textFill;
    }
    /**
     * Replaces the fill helper used for transforms. After null is passed, the next getTextFill
     * call creates a DefaultTextFill again.
     */
    public void setTextFill(TextFill textFill) {
        this.textFill = textFill;
    }

    /**
     * Like the next two getters, this creates its default helper on the first call and returns the
     * same one afterwards. readRunProperties uses these helpers for fills, outlines and
     * highlights.
     */
    public ParagraphProperties getParagraphProperties() {
        if (paragraphProperties == null)
            paragraphProperties = new DefaultParagraphProperties();
        return paragraphProperties;
    }

    public LineSpacing getLineSpacing() {
        if (lineSpacing == null)
            lineSpacing = new DefaultLineSpacing();
        return lineSpacing;
    }

    public TextStyle getTextStyle() {
        if (textStyle == null)
            textStyle = new DefaultTextStyle();
        return textStyle;
    }
}
