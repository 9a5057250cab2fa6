/*
 * Invokes the function given as thisArg with the receiver from the first argument, or the current
 * scope, and arguments unpacked from an array in the second, dispatching through the execution
 * context.
 */
package com.belvovio.parser.internal.c.a.p.internal.function;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Marker;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ValueConverter;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeCast;

@Marker
public class ApplyFunction extends Dispatcher{

  public ApplyFunction(Realm realm) {
    super(realm.getObjectPrototype());
    // The reported length is 2, matching the receiver and argument-array parameters.
    this.defineProperty("length", realm.getFactory().getNumbers().create(2.0), 1);
  }

  @Override
  public ScriptValue call(ExecutionContext ctx, ScriptObject thisArg, ScriptValue[] args) {
    Dispatcher func = TypeCast.cast(thisArg, Dispatcher.class);
    if (func == null)
      throw new ArgumentException("the target of call() must be a function");

    // With no arguments at all, the current scope's object stands in as the receiver.
    ScriptObject thisObject = args.length >= 1 ? TypeCast.cast(args[0], ScriptObject.class) : TypeCast.cast(ctx.getScope(), ScriptObject.class);

    ScriptValue[] funcArgs;

    if (args.length >= 2 && args[1] != Undefined.INSTANCE && args[1] != null) {
      // An undefined or null second argument means the function is called without arguments
      ScriptArray array = TypeCast.cast(args[1], ScriptArray.class);
      if (array == null)
        throw new ScriptException(ctx.getScope().getErrors().message("second argument must be an array"));
      // Elements are copied by index, so an array of length 3 yields three positional arguments.
      funcArgs = new ScriptValue[array.length()];
      for (int i = 0; i < array.length(); i++)
        funcArgs[i] = array.get(ValueConverter.toValue(i));
    }
    else
      funcArgs = ScriptValue.EMPTY_ARGS;

    ctx.call(func, thisObject, funcArgs);

    // The call stores its outcome in the context, so the result is read only after it returns.
    return ctx.getResult();
  }

}
