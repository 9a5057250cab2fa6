/*
 * Binds an HtmlFrameElement's frame attributes and its content document to the script engine.
 * Eight properties have a get_/set_ pair in names, with the getter at the even position and the
 * setter at the next odd one, from 0–1 through 14–15. All of them are strings except noResize,
 * which goes through wrapBoolean and toBoolean. contentDocument at 16 has only a getter and is
 * returned wrapped as an XmlDocument2. Registered names are camel-cased (frameBorder), while the
 * element methods use lower-case words (getFrameborder), so the switch is the only place that
 * links the two.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class FrameElementBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(HtmlFrameElement.class);
  /**
   * Positions must match the case labels: get_src is 14 and set_src is 15, so removing an earlier
   * entry would send src calls into the scrolling cases at 12 and 13.
   */
  private static final NameTable names = new NameTable(new String[]{"get_frameBorder", "set_frameBorder", "get_longDesc", "set_longDesc", "get_marginHeight", "set_marginHeight", "get_marginWidth", "set_marginWidth", "get_name", "set_name", "get_noResize", "set_noResize", "get_scrolling", "set_scrolling", "get_src", "set_src", "get_contentDocument"});

  @Override
  public void registerMembers() {
    setIntProperty("frameBorder", 3);
    setIntProperty("longDesc", 3);
    setIntProperty("marginHeight", 3);
    setIntProperty("marginWidth", 3);
    setIntProperty("name", 3);
    setIntProperty("noResize", 3);
    setIntProperty("scrolling", 3);
    setIntProperty("src", 3);
    setIntProperty("contentDocument", 1);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    var element = (HtmlFrameElement)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapString(element.getFrameborder());
    case 1:
      element.setFrameborder(args[0].toString());
      break;
    case 2:
      return this.wrapString(element.getLongdesc());
    case 3:
      element.setLongdesc(args[0].toString());
      break;
    case 4:
      // marginHeight and marginWidth pass through as strings in both directions, with no numeric
      // conversion.
      return this.wrapString(element.getMarginheight());
    case 5:
      element.setMarginheight(args[0].toString());
      break;
    case 6:
      return this.wrapString(element.getMarginwidth());
    case 7:
      element.setMarginwidth(args[0].toString());
      break;
    case 8:
      return this.wrapString(element.getName());
    case 9:
      element.setName(args[0].toString());
      break;
    case 10:
      return this.wrapBoolean(element.isNoresize());
    case 11:
      element.setNoresize(args[0].toBoolean());
      break;
    case 12:
      return this.wrapString(element.getScrolling());
    case 13:
      element.setScrolling(args[0].toString());
      break;
    case 14:
      return this.wrapString(element.getSrc());
    case 15:
      element.setSrc(args[0].toString());
      break;
    case 16:
      // contentDocument has no setter case, and wrapTyped tags the returned document with the
      // XmlDocument2 type.
      return this.wrapTyped(element.getContentDocument(), ObjectCasts.typeOf(XmlDocument2.class));
    default:
      throw new ScriptException("unknown function");
    }

    // Reached only by the eight setter cases, which all give back undefinedValue.
    return this.undefinedValue();
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(ElementAttributes.class);
  }
}
