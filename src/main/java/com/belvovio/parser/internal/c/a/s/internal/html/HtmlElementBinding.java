/*
 * Binds the HtmlElement type to the script engine without any members of its own: registerMembers
 * adds nothing, and executeScript throws ScriptException for every call that reaches its switch.
 * createEngine and getHost still supply the target type and the ElementAttributes type to the
 * host.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(HtmlElement.class);
  private static final NameTable names = new NameTable(new String[]{""});

  @Override
  public void registerMembers() {
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    // The switch has only a default branch, so the value indexOf returns never changes the
    // outcome; unlike the other bindings, the target is never unwrapped here.
    switch(names.indexOf(name)) {
    default:
      throw new ScriptException("unknown function");
    }
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
