package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileOperations;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.io.streams.StreamWriter2;
import com.belvovio.parser.internal.io.streams.TextWriter2;
import com.belvovio.parser.internal.engine.core.framework.internal.reflection.MethodDescriptor;
import com.belvovio.parser.internal.core.api.base.internal.runtimecompat.RuntimeFeatures;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.UriHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.xml.validation.CipherProvider;
import com.belvovio.parser.internal.xml.validation.DefaultCipherProvider;
import com.belvovio.parser.internal.engine.core.framework.internal.xml.XmlDocumentReader;
import com.belvovio.parser.internal.engine.core.framework.internal.xml.XmlInputSource;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.xml.validation.XmlWriterSettings;
import com.belvovio.parser.internal.engine.core.framework.internal.xpath.FilterParams;
import com.belvovio.parser.internal.engine.core.framework.internal.xpath.Segment;
import com.belvovio.parser.internal.engine.core.framework.internal.xpath.SegmentSource;

/**
 * Executes XSLT transformations.
 */
public final class XslTransform {

    /**
     * Holds the compiled stylesheet. Every transform method delegates to it, so compiling again
     * replaces the stylesheet that later transforms use.
     */
    private StylesheetLoader loader;

    /**
     * Both constructors create this and set mode 1. Keep the two constructors in step if either
     * changes.
     */
    private XmlWriterSettings processor;

    /**
     * Initializes a new instance of the {@link XslTransform} class.
     */
    public XslTransform() {
        // The instance starts with no stylesheet. A transform called before any compile method
        // throws InvalidOperationException2 from the loader.
        this.loader = new StylesheetLoader();
        this.processor = new XmlWriterSettings();
        this.processor.setMode(1);
    }

    /**
     * Initializes a new instance of the {@link XslTransform} class.
     *
     * @param debuggerEnabled debugging is not supported; {@code true} throws
     * {@link NotImplementedException2}.
     */
    public XslTransform(boolean debuggerEnabled) {
        // The check runs before any field is assigned, so a rejected call builds no loader or
        // settings.
        if (debuggerEnabled) {
            throw new NotImplementedException2("XsltDebugger not implemented");
        }

        this.loader = new StylesheetLoader();
        this.processor = new XmlWriterSettings();
        this.processor.setMode(1);
    }

    /**
     * Transforms the XML data at the specified URL and writes the
     * transformation results to the file at the output URL.
     *
     * @param inputUrl A {@link String} containing the URL of the XML
     * data to transform.
     * @param outputUrl A {@link String} containing the URL to store the
     * transformation results.
     */
    public final void transformText(String inputUrl, String outputUrl) {
        FileStream2 fs;

        // The output file is opened before the input is read. A failing transform can therefore
        // leave the file created and partly written.
        fs = FileOperations.openReadWrite(outputUrl);
        try {
            // This path wraps the stream in a StreamWriter2 that is closed there. This finally
            // still closes the file stream itself, whether or not the transform throws.
            this.transformInputArgsTo(new FilterParams(inputUrl, 2), null, fs);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Transforms the XML data at the specified URL and outputs the
     * transformation results to the {@link XmlWriter} specified.
     */
    public final void transformToOutput(String inputUrl, XmlWriter results) {
        // A null argument list means no parameters or extension objects.
        this.transformWithArgsOutput(inputUrl, null, results);
    }

    /**
     * Transforms the XML data at the specified URL using the specified
     * argument list and outputs the transformation results to the
     * {@link AbstractStream} specified.
     *
     * @param inputUrl A {@link String} containing the URL of the XML
     * data to transform.
     * @param arguments An {@link XsltArguments} that contains a list of
     * parameters and extension objects.
     * @param results The {@link AbstractStream} to output the transformation
     * results to.
     */
    public final void transformWithArgsTo(String inputUrl, XsltArguments arguments, AbstractStream results) {
        // The results stream is wrapped in a StreamWriter2, and that writer is closed when the
        // transform ends, even on failure.
        this.transformInputArgsTo(new FilterParams(inputUrl, 2), arguments, results);
    }

    /**
     * Transforms the XML data at the specified URL using the specified
     * argument list and outputs the transformation results to the
     * {@link TextWriter2} specified.
     */
    public final void transformWithArgsEvents(String inputUrl, XsltArguments arguments, TextWriter2 results) {
        // The writer is not closed here; the caller keeps ownership of it.
        this.transformInputEvents(new FilterParams(inputUrl, 2), arguments, results);
    }

    /**
     * Transforms the XML data at the specified URL using the given
     * {@link XsltArguments} and outputs the transformation results to the
     * {@link XmlWriter} specified.
     *
     * @param inputUrl A {@link String} containing the URL of the XML
     * data to transform.
     * @param arguments An {@link XsltArguments} that contains a list of
     * parameters and extension objects.
     * @param results An {@link XmlWriter} object to which the transformation
     * results are output.
     */
    public final void transformWithArgsOutput(String inputUrl, XsltArguments arguments, XmlWriter results) {
        this.transformInputArgsOutput(new FilterParams(inputUrl, 2), arguments, results);
    }

    /**
     * Transforms the XML data read by the {@link XmlReader2} specified and
     * outputs the results to the {@link XmlWriter} specified.
     */
    public final void transformDocumentTo(XmlReader2 input, XmlWriter results) {
        this.transformDocumentArgsOutput(input, null, results);
    }

    /**
     * Transforms the XML data read by the {@link XmlReader2} specified
     * using the given arguments and outputs the transformation results to the
     * {@link AbstractStream} specified.
     */
    public final void transformDocumentArgsTo(XmlReader2 input, XsltArguments arguments, AbstractStream results) {
        this.transformInputArgsTo(new FilterParams(input, 2), arguments, results);
    }

    /**
     * Transforms the XML data read by the {@link XmlReader2} specified
     * using the given {@link XsltArguments} and outputs the transformation
     * results to the {@link TextWriter2} specified.
     */
    public final void transformDocumentArgsEvents(XmlReader2 input, XsltArguments arguments, TextWriter2 results) {
        this.transformInputEvents(new FilterParams(input, 2), arguments, results);
    }

    /**
     * Transforms the XML data read by the {@link XmlReader2} specified
     * using the given {@link XsltArguments} and outputs the transformation
     * results to the {@link XmlWriter} specified.
     *
     * @param input An {@link XmlReader2} containing the XML document to
     * transform.
     * @param arguments An {@link XsltArguments} that contains a list of
     * parameters and extension objects.
     * @param results An {@link XmlWriter} to which the transformation results
     * should be written.
     */
    public final void transformDocumentArgsOutput(XmlReader2 input, XsltArguments arguments, XmlWriter results) {
        // The null resolver is passed on unchanged. The loader's current resolver is not
        // substituted on this path.
        this.transformDocumentWithResolver(input, arguments, results, null);
    }

    /**
     * Transforms the XML data read by the {@link XmlReader2} specified
     * using the given {@link XsltArguments} and outputs the transformation
     * results to the {@link XmlWriter} specified.
     *
     * @param input An {@link XmlReader2} containing the XML document to
     * transform.
     * @param arguments An {@link XsltArguments} that contains a list of
     * parameters and extension objects.
     * @param results An {@link XmlWriter} to which the transformation results
     * should be written.
     * @param resolver A {@link CipherProvider} object used to resolve references to
     * external resources.
     */
    public final void transformDocumentWithResolver(XmlReader2 input, XsltArguments arguments, XmlWriter results, CipherProvider resolver) {
        // Goes straight to runTransform with the given resolver, which may be null.
        this.runTransform(new FilterParams(input, 2).toSegment(), arguments, results, resolver);
    }

    /**
     * Transforms the XML data of the specified source using the given
     * {@link XsltArguments} and outputs the transformation results to the
     * {@link TextWriter2} specified.
     */
    public final void transformInputEvents(SegmentSource input, XsltArguments arguments, TextWriter2 results) {
        // Event output always uses the loader's current resolver. No resolver can be passed on
        // this path, unlike the XmlWriter overloads.
        this.runTransformEvents(input.toSegment(), arguments, results);
    }

    /**
     * Transforms the XML data of the specified source using the specified
     * {@link XsltArguments} and outputs the transformation results to the
     * {@link AbstractStream} specified.
     *
     * @param input The source containing the XML document to transform.
     * @param arguments An {@link XsltArguments} that contains a list of
     * parameters and extension objects.
     * @param results The {@link AbstractStream} to output the transformation results
     * to.
     */
    public final void transformInputArgsTo(SegmentSource input, XsltArguments arguments, AbstractStream results) {
        // The caller's stream is wrapped for text output.
        StreamWriter2 writer = new StreamWriter2(results);
        try {
            // The transform runs inside try so the writer is closed in finally, whether or not the
            // transform throws.
            this.runTransformEvents(input.toSegment(), arguments, writer);
        } finally {
            if (writer != null) {
                writer.closeQuietly();
            }
        }
    }

    /**
     * Transforms the XML data of the specified source and outputs the
     * transformation results to the {@link XmlWriter} specified.
     */
    public final void transformInputOutput(SegmentSource input, XmlWriter results) {
        this.transformInputArgsOutput(input, null, results);
    }

    /**
     * Transforms the XML data of the specified source using the given
     * {@link XsltArguments} and outputs the transformation results to the
     * {@link XmlWriter} specified.
     *
     * @param input The source containing the XML document to transform.
     * @param arguments An {@link XsltArguments} that contains a list of
     * parameters and extension objects.
     * @param results An {@link XmlWriter} to which the transformation results
     * should be written.
     */
    public final void transformInputArgsOutput(SegmentSource input, XsltArguments arguments, XmlWriter results) {
        // Passes a null resolver straight through, not the loader's current one.
        this.runTransform(input.toSegment(), arguments, results, null);

    }

    /**
     * Transforms the XML data of the specified source using the given
     * {@link XsltArguments} and outputs the transformation results to the
     * {@link XmlWriter} specified.
     *
     * @param input The source containing the XML document to transform.
     * @param arguments An {@link XsltArguments} that contains a list of
     * parameters and extension objects.
     * @param results An {@link XmlWriter} to which the transformation results
     * should be written.
     * @param resolver A {@link CipherProvider} object used to resolve references to
     * external resources.
     */
    public final void transformInputWithResolver(SegmentSource input, XsltArguments arguments, XmlWriter results, CipherProvider resolver) {
        // The resolver is handed to the loader as given; null is not replaced.
        this.runTransform(input.toSegment(), arguments, results, resolver);
    }

    /**
     * Compiles the XSLT stylesheet.
     */
    public final void transformDocument(XmlReader2 stylesheet) {
        // Compiles with restricted settings, with extensions and scripts off, so the script check
        // in transformInputSettings always passes on this path.
        this.transformDocumentSettings(stylesheet, XsltSettings.createRestricted(), RuntimeFeatures.createProvider());
    }

    public final void transformDocumentSettings(XmlReader2 stylesheet, XsltSettings settings, CipherProvider resolver) {
        // The reader is wrapped in the same FilterParams form used for reader inputs elsewhere in
        // this class.
        this.transformInputSettings(new FilterParams(stylesheet, 2), settings, resolver);
    }

    public final void transformInput(SegmentSource stylesheet) {
        // Same defaults as transformDocument: restricted settings and a fresh provider from
        // RuntimeFeatures.
        this.transformInputSettings(stylesheet.toSegment(), XsltSettings.createRestricted(), RuntimeFeatures.createProvider());
    }

    /**
     * @throws NotSupportedException2 the settings allow scripts; compiling
     * msxsl:script blocks is not supported.
     */
    public final void transformInputSettings(SegmentSource stylesheet, XsltSettings settings, CipherProvider resolver) {
        // Only getAllowScript is consulted here. The other XsltSettings values are not passed to
        // the loader.
        if (settings.getAllowScript()) {
            throw new NotSupportedException2("'msxsl:script' element is not supported on this framework because it does not support run-time code generation");
        }

        // A null resolver is replaced by CipherProviders.DEFAULT inside the loader during
        // compilation. If compilation throws, the previously compiled stylesheet stays in place.
        this.loader.compileInputWith(stylesheet, resolver);
    }

    public final void transformTextSettings(String stylesheetUrl, XsltSettings settings, CipherProvider resolver) {
        // URL stylesheets go through the same script check as every other compile overload.
        this.transformInputSettings(new FilterParams(stylesheetUrl, 2).toSegment(), settings, resolver);
    }

    /**
     * Compiles the XSLT stylesheet located at the specified path.
     */
    public final void transformSource(String filePath) {
        XmlReader2 rdr;

        // The reader is created before the try. It is closed in finally even if compilation fails.
        rdr = this.compileSource(filePath);
        try {
            // This call compiles the stylesheet; it does not transform a document.
            this.transformDocument(rdr);
        } finally {
            if (rdr != null) {
                rdr.closeQuietly();
            }
        }
    }

    /**
     * Not implemented.
     */
    public final void emitAssembly(MethodDescriptor method, byte[] il, MetaType[] contexts) {
        // Always throws; callers cannot rely on this method.
        throw new NotImplementedException2();
    }

    /**
     * Not implemented.
     */
    public final void loadAssembly(MetaType type) {
        // Always throws; callers cannot rely on this method.
        throw new NotImplementedException2();
    }

    private void runTransform(Segment input, XsltArguments arguments, XmlWriter results, CipherProvider resolver) {
        // The resolver reaches the loader as given. This is the only path that applies an explicit
        // resolver.
        this.loader.applyStylesheetToOutput(input, arguments, results, resolver);
    }

    private void runTransformEvents(Segment input, XsltArguments arguments, TextWriter2 results) {
        // Uses the loader's current resolver: the one from setResolver, or a fresh provider when
        // none was set.
        this.loader.applyStylesheetToEventsDefault(input, arguments, results);
    }

    private XmlReader2 compileSource(String filePath) {
        CipherProvider resolver;
        UriHelper uri;
        XmlInputSource style;
        AbstractStream stream;
        XmlDocumentReader result;

        // Each call creates its own resolver. It resolves filePath with no base URI.
        resolver = new DefaultCipherProvider();
        uri = resolver.resolveUri(null, filePath);
        // The stylesheet bytes are opened through the resolver and cast to AbstractStream.
        stream = TypeUtils.cast(
            resolver.resolve(uri, null, TypeUtils.typeOf(AbstractStream.class)),
            AbstractStream.class);
        // The resolved URI is stored with the stream. The same resolver is attached to both the
        // source and the reader, so nested references go through one resolver.
        style = new XmlInputSource(uri.toString(), stream);
        style.setResolver(resolver);
        result = new XmlDocumentReader(style);
        result.setResolver(resolver);
        result.setOptions(0);
        return result;
    }
}
