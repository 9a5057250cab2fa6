/*
 * Holds the numbering and formatting state of one list level (indent, hanging indent, marker
 * format, ending symbol, start number, font, color) together with its place in a nesting through
 * parentLevels and value. Comparison methods relate two levels: nesting by matching prefixes of
 * parent numbers, and adjacency by consecutive decimal values. The ObjectBase overrides expose the
 * same fields and methods by string name, so a dynamic layer can list, read, write and invoke
 * them. The name switches in collectMemberNames, getMember, setMember and the numeric accessors
 * must be kept in step with each other and with the fields.
 */
package com.belvovio.parser.internal.list;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.core.style.Color2;

public class ListLevel extends ObjectBase
{
  public double hanging;
  
  public double left;
  
  public int level;
  
  public BrowsingContext format;
  
  public String endingSymbol;
  
  public String value;
  
  public int start;
  
  public boolean hasBreadCrumbs;
  
  /**
   * Entries are read back through Convert2.toInt wherever they are used, in order from the first
   * to the last; getLastParentLevel takes the final entry.
   */
  public ItemList<Object> parentLevels;
  
  public boolean isFirst;
  
  public ListLevel parentItem;
  
  public boolean isDefault;
  
  public int listStyleIndex;
  
  public Color2 color;
  
  public double fontSize;
  
  public String customBulletMark;
  
  public String fontName;
  
  public int pageNumber;
  
  /**
   * Sets every field to its starting value; a new ItemList is made on each call so separate levels
   * never share one parentLevels list.
   */
  protected static void initDefaults(ListLevel lvl)
  {
    lvl.hanging = 0;
    lvl.left = 0;
    lvl.level = 0;
    lvl.format = BrowsingContext.Bullet;
    lvl.endingSymbol = ".";
    lvl.value = "";
    lvl.start = 1;
    lvl.hasBreadCrumbs = false;
    lvl.parentLevels = new ItemList<Object>();
    lvl.isFirst = true;
    lvl.parentItem = null;
    lvl.isDefault = true;
    lvl.listStyleIndex = -1;
    lvl.color = Color2.black();
    lvl.fontSize = TextFragment2.defaultFontSize;
    lvl.customBulletMark = null;
    lvl.fontName = null;
    lvl.pageNumber = -1;
  }
  
  public ListLevel()
  {
    initDefaults(this);
  }
  
  /**
   * Does not call initDefaults, so every field keeps the Java default value (zero, false or null)
   * until it is set, for example through setMember.
   */
  public ListLevel(Context context)
  {
  }
  
  /**
   * The value -1 for hanging and null for fontName or customBulletMark leave the defaults from the
   * no-argument constructor in place, while left is always overwritten. For example, create(0, 1,
   * f, null, -1, 36, null) keeps hanging at 0 and sets left to 36.
   */
  public static ListLevel create(int level, int start, BrowsingContext format, String fontName, double hanging, double left, String customBulletMark)
  {
    ListLevel lvl = new ListLevel();
    lvl.level = level;
    lvl.format = format;
    lvl.start = start;
    if (fontName != null)
      lvl.fontName = fontName;
    if (hanging != -1)
      lvl.hanging = hanging;
    if (customBulletMark != null)
      lvl.customBulletMark = customBulletMark;
    lvl.left = left;
    return lvl;
  }
  
  // Joins the parent level numbers with dots, e.g. "1.2.3"
  public String getParentLevelText()
  {
    String text = "";
    for (int i = 0; i < this.parentLevels.count; i++)
    {
      int lvl = Convert2.toInt(this.parentLevels.get(i));
      if (!Convert2.stringsEqual(text, ""))
        text += ".";
      text += Convert2.toStr(Integer.valueOf(lvl));
    }
    return text;
  }

  /**
   * This overloads rather than overrides Object.equals, so it is reached only when the argument's
   * static type is ListLevel. Format is compared by reference and color by its ARGB string. Font
   * sizes are rounded first, so 10.4 and 9.6 both become 10 and match. Value, parents and fonts
   * are not compared.
   */
  public boolean equals(ListLevel itm)
  {
    if (this.level == itm.level && this.format == itm.format && Convert2.stringsEqual(this.color.getARGBString(), itm.color.getARGBString()) && (int)Math.round(this.fontSize) == (int)Math.round(itm.fontSize) && this.start == itm.start)
      return true;
    return false;
  }
  
  /**
   * Compares only the first this.parentLevels.count entries, so this is a prefix test. Any extra
   * entries in listLevel are ignored, and an empty parentLevels on this gives true. listLevel
   * needs at least as many entries as this.
   */
  public boolean isParentsAreEquals(ListLevel listLevel)
  {
    for (int i = 0; i < this.parentLevels.count; i++)
    {
      int lvl = Convert2.toInt(this.parentLevels.get(i));
      if (lvl != Convert2.toInt(listLevel.parentLevels.get(i)))
        return false;
    }
    return true;
  }
  
  /**
   * Returns -1 for an empty parent list, which isParentNextTo relies on when it compares levels
   * with no parents.
   */
  public int getLastParentLevel()
  {
    if (this.parentLevels.count == 0)
      return -1;
    return Convert2.toInt(this.parentLevels.get(this.parentLevels.count - 1));
  }
  
  /**
   * Three checks must all pass: the other level is one step deeper, both share the same parent
   * prefix, and the other's extra parent entry equals this level's parsed value. For example, this
   * with parents [1] and value "2" is the parent of a level with parents [1, 2].
   */
  public boolean isParentOf(ListLevel listLevel)
  {
    if (!(this.parentLevels.count == listLevel.parentLevels.count - 1))
      return false;
    if (!this.isParentsAreEquals(listLevel))
      return false;
    if (!Convert2.areEqual(Integer.valueOf(Convert2.toInt(listLevel.parentLevels.get(this.parentLevels.count))), ValueParser.parse(this.value)))
      return false;
    return true;
  }
  
  /**
   * Compares only the last parent entries. With 3 and 2 the result is true. With no parents on
   * either side, -1 and -1 + 1 = 0 differ, so the result is false. A level whose last entry is 0
   * is next to one with no parents.
   */
  public boolean isParentNextTo(ListLevel listLevel)
  {
    if (!(this.getLastParentLevel() == listLevel.getLastParentLevel() + 1))
      return false;
    return true;
  }
  
  /**
   * A null argument gives false instead of failing. Two levels match when they have the same depth
   * and the same ending symbol, compared with Convert2.stringsEqual.
   */
  public boolean hasSameLevel(ListLevel listLevel)
  {
    if (listLevel == null)
      return false;
    if (listLevel.level != this.level)
      return false;
    return Convert2.stringsEqual(listLevel.endingSymbol, this.endingSymbol);
  }
  
  /**
   * Returns true only for two decimal levels when the other's parsed value is one less than this
   * one's. For example, this.value "3" and another.value "2" give true.
   */
  public boolean isNextTo(ListLevel another)
  {
    if (this.format == BrowsingContext.Decimal && another.format == BrowsingContext.Decimal)
    {
      if (Convert2.areEqual(ValueParser.parse(another.value), Integer.valueOf(Convert2.toInt(ValueParser.parse(this.value)) - 1)))
        return true;
    }
    else if (this.format == BrowsingContext.LowerLetter && another.format == BrowsingContext.LowerLetter)
    {}
    return false;
  }
  

  /**
   * Adds the property names that getMember and setMember handle, then the inherited names. Method
   * names are not listed here, although getMember resolves them.
   */
  @Override
  public void collectMemberNames(ItemList<String> names)
  {
    names.add("Start");
    names.add("ParentItem");
    names.add("ParentLevels");
    names.add("Value");
    names.add("EndingSymbol");
    names.add("Format");
    names.add("PageNumber");
    names.add("FontName");
    names.add("CustomBulletMark");
    names.add("ListStyleIndex");
    names.add("FontSize");
    names.add("Color");
    names.add("IsDefault");
    names.add("IsFirst");
    names.add("HasBreadCrumbs");
    names.add("Left");
    names.add("Hanging");
    names.add("Level");
    
    super.collectMemberNames(names);
  }

  // Looks up a property value or a method reference by member name
  @Override
  public Object getMember(String memberName, boolean hasRetVal, boolean hasSetVal, boolean hasInvoke)
  {
    if (memberName != null)
    {
      switch (memberName)
      {
        case "Start": { return this.start; }
        case "ParentItem": { return this.parentItem; }
        case "ParentLevels": { return this.parentLevels; }
        case "Value": { return this.value; }
        case "EndingSymbol": { return this.endingSymbol; }
        case "Format": { return this.format; }
        case "PageNumber": { return this.pageNumber; }
        case "FontName": { return this.fontName; }
        case "CustomBulletMark": { return this.customBulletMark; }
        case "ListStyleIndex": { return this.listStyleIndex; }
        case "FontSize": { return this.fontSize; }
        case "Color": { return this.color; }
        case "IsDefault": { return this.isDefault; }
        case "IsFirst": { return this.isFirst; }
        case "HasBreadCrumbs": { return hasBreadCrumbs; }
        case "Left": { return this.left; }
        case "Hanging": { return this.hanging; }
        case "Level": { return this.level; }
        case "getLastParentLevel": { return new DynamicMember(this, "getLastParentLevel"); }
        case "getParentLevelText": { return new DynamicMember(this, "getParentLevelText"); }
        case "equals": { return new DynamicMember(this, "equals"); }
        case "isParentsAreEquals": { return new DynamicMember(this, "isParentsAreEquals"); }
        case "isParentNextTo": { return new DynamicMember(this, "isParentNextTo"); }
        case "isParentOf": { return new DynamicMember(this, "isParentOf"); }
        case "hasSameLevel": { return new DynamicMember(this, "hasSameLevel"); }
        case "isNextTo": { return new DynamicMember(this, "isNextTo"); }
        default: break;
      }
    }
    return super.getMember(memberName, hasRetVal, hasSetVal, hasInvoke);
  }

  /**
   * Each method that takes an argument casts args[0] to ListLevel. An empty array raises
   * ArrayIndexOutOfBoundsException and an argument of another type raises ClassCastException.
   */
  @Override
  public Object invokeMember(String memberName, Object[] args)
  {
    if (memberName != null)
    {
      switch (memberName)
      {
        case "getLastParentLevel": return getLastParentLevel();
        case "getParentLevelText": return getParentLevelText();
        case "equals": return equals((ListLevel)args[0]);
        case "isParentsAreEquals": return isParentsAreEquals((ListLevel)args[0]);
        case "isParentNextTo": return isParentNextTo((ListLevel)args[0]);
        case "isParentOf": return isParentOf((ListLevel)args[0]);
        case "hasSameLevel": return hasSameLevel((ListLevel)args[0]);
        case "isNextTo": return isNextTo((ListLevel)args[0]);
        default: break;
      }
    }
    return super.invokeMember(memberName, args);
  }

  /**
   * Each case converts the incoming value through Convert2 or a cast but returns the value as it
   * was passed, not the converted one. The three flags cast to Boolean first, so they need a
   * Boolean. ParentLevels is stored without a copy or an element check.
   */
  @Override
  public Object setMember(String memberName, Object value, boolean hasInvoke)
  {
    if (memberName != null)
    {
      switch (memberName)
      {
        case "Format": { this.format = (BrowsingContext)value; return value; }
        case "Value": { this.value = (String)Convert2.toStr(value); return value; }
        case "EndingSymbol": { this.endingSymbol = (String)Convert2.toStr(value); return value; }
        case "PageNumber": { this.pageNumber = (int)Convert2.toInt(value); return value; }
        case "ParentLevels": { this.parentLevels = (ItemList<Object>)value; return value; }
        case "ParentItem": { this.parentItem = (ListLevel)value; return value; }
        case "IsDefault": { this.isDefault = (boolean)Convert2.toBoolean((Boolean)value); return value; }
        case "IsFirst": { this.isFirst = (boolean)Convert2.toBoolean((Boolean)value); return value; }
        case "HasBreadCrumbs": { hasBreadCrumbs = (boolean)Convert2.toBoolean((Boolean)value); return value; }
        case "Color": { this.color = (Color2)value; return value; }
        case "FontName": { this.fontName = (String)Convert2.toStr(value); return value; }
        case "CustomBulletMark": { this.customBulletMark = (String)Convert2.toStr(value); return value; }
        case "ListStyleIndex": { this.listStyleIndex = (int)Convert2.toInt(value); return value; }
        case "Start": { this.start = (int)Convert2.toInt(value); return value; }
        case "Left": { this.left = (double)Convert2.toDouble(value); return value; }
        case "Hanging": { this.hanging = (double)Convert2.toDouble(value); return value; }
        case "Level": { this.level = (int)Convert2.toInt(value); return value; }
        case "FontSize": { this.fontSize = (double)Convert2.toDouble(value); return value; }
        default: break;
      }
    }
    return super.setMember(memberName, value, hasInvoke);
  }

  /**
   * Covers only the numeric fields, with ints widened to double; all other names go to the
   * superclass.
   */
  @Override
  public double getNumberMember(String memberName, boolean hasInvoke, boolean hasInc)
  {
    if (memberName != null)
    {
      switch (memberName)
      {
        case "Start": { return this.start; }
        case "PageNumber": { return this.pageNumber; }
        case "ListStyleIndex": { return this.listStyleIndex; }
        case "FontSize": { return this.fontSize; }
        case "Left": { return this.left; }
        case "Hanging": { return this.hanging; }
        case "Level": { return this.level; }
        default: break;
      }
    }
    return super.getNumberMember(memberName, hasInvoke, hasInc);
  }

  /**
   * Int fields are truncated by the cast, so 2.9 stores 2 in Start while 2.9 is returned. The
   * double fields store the value unchanged.
   */
  @Override
  public double setNumberMember(String memberName, double value, boolean hasInvoke)
  {
    if (memberName != null)
    {
      switch (memberName)
      {
        case "Start": { this.start = (int)value; return value; }
        case "PageNumber": { this.pageNumber = (int)value; return value; }
        case "ListStyleIndex": { this.listStyleIndex = (int)value; return value; }
        case "FontSize": { this.fontSize = (double)value; return value; }
        case "Left": { this.left = (double)value; return value; }
        case "Hanging": { this.hanging = (double)value; return value; }
        case "Level": { this.level = (int)value; return value; }
        default: break;
      }
    }
    return super.setNumberMember(memberName, value, hasInvoke);
  }


}
