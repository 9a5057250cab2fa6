/*
 * Abstract subclass of ComparableBase with no members of its own, carrying only the
 * DisposableAttribute marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.casting;

import com.belvovio.parser.internal.c.a.s.ms.System.ComparableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute

public abstract class ObservableBase<T> extends ComparableBase<T>
{
}
