/*
 * Finds or creates the marked-content child that carries a structure element's text or image, and
 * walks up the element tree to the nearest ancestor of a wanted type. The get-or-create methods
 * reuse an existing child rather than appending a second one. The ancestor searches start at the
 * parent, so the given element itself is never returned.
 */
package com.belvovio.parser.internal.c.a.p.internal.tagged.structure;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.tagged.TaggedContent;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.Element;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ITextElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.MCRElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureElement;

public class StructureElementHelper {
    /**
     * Scans every child and keeps the last MCRElement whose content is non-null. Only when there
     * is none is a new text element built through the element engine's tagged context and
     * appended; otherwise the found element just receives the new text.
     */
    public static MCRElement getOrCreateTextElement(StructureElement structureElement, String text) {
        MCRElement textElement = null;
        for (Element child : structureElement.getChildElements()) {
            if (TypeHelper.isInstance(child, MCRElement.class) && TypeHelper.castTo(child, MCRElement.class).getContent() != null) {
                textElement = TypeHelper.castTo(child, MCRElement.class);
            }
        }

        if (textElement == null) {
            textElement = TypeHelper.castTo(structureElement.appendChild(TaggedContent.createMCRElementTextInternal(
                    structureElement.getElementEngine().getTaggedContext(), text)), MCRElement.class);
        } else {
            textElement.setContent(text);
        }
        return textElement;
    }

    /**
     * Follows the same reuse rule as getOrCreateTextElement, matching on non-null content rather
     * than on an image source. Resolution, width and height go to their setters on both paths,
     * null arrays included.
     */
    public static MCRElement getOrCreateImageElement(StructureElement structureElement, String imageSrc, Double[] imageRes, Double[] imageWidth, Double[] imageHeight) {
        MCRElement imageElement = null;
        for (Element child : structureElement.getChildElements()) {
            if (TypeHelper.isInstance(child, MCRElement.class) && TypeHelper.castTo(child, MCRElement.class).getContent() != null) {
                imageElement = TypeHelper.castTo(child, MCRElement.class);
            }
        }

        if (imageElement == null) {
            imageElement = TypeHelper.castTo(structureElement.appendChild(TaggedContent.createMCRElementImageInternal(
                    structureElement.getElementEngine().getTaggedContext(), imageSrc)), MCRElement.class);
        } else {
            imageElement.setImageSrc(imageSrc);
        }
        imageElement.setImageResolution(imageRes);
        imageElement.setImageWidth(imageWidth);
        imageElement.setImageHeight(imageHeight);
        return imageElement;
    }

    /**
     * The walk stops at the first ancestor whose cast gives a non-null value, or when the parent
     * chain runs out; the result of the last cast is returned.
     */
    public static <T extends StructureElement> T findAncestorStructureElement(Class<T> clazz, Element element) {
        Element currentElement = element.getParentElement();
        T ancestor = TypeHelper.castTo(currentElement, clazz);
        while (ancestor == null && currentElement != null) {
            // A null element parent ends the walk before any lookup.
            currentElement = currentElement.getParentElement();
            ancestor = TypeHelper.castTo(currentElement, clazz);
        }
        return TypeHelper.castTo(ancestor, clazz);
    }

    /**
     * Same upward walk as findAncestorStructureElement, but matching ITextElement;
     * StructureTextStyles uses it to climb the chain of text elements.
     */
    public static ITextElement findAncestorTextElement(Element textElement) {
        Element currentElement = textElement.getParentElement();
        ITextElement ancestor = TypeHelper.castTo(currentElement, ITextElement.class);
        while (ancestor == null && currentElement != null) {
            currentElement = currentElement.getParentElement();
            ancestor = TypeHelper.castTo(currentElement, ITextElement.class);
        }
        return ancestor;
    }
}
