/*
 * Binds a LabelElement's form, accessKey and htmlFor to the script engine. executeScript maps each
 * call name to its position in names and then reads or writes the unwrapped element. form has only
 * a getter and comes back wrapped as FormElement2, while accessKey and htmlFor are strings passed
 * in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.LabelElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class LabelElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(LabelElement.class);
  /**
   * Getters sit at positions 0, 1 and 3 and setters at 2 and 4, and the case labels below depend
   * on this order.
   */
  private static final NameTable names = new NameTable(new String[]{"get_form", "get_accessKey", "set_accessKey", "get_htmlFor", "set_htmlFor"});

  @Override
  public void registerMembers() {
    setIntProperty("form", 1);
    setIntProperty("accessKey", 3);
    setIntProperty("htmlFor", 3);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    var element = (LabelElement)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapTyped(element.getForm(), ObjectCasts.typeOf(FormElement2.class));
    case 1:
      return this.wrapString(element.getAccessKey());
    case 2:
      // args[0] is read without a count check, so calling a setter with no arguments throws
      // ArrayIndexOutOfBoundsException.
      element.setAccessKey(args[0].toString());
      break;
    case 3:
      return this.wrapString(element.getHtmlFor());
    case 4:
      element.setHtmlFor(args[0].toString());
      break;
    default:
      throw new ScriptException("unknown function");
    }

    // Only the two setter cases reach this return.
    return this.undefinedValue();
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
