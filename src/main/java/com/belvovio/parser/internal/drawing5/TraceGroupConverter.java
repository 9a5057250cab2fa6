/*
 * Copies a tree of ink trace groups between the markup TraceGroup form and the DocumentElement2
 * model, in both directions. copyShapeTree maps id, context ref and brush ref onto name, label and
 * title. It then converts nested groups, traces, trace views, annotations and annotation XML into
 * children, nodes, runs, attributes and extras, recursing for nested groups. copyShapeTreeToData
 * reverses each mapping, again recursing over children. On the read side the same Ink instance is
 * passed to every nested converter and new InkPath.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AltChunk;
import com.belvovio.parser.internal.c.a.s.internal.markup.EncodedTextElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTrace;
import com.belvovio.parser.internal.c.a.s.internal.markup.TraceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TraceGroup;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class TraceGroupConverter {
    /**
     * A null source leaves the result unchanged, which also ends the recursion.
     */
    public static void copyShapeTree(Ink ink, DocumentElement2 result, TraceGroup source) {
        if (source == null) {
            return;
        }

        result.setName(source.getId());
        result.setLabel(source.getContextRef());
        result.setTitle(source.getBrushRef());

        // Null or empty arrays are skipped, and each kind is converted in array order.
        if (source.getTraceGroups() != null && source.getTraceGroups().length > 0) {
            for (TraceGroup group : source.getTraceGroups()) {
                DocumentElement2 docElement = new DocumentElement2();
                // The child is filled completely before it is added, so the recursion depth
                // follows the group nesting depth.
                copyShapeTree(ink, docElement, group);
                result.getChildren().addItem(docElement);
            }
        }

        if (source.getTraces() != null && source.getTraces().length > 0) {
            for (InkTrace trace : source.getTraces()) {
                // Each path is created on the shared Ink before the trace data is copied into it.
                InkPath path = new InkPath(ink);
                InkTraceConverter.copyInkToTrace(ink, path, trace);
                result.getNodes().addItem(path);
            }
        }

        if (source.getTraceViews() != null && source.getTraceViews().length > 0) {
            for (TraceElement traceData : source.getTraceViews()) {
                TraceView traceView = new TraceView();
                TraceViewConverter.readTraceView(ink, traceView, traceData);
                result.getRuns().addItem(traceView);
            }
        }

        if (source.getAnnotations() != null && source.getAnnotations().length > 0) {
            for (EncodedTextElement textElement : source.getAnnotations()) {
                ChartTextFields chartFlds = new ChartTextFields();
                FormatCopyHelper.copyFormat(ink, chartFlds, textElement);
                result.getAttributes().addItem(chartFlds);
            }
        }

        if (source.getAnnotationXmls() != null && source.getAnnotationXmls().length > 0) {
            for (AltChunk altChunk : source.getAnnotationXmls()) {
                PartInfo props = new PartInfo();
                InkConverter2.readInkProperties(ink, props, altChunk);
                result.getExtras().addItem(props);
            }
        }
    }

    /**
     * Source and result must be non-null; each null or empty collection on the source is skipped.
     */
    public static void copyShapeTreeToData(DocumentElement2 source, TraceGroup result) {
        result.setId(source.getName());
        result.setContextRef(source.getLabel());
        result.setBrushRef(source.getTitle());

        if (source.getAttributes() != null && source.getAttributes().size() > 0) {
            // The cast assumes every attribute is a ChartTextFields and throws ClassCastException
            // for any other element.
            Iterator iterator = source.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    ChartTextFields dec = (ChartTextFields) iterator.next();
                    EncodedTextElement textElement = new EncodedTextElement();
                    FormatCopyHelper.saveFormat(dec, textElement);
                    result.addAnnotation(textElement);
                }
            } finally {
                // Runs even if a converter throws, and disposes the iterator only if it implements
                // IDisposable; the later blocks repeat this.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (source.getExtras() != null && source.getExtras().size() > 0) {
            Iterator iterator = source.getExtras().iterator();
            try {
                while (iterator.hasNext()) {
                    PartInfo inkData = (PartInfo) iterator.next();
                    AltChunk altChunk = new AltChunk();
                    InkConverter2.writeInkProperties(inkData, altChunk);
                    result.addAnnotationXml(altChunk);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // Written in the order annotations, annotation XML, traces, child groups, then trace
        // views, which is not the order copyShapeTree reads them.
        if (source.getNodes() != null && source.getNodes().size() > 0) {
            Iterator iterator = source.getNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    InkPath dec = (InkPath) iterator.next();
                    InkTrace path = new InkTrace();
                    InkTraceConverter.copyTraceToInk(dec, path);
                    result.addTrace(path);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (source.getChildren() != null && source.getChildren().size() > 0) {
            Iterator iterator = source.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    DocumentElement2 dec = (DocumentElement2) iterator.next();
                    TraceGroup child = new TraceGroup();
                    // Recursion builds the whole child subtree before it is attached to the
                    // result.
                    copyShapeTreeToData(dec, child);
                    result.addTraceGroup(child);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (source.getRuns() != null && source.getRuns().size() > 0) {
            Iterator iterator = source.getRuns().iterator();
            try {
                while (iterator.hasNext()) {
                    TraceView dec = (TraceView) iterator.next();
                    TraceElement traceData = new TraceElement();
                    TraceViewConverter.writeTraceView(dec, traceData);
                    result.addTraceView(traceData);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }
}
