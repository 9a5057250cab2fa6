/*
 * Parses and writes back an effect container element: its "type" and "name" attributes and an
 * ordered list of child effects of thirty known kinds, nested containers included. The constructor
 * reads the attributes first. It then turns each known child element into an object of a fixed
 * class and appends it, paired with its element name, to children. writeTo walks that list in the
 * same order and uses each stored name to choose the cast and write the child with prefix "a".
 * Both switches rely on the shared NameTable index, so each child kind must map to the same index
 * and class in both.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class EffectContainer extends OoxmlHelper {
    /**
     * Computed once from ValueConverter2 when the class loads. A container whose type equals this
     * value leaves out the "type" attribute on output, so a document that spells out the default
     * loses that attribute when written back.
     */
    public static final int DEFAULT_TYPE = ValueConverter2.parseInt("sib");
    /**
     * Indexes 0 and 1 are attribute names and 2 to 31 are child element names. Every switch
     * addresses entries by position, so inserting or reordering a name shifts each case after it.
     * Example: "blur" sits at index 14, which creates a RadiusEffect when reading and casts to
     * RadiusEffect when writing.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "type", "name", "cont", "effect", "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv",
        "alphaMod", "alphaModFix", "alphaOutset", "alphaRepl", "biLevel", "blend", "blur", "clrChange", "clrRepl",
        "duotone", "fill", "fillOverlay", "glow", "grayscl", "hsl", "innerShdw", "lum", "outerShdw", "prstShdw",
        "reflection", "relOff", "softEdge", "tint", "xfrm");
    private int type;
    private String name;
    /**
     * Children are kept in document order, each paired with the element name it was read under;
     * repeated elements of the same kind are all kept. The list is non-null once either
     * constructor has run, because both call reset.
     */
    private List<NamedObject> children;

    public EffectContainer(final XmlReader2 reader) {
        // Must run before readChildren, which appends to children; without it the first recognised
        // child would meet a null list.
        reset();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                // An attribute named like a child element, for example "cont" at index 2, falls to
                // default and is reported as not handled, just like an unknown attribute.
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        // Converted with the same ValueConverter2 routine that produced
                        // DEFAULT_TYPE, so the comparison in writeTo is between values of one
                        // encoding.
                        type = ValueConverter2.parseInt(attrValue);
                        return true;
                    case 1:
                        name = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                NamedObject child;
                Object obj = null;
                // Element name is fixed per case; the reader has moved on once the child is parsed.
                String childName;
                // Indexes 0 and 1 also fall to default here, so a child element called "type" or
                // "name" is not consumed.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        // Nested containers are parsed recursively through this same constructor,
                        // so the child list can form a tree of any depth.
                        obj = new EffectContainer(reader);
                        childName = "cont";
                        break;
                    case 3:
                        obj = new Reference(reader);
                        childName = "effect";
                        break;
                    case 4:
                        obj = new ThresholdElement(reader);
                        childName = "alphaBiLevel";
                        break;
                    case 5:
                        obj = new AlphaCeilingEffect(reader);
                        childName = "alphaCeiling";
                        break;
                    case 6:
                        obj = new AlphaFloorEffect(reader);
                        childName = "alphaFloor";
                        break;
                    case 7:
                        obj = new ColorChoice3(reader);
                        childName = "alphaInv";
                        break;
                    case 8:
                        obj = new ContentElement(reader);
                        childName = "alphaMod";
                        break;
                    case 9:
                        obj = new AmountEffect(reader);
                        childName = "alphaModFix";
                        break;
                    case 10:
                        obj = new Radius2(reader);
                        childName = "alphaOutset";
                        break;
                    case 11:
                        obj = new PercentValueElement(reader);
                        childName = "alphaRepl";
                        break;
                    case 12:
                        obj = new Threshold(reader);
                        childName = "biLevel";
                        break;
                    case 13:
                        obj = new BlendEffect(reader);
                        childName = "blend";
                        break;
                    case 14:
                        obj = new RadiusEffect(reader);
                        childName = "blur";
                        break;
                    case 15:
                        obj = new ColorChange(reader);
                        childName = "clrChange";
                        break;
                    case 16:
                        obj = new ColorChoice9(reader);
                        childName = "clrRepl";
                        break;
                    case 17:
                        obj = new DuotoneEffect(reader);
                        childName = "duotone";
                        break;
                    case 18:
                        obj = new FillProperties4(reader);
                        childName = "fill";
                        break;
                    case 19:
                        obj = new FillEffects(reader);
                        childName = "fillOverlay";
                        break;
                    case 20:
                        obj = new GlowEffect(reader);
                        childName = "glow";
                        break;
                    case 21:
                        obj = new GrayscaleEffect(reader);
                        childName = "grayscl";
                        break;
                    case 22:
                        obj = new HslEffect(reader);
                        childName = "hsl";
                        break;
                    case 23:
                        obj = new InnerShadowEffect(reader);
                        childName = "innerShdw";
                        break;
                    case 24:
                        obj = new ImageBrightnessContrast(reader);
                        childName = "lum";
                        break;
                    case 25:
                        obj = new OuterShadow2(reader);
                        childName = "outerShdw";
                        break;
                    case 26:
                        obj = new OuterShadow(reader);
                        childName = "prstShdw";
                        break;
                    case 27:
                        obj = new OuterShadowEffect(reader);
                        childName = "reflection";
                        break;
                    case 28:
                        obj = new Translation(reader);
                        childName = "relOff";
                        break;
                    case 29:
                        obj = new Radius(reader);
                        childName = "softEdge";
                        break;
                    case 30:
                        obj = new HueSaturation(reader);
                        childName = "tint";
                        break;
                    case 31:
                        obj = new TransformProperties(reader);
                        childName = "xfrm";
                        break;
                    // Unknown elements return false and add nothing to children.
                    default:
                        return false;
                }
                // writeTo later switches on this stored name, so it must be the exact table entry
                // for this case. A differing name would lead writeTo to the wrong cast or to
                // skipping the child.
                child = new NamedObject(childName, obj);
                children.addItem(child);
                return true;
            }
        });
    }

    /**
     * Builds an empty container in code: default type, no name and an empty child list.
     */
    public EffectContainer() {
        reset();
    }

    /**
     * Shared by both constructors, so type starts at DEFAULT_TYPE and children is a fresh list
     * even when nothing is read.
     */
    private void reset() {
        type = DEFAULT_TYPE;
        children = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // type is written only when it differs from the default, and name only when it is
        // non-null.
        if (type != DEFAULT_TYPE)
            writer.writeMappedAttribute("type", ValueConverter2.formatInt(type));
        if (name != null)
            writer.writeMappedAttribute("name", name);
        // Children are written in the order they were added, which for a parsed container is
        // document order.
        Iterator<NamedObject> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = iterator.next();
                // Each stored name is looked up again in the shared table. Every case writes with
                // prefix "a" and reuses the stored name as the local name; for example, a child
                // stored as "glow" (index 20) is cast to GlowEffect and written as a:glow. A name
                // at index 0 or 1, or absent from the table, matches no case and the child is left
                // out of the output.
                switch (ATTRIBUTE_NAMES.indexOf(child.getName())) {
                    case 2:
                        ((EffectContainer) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 3:
                        ((Reference) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 4:
                        ((ThresholdElement) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 5:
                        ((AlphaCeilingEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 6:
                        ((AlphaFloorEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 7:
                        ((ColorChoice3) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 8:
                        ((ContentElement) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 9:
                        ((AmountEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 10:
                        ((Radius2) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 11:
                        ((PercentValueElement) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 12:
                        ((Threshold) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 13:
                        ((BlendEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 14:
                        ((RadiusEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 15:
                        ((ColorChange) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 16:
                        ((ColorChoice9) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 17:
                        ((DuotoneEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 18:
                        ((FillProperties4) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 19:
                        ((FillEffects) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 20:
                        ((GlowEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 21:
                        ((GrayscaleEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 22:
                        ((HslEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 23:
                        ((InnerShadowEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 24:
                        ((ImageBrightnessContrast) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 25:
                        ((OuterShadow2) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 26:
                        ((OuterShadow) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 27:
                        ((OuterShadowEffect) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 28:
                        ((Translation) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 29:
                        ((Radius) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 30:
                        ((HueSaturation) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                    case 31:
                        ((TransformProperties) child.getValue()).writeTo("a", writer, child.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator if it implements IDisposable, whether the loop finished or a
            // child's writeTo threw.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        // Runs only after every child has been written, so the children nest inside this element;
        // an exception from a child skips it.
        writer.writeEndElement();
    }
}
