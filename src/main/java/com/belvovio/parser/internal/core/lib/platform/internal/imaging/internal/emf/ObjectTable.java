/*
 * Keeps the graphics objects that playback records refer to by id. There is a fixed set of stock
 * objects, whose ids carry the STOCK_FLAG high bit, and a map of custom objects added and deleted
 * by id. Four selection ids (brush, pen, region, font) are resolved through getObject, which looks
 * in the stock map first. selectObject picks the slot from the id or from the runtime type of the
 * object. saveState and popState push and restore the four ids as a group.
 */
package com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf;

import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.utilities.ObjectUtils;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.utilities.TextRun;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.utilities.GroupCodeFactory;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.collections.ResourceMap;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.PenObject;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.ColorPalette2;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.GraphicsObject;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.BrushObject;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.RegionObject;
import com.belvovio.parser.internal.lib.engine.core.internal.enums.StockObjectKind;
import com.belvovio.parser.internal.lib.engine.core.internal.objects.MetaObject;
import com.belvovio.parser.internal.lib.engine.core.internal.records.VersionPair;
import com.belvovio.parser.internal.lib.engine.core.internal.records.PassiveObject;
import com.belvovio.parser.internal.lib.engine.core.internal.system.EnumBase;

public class ObjectTable
{
  /**
   * Sign bit; every stock id below is this value plus an offset from 0 to 19.
   */
  public static final int STOCK_FLAG = Integer.MIN_VALUE;
  private int selectedBrushId;
  private int selectedPenId;
  private int selectedRegionId;
  private int selectedFontId;
  private final ResourceMap<MetaObject> stockObjects;
  private final ResourceMap<MetaObject> customObjects;
  
  /**
   * Each saveState adds four entries, and popState removes them in reverse order, so the two calls
   * must be paired.
   */
  private final com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.sequences.PointSequence<Integer> savedStates = new com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.sequences.PointSequence<Integer>();
  
  public GraphicsObject getSelectedBrush()
  {
    return (GraphicsObject)getObject(selectedBrushId);
  }
  
  public MetaObject getSelectedPen()
  {
    return getObject(selectedPenId);
  }
  
  public RegionObject getSelectedRegion()
  {
    return (RegionObject)getObject(selectedRegionId);
  }
  
  public ColorPalette2 getSelectedFont()
  {
    return (ColorPalette2)getObject(selectedFontId);
  }
  
  /**
   * Stock is checked first, so a custom object added under a stock id is hidden. The stock ids
   * mapped to null return null, and so does any unknown id.
   */
  public MetaObject getObject(int id)
  {
    if (stockObjects.containsKey(id)) {
      return stockObjects.get(id);
    }
    if (customObjects.containsKey(id)) {
      return customObjects.get(id);
    }
    return null;
  }
  
  public void selectObject(int id)
  {
    switch (id)
    {
    // Offset 5 is stored as null, so the pen selected here reads back as null.
    case -2147483643: 
      selectedPenId = id;
      break;
    // Before offset 18 is selected, the colour of the current pen is copied into it. A pen that is
    // not a BrushObject is logged and gets the primary colour in its place.
    case -2147483630: 
      MetaObject selectedPen = getObject(selectedPenId);
      if (selectedPen != null)
      {
        // Offset 18 is a separate clone of offset 0, so this setColor leaves offset 0 as it was.
        BrushObject selectedPenBrush = (BrushObject)stockObjects.get(-2147483630);
        int colorToCopy = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter.getPrimaryColor();
        
        BrushObject pen = com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.typing.TypeUtils.tryCast(selectedPen, BrushObject.class);
        if (pen != null) {
          colorToCopy = pen.getColor();
        } else {
          ErrorLogger.log(TextRun.concat(new String[] { ObjectUtils.typeOf(this).getFullName(), ".SelectObject Id = ", EnumBase.getName(StockObjectKind.class, id), " BrushObj is ", ObjectUtils.typeOf(selectedPen).getFullName() }));
        }
        selectedPenBrush.setColor(colorToCopy);
      }
      selectedPenId = id;
      break;
    case -2147483629: 
      // Offset 19 takes the current brush's colour in the same way; it is a clone of offset 6,
      // which therefore keeps its own colour.
      GraphicsObject currentBrush = (GraphicsObject)getObject(selectedBrushId);
      if (currentBrush != null)
      {
        PenObject selectedBrush = (PenObject)stockObjects.get(-2147483629);
        
        selectedBrush.setColor(currentBrush.getColor());
      }
      selectedBrushId = id;
      break;
    // Offset 8 is a null entry, so the selected brush reads back as null.
    case -2147483640: 
      selectedBrushId = id;
      break;
    default: 
      MetaObject obj = getObject(id);
      // Tested in order, so an object of more than one of these types goes into the first slot
      // that matches.
      if (com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.typing.TypeUtils.isInstanceOf(obj, GraphicsObject.class))
      {
        selectedBrushId = id;
      }
      else if ((obj instanceof BrushObject))
      {
        selectedPenId = id;
      }
      else if ((obj instanceof com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.scaling.ScaleData))
      {
        selectedPenId = id;
      }
      else if (com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.typing.TypeUtils.isInstanceOf(obj, RegionObject.class))
      {
        selectedRegionId = id;
      }
      else if (com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.typing.TypeUtils.isInstanceOf(obj, ColorPalette2.class))
      {
        selectedFontId = id;
      }
      else if (!com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.typing.TypeUtils.isInstanceOf(obj, PassiveObject.class))
      {
        ErrorLogger.log(TextRun.concat(new String[] { ObjectUtils.typeOf(this).getFullName(), ".SelectObject Unknown object type: ", obj != null ? ObjectUtils.typeOf(obj).getFullName() : "null", ", Id: ", GroupCodeFactory.format(id) }));
      }
      break;
    }
  }
  
  public void addObject(int id, MetaObject obj)
  {
    customObjects.add(id, obj);
  }
  
  /**
   * Ids with the high bit set are ignored, so stock entries can never be removed; other ids are
   * removed from the custom map only.
   */
  public void deleteObject(int id)
  {
    if ((id & 0x80000000) != Integer.MIN_VALUE) {
      customObjects.remove(id);
    }
  }
  
  public void saveState()
  {
    savedStates.push(selectedBrushId);
    savedStates.push(selectedPenId);
    savedStates.push(selectedRegionId);
    savedStates.push(selectedFontId);
  }
  
  public void popState()
  {
    selectedFontId = savedStates.pop().intValue();
    selectedRegionId = savedStates.pop().intValue();
    selectedPenId = savedStates.pop().intValue();
    selectedBrushId = savedStates.pop().intValue();
  }
  
  /**
   * Reads four values in the same field order as popState, but with dequeue instead of pop.
   */
  public void peekState()
  {
    selectedFontId = savedStates.dequeue().intValue();
    selectedRegionId = savedStates.dequeue().intValue();
    selectedPenId = savedStates.dequeue().intValue();
    selectedBrushId = savedStates.dequeue().intValue();
  }
  
  /**
   * Builds the stock entries for offsets 0 to 19 except offset 9, which is absent, so getObject
   * returns null for it.
   */
  private static ResourceMap<MetaObject> createStockObjects()
  {
    ResourceMap map = new ResourceMap<>();
    
    BrushObject br01 = new BrushObject();
    br01.setStyle(0);
    br01.setColor(-1);
    map.put(Integer.MIN_VALUE, br01);
    
    BrushObject br02 = new BrushObject();
    br02.setStyle(0);
    br02.setColor(-4144960);
    map.put(-2147483647, br02);
    
    BrushObject br03 = new BrushObject();
    br03.setStyle(0);
    br03.setColor(-8355712);
    map.put(-2147483646, br03);
    
    BrushObject br05 = new BrushObject();
    br05.setStyle(0);
    br05.setColor(-12566464);
    map.put(-2147483645, br05);
    
    BrushObject pen = new BrushObject();
    pen.setStyle(0);
    pen.setColor(-16777216);
    map.put(-2147483644, pen);
    
    // Kept as an explicit null: containsKey is true, so the lookup stops at the stock map.
    map.put(-2147483643, null);
    
    PenObject br00 = new PenObject();
    br00.setStyle(0);
    br00.setWidth(new com.belvovio.parser.internal.c.a.p.internal.image.Point2(1, 0));
    br00.setColor(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter.getPrimaryColor());
    map.put(-2147483642, br00);
    
    PenObject br06 = new PenObject();
    br06.setStyle(0);
    br06.setWidth(new com.belvovio.parser.internal.c.a.p.internal.image.Point2(1, 0));
    br06.setColor(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter.getSecondaryColor());
    map.put(-2147483641, br06);
    
    map.put(-2147483640, null);
    
    RegionObject rgn = new RegionObject();
    rgn.setFlags((byte)-1);
    rgn.setVersion(new VersionPair((byte)1, (byte)0));
    map.put(-2147483638, rgn);
    
    rgn = new RegionObject();
    rgn.setFlags((byte)0);
    rgn.setVersion(new VersionPair((byte)1, (byte)0));
    map.put(-2147483637, rgn);
    
    rgn = new RegionObject();
    rgn.setFlags((byte)0);
    rgn.setVersion(new VersionPair((byte)2, (byte)0));
    map.put(-2147483636, rgn);
    
    // Offsets 13, 14, 16 and 17 share the offset 12 instance, so a change to one of them shows in
    // all five.
    map.put(-2147483635, map.get(-2147483636));
    
    map.put(-2147483634, map.get(-2147483636));
    ColorPalette2 font = new ColorPalette2();
    map.put(-2147483633, font);
    
    map.put(-2147483632, map.get(-2147483636));
    
    map.put(-2147483631, map.get(-2147483636));
    
    // Offsets 18 and 19 are clones and not shared instances, so the colour writes in selectObject
    // stay separate from offsets 0 and 6.
    map.put(-2147483630, ((MetaObject)map.get(Integer.MIN_VALUE)).cloneObject());
    
    map.put(-2147483629, ((MetaObject)map.get(-2147483642)).cloneObject());
    
    return map;
  }
  
  /**
   * The stock map must exist before resetSelection, because the default ids point into it.
   */
  public ObjectTable()
  {
    stockObjects = createStockObjects();
    customObjects = new ResourceMap();
    
    resetSelection();
  }
  
  private void resetSelection()
  {
    // Defaults: the brush slot holds offset 7 (a PenObject), the pen slot offset 0 (a
    // BrushObject), the region slot offset 13 and the font slot offset 15.
    selectedBrushId = -2147483641;
    selectedPenId = Integer.MIN_VALUE;
    selectedRegionId = -2147483635;
    selectedFontId = -2147483633;
  }
}
