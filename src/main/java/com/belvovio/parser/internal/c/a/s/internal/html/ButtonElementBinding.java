/*
 * Binds a ButtonElement's form, access key, disabled flag, name, tab index, type and value to the
 * script engine, each reached by its table position in executeScript. Getters return the element's
 * value through wrapString, wrapBoolean, wrapNumber or wrapTyped. Setters convert args[0] with
 * toString, toBoolean or toInt and then return undefinedValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.ButtonElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class ButtonElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(ButtonElement.class);
  /**
   * type has a get_type entry but no set_type entry, and it is registered with 1 like form.
   */
  private static final NameTable names = new NameTable(new String[]{"get_form", "get_accessKey", "set_accessKey", "get_disabled", "set_disabled", "get_name", "set_name", "get_tabIndex", "set_tabIndex", "get_type", "get_value", "set_value"});

  @Override
  public void registerMembers() {
    setIntProperty("form", 1);
    setIntProperty("accessKey", 3);
    setIntProperty("disabled", 3);
    setIntProperty("name", 3);
    setIntProperty("tabIndex", 3);
    setIntProperty("type", 1);
    setIntProperty("value", 3);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    var element = (ButtonElement)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapTyped(element.getForm(), ObjectCasts.typeOf(FormElement2.class));
    case 1:
      return this.wrapString(element.getAccessKey());
    case 2:
      // Setters read args[0] without checking args.length, so a call with no arguments ends in
      // ArrayIndexOutOfBoundsException rather than ScriptException.
      element.setAccessKey(args[0].toString());
      break;
    case 3:
      return this.wrapBoolean(element.isDisabled());
    case 4:
      element.setDisabled(args[0].toBoolean());
      break;
    case 5:
      return this.wrapString(element.getName());
    case 6:
      element.setName(args[0].toString());
      break;
    case 7:
      return this.wrapNumber(element.getTabIndex());
    case 8:
      // set_tabIndex sits at index 8 in names; inserting a name before it would move it to 9 and
      // route tab index writes into the get_type case.
      element.setTabIndex(args[0].toInt());
      break;
    case 9:
      return this.wrapString(element.getType());
    case 10:
      return this.wrapString(element.getValue());
    case 11:
      element.setValue(args[0].toString());
      break;
    default:
      throw new ScriptException("unknown function");
    }

    // Only the setter cases break to here; every getter case returns its wrapped value directly.
    return this.undefinedValue();
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
