/*
 * Keeps one loader per style element, stored under a data key. The loader creates the element's
 * style sheet, adds it to the document's collection and loads the element's text through the CSS
 * engine in a scheduled task. While that task is pending the document's PENDING_STYLE_SHEETS
 * counter is raised, and a shared callback lowers it once, when the task's continuation runs or
 * when the loader is disposed, whichever comes first. attach replaces any existing loader and
 * detach disposes and removes it; a load event, or on failure an error event, is queued on the
 * element in task source 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.scripting2;

import com.belvovio.parser.internal.c.a.p.internal.cascade.CascadeStyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.continuation.TaskContinuation;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.StyleSheetCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ILinkStyle;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.tasks.Task;
import com.belvovio.parser.internal.c.a.p.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.concurrent.atomic.AtomicReference;

/// &lt;summary>
/// Loads the style sheet of an element and keeps the document's style sheet flag set while it loads.
/// &lt;/summary>
public class StyleSheetLoader implements Disposable { 
    /**
     * Key under which the loader is kept in the element's data; attach and detach both look it up
     * to dispose the previous loader.
     */
    private static final String DATA_KEY = "StyleSheetLoader";
    /**
     * Null when the constructor returns at the type check and set back to null by dispose, so
     * dispose also works for a loader that never started.
     */
    private Task loadTask;
    /**
     * Holds the counter-decrement action until first use; getAndSet(null) in both the continuation
     * and dispose lets only the first caller run it.
     */
    private AtomicReference<Action2> disposeCallback
            = new AtomicReference<Action2>();
    private Element element;
    

    /// &lt;summary>
    /// Disposes the loader attached to specified element and detaches it.
    /// &lt;/summary>
    /// &lt;param name="node">The element.&lt;/param>
    public static void detach(final ILinkStyle node) {
        Element style = (Element)node;
        Disposable data =
        TypeHelper.safeCast(
                style.getData(DATA_KEY),
                Disposable.class);
        
        // When safeCast yields null the data entry is left untouched.
        if (data != null) {
            data.dispose();
            style.setData(DATA_KEY, null);
        }
    }

    /// &lt;summary>
    /// Attaches a new loader to specified element, disposing the previous one.
    /// &lt;/summary>
    /// &lt;param name="node">The element.&lt;/param>
    public static void attach(final ILinkStyle node) {
        Element style = (Element)node;
        Disposable data =
                TypeHelper.safeCast(
                        style.getData(DATA_KEY),
                     Disposable.class);
        
        if (data != null) {
            data.dispose();
        }
        // The new loader starts its load task from its constructor, so attaching begins loading
        // immediately.
        style.setData(DATA_KEY, new StyleSheetLoader(style));
    }

    /// &lt;summary>
    /// Initializes a new instance of the &lt;see cref="StyleSheetLoader"/> class.
    /// &lt;/summary>
    /// &lt;param name="element">The element.&lt;/param>
    public StyleSheetLoader(Element element) {
        
        this.element = element;
        // The cast fails for elements that are not LinkStyleElement; the array lets the anonymous
        // actions below read it.
        final LinkStyleElement[] links = new LinkStyleElement[]{(LinkStyleElement) element};
        
        // Example: type="" or "text/css" go on; type="text/less" returns before any sheet, task or
        // counter change, leaving disposeCallback empty.
        if (element.hasAttribute("type")) {
            

            String attr = element.getAttribute("type");
            if (StringHelper.areEqual(StringHelper.EMPTY, attr) || 
                     StringHelper.equalsWithComparison("text/css", attr, (short) 5)) {
                // An empty type or text/css is accepted.
            }
            else {
                return;
            }
        }

        // The text is read once here, so later changes to it are not loaded by this loader; a new
        // loader is needed to pick them up.
        final String[] texts = new String[]{element.getTextContent()};
        
        CascadeStyleSheet sheet = (CascadeStyleSheet) element.nodeDocument.getBrowsingContext().getCssEngine().createStyleSheet(element);
        // The sheet is stored on the element and added to the document's collection before loading
        // starts, so it is visible there while still loading.
        links[0].setStyleSheet(
                sheet);

        final CascadeStyleSheet[] sheets = new CascadeStyleSheet[]{ links[0].getStyleSheet()};
        
        ((StyleSheetCollection)element.nodeDocument.getStyleSheets()).add(sheets[0]);
        final TaskScheduler[] schedulers =
                new TaskScheduler[]{element.nodeDocument.getBrowsingContext().getTaskScheduler()};
        
        // The task is only created here; nothing runs until startTask at the end of the
        // constructor.
        loadTask = schedulers[0].createTask(new Action2() {
            @Override
            public void invoke(Object param) {
                element.nodeDocument.getBrowsingContext().getCssEngine()
                .loadStyleSheet(sheets[0], texts[0]);
            }});
        
        // Set by the error handler; the completion action queues load only while it is still
        // false.
        final boolean[] failed = new boolean[]{false};
        loadTask = TaskContinuation.continueWithErrorHandler(
                loadTask, new Action2() {
        @Override
        public void invoke(Object param) {
            // LOADED is set whether or not loading failed.
            sheets[0].flags.set(CascadeStyleSheet
                            .SheetFlags.LOADED);
            
            if (!failed[0]) {
                schedulers[0].createTaskInSource(new Action2() {
                    @Override
                    public void invoke(Object param) {
                        element.dispatchEvent(
                                Event.createEvent("load"));
                    }
                }, 1);
            }
            Action2 action;
            // Releases the pending style sheet count unless dispose already did.
            if ((action = disposeCallback.getAndSet(null)) != null) {
                action.invoke(this);
            }
        }}, new Action2<Exception>() {
        @Override
        public void invoke(Exception param) {
            // load error fire error event

            failed[0] = true;

            // The error event is queued on the element in task source 1 rather than dispatched
            // inside the handler.
            schedulers[0].createTaskInSource(new Action2() {
                @Override
                public void invoke(Object param) {
                    element.dispatchEvent(
                            Event.createEvent("error"));
                }
            }, 1);
        }});
        
        // Registered, and the counter raised, before startTask, so the continuation can never
        // decrement before the increment or find no callback.
        disposeCallback.set(new Action2() {
            @Override
            public void invoke(Object param) {
                element.nodeDocument.flags.decrement(
                        Node.NodeFlags.PENDING_STYLE_SHEETS);
            }});
        
        
        element.nodeDocument.flags.increment(
                Node.NodeFlags.PENDING_STYLE_SHEETS);
        
        
        schedulers[0].startTask(loadTask);

   }

    /// &lt;summary>
    /// Cancels the loading, removes the style sheet from the document and releases the document's style sheet flag.
    /// &lt;/summary>
    @Override
    public void dispose() {
        // Cancels a pending load; loadTask is null here after an early return in the constructor
        // or a previous dispose.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        final LinkStyleElement link = (LinkStyleElement)element;
        // Takes the sheet out of the document's style sheets.
        if (link.getStyleSheet() != null) {
            ((StyleSheetCollection)element.nodeDocument.getStyleSheets()).remove(link.getStyleSheet());
        }
        
        Action2 action;
        // If the load already completed the callback is gone, so the counter is not lowered twice.
        if ((action = disposeCallback.getAndSet(null)) != null) {
            action.invoke(this);
        }

    }
}
