package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;

/**
 * System.Collections.Generic.IEnumerator&lt;T&gt;.
 */
public interface IGenericEnumerator<T> extends IEnumerator<T>, IDisposable {
}
