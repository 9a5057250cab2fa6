/*
 * Holds an ordered list of animation timing child elements, each kept as a NamedObject that pairs
 * the element name with the parsed object. Reading, writing and createChild all share
 * ELEMENT_NAMES. The constructor turns each recognised child into the class chosen by its index,
 * writeTo maps each stored name back through the same index to cast and write the value, and
 * createChild builds an empty object for a given name. List order is kept, so children are written
 * in the order they were read or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

import java.util.Iterator;

public class TimeNodeList extends OoxmlHelper {

    /**
     * Each entry's name must be one of ELEMENT_NAMES, and its value must be the class that writeTo
     * casts to for that name; for example, a "par" entry must hold a ParallelTimeNode.
     */
    private List<NamedObject> children;

    /**
     * The position of each name is the case number in the constructor, writeTo and createChild, so
     * "par" is 0 and "video" is 12; all three switches must stay in step with this table.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
            "par",
            "seq",
            "excl",
            "anim",
            "animClr",
            "animEffect",
            "animMotion",
            "animRot",
            "animScale",
            "cmd",
            "set",
            "audio",
            "video");

    /**
     * initChildren runs before readChildren so that the handler has a list to append to.
     */
    public TimeNodeList(XmlReader2 reader) {
        initChildren();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Duplicates are kept: two "par" children produce two list entries in reading
                // order. Names outside the table return false to readChildren.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ParallelTimeNode parallelTimeNode = new ParallelTimeNode(reader);
                        // The stored name is the literal element name, which writeTo looks up
                        // again to pick the cast.
                        children.addItem(new NamedObject("par", parallelTimeNode));
                        break;
                    }
                    case 1: {
                        TimeNodeElement timeNodeElement = new TimeNodeElement(reader);
                        // Each case pairs a name with one class, and writeTo and createChild
                        // repeat the same pairing, such as "animRot" with AnimationRange, so a
                        // change here must be mirrored in both.
                        children.addItem(new NamedObject("seq", timeNodeElement));
                        break;
                    }
                    case 2: {
                        ParagraphTiming paragraphTiming = new ParagraphTiming(reader);
                        children.addItem(new NamedObject("excl", paragraphTiming));
                        break;
                    }
                    case 3: {
                        AnimateBehavior animateBehavior = new AnimateBehavior(reader);
                        children.addItem(new NamedObject("anim", animateBehavior));
                        break;
                    }
                    case 4: {
                        AnimateColor animateColor = new AnimateColor(reader);
                        children.addItem(new NamedObject("animClr", animateColor));
                        break;
                    }
                    case 5: {
                        Transition2 transition2 = new Transition2(reader);
                        children.addItem(new NamedObject("animEffect", transition2));
                        break;
                    }
                    case 6: {
                        MotionPathElement motionPathElement = new MotionPathElement(
                                reader);
                        children.addItem(new NamedObject("animMotion", motionPathElement));
                        break;
                    }
                    case 7: {
                        AnimationRange animationRange = new AnimationRange(reader);
                        children.addItem(new NamedObject("animRot", animationRange));
                        break;
                    }
                    case 8: {
                        ZoomEffect zoomEffect = new ZoomEffect(reader);
                        children.addItem(new NamedObject("animScale", zoomEffect));
                        break;
                    }
                    case 9: {
                        TimingCommand timingCommand = new TimingCommand(reader);
                        children.addItem(new NamedObject("cmd", timingCommand));
                        break;
                    }
                    case 10: {
                        AnimationSet animationSet = new AnimationSet(reader);
                        children.addItem(new NamedObject("set", animationSet));
                        break;
                    }
                    case 11: {
                        MediaNode mediaNode = new MediaNode(reader);
                        children.addItem(new NamedObject("audio", mediaNode));
                        break;
                    }
                    case 12: {
                        MediaPresentation mediaPresentation = new MediaPresentation(
                                reader);
                        children.addItem(new NamedObject("video", mediaPresentation));
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    private void initChildren() {
        children = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        // The list element takes the caller's prefix, while every child is written with the fixed
        // prefix "p" and its stored name as the local name.
        writer.writeStartElement(prefix, localName, null);

        Iterator<NamedObject> enumerator = children.iterator();
        try {
            while (enumerator.hasNext()) {
                NamedObject child = enumerator.next();
                // The switch has no default, so an entry whose name is not in the table is passed
                // over and writes nothing; a value of the wrong class for its name throws
                // ClassCastException at the cast.
                switch (ELEMENT_NAMES.indexOf(child.getName())) {
                    case 0:
                        ((ParallelTimeNode)child.getValue()).writeTo(
                                "p", writer, child.getName());
                        break;

                    case 1:
                        ((TimeNodeElement)child.getValue()).writeTo(
                                "p", writer, child.getName());
                        break;

                    case 2:
                        ((ParagraphTiming)child.getValue()).writeTo(
                                "p", writer, child.getName());
                        break;

                    case 3:
                        ((AnimateBehavior)child.getValue()).writeTo(
                                "p", writer, child.getName());
                        break;

                    case 4:
                        ((AnimateColor)child.getValue()).writeTo("p", writer,
                                child.getName());
                        break;

                    case 5:
                        ((Transition2)child.getValue()).writeTo("p", writer,
                                child.getName());
                        break;

                    case 6:
                        ((MotionPathElement)child.getValue()).writeTo(
                                "p", writer, child.getName());
                        break;

                    case 7:
                        ((AnimationRange)child.getValue()).writeTo(
                                "p", writer, child.getName());
                        break;

                    case 8:
                        ((ZoomEffect)child.getValue()).writeTo("p", writer,
                                child.getName());
                        break;

                    case 9:
                        ((TimingCommand)child.getValue()).writeTo(
                                "p", writer, child.getName());
                        break;

                    case 10:
                        ((AnimationSet)child.getValue()).writeTo("p", writer,
                                child.getName());
                        break;

                    case 11:
                        ((MediaNode)child.getValue()).writeTo("p", writer,
                                child.getName());
                        break;

                    case 12:
                        ((MediaPresentation)child.getValue()).writeTo("p",
                                writer, child.getName());
                        break;
                }
            }
        } finally {
            // Disposal runs only when the iterator implements IDisposable, and it sits in the
            // finally block so it happens even if a child's write throws.
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable)enumerator).dispose();
        }

        writer.writeEndElement();
    }

    /**
     * Builds an empty child for an element name, appends it to the list and returns the pair so
     * the caller can fill it in; for example, createChild("seq") adds a NamedObject holding a new
     * TimeNodeElement at the end.
     */
    public final NamedObject createChild(String name) {
        NamedObject child;

        switch (ELEMENT_NAMES.indexOf(name)) {
            case 0:
                child = new NamedObject("par", new ParallelTimeNode());
                break;

            case 1:
                child = new NamedObject("seq", new TimeNodeElement());
                break;

            case 2:
                child = new NamedObject("excl", new ParagraphTiming());
                break;

            case 3:
                child = new NamedObject("anim", new AnimateBehavior());
                break;

            case 4:
                child = new NamedObject("animClr", new AnimateColor());
                break;

            case 5:
                child = new NamedObject("animEffect", new Transition2());
                break;

            case 6:
                child = new NamedObject("animMotion", new MotionPathElement());
                break;

            case 7:
                child = new NamedObject("animRot", new AnimationRange());
                break;

            case 8:
                child = new NamedObject("animScale", new ZoomEffect());
                break;

            case 9:
                child = new NamedObject("cmd", new TimingCommand());
                break;

            case 10:
                child = new NamedObject("set", new AnimationSet());
                break;

            case 11:
                child = new NamedObject("audio", new MediaNode());
                break;

            case 12:
                child = new NamedObject("video", new MediaPresentation());
                break;

            default:
                // A name outside the table throws before anything is added, so the list is left
                // unchanged.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }

        // Reached only for a recognised name; the new child goes after all existing children, so
        // it is written last.
        children.addItem(child);
        return child;
    }

    /**
     * Appends without checking the name or the value's type; keeping the pairing rule on the
     * children field is up to the caller.
     */
    public final void addChild(NamedObject value) {
        children.addItem(value);
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it show up in the next
     * writeTo.
     */
    public final List<NamedObject> getChildren() {
        return children;
    }

    /**
     * Starts with an empty list, which writes as an element with no children.
     */
    public TimeNodeList() {
        initChildren();
    }
}
