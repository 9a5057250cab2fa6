/*
 * Binds an HtmlObjectElement's attributes to the script engine. form and contentDocument have only
 * getters, and the other eighteen properties each have a get_ at an odd position in names and a
 * set_ at the next even one, from 1–2 through 35–36. Most values pass as strings; declare uses
 * wrapBoolean and toBoolean, and hspace, tabIndex and vspace use wrapNumber and toInt. Registered
 * names are camel-cased while the element accessors use lower-case words, so codeBase, for
 * example, maps to getCodebase.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlObjectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlObjectElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(HtmlObjectElement.class);
  /**
   * With 38 entries this is the longest table. Positions 0 and 37 are the two getters without
   * setters, and every entry between them alternates get_ then set_.
   */
  private static final NameTable names = new NameTable(new String[]{"get_form", "get_code", "set_code", "get_align", "set_align", "get_archive", "set_archive", "get_border", "set_border", "get_codeBase", "set_codeBase", "get_codeType", "set_codeType", "get_classId", "set_classId", "get_data", "set_data", "get_declare", "set_declare", "get_height", "set_height", "get_hspace", "set_hspace", "get_name", "set_name", "get_standby", "set_standby", "get_tabIndex", "set_tabIndex", "get_type", "set_type", "get_useMap", "set_useMap", "get_vspace", "set_vspace", "get_width", "set_width", "get_contentDocument"});

  @Override
  public void registerMembers() {
    // form and contentDocument, both registered with 1, are the only names here with no set_ entry
    // in the table.
    setIntProperty("form", 1);
    setIntProperty("code", 3);
    setIntProperty("align", 3);
    setIntProperty("archive", 3);
    setIntProperty("border", 3);
    setIntProperty("codeBase", 3);
    setIntProperty("codeType", 3);
    setIntProperty("classId", 3);
    setIntProperty("data", 3);
    setIntProperty("declare", 3);
    setIntProperty("height", 3);
    setIntProperty("hspace", 3);
    setIntProperty("name", 3);
    setIntProperty("standby", 3);
    setIntProperty("tabIndex", 3);
    setIntProperty("type", 3);
    setIntProperty("useMap", 3);
    setIntProperty("vspace", 3);
    setIntProperty("width", 3);
    setIntProperty("contentDocument", 1);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    // The cast to HtmlObjectElement comes before the switch, so a mismatched target throws
    // ClassCastException before the name is resolved.
    var element = (HtmlObjectElement)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapTyped(element.getForm(), ObjectCasts.typeOf(FormElement2.class));
    case 1:
      return this.wrapString(element.getCode());
    case 2:
      // Setters take args[0] without a length check, so an empty args array throws
      // ArrayIndexOutOfBoundsException.
      element.setCode(args[0].toString());
      break;
    case 3:
      return this.wrapString(element.getAlign());
    case 4:
      element.setAlign(args[0].toString());
      break;
    case 5:
      return this.wrapString(element.getArchive());
    case 6:
      element.setArchive(args[0].toString());
      break;
    case 7:
      return this.wrapString(element.getBorder());
    case 8:
      element.setBorder(args[0].toString());
      break;
    case 9:
      return this.wrapString(element.getCodebase());
    case 10:
      element.setCodebase(args[0].toString());
      break;
    case 11:
      return this.wrapString(element.getCodetype());
    case 12:
      element.setCodetype(args[0].toString());
      break;
    case 13:
      return this.wrapString(element.getClassid());
    case 14:
      element.setClassid(args[0].toString());
      break;
    case 15:
      return this.wrapString(element.getData());
    case 16:
      element.setData(args[0].toString());
      break;
    case 17:
      return this.wrapBoolean(element.isDeclare());
    case 18:
      // declare is the only boolean property here, so this is the only setter that converts
      // args[0] with toBoolean.
      element.setDeclare(args[0].toBoolean());
      break;
    case 19:
      return this.wrapString(element.getHeight());
    case 20:
      element.setHeight(args[0].toString());
      break;
    case 21:
      // hspace crosses as a number, through wrapNumber on read and toInt on write, while the
      // height and width around it stay strings.
      return this.wrapNumber(element.getHspace());
    case 22:
      element.setHspace(args[0].toInt());
      break;
    case 23:
      return this.wrapString(element.getName());
    case 24:
      element.setName(args[0].toString());
      break;
    case 25:
      return this.wrapString(element.getStandby());
    case 26:
      element.setStandby(args[0].toString());
      break;
    case 27:
      // The registered name is tabIndex, but the element's accessors are getTabindex and
      // setTabindex.
      return this.wrapNumber(element.getTabindex());
    case 28:
      element.setTabindex(args[0].toInt());
      break;
    case 29:
      return this.wrapString(element.getType());
    case 30:
      element.setType(args[0].toString());
      break;
    case 31:
      return this.wrapString(element.getUsemap());
    case 32:
      element.setUsemap(args[0].toString());
      break;
    case 33:
      return this.wrapNumber(element.getVspace());
    case 34:
      element.setVspace(args[0].toInt());
      break;
    case 35:
      return this.wrapString(element.getWidth());
    case 36:
      element.setWidth(args[0].toString());
      break;
    case 37:
      return this.wrapTyped(element.getParams(), ObjectCasts.typeOf(XmlDocument2.class));
    // Any index the switch has no case for throws ScriptException with the message "unknown
    // function".
    default:
      throw new ScriptException("unknown function");
    }

    // The eighteen setter cases end here with undefinedValue.
    return this.undefinedValue();
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
