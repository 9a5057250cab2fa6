/*
 * Exposes an OptionCollection2 to the script engine as a length property plus Item and namedItem
 * methods. executeScript resolves the call name to its position in names. Position 0 returns the
 * length as a number, Item looks up by index (toInt) and namedItem by name (toString), and both
 * lookups return their result wrapped and typed as XmlNode. Unlike the element bindings, getHost
 * returns the DomNodeList type.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.OptionCollection2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class OptionCollectionBinding extends ScriptEngineHost {
  private static final RuntimeType targetType = ObjectCasts.typeOf(OptionCollection2.class);
  private static final NameTable names = new NameTable(new String[]{"get_length", "Item", "namedItem"});

  @Override
  public void registerMembers() {
    // The registered names match the table entries exactly, and lookup goes by
    // the table.
    print("namedItem");
    print("Item");
    setIntProperty("length", 1);
  }

  @Override
  public RuntimeType createEngine() {
    return targetType;
  }

  @Override
  protected ScriptValue executeScript(String name, ScriptValue target, ScriptValue[] args) {
    var collection = (OptionCollection2)target.unwrap();
    switch(names.indexOf(name)) {
    case 0:
      return this.wrapNumber(collection.getLength());
    case 1:
      // Item and namedItem require exactly one argument and throw ScriptException otherwise, so
      // args[0] is present on every path below.
      if (args.length != 1) {
        throw new ScriptException("invalid arguments count.");
      }

      return this.wrapTyped(collection.item(args[0].toInt()), ObjectCasts.typeOf(XmlNode.class));
    case 2:
      if (args.length != 1) {
        throw new ScriptException("invalid arguments count.");
      }

      return this.wrapTyped(collection.namedItem(args[0].toString()), ObjectCasts.typeOf(XmlNode.class));
    // No case falls through to a shared return, so a name without a case throws here.
    default:
      throw new ScriptException("unknown function");
    }
  }

  @Override
  protected RuntimeType getHost() {
    return ObjectCasts.typeOf(DomNodeList.class);
  }
}
