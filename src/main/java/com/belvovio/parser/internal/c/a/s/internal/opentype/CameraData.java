/*
 * Base for a charstring interpreter. Each instance builds its own stack, placeholder, settings,
 * resources and interpreter state, and uses an execution context that is either passed in or
 * created fresh. run gets a reader over a segment from the subclass's openReader, then calls step
 * once for each item the reader advances to. Any RuntimeException raised while opening or stepping
 * is rethrown wrapped in FontProgramException. Subclasses call reportUnsupported to warn about
 * operators they cannot execute.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class CameraData implements FontInterpreter {
    protected Placeholder placeholder;
    protected ProgramSettings settings;
    protected FontResources resources;
    protected PsStack stack;
    protected InterpreterState state;
    protected ExecutionContext context;
    protected FontLogger logger;
    private ForwardingFontHandler handler;
    /**
     * Shared by every instance; keys are the concrete class's full name followed directly by the
     * operator name, and this code only adds entries, so each operator is warned about once per
     * class.
     */
    private static final Dictionary<String, String> reportedOperators = new Dictionary();

    public CameraData() {
        this(new ExecutionContext());
    }

    public CameraData(ExecutionContext executionContext) {
        stack = new PsStack();
        placeholder = new Placeholder();
        settings = new ProgramSettings();
        resources = new FontResources();
        state = new InterpreterState();
        context = executionContext;
        logger = LoggingRegistry.getInstance().getLoggers().getDefault();
    }

    @Override
    public final FontResources getResources() {
        return resources;
    }

    @Override
    public final PsStack getStack() {
        return stack;
    }

    @Override
    public final FontLogger getLogger() {
        return logger;
    }

    @Override
    public final ExecutionContext getContext() {
        return context;
    }

    public final ForwardingFontHandler getHandler() {
        return handler;
    }

    public final void setHandler(ForwardingFontHandler value) {
        handler = value;
    }

    @Override
    public final void run(ByteSegmentStack charstringSegment) {
        try {
            CharstringReader charstringReader = openReader(charstringSegment);
            while (charstringReader.moveNext()) {
                step(charstringReader);
            }
        } catch (RuntimeException ex) {
            throw new FontProgramException("Could not run font program", ex);
        }
    }

    protected abstract CharstringReader openReader(ByteSegmentStack segment);

    protected abstract void step(CharstringReader reader);

    protected final void reportUnsupported(String operatorName) {
        String key = StringHelper.concat(new String[]{ObjectUtils.getType(this).getFullName(), operatorName});
        // The unlocked check skips the lock once a key is recorded; the second check under the
        // lock lets only one of several racing threads add the key and log.
        if (!reportedOperators.containsKey(key)) {
            synchronized (reportedOperators) {
                if (!reportedOperators.containsKey(key)) {
                    reportedOperators.addItem(key, operatorName);
                    logger.warn(StringHelper.format("PostScript error. Operator \"{0}\" is not supported.", new Object[]{operatorName}));
                }
            }
        }

    }

}
