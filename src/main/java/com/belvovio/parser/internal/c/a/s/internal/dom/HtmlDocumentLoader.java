/*
 * Builds a document tree from HTML input and prepares the style sheets applied to it. The
 * constructor sets up the node set that supplies the CORE and LS handlers and picks a default
 * encoding from the source document. initializeDocument creates the empty root, the script scope
 * and the style sheet manager. loadFromPath builds an input for a path and hands it to load, which
 * initializes on first use, detects the charset, parses, then loads the default and any user style
 * sheet and attaches them to the root. writeText and writeLine feed extra text to the parser from
 * the most recent load and do nothing before one exists.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.entities.HtmlCharsetDetector;
import com.belvovio.parser.internal.c.a.s.internal.entities.InputReader;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptScope;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class HtmlDocumentLoader
{
    /**
     * Shared by all loaders; initializeDocument asks it for a fresh style sheet manager for each
     * new root.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.counters.StyleSheetManagerFactory styleSheetManagerFactory = new com.belvovio.parser.internal.c.a.s.internal.counters.StyleSheetManagerFactory();
    /**
     * Null until initializeDocument runs; load checks it to decide whether to initialize first.
     */
    private com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore rootElement;
    private final NodeSet nodeSet;
    /**
     * Replaced in initializeDocument, so the empty scope built by the constructor is only what
     * getStyleSheets returns before the first initialization.
     */
    private ScriptScope scope;
    private com.belvovio.parser.internal.c.a.s.internal.counters.StyleSheetManager defaultStyles;
    /**
     * Set by load. writeText and writeLine use it only when non-null and cast it to a text writer.
     */
    private com.belvovio.parser.internal.c.a.s.internal.loadsave.DomProcessingNode parser;
    private final com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver settings;
    /**
     * Encoding for the current load; it starts as defaultEncoding and may be replaced by the
     * charset detector in load.
     */
    private com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding encoding;
    /**
     * Fallback encoding; the constructor replaces it when the source document names a charset that
     * EncodingLookup recognizes.
     */
    private com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding defaultEncoding = EncodingDefaults.DEFAULT;
    private com.belvovio.parser.internal.c.a.s.internal.style.StyleState sourceDocument;
    private com.belvovio.parser.internal.pagelayout.PageSetup2 resources;

    public HtmlDocumentLoader(com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver valueResolver, com.belvovio.parser.internal.c.a.s.internal.style.StyleState styleState, com.belvovio.parser.internal.pagelayout.PageSetup2 pageSetup2)
    {
        this.settings = valueResolver;
        // getCoreHandler and getLayoutHandler look their handlers up by name in this node set, so
        // it must exist before either is called.
        this.nodeSet = new NodeSet(this);
        this.nodeSet.addImplementation(new DomImplementation(this));
        this.scope = new ScriptScope();
        this.sourceDocument = styleState;
        this.resources = pageSetup2;
        // Only a non-empty value is looked up; a null or empty one leaves the default in place.
        if (!StringHelper.isNullOrEmpty(this.sourceDocument.getValue()))
        {
            try
            {
                this.defaultEncoding = com.belvovio.parser.internal.c.a.s.internal.comparison.EncodingLookup.forName(this.sourceDocument.getValue());
            }
            catch (ArgumentException e)
            {
                // An unrecognised charset keeps the default encoding.
            }
        }
        // Start the current encoding at the default so getEncoding returns a value even before any
        // load.
        this.encoding = this.defaultEncoding;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore getRootElement()
    {
        return this.rootElement;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.loadsave.DomFactory getLayoutHandler()
    {
        // The handler registered under "LS" must be a DomFactory; it creates the inputs and
        // parsers used by loadFromPath and load.
        return (com.belvovio.parser.internal.c.a.s.internal.loadsave.DomFactory) this.nodeSet.findNode("LS");
    }

    public final com.belvovio.parser.internal.c.a.s.internal.dom3.DomNode getCoreHandler()
    {
        return this.nodeSet.findNode("CORE");
    }

    public final ScriptScope getStyleSheets()
    {
        return this.scope;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.counters.StyleSheetManager getDefaultStyles()
    {
        return this.defaultStyles;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver getSettings()
    {
        return this.settings;
    }

    public final com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding getEncoding()
    {
        return this.encoding;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.style.StyleState getSourceDocument()
    {
        return this.sourceDocument;
    }

    public final com.belvovio.parser.internal.pagelayout.PageSetup2 getResources()
    {
        return this.resources;
    }

    /**
     * Creates a fresh root and everything tied to it; calling it again replaces the previous root,
     * scope and style manager.
     */
    public final com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore initializeDocument()
    {
        // Requested from the CORE handler in the XHTML namespace; the result becomes the root that
        // the script scope and style manager below are bound to.
        this.rootElement = getCoreHandler().createDocument("http://www.w3.org/1999/xhtml", StringHelper.EMPTY, null);
        // The new scope holds the function registry and a "document" variable bound to the new
        // root, so it always refers to the current document.
        this.scope = new ScriptScope();
        this.scope.add(new com.belvovio.parser.internal.c.a.s.internal.dom2.FunctionRegistry());
        this.scope.add(new com.belvovio.parser.internal.c.a.s.internal.variables.Variable("document", this.rootElement));
        // The page context's device is filled from the source document's device settings: screen,
        // color depth, resolution, media name, orientation and zoom. It is then handed to the
        // style sheet manager below together with a loader built from the settings.
        com.belvovio.parser.internal.c.a.s.internal.page.PageContext context = new com.belvovio.parser.internal.c.a.s.internal.page.PageContext();
        context.getDevice().set(this.sourceDocument.getDeviceSettings().getScreen());
        context.getDevice().apply(this.sourceDocument.getDeviceSettings().getColorDepth());
        context.getDevice().set(this.sourceDocument.getDeviceSettings().getResolution());
        context.getDevice().set(this.sourceDocument.getDeviceSettings().getMedia().getName());
        context.getDevice().update(this.sourceDocument.getDeviceSettings().getOrientation());
        context.getDevice().apply(this.sourceDocument.getDeviceSettings().getZoom().getValue());
        // The document type defaults to "html" when null or empty, and the XHTML flag is set only
        // when it compares equal to "XHTML" under the given comparison mode.
        context.setXhtml(StringHelper.equals(StringHelper.isNullOrEmpty(this.sourceDocument.getDocumentType()) ? "html" : this.sourceDocument.getDocumentType(), "XHTML", (short) 5));
        // The root must be castable to StoreFactory for the factory call. The new manager is then
        // stored on the root through setBody, which requires the root to be an HtmlDocument.
        this.defaultStyles = HtmlDocumentLoader.styleSheetManagerFactory.create(ObjectCasts.castTo(this.rootElement, com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory.class),
            new com.belvovio.parser.internal.c.a.s.internal.counters.RuleWrapper(new com.belvovio.parser.internal.css.internal.htmldefaults.StylesheetLoader(this.settings), context));
        ((com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument) this.rootElement).setBody(this.defaultStyles);
        return this.rootElement;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore loadFromPath(String value)
    {
        // Reset to the default so that a charset detected by an earlier load does not carry over
        // to this input.
        this.encoding = this.defaultEncoding;
        com.belvovio.parser.internal.c.a.s.internal.loadsave.DomCollectionFactory input = getLayoutHandler().createInput();
        // The path becomes the input's system id, which is all load receives to locate the
        // content.
        input.setSystemId(value);
        return this.load(input);
    }

    private com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore load(com.belvovio.parser.internal.c.a.s.internal.loadsave.DomCollectionFactory domCollectionFactory)
    {
        // Build the root lazily on the first load; later loads reuse the same root and style
        // manager.
        if (this.rootElement == null)
        {
            this.initializeDocument();
        }

        // Charset detection reads ahead, so the stream is rewound afterwards.
        long j = -1;
        // Only inputs without string data record a position. When string data is present, j stays
        // -1 and no rewind happens.
        if (domCollectionFactory.getStringData() == null)
        {
            j = domCollectionFactory.getByteStream().getPosition();
        }

        // The detector reads the input through an InputReader with this loader. When it returns
        // null, the check below keeps the current encoding.
        com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding detectedEncoding = new HtmlCharsetDetector(new InputReader(domCollectionFactory), this).detect();
        if (j != -1)
        {
            domCollectionFactory.getByteStream().setPosition(j);
        }

        // Example: with default encoding A, a detected encoding B makes this load use B, while a
        // null result keeps A.
        if (detectedEncoding != null && detectedEncoding != this.encoding)
        {
            this.encoding = detectedEncoding;
        }

        // The input is given the chosen encoding by its web name before the parser reads it.
        domCollectionFactory.setEncoding(this.encoding.getWebName());
        // A new parser is created for every load and kept so that writeText and writeLine can
        // reach it.
        this.parser = this.getLayoutHandler().createParser(1, "");
        this.parser.parse(domCollectionFactory);
        // The default style sheet depends on whether the parsed root has a section. Only one of
        // the two sheets is loaded.
        if (this.getRootElement().getSection() == null)
        {
            // No section: load the shared default style sheet.
            this.defaultStyles.loadDefaultStyleSheet(com.belvovio.parser.internal.css.internal.htmldefaults.DefaultStyleSheet.defaultStylesheet);
        }
        else
        {
            // Section present: load this inline sheet of element defaults, such as block display
            // with 1.12em vertical margins for p, form and lists, heading sizes from 2em down to
            // 0.75em, and table display values for the table parts.
            this.defaultStyles.loadDefaultStyleSheet("a\r\n{\r\n\tdisplay:inline;\r\n}\r\n:Link\r\n{\r\n    text-decoration:underline; \r\n\tcolor:Blue;\r\n}\r\naside\r\n{\r\n    display:block;\r\n}\r\naddress\r\n{\r\n    font-style: italic;\r\n\tdisplay: block;\r\n}\r\nabbr\r\n{\r\n    display:inline;\r\n}\r\nacronym\r\n{\r\n    display:inline;\r\n}\r\napplet\r\n{\r\n    display:inline;\r\n}\r\nbdo\r\n{\r\n    display:inline;\r\n}\r\nsection\r\n{\r\n    margin: 1.5em 0;\r\n    display: block;\r\n}\r\nblockquote\r\n{\r\n\tdisplay: block;\r\n\tmargin: 1.12em 40px;\r\n}\r\nmeter\r\n{\r\n    display:inline;\r\n}\r\nnav\r\n{\r\n    display:inline;\r\n}\r\nruby\r\n{\r\n    display:inline;\r\n}\r\nprogress\r\n{\r\n    display:inline;\r\n}\r\nfooter\r\n{\r\n    display:inline;\r\n}\r\nheader\r\n{\r\n    display:inline;\r\n}\r\nmark\r\n{\r\n    display:inline;\r\n    background-color:yellow;\r\n}\r\nbody\r\n{\r\n\tdisplay: block; \r\n    margin: 8px;\r\n\t/*color: black;*/\r\n\t/*background: white;*/\r\n}\r\ndd\r\n{\r\n\tmargin-left: 40px;\r\n\tdisplay: block;\r\n}\r\ndiv\r\n{\r\n\tdisplay: block;\r\n}\r\ndl\r\n{\r\n\tmargin: 1.12em 0;\r\n\tdisplay: block;\r\n}\r\ndt\r\n{\r\n\tdisplay: block;\r\n}\r\ndfn\r\n{\r\n    font-style: italic;\r\n    display:inline;\r\n}\r\nfieldset\r\n{\r\n    margin: 1.12em 0;\r\n\tdisplay: block;\r\n    border: solid 1px gray;\r\n    padding-bottom: 10px;\r\n}\r\nfigure\r\n{\r\n    margin-top: 1.12em;\r\n    margin-bottom: 1.12em;\r\n    margin-left: 2.12em;\r\n    margin-right: 2.12em;\r\n\tdisplay: block;\r\n}\r\nform\r\n{\r\n    margin: 1.12em 0;\r\n\tdisplay: block;\r\n}\r\nframe\r\n{\r\n\tdisplay: block;\r\n}\r\narticle\r\n{\r\n\tdisplay: block;\r\n}\r\nframeset\r\n{\r\n\tdisplay: block;\r\n}\r\ntime\r\n{\r\n    display:inline;\r\n}\r\nh1\r\n{\r\n    font-weight: bolder;\r\n    font-size: 2em;\r\n\tmargin: 0.67em 0;\t\r\n\tdisplay: block;\r\n}\r\nh2\r\n{\r\n    font-size: 1.5em;\r\n\tmargin: 0.75em 0;\r\n\tfont-weight: bolder;\r\n\tdisplay: block;\r\n}\r\nh3\r\n{\r\n    font-size: 1.17em;\r\n\tmargin: 0.83em 0;\r\n\tfont-weight: bolder;\r\n\tdisplay: block;\r\n}\r\nh4\r\n{\r\n    font-weight: bolder;\r\n\tdisplay: block;\r\n\tmargin: 1.12em 0;\r\n}\r\nh5\r\n{\r\n    font-weight: bolder;\r\n\tdisplay: block;\r\n\tfont-size: 0.83em;\r\n\tmargin: 1.5em 0;\r\n}\r\nh6\r\n{\r\n    font-weight: bolder;\r\n\tdisplay: block;\r\n\tfont-size:0.75em;\r\n\tmargin: 1.67em 0;\r\n}\r\nnoframes\r\n{\r\n\tdisplay: block;\r\n}\r\nol\r\n{\r\n    padding-left: 40px;\r\n\tdisplay: block;\r\n\tmargin: 1.12em 0;\r\n\tlist-style-type: decimal;\r\n}\r\np\r\n{\r\n\tdisplay: block;\r\n\tmargin: 1.12em 0;\r\n}\r\nul\r\n{\r\n    padding-left: 40px;\r\n\tdisplay: block;\r\n\tmargin: 1.12em 0;\r\n}\r\ncenter\r\n{\r\n\tdisplay: block;\r\n\ttext-align: center;\r\n}\r\ndir\r\n{\r\n    padding-left: 40px;\r\n    margin: 1.12em 0;\r\n\tdisplay: block;\r\n}\r\nhr\r\n{\r\n    /*border: 1px inset;*/\r\n    border: solid 1px gray;\r\n\tdisplay: block;\r\n\tmargin: 10px 0px;\r\n}\r\nmenu\r\n{\r\n    padding-left: 40px;\r\n    margin: 1.12em 0;\r\n\tdisplay: block;\r\n}\r\npre\r\n{\r\n    font-family: Courier New;\r\n    font-size: 0.87em;\r\n\twhite-space: pre;\r\n\tdisplay: block;\r\n}\r\nxmp\r\n{\r\n\tfont-family: Courier New;\r\n    font-size: 0.87em;\r\n\twhite-space: pre;\r\n\tdisplay: block;\r\n}\r\nplaintext\r\n{\r\n\tfont-family: Courier New;\r\n    font-size: 0.87em;\r\n\twhite-space: pre;\r\n\tdisplay: block;\r\n}\r\nspan\r\n{\r\n\tdisplay: inline;\r\n}\r\nli\r\n{\r\n\tdisplay: list-item;\r\n}\r\nhead\r\n{\r\n\tdisplay: none;\r\n}\r\ntable\r\n{\r\n    text-align: left;\r\n    font-weight: normal;\r\n    /*display: block;*/\r\n\tbackground-position: top left;\r\n    border-collapse: separate;\r\n\twidth: auto;\r\n\theight: auto;\r\n    border-spacing: 2px;\r\n    border-style:none;\r\n\tdisplay: table;\r\n}\r\ntd, th\r\n{\r\n\tdisplay: table-cell;\r\n\tborder-style: none;\r\n    vertical-align: middle;\r\n\tvertical-align: inherit;\r\n}\r\nth\r\n{\r\n\tfont-weight: bolder;\r\n\ttext-align: center;\r\n}\r\ntr\r\n{\r\n    /*display: block;*/\r\n\tbackground-position: top left;\r\n\twidth: auto;\r\n\theight: auto;\r\n    vertical-align: inherit;\r\n    border-style:none;\r\n\tdisplay: table-row;\r\n}\r\nthead\r\n{\r\n    /*display: block;*/\r\n\tbackground-position: top left;\r\n\twidth: auto;\r\n\theight: auto;\r\n    vertical-align: middle;\r\n    border-style:solid;\r\n\tdisplay: table-header-group;\r\n}\r\ntbody\r\n{\r\n    /*display: block;*/\r\n\tbackground-position: top left;\r\n\twidth: auto;\r\n\theight: auto;\r\n\tborder-style:solid;\r\n    vertical-align: middle;\r\n\tdisplay: table-row-group;\r\n}\r\ntfoot\r\n{\r\n    /*display: block;*/\r\n\tbackground-position: top left;\r\n\twidth: auto;\r\n\theight: auto;\r\n    vertical-align: middle;\r\n    border-style:solid;\r\n\tdisplay: table-footer-group;\r\n}\r\ncol\r\n{\r\n\tdisplay: table-column;\r\n}\r\ncolgroup\r\n{\r\n\tdisplay: table-column-group;\r\n}\r\ncaption\r\n{\r\n\tdisplay: table-caption;\r\n\ttext-align: center;\r\n}\r\nb\r\n{\r\n\tfont-weight: bolder;\r\n\tdisplay:inline;\r\n}\r\nstrong\r\n{\r\n\tfont-weight: bolder;\r\n\tdisplay: inline;\r\n}\r\ni\r\n{\r\n\tfont-style: italic;\r\n\tdisplay:inline;\r\n}\r\ncite\r\n{\r\n\tfont-style: italic;\r\n\tdisplay:inline;\r\n}\r\nimg\r\n{\r\n    display:inline;\r\n}\r\nem\r\n{\r\n\tfont-style: italic;\r\n\tdisplay: inline;\r\n}\r\niframe\r\n{\r\n    display:inline;\r\n}\r\nvar\r\n{\r\n\tfont-style: italic;\r\n\tdisplay: inline;\r\n}\r\ntt\r\n{\r\n    font-family: monospace;\r\n    font-size: 0.87em;\r\n\tdisplay:inline;\r\n}\r\ncode\r\n{\r\n    font-family: monospace;\r\n    font-size: 0.87em;\r\n    display:inline;\r\n}\r\nq\r\n{\r\n    display:inline;\r\n    quotes: '\"' '\"';\r\n}\r\nq::before \r\n{\r\n    content: open-quote;\r\n}\r\nq::after \r\n{\r\n    content: close-quote;\r\n}\r\nlabel\r\n{\r\n    display:inline;\r\n}\r\nobject\r\n{\r\n    display:inline;\r\n}\r\nkbd\r\n{\r\n    font-family: monospace;\r\n    display:inline;\r\n    font-size: 0.87em;\r\n}\r\nsamp\r\n{\r\n    font-family: monospace;\r\n    font-size: 0.87em;\r\n    display:inline;\r\n}\r\nbutton\r\n{\r\n    display:inline;\r\n\tfont-style: italic;\r\n}\r\ntextarea\r\n{\r\n\tfont-style: italic;\r\n}\r\ninput\r\n{\r\n\tdisplay: inline-block;\r\n}\r\nselect\r\n{\r\n\tdisplay: inline-block;\r\n}\r\nbig\r\n{\r\n    font-size: larger;\r\n\t/*font-size: 1.333333em;*/\r\n\tdisplay:inline;\r\n}\r\nsmall\r\n{\r\n\tfont-size: smaller;\r\n\tdisplay:inline;\r\n}\r\ns\r\n{\r\n\ttext-decoration: line-through;\r\n\tdisplay: inline;\r\n}\r\nstrike\r\n{\r\n\ttext-decoration: line-through;\r\n\tdisplay:inline;\r\n}\r\ndel\r\n{\r\n    display:inline;\r\n\ttext-decoration: line-through;\r\n}\r\nol ul\r\n{\r\n\tmargin-top: 0;\r\n\tmargin-bottom: 0;\r\n}\r\nul ol\r\n{\r\n\tmargin-top: 0;\r\n\tmargin-bottom: 0;\r\n}\r\nul ul\r\n{\r\n\tmargin-top: 0;\r\n\tmargin-bottom: 0;\r\n}\r\nol ol\r\n{\r\n\tmargin-top: 0;\r\n\tmargin-bottom: 0;\r\n}\r\ntable, td, th \r\n{ \r\n    border-color: black;\r\n}\r\nu\r\n{\r\n\ttext-decoration: underline;\r\n\tdisplay: inline;\r\n}\r\nins\r\n{\r\n    display:inline;\r\n\ttext-decoration: underline;\r\n}\r\nfont\r\n{\r\n\tdisplay:inline;\r\n}\r\nsub\r\n{\r\n\tfont-size: 0.5em;\r\n\tvertical-align: sub;\r\n\tdisplay:inline;\r\n}\r\nsup\r\n{\r\n\tfont-size: 0.5em;\r\n\tvertical-align: super;\r\n\tdisplay:inline;\r\n}\r\noption\r\n{\r\n\tdisplay:inline;\r\n}\r\nselect\r\n{\r\n\tdisplay:inline;\r\n}\r\ncheckbox\r\n{\r\n\tdisplay:inline;\r\n}\r\n:root\r\n{\r\n    quotes: '\\201c' '\\201d' '\\2018' '\\2019';\r\n}\r\ntextarea\r\n{\r\n  \tdisplay:inline;\r\n}");
        }

        // A user style sheet is added after the default one only when the resources, their style
        // settings and the sheet text are all present and non-empty.
        if (this.resources != null && this.resources.getStyleSettings() != null &&
            !StringHelper.isNullOrEmpty(this.resources.getStyleSettings().getUserStyleSheet()))
        {
            this.defaultStyles.addUserStyleSheet(this.resources.getStyleSettings().getUserStyleSheet());
        }

        // Attach after all sheets are loaded so the root receives the full set; the root must
        // again be castable to StoreFactory.
        this.getDefaultStyles().attach(ObjectCasts.castTo(this.getRootElement(), com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory.class));
        return this.getRootElement();
    }

    /**
     * Passes the strings to the current parser as lines. Before the first load there is no parser
     * and the call does nothing; the parser must be a TextContentWriter.
     */
    public final void writeText(String... value)
    {
        if (this.parser != null)
        {
            ((com.belvovio.parser.internal.c.a.s.internal.textsource.TextContentWriter) this.parser).writeLines(value);
        }
    }

    /**
     * Same as writeText but uses the parser's carriage-return variant; it also does nothing before
     * the first load.
     */
    public final void writeLine(String... value)
    {
        if (this.parser != null)
        {
            ((com.belvovio.parser.internal.c.a.s.internal.textsource.TextContentWriter) this.parser).writeLinesWithCr(value);
        }
    }
}
