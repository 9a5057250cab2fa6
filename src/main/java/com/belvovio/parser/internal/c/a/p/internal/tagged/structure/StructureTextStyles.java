/*
 * Builds the text appearance of a tagged text element by merging layers of style, and supplies
 * fixed default styles for each standard structure type. collectTextState applies the element's
 * own state, then each text ancestor moving outward, then the standard style for the outermost
 * text ancestor's structure type, and last the state held by the element's tagged content.
 * createTextState2 and getMarginInfo2 each rerun that whole merge.
 */
package com.belvovio.parser.internal.c.a.p.internal.tagged.structure;

import com.belvovio.parser.internal.c.a.p.Color;
import com.belvovio.parser.internal.c.a.p.FontRepository;
import com.belvovio.parser.internal.c.a.p.MarginInfo;
import com.belvovio.parser.internal.c.a.p.TextState;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.StructureTypeStandard;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ITextElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureTextState;

public class StructureTextStyles {
    /**
     * The outermost text element reached starts as the element itself, so an element with no text
     * ancestor takes the defaults of its own structure type. The update calls run from the most
     * specific state to the most general, and reordering them changes which layer is merged first.
     */
    static StructureTextState collectTextState(ITextElement element) {
        StructureTextState structureTextState = new StructureTextState();

        ITextElement currentElement = element;
        ITextElement currentRootElement = element;
        while (currentElement != null) {
            structureTextState.update(currentElement.getStructureTextState());
            currentElement = StructureElementHelper.findAncestorTextElement(TypeHelper.castTo(currentElement, com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.Element.class));
            if (currentElement != null) {
                currentRootElement = currentElement;
            }
        }

        structureTextState.update(getStructureTextState2(TypeHelper.castTo(currentRootElement, StructureElement.class)));
        structureTextState.update(TypeHelper.castTo(element, com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.Element.class).getTaggedContent().getStructureTextState());

        return structureTextState;
    }

    /**
     * Nothing is cached between calls; each call walks the ancestors and merges again.
     */
    public static TextState createTextState2(ITextElement element) {
        StructureTextState structureTextState = collectTextState(element);
        return structureTextState.createTextState();
    }

    public static MarginInfo getMarginInfo2(ITextElement element) {
        StructureTextState structureTextState = collectTextState(element);
        return structureTextState.getMarginInfo();
    }

    static StructureTextState getStructureTextState2(StructureElement structureElement) {
        return getStandardTextState(structureElement.getStructureType());
    }

    /**
     * Headings H through H6 share Arial with embedding, a grey of 0.3 in each of three colour
     * components, and font style 1. They differ only in size and in the second and fourth margin
     * values; for example, H3 gets size 14 and margins (0, 6, 0, 6). Any other type, null
     * included, gets Times New Roman at size 12, black, style 0 and margins (0, 2, 0, 2).
     */
    public static StructureTextState getStandardTextState(StructureTypeStandard type) {
        StructureTextState structTextState = new StructureTextState();

        if (type == StructureTypeStandard.H || type == StructureTypeStandard.H1 || type == StructureTypeStandard.H2 ||
                type == StructureTypeStandard.H3 || type == StructureTypeStandard.H4 || type == StructureTypeStandard.H5 ||
                type == StructureTypeStandard.H6) {
            structTextState.setFont(FontRepository.findFont("Arial"));
            structTextState.getFont().setEmbedded(true);
            structTextState.setForegroundColor(new Color(new double[]{0.3, 0.3, 0.3}));
            structTextState.setFontStyle(1);

            // H and H2 both get size 16, but H keeps the larger margin value of 9.
            if (type == StructureTypeStandard.H) {
                structTextState.setFontSize(16);
                structTextState.setMarginInfo(new MarginInfo(0, 9, 0, 9));
            } else if (type == StructureTypeStandard.H1) {
                structTextState.setFontSize(18);
                structTextState.setMarginInfo(new MarginInfo(0, 9, 0, 9));
            } else if (type == StructureTypeStandard.H2) {
                structTextState.setFontSize(16);
                structTextState.setMarginInfo(new MarginInfo(0, 7, 0, 7));
            } else if (type == StructureTypeStandard.H3) {
                structTextState.setFontSize(14);
                structTextState.setMarginInfo(new MarginInfo(0, 6, 0, 6));
            } else if (type == StructureTypeStandard.H4) {
                structTextState.setFontSize(12);
                structTextState.setMarginInfo(new MarginInfo(0, 5, 0, 5));
            } else if (type == StructureTypeStandard.H5) {
                structTextState.setFontSize(10);
                structTextState.setMarginInfo(new MarginInfo(0, 4, 0, 4));
            } else if (type == StructureTypeStandard.H6) {
                structTextState.setFontSize(9);
                structTextState.setMarginInfo(new MarginInfo(0, 3, 0, 3));
            }
        } else {
            structTextState.setFont(FontRepository.findFont("Times New Roman"));
            structTextState.getFont().setEmbedded(true);
            structTextState.setForegroundColor(new Color(new double[]{0, 0, 0}));
            structTextState.setFontStyle(0);
            structTextState.setFontSize(12);
            structTextState.setMarginInfo(new MarginInfo(0, 2, 0, 2));
        }

        return structTextState;
    }

    /**
     * Sets only a blue foreground and underline, leaving font, size and margins as a new
     * StructureTextState holds them.
     */
    public static StructureTextState getLinkTextState() {
        StructureTextState structTextState = new StructureTextState();
        structTextState.setForegroundColor(Color.getBlue());
        structTextState.setUnderline(new Boolean(true));
        return structTextState;
    }
}
