/*
 * Reads page margin declarations from an HTML document's style engine and writes them onto the
 * default, first, right or left page of a PageSetup2. applyStyles walks each pair of page key and
 * margin key and hands every found value to StyleCollector, which converts it through
 * LayoutAdjuster and groups it by page key. It then picks a target. When the first page group
 * agrees with both sides, or the right and left groups agree, the right group goes to the default
 * page. Otherwise each page key with a margin gets its own page, created on demand by
 * ensureDefaults or ensurePair.
 */
package com.belvovio.parser.internal.c.a.s.internal.styles;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.pagelayout.LayoutAdjuster;
import com.belvovio.parser.internal.c.a.s.internal.pagelayout.MarginPair;
import com.belvovio.parser.internal.pagelayout.Margins;
import com.belvovio.parser.internal.pagelayout.Page2;
import com.belvovio.parser.internal.pagelayout.PageSetup2;
import com.belvovio.parser.internal.pagelayout.UnitValue;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class StyleApplier
{
  public static void applyStyles(HtmlDocument document, PageSetup2 pageSetup)
  {
    Dictionary<Integer, DeclarationBlock> values = document.getStyleEngine().getValues();
    List<Integer> outerKeys = getOuterKeys();
    List<Integer> innerKeys = getInnerKeys();
    StyleCollector collector = new StyleCollector();
    Iterator<Integer> outerIterator = outerKeys.iterator();
    try
    {
      while(outerIterator.hasNext())
      {
        int pseudo = ObjectCasts.unbox(outerIterator.next(), int.class).intValue();
        Iterator<Integer> innerIterator = innerKeys.iterator();
        try
        {
          while(innerIterator.hasNext())
          {
            int property = ObjectCasts.unbox(innerIterator.next(), int.class).intValue();
            // A page key without a declaration block is skipped for every margin key. getNodeIndex
            // turns the margin key into the index that the block's getValue expects.
            if(!values.containsKey(pseudo))
              continue;
            int nodeIndex = document.getStyleEngine().getNodeIndex(property);
            Value value = ((DeclarationBlock) values.get_Item(pseudo)).getValue(nodeIndex);
            // Undeclared sides are skipped. The default page is passed along because computeValue
            // resolves percentages against its size.
            if(value == null)
              continue;
            collector.collect(pseudo, property, value, pageSetup.getPageSettings().getDefaultPage());
          }
        }
        finally
        {
          if(ObjectCasts.isDisposable(innerIterator, IDisposable.class)) ((IDisposable) innerIterator).dispose();
        }
      }
    }
    finally
    {
      if(ObjectCasts.isDisposable(outerIterator, IDisposable.class)) ((IDisposable) outerIterator).dispose();
    }
    // With nothing collected, the page setup is left unchanged.
    if(!collector.hasValues()) return;
    // Right and left page values agree: they go to the default page.
    if(collector.hasUnmatched())
    {
      // In this branch, either the first page group equals both side groups or the right group
      // equals the left, so key 7 stands for all of them.
      Dictionary<Integer, UnitValue> allPages = collector.getValuesFor(7);
      applyValues(pageSetup.getPageSettings().getDefaultPage(), allPages);
      // When the first page group also matches, the method ends after the default page. Otherwise
      // the first page is created if missing and receives the key 6 group, whose null entries
      // applyValues skips.
      if(collector.matchesOthers()) return;
      ensureDefaults(pageSetup);
      allPages = collector.getValuesFor(6);
      applyValues(pageSetup.getPageSettings().getFirstPage(), allPages);
    }
    else
    {
      // Records whether ensurePair has run, so the left and right pages are set only once even
      // when both keys 7 and 8 carry margins.
      boolean allLayouts = false;
      Iterator<Integer> keyIterator = outerKeys.iterator();
      try
      {
        while(keyIterator.hasNext())
        {
          int pseudo = ObjectCasts.unbox(keyIterator.next(), int.class).intValue();
          // A page key whose four margin entries are all null gets no page.
          if(!collector.hasBorderValue(pseudo))
            continue;
          Dictionary<Integer, UnitValue> allPages = collector.getValuesFor(pseudo);
          switch(pseudo)
          {
            case 6:
              ensureDefaults(pageSetup);
              applyValues(pageSetup.getPageSettings().getFirstPage(), allPages);
              break;
            case 7:
            case 8:
              if(!allLayouts)
              {
                ensurePair(pageSetup);
                allLayouts = true;
              }
              applyValues(pseudo == 7 ? pageSetup.getPageSettings().getRightPage() : pageSetup.getPageSettings().getLeftPage(), allPages);
              break;
          }
        }
      }
      finally
      {
        if(ObjectCasts.isDisposable(keyIterator, IDisposable.class)) ((IDisposable) keyIterator).dispose();
      }
      // The merge below needs both a first and a left page, and it stops here if either was never
      // created.
      if(pageSetup.getPageSettings().getFirstPage() == null || pageSetup.getPageSettings().getLeftPage() == null) return;
      // Without a first page declaration in the style engine, the first page becomes the left page
      // object itself. Otherwise the first page keeps its own sides and borrows the left page's
      // values only where its own are not positive.
      if(!document.getStyleEngine().hasValue(6))
      {
        pageSetup.getPageSettings().setFirstPage(pageSetup.getPageSettings().getLeftPage());
      }
      else
      {
        copyIfUnset(pageSetup.getPageSettings().getFirstPage().getMargins().getTop(), pageSetup.getPageSettings().getLeftPage().getMargins().getTop());
        copyIfUnset(pageSetup.getPageSettings().getFirstPage().getMargins().getLeft(), pageSetup.getPageSettings().getLeftPage().getMargins().getLeft());
        copyIfUnset(pageSetup.getPageSettings().getFirstPage().getMargins().getBottom(), pageSetup.getPageSettings().getLeftPage().getMargins().getBottom());
        copyIfUnset(pageSetup.getPageSettings().getFirstPage().getMargins().getRight(), pageSetup.getPageSettings().getLeftPage().getMargins().getRight());
      }
    }
  }

  /**
   * A value of zero or less counts as unset, and only the number is copied, not the unit. For
   * example, a top of 0 with a left page top of 72 becomes 72, while a top of 5 stays 5.
   */
  private static void copyIfUnset(UnitValue to, UnitValue from)
  {
    if(to.getValue() > 0.0f) return;
    to.setValue(from.getValue());
  }

  private static void applyValues(Page2 page, Dictionary<Integer, UnitValue> values)
  {
    // Existing margins and size go through toPoints before any side is overwritten, the same
    // conversion computeValue applied to the collected values.
    convertAllSides(page.getMargins());
    convertTwoSides(page.getSize());
    Iterator<KeyValuePair<Integer, UnitValue>> enumerator = values.iterator();
    try
    {
      while(enumerator.hasNext())
      {
        KeyValuePair<Integer, UnitValue> value = enumerator.next();
        // A null entry is an undeclared side and leaves the page's current side as it is. Keys
        // other than 163 to 166 are ignored.
        if(value.getValue() == null) continue;
        switch(value.getKey())
        {
          case 163:
            page.getMargins().getTop().setValue(value.getValue().getValue());
            break;
          case 164:
            page.getMargins().getBottom().setValue(value.getValue().getValue());
            break;
          case 165:
            page.getMargins().getRight().setValue(value.getValue().getValue());
            break;
          case 166:
            page.getMargins().getLeft().setValue(value.getValue().getValue());
            break;
        }
      }
    }
    finally
    {
      if(ObjectCasts.isDisposable(enumerator, IDisposable.class)) ((IDisposable) enumerator).dispose();
    }
  }

  /**
   * Creates a first page sized from the default page only when none exists; an existing first page
   * is set back unchanged.
   */
  private static void ensureDefaults(PageSetup2 pageSetup)
  {
    Page2 page = pageSetup.getPageSettings().getFirstPage();
    if(page == null) page = new Page2(pageSetup.getPageSettings().getDefaultPage().getSize());
    pageSetup.getPageSettings().setFirstPage(page);
  }

  /**
   * Fills in whichever of the left and right pages is missing with a page sized from the default
   * page, then stores both together.
   */
  private static void ensurePair(PageSetup2 pageSetup)
  {
    Page2 left = pageSetup.getPageSettings().getLeftPage();
    if(left == null) left = new Page2(pageSetup.getPageSettings().getDefaultPage().getSize());
    Page2 right = pageSetup.getPageSettings().getRightPage();
    if(right == null) right = new Page2(pageSetup.getPageSettings().getDefaultPage().getSize());
    pageSetup.getPageSettings().setLeftAndRightPages(left, right);
  }

  // Page keys: 6 first page, 7 right page, 8 left page.
  private static List<Integer> getOuterKeys()
  {
    List<Integer> keys = new List<>();
    keys.addItem(6);
    keys.addItem(7);
    keys.addItem(8);
    return keys;
  }

  // Margin keys: 163 top, 164 bottom, 165 right, 166 left.
  private static List<Integer> getInnerKeys()
  {
    List<Integer> keys = new List<>();
    keys.addItem(163);
    keys.addItem(164);
    keys.addItem(165);
    keys.addItem(166);
    return keys;
  }

  private static void convertAllSides(Margins margin)
  {
    LayoutAdjuster adjuster = new LayoutAdjuster();
    margin.setTop(adjuster.toPoints(margin.getTop()));
    margin.setBottom(adjuster.toPoints(margin.getBottom()));
    margin.setLeft(adjuster.toPoints(margin.getLeft()));
    margin.setRight(adjuster.toPoints(margin.getRight()));
  }

  private static void convertTwoSides(MarginPair marginPair)
  {
    LayoutAdjuster adjuster = new LayoutAdjuster();
    marginPair.setVertical(adjuster.toPoints(marginPair.getVertical()));
    marginPair.setHorizontal(adjuster.toPoints(marginPair.getHorizontal()));
  }

  /**
   * Groups computed margin values by page key 6, 7 or 8. createEmptyMap seeds each group with all
   * four margin keys mapped to null, so every lookup in collect, hasBorderValue and the
   * comparisons finds its key, and a null means the side was not declared. count records how many
   * values were collected.
   */
  private static class StyleCollector
  {
    private final Dictionary<Integer, Dictionary<Integer, UnitValue>> values;
    private final LayoutAdjuster adjuster;
    private int count;

    public final boolean hasValues()
    {
      return this.count > 0;
    }

    /**
     * Returns true when nothing was collected. Otherwise every margin key of the first page group
     * must equal both the right and the left entry, with two nulls counting as equal.
     */
    public final boolean matchesOthers()
    {
      if(hasValues() == false) return true;
      Iterator<KeyValuePair<Integer, UnitValue>> enumerator = (values.get_Item(6)).iterator();
      try
      {
        while(enumerator.hasNext())
        {
          KeyValuePair<Integer, UnitValue> value = enumerator.next();
          if(!valuesEqual(value.getValue(), (values.get_Item(7)).get_Item(value.getKey())) || !valuesEqual(value.getValue(), (values.get_Item(8)).get_Item(value.getKey()))) return false;
        }
      }
      finally
      {
        if(ObjectCasts.isDisposable(enumerator, IDisposable.class)) ((IDisposable) enumerator).dispose();
      }
      return true;
    }

    /**
     * True when matchesOthers holds or when every right page entry equals the left one. A single
     * differing side, such as a right top of 10 and a left top of 12, makes it false and sends
     * applyStyles down the per-page branch.
     */
    public final boolean hasUnmatched()
    {
      if(matchesOthers()) return true;
      Iterator<KeyValuePair<Integer, UnitValue>> enumerator = (values.get_Item(7)).iterator();
      try
      {
        while(enumerator.hasNext())
        {
          KeyValuePair<Integer, UnitValue> value = enumerator.next();
          if(!valuesEqual(value.getValue(), (values.get_Item(8)).get_Item(value.getKey()))) return false;
        }
      }
      finally
      {
        if(ObjectCasts.isDisposable(enumerator, IDisposable.class)) ((IDisposable) enumerator).dispose();
      }
      return true;
    }

    public StyleCollector()
    {
      this.values = new Dictionary<>();
      this.values.addItem(6, createEmptyMap());
      this.values.addItem(7, createEmptyMap());
      this.values.addItem(8, createEmptyMap());
      this.adjuster = new LayoutAdjuster();
    }

    /**
     * A value that computeValue cannot type is dropped and not counted. A second value for the
     * same page and margin key is added to the stored one, so 10 then 5 leaves 15, and the stored
     * UnitValue object itself is modified.
     */
    public final void collect(int pseudo, int property, Value value, Page2 page)
    {
      UnitValue pageValue = computeValue(property, value, page);
      if(pageValue == null)
        return;
      if((this.values.get_Item(pseudo)).get_Item(property) == null)
        this.values.get_Item(pseudo).set_Item(property, pageValue);
      else
        this.values.get_Item(pseudo).get_Item(property).setValue((this.values.get_Item(pseudo)).get_Item(property).getValue() + pageValue.getValue());
      ++this.count;
    }

    public final Dictionary<Integer, UnitValue> getValuesFor(int pseudo)
    {
      return this.values.get_Item(pseudo);
    }

    public final boolean hasBorderValue(int pseudo)
    {
      return (this.values.get_Item(pseudo)).get_Item(163) != null || (this.values.get_Item(pseudo)).get_Item(164) != null || (this.values.get_Item(pseudo)).get_Item(165) != null || (this.values.get_Item(pseudo)).get_Item(166) != null;
    }

    private static Dictionary<Integer, UnitValue> createEmptyMap()
    {
      Dictionary<Integer, UnitValue> map = new Dictionary<>();
      map.addItem(163, null);
      map.addItem(164, null);
      map.addItem(165, null);
      map.addItem(166, null);
      return map;
    }

    // Type code 2 is a percentage of the page size.
    private UnitValue computeValue(int property, Value value, Page2 page)
    {
      // Values that do not cast to TypedValue yield null, which collect ignores.
      TypedValue typedValue = ObjectCasts.castTo(value, TypedValue.class);
      if(typedValue == null)
        return null;
      UnitValue unitValue;
      if(typedValue.getTypeCode2() == 2)
      {
        float v = typedValue.getFloatValue((short) 3);
        // Right (165) and left (166) take a percentage of the horizontal size, while top and
        // bottom use the vertical size. For example, 10 against a horizontal size of 600 gives 60.
        // The result takes the unit of the horizontal size.
        float f = property == 165 || property == 166 ? page.getSize().getHorizontal().getValue() * v / 100f : page.getSize().getVertical().getValue() * v / 100f;
        unitValue = new UnitValue(f, page.getSize().getHorizontal().getUnit());
      }
      else
      {
        // Other type codes read their number through getFloatValue with the same code and take
        // their unit index from toIndex.
        int unit = toIndex(typedValue.getTypeCode2());
        unitValue = new UnitValue(typedValue.getFloatValue(typedValue.getTypeCode2()), unit);
      }
      // Both branches pass through toPoints before returning, the same conversion that applyValues
      // runs on a page's existing margins.
      return adjuster.toPoints(unitValue);
    }

    /**
     * Two nulls are equal and a single null is not. Otherwise the units must match exactly and the
     * numbers must pass FloatHelper.areEqual.
     */
    private boolean valuesEqual(UnitValue v1, UnitValue v2)
    {
      if(v1 == null && v2 == null) return true;
      if(v1 != null && v2 == null || v1 == null) return false;
      return v1.getUnit() == v2.getUnit() && FloatHelper.areEqual(v1.getValue(), v2.getValue());
    }

    /**
     * Codes 5 to 9 map to unit indexes 0 to 4. Any other code also gives 0, the same unit as code
     * 5.
     */
    private int toIndex(short typeCode)
    {
      switch(typeCode)
      {
        case 5:
          return 0;
        case 6:
          return 1;
        case 7:
          return 2;
        case 8:
          return 3;
        case 9:
          return 4;
        default:
          return 0;
      }
    }
  }
}
