/*
 * Decides whether a script element runs, loads or compiles its source, and then either runs it at
 * once or holds it in one of the parser's script collections. prepareScript checks the element and
 * works out a classic or module kind from its type or language attribute. It then either starts a
 * scheduled task that fetches and compiles an external file or compiles inline text on the spot,
 * and a ResetEvent lets the calling thread wait until the ScriptResult is stored. runScript checks
 * the stored result, fires error or load events, and calls evaluateScript for results of type 1
 * while tracking the document's CurrentScript and its ignore-destructive-writes counter.
 * Per-element state is kept as ScriptFlags bits on the element's own flags object.
 */
package com.belvovio.parser.internal.c.a.p.internal.scripting2;

import com.belvovio.parser.internal.c.a.p.internal.continuation.TaskContinuation;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptException;
import com.belvovio.parser.internal.c.a.p.internal.html.EncodingResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.StyleSheetCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.ErrorEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ResponseMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.services.INetworkService;
import com.belvovio.parser.internal.c.a.p.internal.html.services.ScriptCompilerService;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.sync.ResetEvent;
import com.belvovio.parser.internal.c.a.p.internal.tasks.Task;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.ParserBase;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.xml.FlagSet;

import java.util.concurrent.atomic.AtomicReference;

/// &lt;summary>
/// Provides features for loading and execution particular scripts.
/// &lt;/summary>
public class ScriptLoader {
    /// &lt;summary>
    /// Types of scripts.
    /// &lt;/summary>
    private static final AttributeNames scriptTypes = new AttributeNames(
            new String[]
                    {
                            "application/ecmascript",
                            "application/javascript",
                            "application/x-ecmascript",
                            "application/x-javascript",
                            "text/ecmascript",
                            "text/javascript",
                            "text/javascript1.0",
                            "text/javascript1.1",
                            "text/javascript1.2",
                            "text/javascript1.3",
                            "text/javascript1.4",
                            "text/javascript1.5",
                            "text/jscript",
                            "text/livescript",
                            "text/x-ecmascript",
                            "text/x-javascript",
                            "module",
                            "classic"
                    }
    );

    /// &lt;summary>
    /// Flags of a script element.
    /// &lt;/summary>
    public static class ScriptFlags extends Node.NodeFlags {
        public static final int alreadyStarted;
        public static final int wasParserInserted;
        public static final int parserInserted;
        public static final int nonBlocking;
        public static final int readyToBeParserExecuted;
        public static final int fromExternalFile;
        public static final int scriptIsReady;
        public static final int ready;
        /**
         * Holds the definition built in the static block so the constructor can pass it to the
         * base class; every ScriptFlags instance uses this one definition.
         */
        private static AtomicReference<FlagSet.Definition> flagsHolder = new AtomicReference<FlagSet.Definition>(null);

        static {
            // Built on a fresh Node.NodeFlags; each define call returns the int value that has,
            // set and clear later take for that bit.
            FlagSet.Definition definition = new FlagSet.Definition(new Node.NodeFlags());
            alreadyStarted = definition.define("ALREADY_STARTED");
            parserInserted = definition.define("PARSER_INSERTED");
            wasParserInserted = definition.define("WAS_PARSER_INSERTED");
            nonBlocking = definition.define("NON_BLOCKING");
            readyToBeParserExecuted = definition.define("READY_TO_BE_PARSER_EXECUTED");
            fromExternalFile = definition.define("FROM_EXTERNAL_FILE");
            scriptIsReady = definition.define("SCRIPT_IS_READY");
            ready = definition.define("READY");
            // Stored only after all eight bits are defined, so instances created afterwards see
            // the complete definition.
            flagsHolder.set(definition);
        }

        public ScriptFlags() {
            super(flagsHolder.get());
        }

    }


    /// &lt;summary>
    /// Prepares the specified script and executes it or schedules its execution.
    /// &lt;/summary>
    /// &lt;param name="scriptElement">The script.&lt;/param>
    public static void prepareScript(final ScriptElement scriptElement) {

        // Captured by the anonymous Action2 tasks below; slot 0 is never reassigned, so every task
        // sees the same element.
        final Element[] elem = new Element[]{(Element) scriptElement};

        // Bit 0x80 of the security flags disables script handling.
        if ((elem[0].nodeDocument.getContext().getSecurity() & 0x80) == 128) {
            return;
        }

        final ParserBase parser = elem[0].getOwnerDocument().getParser();
        String scriptTypeStr;
        String scriptClassic = "classic";
        String scriptModule = "module";
        

        // Holds a reference to the element's own flags object, so set and clear here and in the
        // fetch continuation change the element's state directly.
        final Node.NodeFlags[] flags = new Node.NodeFlags[]{elem[0].flags};

        final HtmlContext context = (HtmlContext)parser.getDocument().getContext();
        
        // A second call returns here once the flag has been set further down, so an element is
        // started at most once.
        if (flags[0].has(ScriptFlags.alreadyStarted)) {
            return;
        }
        
        // Moves the parser-inserted mark into wasParserInserted and clears it; it is restored only
        // after the type check passes, so an element that returns early stops counting as
        // parser-inserted.
        if (flags[0].has(ScriptFlags.parserInserted)) {
            flags[0].set(ScriptFlags.wasParserInserted);
            flags[0].clear(ScriptFlags.parserInserted);
        }
        else {
            flags[0].clear(ScriptFlags.wasParserInserted);
        }

        if (flags[0].has(ScriptFlags.wasParserInserted)) {
            
            // Parser-inserted scripts without async get nonBlocking here, but that bit is cleared
            // again below once the type is accepted.
            if (!elem[0].hasAttribute("async")) {
                flags[0].set(ScriptFlags.nonBlocking);
            }
        }
        final String textContent = elem[0].getTextContent();

        // With no src and null or empty text there is nothing to run; the element stays unstarted.
        if (!elem[0].hasAttribute("src") && StringHelper.isNullOrEmpty(textContent)) {
            return;
        }
        
        // Example: no type and language="javascript" gives "text/" + "javascript" =
        // "text/javascript"; with neither attribute the same default is used, and a non-empty type
        // always wins over language.
        String type;
        if (StringHelper.isNullOrEmpty(elem[0].getAttribute("type")) &&
                StringHelper.isNullOrEmpty(elem[0].getAttribute("language"))) {
            type = "text/javascript";
        }
        else if (!StringHelper.isNullOrEmpty(elem[0].getAttribute("type"))) {
            type = elem[0].getAttribute("type");
        }
        else {
            
            type = StringHelper.concat(
                    new String[]{"text/", elem[0].getAttribute("language") });
        }
        
        // Indexes 0 to 15 are the JavaScript MIME types, 16 is "module".
        switch (scriptTypes.indexOf(type)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                // Example: the default "text/javascript" sits at index 5, so it maps to classic.
                scriptTypeStr = scriptClassic;
                break;
            case 16:
                scriptTypeStr = scriptModule;
                break;
            // Any other index, including 17 for a literal type of "classic", returns before
            // alreadyStarted is set, so a later call can still prepare the element.
            default:
                return;
        }
        
        if (flags[0].has(ScriptFlags.wasParserInserted)) {

            // Restores parserInserted for parser-inserted scripts and drops nonBlocking, so for
            // them nonBlocking is unset when the dispatch branches below are tested.
            flags[0].set(ScriptFlags.parserInserted);
            flags[0].clear(ScriptFlags.nonBlocking);
        }

        // Mark the script as "already started".
        flags[0].set(ScriptFlags.alreadyStarted);
        // If parser-inserted is true and the parser's document is not the element's node document,
        // abort these steps.
        if (flags[0].has(ScriptFlags.parserInserted) &&
                    elem[0].nodeDocument!= parser.getDocument()) {
            
                return;
            }
        if ((elem[0].getOwnerDocument().getContext().getSecurity() & 0x80)
                == 128) {
            return;
        }
        
        // Only external fetches use this encoding, and only as the fallback when the response does
        // not supply a charset.
        EncodingHelper encoding;
        
        if (elem[0].hasAttribute("charset")) {
        // The charset attribute is resolved with the document's input encoding passed as a second
        // argument.
        encoding = EncodingResolver.fromCharset(elem[0].getAttribute("charset"),
                elem[0].nodeDocument.getInputEncoding());
        }
        else {
            encoding = EncodingResolver.fromName(elem[0].nodeDocument.getInputEncoding());
        }
        
        // Records on the shared parser whether the script now being prepared is parser-inserted.
        if (flags[0].has(ScriptFlags.parserInserted)) {
            parser.state.set(ParserBase.ParserState.PARSER_INSERTED);
        }
        else {
            parser.state.set(ParserBase.ParserState.NOT_PARSER_INSERTED);
        }
        // Starts unsignalled and is set once the element's ScriptResult has been stored; the
        // waitOne calls below block the calling thread until then. For inline scripts it is set
        // before any wait, so the wait returns at once.
        final ResetEvent[] blockers = new ResetEvent[]{new ResetEvent(false)};

        if (elem[0].hasAttribute("src")) {
            
            final String attribute = elem[0].getAttribute("src");
            
            // An empty src fires an error event at the document from a task queued in source 1 and
            // stops; alreadyStarted stays set, so the element is not prepared again.
            if (StringHelper.isNullOrEmpty(attribute)) {
                // fire event error on document
                context.getTaskScheduler().createTaskInSource(new Action2() {
                    @Override
                    public void invoke(Object param) {
                        elem[0].nodeDocument.dispatchEvent(Event.createEvent("error"));
                    }
                }, 1);
                return;
            }
            
            // Makes runScript raise the ignore-destructive-writes counter and fire load for this
            // element.
            flags[0].set(ScriptFlags.fromExternalFile);
            final Url[] urls;
            try {
                
                // A resolve failure is reported as an ErrorEvent on the document from a posted
                // task, and preparation stops without a fetch.
                urls = new Url[]{context.getService(INetworkService.class)
                        .getUrlResolver().resolve(elem[0].nodeDocument.getBaseURI(), attribute)};
            }
            catch (Exception e)
            {
                context.getTaskScheduler().post(
                        new Action2() {
                            @Override
                            public void invoke(Object param) {
                                elem[0].nodeDocument.dispatchEvent(
                                        new ErrorEvent(e));
                            }
                        });

                return;
            }
        
            Task task = null;
            // scriptTypeStr is now "classic" or "module", at positions 17 and 16 in scriptTypes,
            // so both cases build the same fetch task; its result is stored on the element by
            // setScript.
            switch (scriptTypes.indexOf(scriptTypeStr))
            {
                case 16:
                    
                    task = context.getTaskScheduler().createTask(new Action2() {
                        @Override
                        public void invoke(Object param) {
                            scriptElement.setScript(fetchExternalScript(
                                    elem[0], urls[0], encoding));
                        }});
                    
                    break;
                case 17:
                    task = context.getTaskScheduler().createTask(new Action2() {
                        @Override
                        public void invoke(Object param) {
                            scriptElement.setScript(fetchExternalScript(
                                elem[0], urls[0], encoding));
                        }
                        });
                    
                    break;
            
                default:
                    break;
            }
            // The continuation marks the script ready and releases the blocker after the fetch
            // action, so waiting code resumes only after setScript has been called.
            task = TaskContinuation.continueWith(task, new Action2() {
                @Override
                public void invoke(Object param) {
                    flags[0].set(ScriptFlags.scriptIsReady);
                    blockers[0].set();
                }
            });
            context.getTaskScheduler().startTask(task);
        }
        else {
            String baseURI = elem[0].nodeDocument.getBaseURI();
            // Inline source is compiled synchronously with the document's base URI; compile errors
            // are kept inside the ScriptResult instead of being thrown.
            switch (scriptTypes.indexOf(scriptTypeStr))
            {
           
                case 16:
                    scriptElement.setScript(compileInline(context, textContent, baseURI));
                    break;
                case 17:
                    scriptElement.setScript(compileInline(context, textContent, baseURI));
                    break;
                default:
                    break;
            }
            
            flags[0].set(ScriptFlags.scriptIsReady);
            blockers[0].set();
        }

        // Deferred classic script or module script inserted by the parser.
        if (("classic".equals(scriptTypeStr) && elem[0].hasAttribute("src") &&
                elem[0].hasAttribute("defer") && !elem[0].hasAttribute("async") &&
                flags[0].has(ScriptFlags.parserInserted))
                || ("module".equals(scriptTypeStr) && !elem[0].hasAttribute("async") &&
                flags[0].has(ScriptFlags.parserInserted)))
        {
            // Deferred case: the script is queued with the parser's deferred scripts, this thread
            // waits for the fetch and marks it readyToBeParserExecuted; it is not run here.
            parser.getDeferredScripts().enqueue(scriptElement);
            
            blockers[0].waitOne();
            if (flags[0].has(ScriptFlags.scriptIsReady))
            {
                flags[0].set(ScriptFlags.readyToBeParserExecuted);
            }
        }
        else if ("classic".equals(scriptTypeStr) && elem[0].hasAttribute("src") &&
            flags[0].has(ScriptFlags.parserInserted) && !elem[0].hasAttribute("async"))
        {
             
            // Parser-blocking external classic script: it is stored as the document's pending
            // parsing-blocking script and waited for, but not run here.
            elem[0].nodeDocument.PendingRarsingBlockingScript = scriptElement;
            
            blockers[0].waitOne();
            
            if (flags[0].has(ScriptFlags.scriptIsReady))
            {
                flags[0].set(ScriptFlags.readyToBeParserExecuted);
            }
        }
        else if ("classic".equals(scriptTypeStr) && elem[0].hasAttribute("src") && !elem[0].hasAttribute("async") &&
                !flags[0].has(ScriptFlags.nonBlocking) || ("module".equals(scriptTypeStr)
                && !elem[0].hasAttribute("async") && !flags[0].has(ScriptFlags.nonBlocking)))
        {
            // In-order case: scripts are queued in preparation order and run only from the head.
            // Example: with queue [A, B], B's fetch ends first; B is not the head, so it only gets
            // the ready flag and returns. When A finishes, it runs A and dequeues it, sees that B
            // is flagged ready, runs and dequeues B, and stops at the empty queue.
            parser.getInOrderScripts().enqueue(scriptElement);
            
            blockers[0].waitOne();
            if (flags[0].has(ScriptFlags.scriptIsReady))
            {
                // Only the script at the head of the queue runs now; the others wait until they are reached.
                if ( parser.getInOrderScripts().peek() != scriptElement)
                {
                    flags[0].set(ScriptFlags.ready);
                    return;
                    
                }
                else
                {
                    // Runs each head and goes on while the next head already has the ready flag; a
                    // head that is not yet ready is reached later by its own call.
                    do
                    {
                        runScript((ScriptElement)parser.getInOrderScripts().peek(),
                                parser.getDocument());
                        parser.getInOrderScripts().dequeue();
                    }
                    while (parser.getInOrderScripts().size() != 0 && ((Element) parser.getInOrderScripts().peek()).flags.has(ScriptFlags.ready));
                }
            }
        }
        else if ("classic".equals(scriptTypeStr) && elem[0].hasAttribute("src")||"module".equals(scriptTypeStr))
        {
            // As-soon-as-possible case: the script stays in the async set only while it waits and
            // runs, then it is removed.
            parser.getAsapScripts().addItem(scriptElement);
            blockers[0].waitOne();
            
            runScript(scriptElement, parser.getDocument());
                
            parser.getAsapScripts().removeItem(scriptElement);
        }
        else if (!elem[0].hasAttribute("src") && flags[0].has(ScriptFlags.parserInserted) && ((StyleSheetCollection)elem[0].getOwnerDocument().getStyleSheets()).hasBlockingStyleSheet())
        {
            // Inline parser-inserted script while a blocking style sheet exists: it becomes the
            // pending parsing-blocking script and is not run here.
            elem[0].nodeDocument.PendingRarsingBlockingScript = scriptElement;
        }
        else
        {
            // Remaining cases, such as inline scripts with no blocking style sheet, run
            // immediately on this thread.
            runScript(scriptElement, parser.getDocument());
        }
    }
    
    /// &lt;summary>
    /// Execute script specified.
    /// &lt;/summary>
    /// &lt;param name="scriptElement">The script.&lt;/param>
    /// &lt;param name="document">The document.&lt;/param>
    public static void runScript(ScriptElement scriptElement,
            HtmlDocument document) {

        Element element = (Element) scriptElement;
        if ((element.nodeDocument.getContext().getSecurity() & 0x80)
                == 128) {
            return;
        }

        // If the script's preparation time document is not the same
        // as the script element's node document, then abort these steps.
        if (element.flags.has(ScriptFlags.parserInserted) &&
                    element.nodeDocument != document) {
            return;
        }
        
        // A null script, as fetchExternalScript returns for an unsuccessful response, fires error
        // on the passed document, not on the element.
        if (scriptElement.getScript() == null)
        {
            // Fire an event named error and return.
            document.dispatchEvent( Event.createEvent("error"));
            return;
        }
        // Compile errors stored by compileInline turn into an error event here instead of being
        // evaluated.
        if (scriptElement.getScript().getError() != null) {
            document.dispatchEvent(Event.createError(
                    scriptElement.getScript().getError()));
            return;
        }
        
        HtmlDocument ignoreWritesDocument = null;
        // External files and results of type 2 raise the counter for the length of the run; the
        // same condition below decides whether load is fired.
        if (element.flags.has(ScriptFlags.fromExternalFile)
                || scriptElement.getScript().getType() == 2)
        {
            ignoreWritesDocument = document;
            
            ignoreWritesDocument.IgnoreDestructiveWritesCounter += 1;
        }
        // Saved before any change so CurrentScript is put back after this run, whatever type the
        // result has.
        final ScriptElement previousScript = document.CurrentScript;
         
        switch (scriptElement.getScript().getType())
        {
            // Only type 1, which compileInline always sets, is evaluated; other types skip
            // evaluation but still restore state and may fire load.
            case 1:

                document.CurrentScript = scriptElement;
                // Evaluates against the browsing context of the element's owner document rather
                // than the context of the passed document.
                evaluateScript(scriptElement.getScript(), element.getOwnerDocument().getBrowsingContext());
                break;

            default:
                break;
        }
        // Decrement the ignore-destructive-writes counter of the script element's node document,
        // if it was incremented in the earlier step.
        
        document.CurrentScript = previousScript;
        // Undoes the increment made above, so each run leaves the counter where it found it.
        if (ignoreWritesDocument != null) {
            ignoreWritesDocument.IgnoreDestructiveWritesCounter -= 1;
        }
        
        if (element.flags.has(ScriptFlags.fromExternalFile) ||
                    scriptElement.getScript().getType() == 2)
        {
            // Load is fired on the element itself, after evaluation and after CurrentScript and
            // the counter are restored.
            element.dispatchEvent( Event.createEvent("load"));
        }
        
    }

    /// &lt;summary>
    /// Compiles the script source.
    /// &lt;/summary>
    /// &lt;param name="context">The context.&lt;/param>
    /// &lt;param name="script">The script source.&lt;/param>
    /// &lt;param name="baseUri">The base URI.&lt;/param>
    /// &lt;returns>The compiled script, or the compilation error.&lt;/returns>
    public static ScriptResult compileInline(HtmlContext context,
            String script, String baseUri) {

        ScriptResult result = new ScriptResult();

        // Type 1 is the only type runScript evaluates.
        result.setType(1);
        result.setSource(script);
        result.setBaseUri(baseUri);
        try {
            // Any exception from looking up the compiler service or compiling is stored in the
            // result, so callers never see it thrown.
            result.setCompiledScript(context.getService(ScriptCompilerService.class)
                    .compile(context, script));
        }
        catch (Exception e) {
            result.setError(e);
        }
        
        return result;
    }
    
    /// &lt;summary>
    /// Loads the external script from specified url.
    /// &lt;/summary>
    /// &lt;param name="element">The script element.&lt;/param>
    /// &lt;param name="url">The URL.&lt;/param>
    /// &lt;param name="fallbackEncoding">The character encoding used when the response names none.&lt;/param>
    /// &lt;returns>Loaded script, or null if the request failed.&lt;/returns>
    private static ScriptResult fetchExternalScript(
        Element element, Url url, EncodingHelper fallbackEncoding)
    {
        final HtmlContext context = (HtmlContext)element.getOwnerDocument().getContext();
        
        final RequestMessage request =
                new RequestMessage(url);

        try
        {
            // Exceptions from sending or reading are not caught here; they leave the fetch task,
            // and setScript is then not called.
            final ResponseMessage response = context.getNetwork().send(request);
            try
            {
                // Only a successful response is read; otherwise null is returned, and runScript
                // later fires an error event.
                if (response.isSuccess())
                {
                    
                    // The response's Content-Type charset is tried first, and the encoding from
                    // the element's charset or the document is passed as the fallback.
                    EncodingHelper encoding = EncodingResolver.fromCharsetWithFallback(
                            response.getHeaders().getContentType().getCharSet(), fallbackEncoding);

                    final StreamReader2 reader = new StreamReader2(
                            response.getContent().readAsStream(), encoding);

                    try
                    {

                        // The whole body is read into one string and compiled with the script
                        // URL's href as base URI, not the document's.
                        return compileInline(context, reader.readToEnd(), url.getHref());
                    }
                    finally
                    {
                        // Reader, response and request are released in nested finally blocks,
                        // innermost first, on both return paths.
                        if (reader != null)
                            reader.dispose();
                    }
                }
                return null;
            }
            finally
            {
                if (response != null)
                    response.dispose();
            }
        }
        finally
        {
            if (request!=null)
                request.dispose();
        }
    }

    /// &lt;summary>
    /// Evaluate compiled source.
    /// &lt;/summary>
    /// &lt;param name="result">The compiled script.&lt;/param>
    /// &lt;param name="context">The browsing context.&lt;/param>
    public static void evaluateScript(ScriptResult result,
            HtmlContext context) {

        // The same security bit as in prepareScript, checked again on the browsing context so
        // direct callers are covered too.
        if ((context.getSecurity() & 0x80)
                == 128) {
            return;
        }

        try {
            context.getScriptEngine().execute(result.getCompiledScript());
        }
        catch (ScriptException scriptException) {
            // Only ScriptException becomes an error event on the context's active document; other
            // exceptions propagate to the caller.
            context.getActiveDocument().dispatchEvent(Event.createError(scriptException));
        }
    }

}
