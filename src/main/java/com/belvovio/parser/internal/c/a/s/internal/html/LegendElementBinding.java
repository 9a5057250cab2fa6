/*
 * Binds an HtmlLegendElement's form, accessKey and align to the script engine, dispatching each
 * call through its position in names. The layout matches the label binding: a form getter with no
 * setter, typed as FormElement2, followed by get/set pairs of strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlLegendElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class LegendElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(HtmlLegendElement.class);
  /**
   * Position 0 is the only getter without a setter; form is registered with 1 and the other two
   * properties with 3.
   */
  private static final NameTable names = new NameTable(new String[]{"get_form", "get_accessKey", "set_accessKey", "get_align", "set_align"});

  @Override
  public void registerMembers() {
    setIntProperty("form", 1);
    setIntProperty("accessKey", 3);
    setIntProperty("align", 3);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    // A target that does not unwrap to an HtmlLegendElement fails this cast with
    // ClassCastException before any name is resolved.
    var element = (HtmlLegendElement)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapTyped(element.getForm(), ObjectCasts.typeOf(FormElement2.class));
    case 1:
      return this.wrapString(element.getAccessKey());
    case 2:
      element.setAccessKey(args[0].toString());
      break;
    case 3:
      return this.wrapString(element.getAlign());
    case 4:
      element.setAlign(args[0].toString());
      break;
    default:
      throw new ScriptException("unknown function");
    }

    // set_accessKey and set_align break to here and return undefinedValue.
    return this.undefinedValue();
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
