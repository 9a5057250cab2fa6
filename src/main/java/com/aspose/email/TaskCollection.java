/*
 * A typed collection of Task objects that adds nothing to ObjectCollection.
 */
package com.aspose.email;

import com.belvovio.parser.internal.support.runtime.core.system.collections.objectmodel.ObjectCollection;

public class TaskCollection extends ObjectCollection<Task> {
}
