/*
 * Runs a member test either directly or as dispatched work, and keeps the answer on the predicate
 * itself. testAsync gives AsyncDispatcher a work item that calls test and stores the boxed boolean
 * through setResult. getResult then reads that stored value back, so callers pair each testAsync
 * with a getResult on the same instance and handle.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.compat.dotnet.framework.internal.threading.AsyncDispatcher;
import com.belvovio.parser.internal.compat.dotnet.framework.internal.threading.AsyncWorkItem;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class AsyncPredicate extends AbstractRunnable {
  public abstract boolean test(MemberInfo2 member, Object value);
  public final AsyncResult2 testAsync(final MemberInfo2 member, final Object value, ActionTask callback, Object state) {
    return AsyncDispatcher.schedule(new AsyncWorkItem(this, callback, state) {
      @Override
      public void execute() {
        AsyncPredicate.this.setResult(Boolean.valueOf(AsyncPredicate.this.test(member, value)));
      }
    });
  }
  public final boolean getResult(AsyncResult2 result) {
    // The wait must come before getValue so that the work item has stored its answer; the value is
    // then converted to boolean and unboxed.
    AsyncDispatcher.await(this, result);
    return TypeUtils.convert(getValue(), boolean.class).booleanValue();
  }
}
