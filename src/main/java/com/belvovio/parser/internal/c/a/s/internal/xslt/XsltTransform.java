/*
 * Compiles an XSLT stylesheet, supplied as a reader, a navigable source or a navigator, with
 * StylesheetCompiler, and keeps the compiled stylesheet, its templates and its output settings.
 * The transform calls then run these over an input navigator through a fresh EventQueue that
 * writes to an XmlOutputWriter. A stylesheet must be loaded before any transform, and loading
 * another replaces all three stored values.
 */
package com.belvovio.parser.internal.c.a.s.internal.xslt;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.resolvers.DefaultResolverProvider;
import com.belvovio.parser.internal.c.a.s.internal.security.SecurityEvidence;
import com.belvovio.parser.internal.c.a.s.internal.xpath.DocumentNavigator;
import com.belvovio.parser.internal.c.a.s.internal.xpath.NavigableDocument;
import com.belvovio.parser.internal.c.a.s.internal.xpath.NavigableSource;
import com.belvovio.parser.internal.c.a.s.internal.xsltcore.CompiledStylesheet;
import com.belvovio.parser.internal.c.a.s.internal.xsltcore.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.internal.xsltcore.EventQueue;
import com.belvovio.parser.internal.c.a.s.internal.xsltcore.StylesheetCompiler;
import com.belvovio.parser.internal.c.a.s.internal.xsltcore.StylesheetInput;
import com.belvovio.parser.internal.c.a.s.internal.xsltcore.XslTemplate;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlMessages;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlOutputWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResolver2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResolverDefaults;

public final class XsltTransform {
    private XmlResolver2 resolver = null;
    private boolean resolverSet = false;
    private CompiledStylesheet compiledStylesheet;
    private List<XslTemplate> templates;
    private DocumentRecordStream outputSettings;

    /**
     * Returns resolver only when resolverSet is true; otherwise it returns the default from
     * DefaultResolverProvider.
     */
    private XmlResolver2 getResolver() {
        return resolverSet ? resolver : DefaultResolverProvider.getDefault();
    }

    /**
     * Despite the method name, this only loads the stylesheet: the reader is wrapped in a
     * NavigableDocument and passed down the same loading path.
     */
    public final void transformFromXmlReader(XmlReader2 stylesheet, XmlResolver2 stylesheetResolver) {
        transformFromReader(new NavigableDocument(stylesheet, 2), stylesheetResolver);
    }

    public final void transformFromReader(NavigableSource stylesheet, XmlResolver2 stylesheetResolver) {
        if (stylesheet == null) {
            throw new ArgumentNullException("stylesheet");
        } else {
            // Sources are reduced to a navigator, so every load ends in loadStylesheet.
            transformFromNavigator(stylesheet.createNavigator(), stylesheetResolver);
        }
    }

    public final void transformFromNavigator(DocumentNavigator stylesheet, XmlResolver2 stylesheetResolver) {
        if (stylesheet == null) {
            throw new ArgumentNullException("stylesheet");
        } else {
            // No security evidence is supplied on this path.
            loadStylesheet(stylesheet, stylesheetResolver, null);
        }
    }

    private void ensureStylesheetLoaded() {
        if(compiledStylesheet == null) {
            // Guards every transform, so using the object before any load fails here rather than
            // inside EventQueue.
            throw new InvalidOperationException(XmlMessages.get("No stylesheet was loaded."));
        }
    }

    public final void transformToOutput(DocumentNavigator input, TransformArguments arguments, XmlOutputWriter output, XmlResolver2 documentResolver) {
        ensureStylesheetLoaded();
        // A new EventQueue is built for each call from the stored compiled state, and the caller's
        // resolver is used for documents.
        new EventQueue(input, arguments, documentResolver, compiledStylesheet, templates, outputSettings).run(output);
    }

    public final void transformReaderToOutput(NavigableSource input, TransformArguments arguments, XmlOutputWriter output) {
        if(input == null) {
            throw new ArgumentNullException("input");
        }
        // Unlike transformToOutput, this overload picks the document resolver through getResolver.
        transformToOutput(input.createNavigator(), arguments, output, getResolver());
    }

    private void loadStylesheet(DocumentNavigator stylesheet, XmlResolver2 stylesheetResolver, SecurityEvidence evidence) {
        StylesheetCompiler compiler = new StylesheetCompiler();
        StylesheetInput input = new StylesheetInput(stylesheet);
        XmlResolver2 effectiveResolver = stylesheetResolver;
        // A null resolver is replaced by XmlResolverDefaults.fallback before compiling.
        if (stylesheetResolver == null) {
            effectiveResolver = XmlResolverDefaults.fallback;
        }

        // The fields are assigned only after compile returns, so a failing compile leaves any
        // previously loaded stylesheet in use.
        compiler.compile(input, effectiveResolver, evidence);
        compiledStylesheet = compiler.getCompiledStylesheet();
        templates = compiler.getTemplates();
        outputSettings = compiler.getOutputSettings();
    }
}
