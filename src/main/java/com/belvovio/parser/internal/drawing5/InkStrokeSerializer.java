/*
 * Converts between an ink markup tree and the document's eleven per-kind element lists, in both
 * directions. populateInk walks the named children of a trace container and picks a converter by
 * each child's name. It builds a fresh model object and files it in the list for that kind.
 * exportInk does the reverse: it turns each list's objects back into named children appended to a
 * target container. Both methods use the same pairing of element name, list and converter, so a
 * kind read into a list is written back from that list under the same name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext2;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext3;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkDevice;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTrace;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTraceContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTraceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTraceElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkmlDocument;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeStamp;
import com.belvovio.parser.internal.c.a.s.internal.markup.TraceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TraceGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.XmlMapping2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Holds only static helpers, and the name table is its only shared state; the table is read but
 * never changed here.
 */
class InkStrokeSerializer {
    // element names, in the order of the switch cases in populateInk
    private static final NameTable propertyNames = new NameTable("brush", "canvas", "canvasTransform", "context", "inkSource", "mapping", "timestamp", "trace", "traceFormat", "traceGroup", "traceView");

    /**
     * Reads every child of root into elementLists, passing ink to each converter. New objects are
     * added to whatever the lists already hold, because nothing here clears them.
     */
    public static void populateInk(Ink ink, DocumentElementLists elementLists, InkTraceContainerElement root) {
        // A null container is a no-op that leaves elementLists untouched.
        if (root == null) {
            return;
        }
        Iterator iterator = root.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                // Every child is expected to be a NamedObject; any other item type fails this cast
                // with ClassCastException.
                NamedObject deviceItem = (NamedObject) iterator.next();
                // The child's name chooses the case through its position in propertyNames; the
                // value is then cast to the markup type that the chosen converter reads.
                switch (propertyNames.indexOf(deviceItem.getName())) {
                    // Each case follows one pattern: create an empty model object, let the
                    // converter fill it from the cast value, then add it to that kind's list.
                    case 0: { //"brush"
                        Brush2 brush = new Brush2();
                        BrushConverter.read(ink, brush, ObjectCasts.castTo(deviceItem.getValue(), InkContext.class));
                        elementLists.getParagraphs().addItem(brush);
                        break;
                    }
                    case 1: { //"canvas"
                        AxisFormat axis = new AxisFormat();
                        CanvasConverter.read(ink, axis, ObjectCasts.castTo(deviceItem.getValue(), InkTraceElement.class));
                        elementLists.getLines().addItem(axis);
                        break;
                    }
                    case 2:  { //"canvasTransform"
                        CanvasTransform transform = new CanvasTransform();
                        CanvasTransformConverter.read(ink, transform, ObjectCasts.castTo(deviceItem.getValue(), InkTraceElement2.class));
                        elementLists.getShapes().addItem(transform);
                        break;

                    }
                    case 3: { //"context"
                        ChartElement3 chart = new ChartElement3();
                        ContextConverter.read(ink, chart, ObjectCasts.castTo(deviceItem.getValue(), InkContext3.class));
                        elementLists.getPictures().addItem(chart);
                        break;
                    }
                    case 4: { //"inkSource"
                        SceneShape sceneShape = new SceneShape();
                        InkSourceConverter.read(ink, sceneShape, ObjectCasts.castTo(deviceItem.getValue(), InkDevice.class));
                        elementLists.getHyperlinks().addItem(sceneShape);
                        break;
                    }
                    case 5: { //"mapping"
                        Mapping mapping = new Mapping();
                        MappingConverter.read(ink, mapping, ObjectCasts.castTo(deviceItem.getValue(), XmlMapping2.class));
                        elementLists.getBookmarks().addItem(mapping);
                        break;
                    }
                    case 6: { //"timestamp"
                        ElementAttributes attrs = new ElementAttributes();
                        TimestampConverter.read(ink, attrs, ObjectCasts.castTo(deviceItem.getValue(), TimeStamp.class));
                        elementLists.getComments().addItem(attrs);
                        break;
                    }
                    case 7: { //"trace"
                        // InkPath is the only model object built with ink in its constructor; the
                        // others receive ink only through their converter's read call.
                        InkPath inkPath = new InkPath(ink);
                        InkTraceConverter.read(ink, inkPath, ObjectCasts.castTo(deviceItem.getValue(), InkTrace.class));
                        elementLists.getSections().addItem(inkPath);
                        break;
                    }
                    case 8: { //"traceFormat"
                        LabelFormat format = new LabelFormat();
                        InkConverter.read(ink, format, ObjectCasts.castTo(deviceItem.getValue(), InkContext2.class));
                        elementLists.getFootnotes().addItem(format);
                        break;
                    }
                    case 9: { //"traceGroup"
                        DocumentElement2 group = new DocumentElement2();
                        TraceGroupConverter.read(ink, group, ObjectCasts.castTo(deviceItem.getValue(), TraceGroup.class));
                        elementLists.getEndnotes().addItem(group);
                        break;
                    }
                    case 10: { //"traceView"
                        TraceView traceView = new TraceView();
                        TraceViewConverter.read(ink, traceView, ObjectCasts.castTo(deviceItem.getValue(), TraceElement.class));
                        elementLists.getNotes().addItem(traceView);
                        break;
                    }
                    // Any name outside the table reaches this branch and throws. Children handled
                    // before it stay in their lists, so elementLists is left partly filled.
                    default:
                        throw new NotImplementedException();
                }
            }
        } finally {
            // release the iterator when it holds resources
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes every object in docElements into target as named children, grouped by kind in the
     * fixed order of the blocks below. Input interleaving is not kept: a container read as trace,
     * canvas, trace is written back as canvas, trace, trace. The root argument is not read in this
     * body.
     */
    public static void exportInk(InkmlDocument root, DocumentElementLists docElements, InkTraceContainerElement target) {
        // Each block is skipped when its list is empty, so no iterator is created and nothing is
        // added for that kind.
        if (docElements.getLines().size() > 0) {
            Iterator iterator = docElements.getLines().iterator();
            try {
                while (iterator.hasNext()) {
                    // Each list must hold only the type populateInk files there; a foreign object
                    // fails this cast and stops the export partway, leaving the earlier children
                    // already appended to target.
                    AxisFormat axisformat = (AxisFormat) iterator.next();
                    InkTraceElement canvas = new InkTraceElement();
                    CanvasConverter.write(axisformat, canvas);
                    // Each child name must match the propertyNames entry for the same kind, or
                    // populateInk would send it to its default branch when reading it back.
                    target.addItem(new NamedObject("canvas", canvas));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Canvas transforms come from the shapes list and are written as "canvasTransform"
        // children.
        if (docElements.getShapes().size() > 0) {
            Iterator iterator = docElements.getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    CanvasTransform canvastransform = (CanvasTransform) iterator.next();
                    InkTraceElement2 canvasTransformElement = new InkTraceElement2();
                    CanvasTransformConverter.write(canvastransform, canvasTransformElement);
                    target.addItem(new NamedObject("canvasTransform", canvasTransformElement));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Contexts come from the pictures list and are written before brushes, although "brush"
        // comes first in propertyNames.
        if (docElements.getPictures().size() > 0) {
            Iterator iterator = docElements.getPictures().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartElement3 chartelement3 = (ChartElement3) iterator.next();
                    InkContext3 context = new InkContext3();
                    ContextConverter.write(chartelement3, context);
                    target.addItem(new NamedObject("context", context));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Brushes come from the paragraphs list and are written as InkContext values, which is the
        // type populateInk casts "brush" to.
        if (docElements.getParagraphs().size() > 0) {
            Iterator iterator = docElements.getParagraphs().iterator();
            try {
                while (iterator.hasNext()) {
                    Brush2 brush2 = (Brush2) iterator.next();
                    InkContext context = new InkContext();
                    BrushConverter.write(brush2, context);
                    target.addItem(new NamedObject("brush", context));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Ink sources come from the hyperlinks list and are written as InkDevice values.
        if (docElements.getHyperlinks().size() > 0) {
            Iterator iterator = docElements.getHyperlinks().iterator();
            try {
                while (iterator.hasNext()) {
                    SceneShape sceneShape = (SceneShape) iterator.next();
                    InkDevice device = new InkDevice();
                    InkSourceConverter.write(sceneShape, device);
                    target.addItem(new NamedObject("inkSource", device));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Mappings come from the bookmarks list; the model Mapping is written into a fresh
        // XmlMapping2.
        if (docElements.getBookmarks().size() > 0) {
            Iterator iterator = docElements.getBookmarks().iterator();
            try {
                while (iterator.hasNext()) {
                    Mapping mapping2 = (Mapping) iterator.next();
                    XmlMapping2 mapping = new XmlMapping2();
                    MappingConverter.write(mapping2, mapping);
                    target.addItem(new NamedObject("mapping", mapping));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Timestamps come from the comments list, where populateInk stored them as
        // ElementAttributes.
        if (docElements.getComments().size() > 0) {
            Iterator iterator = docElements.getComments().iterator();
            try {
                while (iterator.hasNext()) {
                    ElementAttributes attributes = (ElementAttributes) iterator.next();
                    TimeStamp stamp = new TimeStamp();
                    TimestampConverter.write(attributes, stamp);
                    target.addItem(new NamedObject("timestamp", stamp));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Traces come from the sections list; each InkPath is written into a fresh InkTrace.
        if (docElements.getSections().size() > 0) {
            Iterator iterator = docElements.getSections().iterator();
            try {
                while (iterator.hasNext()) {
                    InkPath path = (InkPath) iterator.next();
                    InkTrace trace = new InkTrace();
                    InkTraceConverter.write(path, trace);
                    target.addItem(new NamedObject("trace", trace));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Trace groups are written before trace formats, the reverse of their order in
        // propertyNames.
        if (docElements.getEndnotes().size() > 0) {
            Iterator iterator = docElements.getEndnotes().iterator();
            try {
                while (iterator.hasNext()) {
                    DocumentElement2 docelement2 = (DocumentElement2) iterator.next();
                    TraceGroup group = new TraceGroup();
                    TraceGroupConverter.write(docelement2, group);
                    target.addItem(new NamedObject("traceGroup", group));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Trace formats come from the footnotes list and are written as InkContext2 values, which
        // is the type populateInk casts "traceFormat" to.
        if (docElements.getFootnotes().size() > 0) {
            Iterator iterator = docElements.getFootnotes().iterator();
            try {
                while (iterator.hasNext()) {
                    LabelFormat labelformat = (LabelFormat) iterator.next();
                    InkContext2 context = new InkContext2();
                    InkConverter.write(labelformat, context);
                    target.addItem(new NamedObject("traceFormat", context));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Trace views come last, from the notes list, and are appended after every other kind.
        if (docElements.getNotes().size() > 0) {
            Iterator iterator = docElements.getNotes().iterator();
            try {
                while (iterator.hasNext()) {
                    TraceView traceview = (TraceView) iterator.next();
                    TraceElement element = new TraceElement();
                    TraceViewConverter.write(traceview, element);
                    target.addItem(new NamedObject("traceView", element));
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }
}
