/*
 * Converts between an Ink object's element lists and the named children of an InkmlDocument.
 * readElements walks the document's children once. It dispatches each child by its position in
 * ElementNames to a per-kind converter and appends the result to the matching Ink list.
 * writeElements goes the other way, one list at a time, disposing each iterator in a finally block
 * when it is IDisposable. Writes follow the order annotation, definitions, context, trace,
 * traceGroup, traceView, annotationXML. A context element is written when present, but
 * readElements throws when it meets one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AltChunk;
import com.belvovio.parser.internal.c.a.s.internal.markup.EncodedTextElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext3;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTrace;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTraceContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkmlDocument;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TraceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TraceGroup;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Reads and writes the InkML element sequence: definitions, context, trace, traceGroup, traceView,
 * annotation, annotationXML.
 */
class InkSerializer {
    /**
     * Indices 0 to 6 of this table select the switch cases in readElements, so inserting or
     * reordering names changes which reader handles which element.
     */
    private static final NameTable ElementNames = new NameTable("definitions",
            "context",
            "trace",
            "traceGroup",
            "traceView",
            "annotation",
            "annotationXML");

    /**
     * Reads all elements from the given document.
     *
     * @param ink      The target Ink
     * @param document The source InkML document.
     */
    public static void readElements(Ink ink, InkmlDocument document) {
        // A null document leaves the Ink unchanged rather than throwing.
        if (document == null) {
            return;
        }

        Iterator iterator = document.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = (NamedObject) iterator.next();
                // Children are read in document order; a name with no case here reaches default
                // and throws, and any items already appended stay in the Ink.
                switch (ElementNames.indexOf(child.getName())) {
                    case 0: {
                        // Each definitions element gets its own DocumentElementLists, filled by
                        // InkStrokeSerializer before being appended.
                        DocumentElementLists lists = new DocumentElementLists();
                        InkStrokeSerializer.populateInk(ink, lists, ObjectCasts.castTo(child.getValue(), InkTraceContainerElement.class));
                        ink.getDefinitionsList().addItem(lists);
                        break;
                    }
                    case 1: {
                        // Context elements are not read; a document containing one aborts here
                        // after earlier children have been added.
                        throw new NotImplementedException("context");
                    }
                    case 2: {
                        // A new InkPath tied to this Ink receives the trace data and is appended
                        // in document order.
                        InkPath item = new InkPath(ink);
                        InkTraceConverter.readTrace(ink, item, ObjectCasts.castTo(child.getValue(), InkTrace.class));
                        ink.getTraceList().addItem(item);
                        break;
                    }
                    case 3: {
                        DocumentElement2 item = new DocumentElement2();
                        TraceGroupConverter.readTraceGroup(ink, item, ObjectCasts.castTo(child.getValue(), TraceGroup.class));
                        ink.getTraceGroupList().addItem(item);
                        break;
                    }
                    case 4: {
                        TraceView item = new TraceView();
                        TraceViewConverter.readTraceView(ink, item, ObjectCasts.castTo(child.getValue(), TraceElement.class));
                        ink.getTraceViewList().addItem(item);
                        break;
                    }
                    case 5: {
                        ChartTextFields ink1 = new ChartTextFields();
                        FormatCopyHelper.readAnnotation(ink, ink1, ObjectCasts.castTo(child.getValue(), EncodedTextElement.class));
                        // An annotation whose header comes back null or empty is dropped instead
                        // of appended.
                        if (!StringHelper.isNullOrEmpty(ink1.getHeader())) {
                            ink.getAnnotationList().addItem(ink1);
                        }
                        break;
                    }
                    case 6: {
                        PartInfo cancelableTransformExceptionEventArgs = new PartInfo();
                        // annotationXML content is read from an AltChunk into a PartInfo.
                        InkConverter2.readInkProperties(ink, cancelableTransformExceptionEventArgs, ObjectCasts.castTo(child.getValue(), AltChunk.class));
                        ink.getAnnotationXmlList().addItem(cancelableTransformExceptionEventArgs);
                        break;
                    }
                    default:
                        throw new NotImplementedException();
                }
            }
        } finally {
            // Runs even when a reader throws, so a disposable iterator is also released on
            // NotImplementedException.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }


    /**
     * Writes all elements to the given document.
     *
     * @param ink   The source Ink
     * @param doc   The target InkML document.
     * @param wc    The writer context.
     */
    public static void writeElements(Ink ink, InkmlDocument doc, WriterContext wc) {
        // Annotations are written first, ahead of definitions. The size check only skips creating
        // an iterator, since an empty list would add nothing anyway.
        if (ink.getAnnotationList().size() > 0) {
            Iterator iterator = ink.getAnnotationList().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartTextFields chartTextFields = (ChartTextFields) iterator.next();
                    EncodedTextElement encodedTextElement = new EncodedTextElement();
                    FormatCopyHelper.writeAnnotation(chartTextFields, encodedTextElement);
                    // Each annotation becomes its own annotation child, appended after any
                    // children the document already has.
                    doc.addChild(new NamedObject("annotation", encodedTextElement));
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (ink.getDefinitionsList().size() > 0) {
            Iterator iterator = ink.getDefinitionsList().iterator();
            try {
                while (iterator.hasNext()) {
                    DocumentElementLists p = (DocumentElementLists) iterator.next();
                    InkTraceContainerElement documentElement = new InkTraceContainerElement();
                    // exportInk is given the whole document as well as the element it fills.
                    InkStrokeSerializer.exportInk(doc, p, documentElement);
                    doc.addChild(new NamedObject("definitions", documentElement));
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Context is a single optional value, written only when it is non-null, so it adds at most
        // one context child.
        if (ink.getInkContext() != null) {
            InkContext3 inkContext3 = new InkContext3();
            ContextConverter.writeContext(ink.getInkContext(), inkContext3);
            doc.addChild(new NamedObject("context", inkContext3));
        }
        if (ink.getTraceList().size() > 0) {
            Iterator iterator = ink.getTraceList().iterator();
            try {
                while (iterator.hasNext()) {
                    InkPath inkPath = (InkPath) iterator.next();
                    InkTrace inkTrace = new InkTrace();
                    // Each InkPath becomes its own trace child, in list order.
                    InkTraceConverter.copyTraceToInk(inkPath, inkTrace);
                    doc.addChild(new NamedObject("trace", inkTrace));
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (ink.getTraceGroupList().size() > 0) {
            Iterator iterator = ink.getTraceGroupList().iterator();
            try {
                while (iterator.hasNext()) {
                    DocumentElement2 ink2 = (DocumentElement2) iterator.next();
                    TraceGroup traceGroup = new TraceGroup();
                    // Trace groups follow all traces, one traceGroup child per item.
                    TraceGroupConverter.writeTraceGroup(ink2, traceGroup);
                    doc.addChild(new NamedObject("traceGroup", traceGroup));
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (ink.getTraceViewList().size() > 0) {
            Iterator iterator = ink.getTraceViewList().iterator();
            try {
                while (iterator.hasNext()) {
                    TraceView traceView = (TraceView) iterator.next();
                    TraceElement traceElement = new TraceElement();
                    TraceViewConverter.writeTraceView(traceView, traceElement);
                    doc.addChild(new NamedObject("traceView", traceElement));
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // annotationXML items are written last, each converted into a fresh AltChunk.
        if (ink.getAnnotationXmlList().size() > 0) {
            Iterator iterator = ink.getAnnotationXmlList().iterator();
            try {
                while (iterator.hasNext()) {
                    PartInfo partInfo = (PartInfo) iterator.next();
                    AltChunk altChunk = new AltChunk();
                    InkConverter2.writeInkProperties(partInfo, altChunk);
                    doc.addChild(new NamedObject("annotationXML", altChunk));
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }
}
