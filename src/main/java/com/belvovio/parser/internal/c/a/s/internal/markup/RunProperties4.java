/*
 * Holds Word run properties: up to forty optional child elements, each read into its own field and
 * written back under the "w" prefix. The reader constructor maps each child's local name through
 * one name table to a field, and unknown names are left to the base reader. write checks the
 * fields in one fixed order and emits only those that are set, so the output order depends on this
 * code and not on the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Run Properties (Word)
 * 
*/
public class RunProperties4 extends ElementBase {
    /**
     * Every field stays null unless its child element appears, and write leaves out null fields,
     * so the no-argument constructor produces an empty element.
     */
    private WordValueElement runStyle;
    private RunFonts runFonts;
    private IntValueElement bold;
    private IntValueElement boldComplexScript;
    private IntValueElement italic;
    private IntValueElement italicComplexScript;
    private IntValueElement caps;
    private IntValueElement smallCaps;
    private IntValueElement strike;
    private IntValueElement doubleStrike;
    private IntValueElement outline;
    private IntValueElement shadow;
    private IntValueElement emboss;
    private IntValueElement imprint;
    private IntValueElement noProof;
    private IntValueElement snapToGrid;
    private IntValueElement vanish;
    private IntValueElement webHidden;
    private WordColor color;
    /**
     * Filled from the "spacing" child, whatever its type name suggests.
     */
    private BoolValue spacing;
    /**
     * Filled from the child named "w", which is index 20 in the table.
     */
    private WordIntValue widthScale;
    private WValue kern;
    private IntValue4 position;
    private WValue size;
    private WValue sizeComplexScript;
    private IntegerValueElement highlight;
    private WordColor2 underline;
    private ValueElement5 effect;
    private BorderElement border;
    private TextColor shading;
    private WordIdValue fitText;
    private IntValueElement5 vertAlign;
    private IntValueElement rightToLeft;
    private IntValueElement complexScript;
    private IntValueElement8 emphasisMark;
    private TextLanguage language;
    private RunProperties eastAsianLayout;
    private IntValueElement specVanish;
    private IntValueElement officeMath;
    private RunPropertiesElement runPropertiesChange;
    /**
     * Each name's position is the case label in the reader switch: "rStyle" is 0 and "rPrChange"
     * is 39. Inserting a name anywhere but the end shifts every later case.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("rStyle", "rFonts", "b", "bCs", "i", "iCs", "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "snapToGrid", "vanish", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "szCs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign", "rtl", "cs", "em", "lang", "eastAsianLayout", "specVanish", "oMath", "rPrChange");

    /**
     * Initializes a new instance of the {@link RunProperties4} class.
     * 
     * @param reader The {@link XmlReader2} to read from.
    */
    public RunProperties4(XmlReader2 reader) {
        final XmlReader2 reader1 = reader;

        // The handler returns true for the forty known names and false for any other child.
        super.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The lookup uses reader1, the reader this constructor was given. If a child
                // appears twice, the later one replaces the earlier one.
                switch (ELEMENT_NAMES.indexOf(reader1.getLocalName())) {
                    case 0:
                        runStyle = new WordValueElement(reader1);
                        break;
                    case 1:
                        runFonts = new RunFonts(reader1);
                        break;
                    case 2:
                        // The related names b, bCs, i, iCs and the others up to webHidden all use
                        // IntValueElement, so each one only differs by the field it fills.
                        bold = new IntValueElement(reader1);
                        break;
                    case 3:
                        boldComplexScript = new IntValueElement(reader1);
                        break;
                    case 4:
                        italic = new IntValueElement(reader1);
                        break;
                    case 5:
                        italicComplexScript = new IntValueElement(reader1);
                        break;
                    case 6:
                        caps = new IntValueElement(reader1);
                        break;
                    case 7:
                        smallCaps = new IntValueElement(reader1);
                        break;
                    case 8:
                        strike = new IntValueElement(reader1);
                        break;
                    case 9:
                        doubleStrike = new IntValueElement(reader1);
                        break;
                    case 10:
                        outline = new IntValueElement(reader1);
                        break;
                    case 11:
                        shadow = new IntValueElement(reader1);
                        break;
                    case 12:
                        emboss = new IntValueElement(reader1);
                        break;
                    case 13:
                        imprint = new IntValueElement(reader1);
                        break;
                    case 14:
                        noProof = new IntValueElement(reader1);
                        break;
                    case 15:
                        snapToGrid = new IntValueElement(reader1);
                        break;
                    case 16:
                        vanish = new IntValueElement(reader1);
                        break;
                    case 17:
                        webHidden = new IntValueElement(reader1);
                        break;
                    case 18:
                        color = new WordColor(reader1);
                        break;
                    case 19:
                        spacing = new BoolValue(reader1);
                        break;
                    // The element name "w" here is a child of the run properties, separate from
                    // the "w" prefix that write passes to children.
                    case 20:
                        widthScale = new WordIntValue(reader1);
                        break;
                    case 21:
                        kern = new WValue(reader1);
                        break;
                    case 22:
                        position = new IntValue4(reader1);
                        break;
                    case 23:
                        size = new WValue(reader1);
                        break;
                    case 24:
                        sizeComplexScript = new WValue(reader1);
                        break;
                    case 25:
                        highlight = new IntegerValueElement(reader1);
                        break;
                    case 26:
                        underline = new WordColor2(reader1);
                        break;
                    case 27:
                        effect = new ValueElement5(reader1);
                        break;
                    case 28:
                        border = new BorderElement(reader1);
                        break;
                    case 29:
                        shading = new TextColor(reader1);
                        break;
                    case 30:
                        fitText = new WordIdValue(reader1);
                        break;
                    case 31:
                        vertAlign = new IntValueElement5(reader1);
                        break;
                    case 32:
                        rightToLeft = new IntValueElement(reader1);
                        break;
                    case 33:
                        complexScript = new IntValueElement(reader1);
                        break;
                    case 34:
                        emphasisMark = new IntValueElement8(reader1);
                        break;
                    case 35:
                        language = new TextLanguage(reader1);
                        break;
                    case 36:
                        // The "eastAsianLayout" child is stored as a RunProperties, separate from
                        // this class.
                        eastAsianLayout = new RunProperties(reader1);
                        break;
                    case 37:
                        specVanish = new IntValueElement(reader1);
                        break;
                    case 38:
                        officeMath = new IntValueElement(reader1);
                        break;
                    case 39:
                        runPropertiesChange = new RunPropertiesElement(reader1);
                        break;
                    // Unknown names return false and leave the field set unchanged.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link RunProperties4} class.
    */
    public RunProperties4() {
    }

    @Override
    public void write(String element, TransitionalUriWriter output, String ns) {
        final TransitionalUriWriter output4 = output;
        final String ns4 = ns;

        // The children follow in the order of the if blocks below, which matches the table order.
        // For example, input with b before rStyle is written as rStyle, then b.
        output4.writeStartElement(element, ns4, null);

        // Each block writes its child only when it was read or set, so missing properties produce
        // no output.
        if (runStyle != null) {
            runStyle.write("w", output4, "rStyle");
        }

        if (runFonts != null) {
            runFonts.write("w", output4, "rFonts");
        }

        if (bold != null) {
            bold.write("w", output4, "b");
        }

        if (boldComplexScript != null) {
            boldComplexScript.write("w", output4, "bCs");
        }

        if (italic != null) {
            italic.write("w", output4, "i");
        }

        if (italicComplexScript != null) {
            italicComplexScript.write("w", output4, "iCs");
        }

        if (caps != null) {
            caps.write("w", output4, "caps");
        }

        if (smallCaps != null) {
            smallCaps.write("w", output4, "smallCaps");
        }

        if (strike != null) {
            strike.write("w", output4, "strike");
        }

        if (doubleStrike != null) {
            doubleStrike.write("w", output4, "dstrike");
        }

        if (outline != null) {
            outline.write("w", output4, "outline");
        }

        if (shadow != null) {
            shadow.write("w", output4, "shadow");
        }

        if (emboss != null) {
            emboss.write("w", output4, "emboss");
        }

        if (imprint != null) {
            imprint.write("w", output4, "imprint");
        }

        if (noProof != null) {
            noProof.write("w", output4, "noProof");
        }

        if (snapToGrid != null) {
            snapToGrid.write("w", output4, "snapToGrid");
        }

        if (vanish != null) {
            vanish.write("w", output4, "vanish");
        }

        if (webHidden != null) {
            webHidden.write("w", output4, "webHidden");
        }

        if (color != null) {
            color.write("w", output4, "color");
        }

        if (spacing != null) {
            spacing.write("w", output4, "spacing");
        }

        if (widthScale != null) {
            // The element name passed here is "w", the same text as the prefix.
            widthScale.write("w", output4, "w");
        }

        if (kern != null) {
            kern.write("w", output4, "kern");
        }

        if (position != null) {
            position.write("w", output4, "position");
        }

        if (size != null) {
            size.write("w", output4, "sz");
        }

        if (sizeComplexScript != null) {
            sizeComplexScript.write("w", output4, "szCs");
        }

        if (highlight != null) {
            highlight.write("w", output4, "highlight");
        }

        if (underline != null) {
            underline.write("w", output4, "u");
        }

        if (effect != null) {
            effect.write("w", output4, "effect");
        }

        if (border != null) {
            border.write("w", output4, "bdr");
        }

        if (shading != null) {
            shading.write("w", output4, "shd");
        }

        if (fitText != null) {
            fitText.write("w", output4, "fitText");
        }

        if (vertAlign != null) {
            vertAlign.write("w", output4, "vertAlign");
        }

        if (rightToLeft != null) {
            rightToLeft.write("w", output4, "rtl");
        }

        if (complexScript != null) {
            complexScript.write("w", output4, "cs");
        }

        if (emphasisMark != null) {
            emphasisMark.write("w", output4, "em");
        }

        if (language != null) {
            language.write("w", output4, "lang");
        }

        if (eastAsianLayout != null) {
            eastAsianLayout.write("w", output4, "eastAsianLayout");
        }

        if (specVanish != null) {
            specVanish.write("w", output4, "specVanish");
        }

        if (officeMath != null) {
            officeMath.write("w", output4, "oMath");
        }

        if (runPropertiesChange != null) {
            // The change record is written last, after all the direct properties.
            runPropertiesChange.write("w", output4, "rPrChange");
        }


        // Closes the element, which is empty if every field is null.
        output4.writeEndElement();

    }

}
