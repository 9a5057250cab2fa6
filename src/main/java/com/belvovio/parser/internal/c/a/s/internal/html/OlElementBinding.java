/*
 * Binds an OlElement's compact flag and list type to the script engine. executeScript resolves the
 * call name to a position in names and then reads or writes the unwrapped element. compact goes
 * through wrapBoolean and toBoolean, and type through wrapString and toString.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.OlElement;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class OlElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(OlElement.class);
  /**
   * Both properties have a get_ and a set_ entry, and both are registered with 3.
   */
  private static final NameTable names = new NameTable(new String[]{"get_compact", "set_compact", "get_type", "set_type"});

  @Override
  public void registerMembers() {
    setIntProperty("compact", 3);
    setIntProperty("type", 3);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    var element = (OlElement)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapBoolean(element.isCompact());
    case 1:
      // toBoolean is applied to args[0] without checking args.length, so an empty argument array
      // throws ArrayIndexOutOfBoundsException.
      element.setCompact(args[0].toBoolean());
      break;
    case 2:
      return this.wrapString(element.getType());
    case 3:
      element.setType(args[0].toString());
      break;
    default:
      throw new ScriptException("unknown function");
    }

    // Reached by set_compact and set_type.
    return this.undefinedValue();
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
