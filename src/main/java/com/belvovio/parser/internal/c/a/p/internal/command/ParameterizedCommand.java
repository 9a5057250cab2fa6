/*
 * Base for content-stream commands that hold an ordered list of parameters. Each command writes
 * its operands followed by its name, and executes against a PageRenderer. Parameters come from the
 * constructors and the add methods, and are optionally reused from the shared registry store. They
 * are wired to value and validation listeners while trackChanges is on. The int state moves from 0
 * to 1 in start, to 2 in onTaskComplete, and to 3 on failure; the work runs either through the
 * Invoker with a completion callback or inline. reset and deepClone bring a command back to state
 * 0 with no parameters.
 */
package com.belvovio.parser.internal.c.a.p.internal.command;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.MemoryExtender;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.asyncinvoker.Invoker;
import com.belvovio.parser.internal.c.a.p.internal.asyncinvoker.Request;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.enumerators.ElementEnumerator;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.registry.Registry;
import com.belvovio.parser.internal.c.a.p.internal.utils.Delegate2;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncTask;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cloneable lets cloneCommand use Object.clone; deepClone then swaps in its own list and lock so
 * the copy does not share them with this instance.
 */
public abstract class ParameterizedCommand extends CommandBase implements Cloneable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterizedCommand.class.getName());

    private String name;
    /**
     * Result handle bound to this instance in the constructor; start returns it for inline runs
     * and when the command is not executable.
     */
    private IAsyncResult2 task;
    /**
     * Created by each executable start call and cleared by reset; onTaskComplete uses it to finish
     * the asynchronous run.
     */
    private CommandExecutor runner;
    /**
     * Operands in write order; getParameter(int) indexes follow insertion order, and name lookups
     * take the first match.
     */
    private GenericList<ContentCommand> parameters;
    private boolean ignoreErrors;
    /**
     * Lifecycle code: 0 while parameters may still change, 1 once start has begun, 2 after
     * onTaskComplete, 3 after a failure in execute or an encryption error in start.
     */
    private int state;
    /**
     * Per-instance monitor held by start, reset, getParameter(String) and replaceParameter.
     */
    private Object syncLock;
    /**
     * Read only when a parameter is added or removed, so switching it on does not attach listeners
     * to parameters already in the list.
     */
    private boolean trackChanges = false;
    /**
     * Built by initListeners; the first two forward to the overridable onValueChanged and
     * validateParameter and are attached to parameters only while trackChanges is on.
     */
    private ValueListener valueListener;
    private CommandListener commandListener;
    private StateListener stateListener;

    // protected constructors...
    protected ParameterizedCommand(String name, boolean ignoreErrors, Object... values) {
        this(name, ignoreErrors);
        // Each variadic value becomes a Parameter named by GeometryHelper.indexName of its
        // position, starting at 0.
        for (int i = 0; i < values.length; i++) {
            addParameter(new Parameter(GeometryHelper.indexName(i), values[i]));
        }

        // Builds the listener objects again after the delegated constructor did; trackChanges is
        // still false here, so none of the parameters added above hold listeners.
        initListeners();
    }

    protected ParameterizedCommand(String name, boolean ignoreErrors) {
        this.name = StringHelper.EMPTY;
        this.syncLock = new Object();
        // A null name throws ArgumentNullException2 before the list, result handle or listeners
        // are created.
        if (name == null) {
            throw new ArgumentNullException2("name");
        }

        this.name = name;
        this.ignoreErrors = ignoreErrors;
        task = new CommandResult(this);
        parameters = new GenericList<ContentCommand>();
        initListeners();
    }

    public boolean getTrackChanges() {
        return trackChanges;
    }

    public void setTrackChanges(boolean value) {
        trackChanges = value;
    }

    // public methods...
    @Override
    public final void addStringParameters(GenericList<String> parameters) {
        addStringParameters(parameters, false);
    }

    @Override
    public final void addStringParameters(GenericList<String> parameters, boolean useParameterRegistry) {
        // All values in one call share a single name built from the count before the call; with 2
        // existing parameters, three strings all get indexName(2).
        String parentParamName = GeometryHelper.indexName(getParameterCount());
        for (int i = 0; i < parameters.size(); i++) {
            String paramValue = parameters.get_Item(i);

            ContentCommand param = null;
            if (useParameterRegistry) {
                // With the registry flag, an entry from the shared store for that name and value
                // is reused, and a new Parameter is made only when find returns null.
                param = Registry.getInstance().getStore().find(parentParamName, paramValue);
                if (param == null) {
                    param = new Parameter(parentParamName, paramValue);
                }

            } else {
                param = new Parameter(parentParamName, paramValue);
            }

            addParameter(param);
        }

    }

    @Override
    public void addParameters(GenericList<Object> parameters) {
        // Delegates to addObjectParameters without the registry lookup.
        addObjectParameters(parameters, false);
    }

    @Override
    public <E> void addTypedParameters(GenericList<E> parameters, Class<E> classOfE) {
        addTypedParameters(parameters, classOfE, false);
    }

    @Override
    public <E> void addTypedParameters(GenericList<E> parameters, Class<E> classOfE, boolean useParameterRegistry) {
        // Same naming and registry rule as addStringParameters, applied to values of type E.
        String parentParamName = GeometryHelper.indexName(getParameterCount());
        for (int i = 0; i < parameters.size(); i++) {
            E paramValue = parameters.get_Item(i);

            ContentCommand param = null;
            if (useParameterRegistry) {
                param = Registry.getInstance().getStore().find(parentParamName, paramValue);
                if (param == null) {
                    param = new Parameter(parentParamName, paramValue);
                }

            } else {
                param = new Parameter(parentParamName, paramValue);
            }

            addParameter(param);
        }

    }

    @Override
    public void addObjectParameters(GenericList<Object> parameters,
                                    boolean useParameterRegistry) {
        // Same naming and registry rule as addStringParameters, applied to plain objects.
        String parentParamName = GeometryHelper.indexName(getParameterCount());
        for (int i = 0; i < parameters.size(); i++) {
            Object paramValue = parameters.get_Item(i);

            ContentCommand param = null;
            if (useParameterRegistry) {
                param = Registry.getInstance().getStore().find(parentParamName,
                    paramValue);
                if (param == null) {
                    param = new Parameter(parentParamName, paramValue);
                }

            } else {
                param = new Parameter(parentParamName, paramValue);
            }

            addParameter(param);
        }

    }

    @Override
    public void addPdfObjects(GenericList<PdfObject2> parameters) {
        addPdfObjects(parameters, false);
    }

    @Override
    public void addPdfObjects(GenericList<PdfObject2> parameters, boolean useParameterRegistry) {
        // Here the shared name is the invariant-culture decimal text of the current count, e.g.
        // "3" when three parameters exist, not GeometryHelper.indexName.
        String parentParamName = IntParser.format(getParameterCount(), Culture.getInvariantCulture());
        for (int i = 0; i < parameters.size(); i++) {
            PdfObject2 paramValue = parameters.get_Item(i);

            ContentCommand param = null;
            if (useParameterRegistry) {
                param = Registry.getInstance().getStore().find(parentParamName, paramValue);
                if (param == null) {
                    param = new Parameter(parentParamName, paramValue);
                }

            } else {
                param = new Parameter(parentParamName, paramValue);
            }

            addParameter(param);
        }

    }

    @Override
    public void writeTo(PdfStreamWriter intstream) {
        // Writes a newline, then every non-null parameter in list order, then the command name, so
        // operands come before the operator.
        intstream.write('\n');
        int count = parameters.size();
        for (int i = 0; i < count; i++) {
            ContentCommand param = parameters.get_Item(i);
            if (param != null) {
                param.writeTo(intstream);
            }

        }

        intstream.write(getName());
    }

    /**
     * Subclasses do the rendering work here; both start and run reach it only through
     * executeSafely.
     */
    protected abstract void execute(PageRenderer renderer);

    protected void onTaskComplete(IAsyncResult2 async) {
        // Only the path with ignoreErrors false started the work through startAsync, so only then
        // is the Invoker asked to finish it.
        if (!getIgnoreErrors()) {
            runner.finish(async);
        }

        // Moves 1 to 2 only; a state of 3 set by a failure in executeSafely is kept.
        if (getState() == 1) {
            setState(2);
        }

    }

    /**
     * Default lets every command run; subclasses override it to make start and run skip execute.
     */
    protected boolean isExecutable() {
        return true;
    }

    /**
     * Empty hook; subclasses override it to react to a value change on a tracked parameter.
     */
    protected void onValueChanged(Object sender, ValueChange change) {
    }

    protected void validateParameter(Object sender, ValidationRequest request) {
        // Any state other than 0 rejects the change, so parameter values are fixed once start has
        // begun.
        if (getState() != 0) {
            throw new ArgumentException2(
                "Parameter can be set only while command is initializing.");
        }

    }

    private void initListeners() {
        valueListener = new ValueListener() {
            @Override
            public void onValueChanged(Object sender, ValueChange args) {
                ParameterizedCommand.this.onValueChanged(sender, args);
            }
        };
        commandListener = new CommandListener() {
            @Override
            public void validateParameter(Object sender, ValidationRequest args) {
                ParameterizedCommand.this.validateParameter(sender, args);
            }
        };
        // The anonymous Delegate2 subclass exists only for its initializer, which stores a state
        // listener that forwards each change to every handler in that delegate's handlers.
        new Delegate2<StateListener>() {
            {
                ParameterizedCommand.this.stateListener = new StateListener() {
                    @Override
                    public void onStateChanged(Object sender, StateChange args) {
                        for (StateListener handler : handlers) {
                            handler.onStateChanged(sender, args);
                        }
                    }
                };
            }
        };
    }

    public void addParameter(ContentCommand param) {
        if (param == null) {
            throw new ArgumentNullException2("parameter");
        }

        // When tracking, param must be a Parameter because of the casts; both listeners are
        // attached before it enters the list.
        if (trackChanges) {
            ((Parameter)param).getValueEvents().add(valueListener);
            ((Parameter)param).getValidationEvents().add(commandListener);
        }

        parameters.addItem(param);
    }

    private ContentCommand getOrAddParameter(String name) {
        // Linear search with StringHelper.areEqual; the first parameter with that name wins.
        for (ContentCommand obj : parameters) {
            if (StringHelper.areEqual(obj.getParameterName(), name)) {
                return obj;
            }

        }
        // A missing name is appended as a new Parameter with a null value, so this lookup never
        // returns null and can grow the list.
        Parameter param = new Parameter(name, null);
        addParameter(param);
        return param;
    }

    private boolean hasParameter(String name) {
        for (ContentCommand obj : parameters) {
            if (StringHelper.areEqual(obj.getParameterName(), name)) {
                return true;
            }

        }

        return false;
    }

    private void executeSafely(PageRenderer renderer) {
        try {
            execute(renderer);
        } catch (Exception ex) {
            // A failure is logged and reported, and the state becomes 3, before the checks below
            // decide whether to rethrow.
            LOGGER.log(Level.INFO, "Exception occur", ex);
            LoggerFactory.reportException(ex);
            setState(3);
            // Out-of-memory conditions recognised by ImageFactory are rethrown wrapped unless
            // heavy-content skipping is enabled.
            if (!MemoryExtender.isSkipHeavyContentEnabled()
                && ImageFactory.isOutOfMemory(ex)) {
                throw new RuntimeException("Error in processing graphic objects",
                    ex);
            }

            // An ArgumentException2 with the undefined-font message becomes a PdfException
            // carrying the same text.
            if (ex instanceof ArgumentException2 &&
                ex.getMessage().contains("Fatal: font is not defined.")) {
                throw new PdfException(ex.getMessage());
            }

            // Other exceptions are rethrown wrapped only when getIgnoreErrors is true; otherwise
            // they stop here and the caller continues.
            if (getIgnoreErrors()) {
                throw new RuntimeException(ex);
            }
        }

    }

    private void removeParameter(String name) {
        // Looks the name up through getOrAddParameter, which appends an empty entry when the name
        // is missing; the found or appended entry is then detached from the listeners and removed.
        ContentCommand param = getOrAddParameter(name);
        if (param != null) {
            if (trackChanges) {
                ((Parameter)param).getValueEvents().remove(valueListener);
                ((Parameter)param).getValidationEvents().remove(commandListener);
            }

            parameters.removeItem(param);
        }

    }

    // public properties...
    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getState() {
        return state;
    }

    protected void setState(int value) {
        // The old value is captured first so the StateChange carries both; the listener fires on
        // every call, even when the value is unchanged.
        int old = state;
        state = value;
        if (stateListener != null) {
            stateListener.onStateChanged(this, new StateChange(old, value));
        }

    }

    @Override
    public int getParameterCount() {
        return parameters.size();
    }

    @Override
    public boolean getIgnoreErrors() {
        return ignoreErrors;
    }

    @Override
    public ContentCommand getParameter(String name) {
        // Holds syncLock because the lookup may append a new parameter.
        synchronized (syncLock) {
            return getOrAddParameter(name);
        }

    }

    protected void replaceParameter(String name, ContentCommand value) {
        synchronized (syncLock) {
            // A null value leaves the list untouched; otherwise the named entry is removed and
            // value goes to the end, so its index changes.
            if (value != null) {
                removeParameter(name);
                addParameter(value);
            }

        }

    }

    @Override
    public ContentCommand getParameter(int index) {
        return parameters.get_Item(index);
    }

    @Override
    public IAsyncResult2 start(PageRenderer renderer) {
        synchronized (syncLock) {
            try {
                // Only a command in state 0 may start; a second start before reset throws.
                if (getState() != 0) {
                    throw new ArgumentException2("Command is running already");
                }

                // The state moves to 1 before the isExecutable check, so a non-executable command
                // returns task with state still 1.
                setState(1);

                if (!isExecutable()) {
                    return task;
                }

                runner = new CommandExecutor() {
                    @Override
                    public void run(PageRenderer renderer) {
                        ParameterizedCommand.this.executeSafely(renderer);
                    }
                };
                // asynchronous run, finished through the callback
                if (!getIgnoreErrors()) {
                    // With ignoreErrors false, the work runs through the Invoker and the callback
                    // calls onTaskComplete when it ends; the returned handle comes from the
                    // Invoker, not task.
                    return runner.startAsync(renderer, new AsyncCallback2() {
                        @Override
                        public void onComplete(IAsyncResult2 async) {
                            ParameterizedCommand.this.onTaskComplete(async);
                        }
                    }, this);
                }
                // synchronous run
                runner.run(renderer);
                onTaskComplete(task);
            } catch (PdfEncryptionException ex) {
                // A PdfEncryptionException that reaches this block sets state 3 and is rethrown
                // unchanged.
                setState(3);
                throw ex;
            }

            return task;
        }
    }

    @Override
    public void run(PageRenderer renderer) {
        // Runs inline without reading or changing state, so run works in any state and any number
        // of times.
        if (!isExecutable()) {
            return;
        }

        executeSafely(renderer);
    }

    @Override
    public void reset() {
        synchronized (syncLock) {
            // A command in state 1 keeps its state and parameters; from any other state both are
            // cleared, and runner is dropped in every case.
            if (getState() != 1) {
                setState(0);
                if (parameters != null) {
                    parameters.clear();
                }

            }

            runner = null;
        }

    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    public ElementEnumerator getParameterIterator() {
        return parameters.iterator();
    }

    @Override
    public GenericIterator<ContentCommand> iterator() {
        return parameters.iterator();
    }

    @Override
    public Object deepClone() {
        ParameterizedCommand copy = (ParameterizedCommand)cloneCommand();
        // The copy gets a new empty list and its own lock, so parameters are not carried over; the
        // state is forced to 0, and reset clears the copied runner.
        copy.parameters = new GenericList<ContentCommand>();
        copy.syncLock = new Object();
        copy.state = 0;
        copy.reset();
        return copy;
    }

    @Override
    public Operator createOperator(int position) {
        return InternalHelper.createOperator(position, this);
    }

    protected Object cloneCommand() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception; the class implements Cloneable, so Object.clone does
            // not throw it.
            throw new IllegalStateException(e);
        }

    }

    /**
     * Adapts the command to the AsyncTask and Invoker pair: run does the work, startAsync queues a
     * Request whose run calls it, and finish completes that request's result.
     */
    private static abstract class CommandExecutor extends AsyncTask {
        public abstract void run(PageRenderer renderer);


        public final IAsyncResult2 startAsync(final PageRenderer renderer,
                                              final AsyncCallback2 callback,
                                              final Object state) {
            // The Request carries this executor, the completion callback and the state object that
            // start passes, which is the command itself.
            return Invoker.start(
                new Request(CommandExecutor.this, callback, state) {

                    @Override
                    public void run() {
                        CommandExecutor.this.run(renderer);
                    }
                });
        }

        public final void finish(IAsyncResult2 async) {
            Invoker.finish(CommandExecutor.this, async);
        }
    }
}
