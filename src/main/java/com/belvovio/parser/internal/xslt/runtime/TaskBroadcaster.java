/*
 * Fans one task call out to every task held by the owning TaskObserverList, while child
 * registration goes to the owner's arguments' root task rather than to this task's own list.
 */
package com.belvovio.parser.internal.xslt.runtime;

import java.util.Iterator;

class TaskBroadcaster extends XsltTask {

    final TaskObserverList owner;

    TaskBroadcaster(TaskObserverList owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void execute(Object state, XsltNamedItem item) {
        // Runs each task in the owner's items in the iterator's order, passing the same state and
        // item to every one.
        for (Iterator iterator = this.owner.items.iterator(); iterator.hasNext();) {
            XsltTask task = (XsltTask) iterator.next();
            task.execute(state, item);
        }
    }

    @Override
    public void addChild(XsltTask child) {
        // Dereferences rootTask, which XsltArguments sets to null in its constructor and in clear,
        // so a root task must be assigned first.
        this.owner.arguments.rootTask.addChild(child);
    }

    @Override
    public void removeChild(XsltTask child) {
        this.owner.arguments.rootTask.removeChild(child);
    }
}
