/*
 * Disposable source that exposes a container's items as an enumerable sequence of ContainerItem
 * values.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;

interface ContainerItemSource extends IDisposable {
    IGenericEnumerable<ContainerItem> getItems();
}
