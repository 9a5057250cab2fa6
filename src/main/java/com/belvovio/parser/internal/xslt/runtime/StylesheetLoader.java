package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.io.streams.TextWriter2;
import com.belvovio.parser.internal.engine.core.framework.internal.processing.CompiledStylesheet;
import com.belvovio.parser.internal.engine.core.framework.internal.processing.DatabarProcessorBase;
import com.belvovio.parser.internal.engine.core.framework.internal.processing.DoubleHelper;
import com.belvovio.parser.internal.engine.core.framework.internal.processing.FontCharset;
import com.belvovio.parser.internal.engine.core.framework.internal.processing.StylesheetSource;
import com.belvovio.parser.internal.engine.core.framework.internal.processing.StylesheetTransform;
import com.belvovio.parser.internal.core.api.base.internal.runtimecompat.RuntimeFeatures;
import com.belvovio.parser.internal.embedded.engine.core.internal.stub.PaintContextStub;
import com.belvovio.parser.internal.xml.validation.CipherProvider;
import com.belvovio.parser.internal.xml.validation.CipherProviders;
import com.belvovio.parser.internal.engine.core.framework.internal.xml.ContextFactory;
import com.belvovio.parser.internal.engine.core.framework.internal.xml.ResourceStrings;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlTextReaderImpl;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.engine.core.framework.internal.xpath.FilterParams;
import com.belvovio.parser.internal.engine.core.framework.internal.xpath.Segment;
import com.belvovio.parser.internal.engine.core.framework.internal.xpath.SegmentSource;

/**
 * Compiles an XSLT stylesheet and applies it to source documents.
 */
public final class StylesheetLoader {

    /**
     * When resolverSet is true, this value is used as given, including null.
     */
    private CipherProvider resolver;

    /**
     * Separates "never set" from "explicitly set to null". After setResolver(null), the default
     * overloads pass null instead of a fresh provider.
     */
    private boolean resolverSet;

    private CompiledStylesheet stylesheet;

    /**
     * stylesheet, templates and keys come from the same compilation and are always assigned
     * together in loadStylesheet.
     */
    private ObjectList<DatabarProcessorBase> templates;

    private DoubleHelper keys;

    /**
     * Initializes a new instance of the {@link StylesheetLoader} class.
     */
    public StylesheetLoader() {
        this.resolver = null;
        this.resolverSet = false;
    }

    private CipherProvider currentResolver() {
        // When no resolver was set, each call gets a new provider rather than a cached one.
        return this.resolverSet ? this.resolver : RuntimeFeatures.createProvider();
    }

    /**
     * Sets the {@link CipherProvider} used by the overloads that take no
     * explicit resolver.
     */
    public final void setResolver(CipherProvider resolver) {
        this.resolver = resolver;
        this.resolverSet = true;
    }

    /**
     * Compiles an XSLT stylesheet supplied as an {@link XmlReader2}.
     *
     * @param stylesheet The stylesheet reader.
     */
    public final void compileDocument(XmlReader2 stylesheet) {
        // Compile overloads without a resolver use a fresh RuntimeFeatures provider. They never
        // use the one from setResolver.
        this.compileDocumentWith(stylesheet, RuntimeFeatures.createProvider());
    }

    /** Overload with an explicit {@link CipherProvider}. */
    public final void compileDocumentWith(XmlReader2 stylesheet, CipherProvider resolver) {
        this.compileInputWith(new FilterParams(stylesheet, 2), resolver);
    }

    /** Compiles a stylesheet supplied as a {@link SegmentSource} document. */
    public final void compileInput(SegmentSource stylesheet) {
        this.compileInputWith(stylesheet, RuntimeFeatures.createProvider());
    }

    /** Overload with an explicit {@link CipherProvider}. */
    public final void compileInputWith(SegmentSource stylesheet, CipherProvider resolver) {
        // Checked before toSegment so a null source gives ArgumentNullException2 with the
        // parameter name, not a NullPointerException.
        requireNonNull((Object) stylesheet, "stylesheet");
        Segment segment = stylesheet.toSegment();
        this.compileStylesheetWith(segment, resolver);
    }

    /**
     * Compiles a stylesheet supplied as a raw {@link Segment}.
     *
     * @throws ArgumentNullException2 {@code stylesheet} is {@code null}.
     */
    public final void compileStylesheet(Segment stylesheet) {
        requireNonNull((Object) stylesheet, "stylesheet");
        this.compileStylesheetWith(stylesheet, RuntimeFeatures.createProvider());
    }

    /** Overload with an explicit {@link CipherProvider}. */
    public final void compileStylesheetWith(Segment stylesheet, CipherProvider resolver) {
        // Repeats the check because this public overload can be called directly.
        requireNonNull(stylesheet, "stylesheet");
        this.loadStylesheet(stylesheet, resolver, null);
    }

    /**
     * Compiles a stylesheet located at the specified URI.
     *
     * @param stylesheetUri The URI of the stylesheet source.
     */
    public final void compileSource(String stylesheetUri) {
        // The stylesheet is parsed with a fresh provider. The reader itself is given no resolver.
        XmlTextReaderImpl reader = new XmlTextReaderImpl(stylesheetUri);
        PaintContextStub context = ContextFactory.create(reader.getContextInfo());
        this.loadStylesheet(FontCharset.parse(reader).toSegment(), RuntimeFeatures.createProvider(), context);
    }

    /** Overload with an explicit {@link CipherProvider}. */
    public final void compileSourceWith(String stylesheetUri, CipherProvider resolver) {
        XmlTextReaderImpl reader = new XmlTextReaderImpl(stylesheetUri);
        // The same resolver reads the stylesheet file and resolves references during compilation.
        reader.setResolver(resolver);
        PaintContextStub context = ContextFactory.create(reader.getContextInfo());
        this.loadStylesheet(FontCharset.parse(reader).toSegment(), resolver, context);
    }

    /**
     * Compiles the stylesheet with a {@link PaintContextStub} as the
     * resolution context.
     */
    public final void compileInputWithContext(SegmentSource stylesheet, CipherProvider resolver, PaintContextStub context) {
        requireNonNull((Object) stylesheet, "stylesheet");
        Segment segment = stylesheet.toSegment();
        this.compileStylesheetWithContext(segment, resolver, context);
    }

    /** Compiles an {@link XmlReader2}-supplied stylesheet with an explicit resolution context. */
    public final void compileDocumentWithContext(XmlReader2 stylesheet, CipherProvider resolver, PaintContextStub context) {
        // Checked before the reader is wrapped in FilterParams.
        requireNonNull((Object) stylesheet, "stylesheet");
        this.compileInputWithContext(new FilterParams(stylesheet, 2), resolver, context);
    }

    /** Compiles a raw {@link Segment}-supplied stylesheet with an explicit resolution context. */
    public final void compileStylesheetWithContext(Segment stylesheet, CipherProvider resolver, PaintContextStub context) {
        requireNonNull((Object) stylesheet, "stylesheet");
        this.loadStylesheet(stylesheet, resolver, context);
    }

    /**
     * Guards every apply method. Nothing can be applied until a compile succeeds.
     */
    private void ensureCompiled() {
        if (this.stylesheet == null) {
            throw new InvalidOperationException2(ResourceStrings.get("No stylesheet was loaded."));
        }
    }

    /**
     * Applies the stylesheet to the source and returns an {@link XmlReader2}
     * for the transformed result.
     *
     * @param input The source document to transform.
     * @param arguments The parameters and extension objects passed to
     * the stylesheet; may be {@code null}.
     * @param resolver An external-file resolver.
     * @return An {@link XmlReader2} containing the transformed document.
     * @throws InvalidOperationException2 No stylesheet was loaded.
     */
    public final XmlReader2 applyStylesheet(Segment input, XsltArguments arguments, CipherProvider resolver) {
        this.ensureCompiled();
        // The transform receives the current stylesheet, templates and keys objects. A later
        // compile reassigns the fields and does not change the objects already handed over.
        return new StylesheetTransform(input, arguments, resolver, this.stylesheet, this.templates, this.keys).createResult();
    }

    /**
     * Applies the stylesheet to the source and returns an {@link XmlReader2}
     * for the transformed result, using the current resolver.
     *
     * @throws InvalidOperationException2 No stylesheet was loaded.
     */
    public final XmlReader2 applyStylesheetDefault(Segment input, XsltArguments arguments) {
        // Resolver choice follows currentResolver: the setResolver value if set, otherwise a new
        // provider.
        return this.applyStylesheet(input, arguments, this.currentResolver());
    }

    /**
     * Applies the stylesheet to the source and writes the result to the
     * supplied {@link TextWriter2}.
     *
     * @throws InvalidOperationException2 No stylesheet was loaded.
     */
    public final void applyStylesheetToEvents(Segment input, XsltArguments arguments, TextWriter2 results, CipherProvider resolver) {
        this.ensureCompiled();
        new StylesheetTransform(input, arguments, resolver, this.stylesheet, this.templates, this.keys).writeEvents(results);
    }

    /** As {@link #applyStylesheetToEvents} but using the current resolver. */
    public final void applyStylesheetToEventsDefault(Segment input, XsltArguments arguments, TextWriter2 results) {
        this.ensureCompiled();
        // Same resolver rule as the other default overloads, but written out here instead of
        // delegating.
        new StylesheetTransform(input, arguments, this.currentResolver(), this.stylesheet, this.templates, this.keys).writeEvents(results);
    }

    /**
     * Applies the stylesheet to the source and writes the result to an
     * {@link XmlWriter}.
     *
     * @throws InvalidOperationException2 No stylesheet was loaded.
     */
    public final void applyStylesheetToOutput(Segment input, XsltArguments arguments, XmlWriter results, CipherProvider resolver) {
        this.ensureCompiled();
        new StylesheetTransform(input, arguments, resolver, this.stylesheet, this.templates, this.keys).writeTo(results);
    }

    /** As {@link #applyStylesheetToOutput} but using the current resolver. */
    public final void applyStylesheetToOutputDefault(Segment input, XsltArguments arguments, XmlWriter results) {
        this.applyStylesheetToOutput(input, arguments, results, this.currentResolver());
    }

    /**
     * Applies the stylesheet to the source and writes the result to a
     * {@link AbstractStream}.
     *
     * @throws InvalidOperationException2 No stylesheet was loaded.
     */
    public final void applyStylesheetToResult(Segment input, XsltArguments arguments, AbstractStream results, CipherProvider resolver) {
        this.ensureCompiled();
        new StylesheetTransform(input, arguments, resolver, this.stylesheet, this.templates, this.keys).writeToStream(results);
    }

    /** As {@link #applyStylesheetToResult} but using the current resolver. */
    public final void applyStylesheetToResultDefault(Segment input, XsltArguments arguments, AbstractStream results) {
        this.applyStylesheetToResult(input, arguments, results, this.currentResolver());
    }

    /**
     * Applies the stylesheet to a {@link SegmentSource} source document and
     * returns an {@link XmlReader2} for the transformed result.
     *
     * @throws ArgumentNullException2 {@code input} is {@code null}.
     * @throws InvalidOperationException2 No stylesheet was loaded.
     */
    public final XmlReader2 applyInput(SegmentSource input, XsltArguments arguments, CipherProvider resolver) {
        // Checked before toSegment, so a null input throws ArgumentNullException2 naming "input".
        requireNonNull((Object) input, "input");
        return this.applyStylesheet(input.toSegment(), arguments, resolver);
    }

    /** As {@link #applyInput} but using the current resolver. */
    public final XmlReader2 applyInputDefault(SegmentSource input, XsltArguments arguments) {
        requireNonNull((Object) input, "input");
        return this.applyStylesheet(input.toSegment(), arguments, this.currentResolver());
    }

    /** Applies the stylesheet to a source supplied as {@link SegmentSource} and writes to a {@link TextWriter2}. */
    public final void applyInputToEvents(SegmentSource input, XsltArguments arguments, TextWriter2 results, CipherProvider resolver) {
        requireNonNull((Object) input, "input");
        this.applyStylesheetToEvents(input.toSegment(), arguments, results, resolver);
    }

    /** As {@link #applyInputToEvents} but using the current resolver. */
    public final void applyInputToEventsDefault(SegmentSource input, XsltArguments arguments, TextWriter2 results) {
        requireNonNull((Object) input, "input");
        this.applyStylesheetToEvents(input.toSegment(), arguments, results, this.currentResolver());
    }

    /** Applies the stylesheet to a source supplied as {@link SegmentSource} and writes to an {@link AbstractStream}. */
    public final void applyInputToResult(SegmentSource input, XsltArguments arguments, AbstractStream results, CipherProvider resolver) {
        requireNonNull((Object) input, "input");
        this.applyStylesheetToResult(input.toSegment(), arguments, results, resolver);
    }

    /** As {@link #applyInputToResult} but using the current resolver. */
    public final void applyInputToResultDefault(SegmentSource input, XsltArguments arguments, AbstractStream results) {
        requireNonNull((Object) input, "input");
        this.applyStylesheetToResult(input.toSegment(), arguments, results, this.currentResolver());
    }

    /** Applies the stylesheet to a source supplied as {@link SegmentSource} and writes to an {@link XmlWriter}. */
    public final void applyInputToOutput(SegmentSource input, XsltArguments arguments, XmlWriter results, CipherProvider resolver) {
        requireNonNull((Object) input, "input");
        this.applyStylesheetToOutput(input.toSegment(), arguments, results, resolver);
    }

    /** As {@link #applyInputToOutput} but using the current resolver. */
    public final void applyInputToOutputDefault(SegmentSource input, XsltArguments arguments, XmlWriter results) {
        requireNonNull((Object) input, "input");
        this.applyStylesheetToOutput(input.toSegment(), arguments, results, this.currentResolver());
    }

    /**
     * Transforms the document at {@code xmlUri} with the loaded stylesheet
     * and writes the result to the file at {@code resultUri}.
     */
    public final void transformStreams(String xmlUri, String resultUri, CipherProvider resolver) {
        // Starts as null so the finally block skips dispose when the FileStream2 constructor
        // throws.
        FileStream2 fileStream = null;
        try {
            // Built with the single-argument constructor, unlike the two-argument form used
            // elsewhere.
            FilterParams input = new FilterParams(xmlUri);
            // The result file is opened before the transform runs, so a failed transform can leave
            // it created and partly written.
            fileStream = new FileStream2(resultUri, 2, 3);
            this.applyInputToResult(input, null, fileStream, resolver);
        } finally {
            if (fileStream != null) {
                // Disposed whether or not the transform throws.
                fileStream.dispose();
            }
        }
    }

    public final void transformStreamsDefault(String xmlUri, String resultUri) {
        this.transformStreams(xmlUri, resultUri, this.currentResolver());
    }

    /**
     * context may be null; compileStylesheetWith passes null.
     */
    private void loadStylesheet(Segment stylesheet, CipherProvider resolver, PaintContextStub context) {
        FontCharset xpCompiler = new FontCharset();
        StylesheetSource ssdCompiler = new StylesheetSource(stylesheet);

        CipherProvider r = resolver;
        // A null resolver at compile time falls back to CipherProviders.DEFAULT. At apply time a
        // null resolver is passed through unchanged.
        if (r == null) {
            r = CipherProviders.DEFAULT;
        }

        // Compilation finishes before any field is assigned. If it throws, the previous
        // stylesheet, templates and keys stay usable.
        xpCompiler.compile(ssdCompiler, r, context);

        // All three results are taken from the same compiler so they always describe one
        // stylesheet.
        this.stylesheet = xpCompiler.getStylesheet();
        this.templates = xpCompiler.getTemplates();
        this.keys = xpCompiler.getKeys();
    }

    private static void requireNonNull(Object argument, String argumentName) {
        if (argument == null) {
            throw new ArgumentNullException2(argumentName);
        }
    }
}
