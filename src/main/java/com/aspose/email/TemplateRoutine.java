/*
 * Abstract callable whose subclasses supply invoke. beginInvoke wraps invoke in a task that stores
 * the result with pushResult and hands it, with callback and state, to a_2.a. endInvoke passes the
 * handle back to a_2.a and returns peekResult converted to Object.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

public abstract class TemplateRoutine extends t {
  public abstract Object invoke(Object[] args);

  public final o beginInvoke(final Object[] args, c callback, Object state) {
    return a_2.a(new b(this, callback, state) {
      @Override
      public void a() {
        TemplateRoutine.this.pushResult(TemplateRoutine.this.invoke(args));
      }
    });
  }

  public final Object endInvoke(o asyncResult) {
    a_2.a(this, asyncResult);
    return com.belvovio.parser.internal.c.a.e.i.ht.b.d(this.peekResult(), Object.class);
  }
}
