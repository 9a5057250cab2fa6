/*
 * Holds the tasks for one XsltArguments; constructing it installs a TaskBroadcaster over this list
 * as that object's currentTask.
 */
package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;

class TaskObserverList extends ObservableList<XsltTask> {

    final XsltArguments arguments;

    TaskObserverList(XsltArguments arguments) {
        super();

        this.arguments = arguments;
        arguments.currentTask = new TaskBroadcaster(this);
    }
}
