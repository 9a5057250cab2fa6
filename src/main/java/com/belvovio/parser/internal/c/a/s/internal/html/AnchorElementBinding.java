/*
 * Exposes an AnchorElement's href, target and style to a script engine. registerMembers declares
 * the three properties, and executeScript turns a call name into its position in the names table,
 * switches on that position and reads or writes the unwrapped element. The array order and the
 * case numbers must stay aligned, because the position is all the switch sees.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.style.StyleDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class AnchorElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(AnchorElement.class);
  /**
   * The properties registered with 3 below (href, target) have both a get_ and a set_ entry here,
   * while style, registered with 1, has only get_style.
   */
  private static final NameTable names = new NameTable(new String[]{"get_href", "set_href", "get_target", "set_target", "get_style"});

  @Override
  public void registerMembers() {
    setIntProperty("href", 3);
    setIntProperty("target", 3);
    setIntProperty("style", 1);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    // The cast runs before the switch, so a target that does not unwrap to an AnchorElement throws
    // ClassCastException even when the name has no case.
    var element = (AnchorElement)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapString(element.getHref());
    case 1:
      element.setHref(args[0].toString());
      break;
    case 2:
      return this.wrapString(element.getTarget());
    case 3:
      element.setTarget(args[0].toString());
      break;
    case 4:
      return this.wrapTyped(element.getStyle(), ObjectCasts.typeOf(StyleDeclaration.class));
    default:
      throw new ScriptException("unknown function");
    }

    return this.undefinedValue();
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
