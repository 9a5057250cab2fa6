/*
 * Base for tasks that keep a list of child tasks and run either directly through execute or
 * through a scheduler. schedule wraps execute in a TaskAction given to TaskScheduler, and enqueue
 * returns the resulting AsyncResult2 to the scheduler to finish.
 */
package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.engine.core.framework.internal.threading.TaskAction;
import com.belvovio.parser.internal.engine.core.framework.internal.threading.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public abstract class XsltTask extends AbstractRunnable {

    private final List<XsltTask> children = new ArrayList<XsltTask>();

    public abstract void execute(Object state, XsltNamedItem item);

    public final AsyncResult2 schedule(final Object state, final XsltNamedItem item, ActionTask callback, Object asyncState) {
        // The anonymous action captures state and item, so execute later runs with the values
        // given at scheduling time.
        return TaskScheduler.enqueue(new TaskAction(this, callback, asyncState) {
            @Override
            public void perform() {
                XsltTask.this.execute(state, item);
            }
        });
    }

    public final void enqueue(AsyncResult2 task) {
        TaskScheduler.finish(this, task);
    }

    /**
     * Not final: TaskBroadcaster overrides this and removeChild to forward to another task, so its
     * own list stays empty.
     */
    public void addChild(XsltTask child) {
        children.add(child);
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public void removeChild(XsltTask child) {
        children.remove(child);
    }
}
