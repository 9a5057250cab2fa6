package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Represents supported paper sizes.
 *
 */
public class PaperSizes
{
    private static Map<Integer, SolidPen> portraitSizes = new HashMap<Integer, SolidPen>();
    private static Map<Integer, SolidPen> landscapeSizes = new HashMap<Integer, SolidPen>();
    private static Map<Integer, Integer> paperSizeCodes = new HashMap<Integer, Integer>();
    /**
     * Filled lazily on the first findByAspectRatio call; the two static maps above are filled
     * once, in the static block.
     */
    private static TreeMap<Float, SolidPen> sizesByAspect = new TreeMap<Float, SolidPen>();
    
    static
    {
        SolidPen paperSize;
        
        // Arguments run code, name, then four dimensions and further values. Portrait and
        // landscape entries reuse the same codes with width and height swapped.
        paperSize = new SolidPen(1, "EXECUTIVE", 2175, 3150, 2025, 3150, 75, 0, 50, 150, false);
        portraitSizes.put(1, paperSize);
        
        paperSize = new SolidPen(2, "LETTER", 2550, 3300, 2400, 3300, 75, 0, 50, 150, false);
        portraitSizes.put(2, paperSize);
        
        paperSize = new SolidPen(3, "Legal", 2550, 4200, 2400, 4200, 75, 0, 50, 150, false);
        portraitSizes.put(3, paperSize);
        
        paperSize = new SolidPen(6, "LEDGER", 3300, 5100, 3150, 5100, 75, 0, 50, 150, false);
        portraitSizes.put(6, paperSize);
        
        paperSize = new SolidPen(11, "JIS B5", 2149, 3035, 1999, 3035, 75, 0, 50, 150, false);
        portraitSizes.put(11, paperSize);
        
        paperSize = new SolidPen(26, "A4", 2480, 3507, 2338, 3507, 71, 0, 50, 150, false);
        portraitSizes.put(26, paperSize);
        
        paperSize = new SolidPen(27, "A3", 3507, 4960, 3365, 4960, 71, 0, 50, 150, false);
        portraitSizes.put(27, paperSize);
        
        paperSize = new SolidPen(80, "MONARCH", 1162, 2250, 1012, 2250, 75, 0, 50, 150, false);
        portraitSizes.put(80, paperSize);
        
        paperSize = new SolidPen(81, "COM-10", 1237, 2850, 1087, 2850, 75, 0, 50, 150, false);
        portraitSizes.put(81, paperSize);
        
        paperSize = new SolidPen(90, "DL", 1299, 2598, 1157, 2598, 71, 0, 50, 150, false);
        portraitSizes.put(90, paperSize);
        
        paperSize = new SolidPen(91, "C5", 1913, 2704, 1771, 2704, 71, 0, 50, 150, false);
        portraitSizes.put(91, paperSize);
        
        paperSize = new SolidPen(100, "B5", 2078, 2952, 1936, 2952, 71, 0, 50, 150, false);
        portraitSizes.put(100, paperSize);
        
        paperSize = new SolidPen(1, "EXECUTIVE", 3150, 2175, 3030, 2175, 60, 0, 50, 150, true);
        landscapeSizes.put(1, paperSize);
        
        paperSize = new SolidPen(2, "LETTER", 3300, 2550, 3180, 2550, 60, 0, 50, 150, true);
        landscapeSizes.put(2, paperSize);
        
        paperSize = new SolidPen(3, "Legal", 4200, 2550, 4080, 2550, 60, 0, 50, 150, true);
        landscapeSizes.put(3, paperSize);
        
        paperSize = new SolidPen(6, "LEDGER", 5100, 3300, 4980, 3300, 60, 0, 50, 150, true);
        landscapeSizes.put(6, paperSize);
        
        paperSize = new SolidPen(11, "JIS B5", 3035, 2149, 2915, 2149, 60, 0, 50, 150, true);
        landscapeSizes.put(11, paperSize);
        
        paperSize = new SolidPen(26, "A4", 3507, 2480, 3389, 2480, 59, 0, 50, 150, true);
        landscapeSizes.put(26, paperSize);
        
        paperSize = new SolidPen(27, "A3", 4960, 3507, 4842, 3507, 59, 0, 50, 150, true);
        landscapeSizes.put(27, paperSize);
        
        paperSize = new SolidPen(80, "MONARCH", 2250, 1162, 2130, 1162, 60, 0, 50, 150, true);
        landscapeSizes.put(80, paperSize);
        
        paperSize = new SolidPen(81, "COM-10", 2850, 1237, 2730, 1237, 60, 0, 50, 150, true);
        landscapeSizes.put(81, paperSize);
        
        paperSize = new SolidPen(90, "DL", 2598, 1299, 2480, 1299, 59, 0, 50, 150, true);
        landscapeSizes.put(90, paperSize);
        
        paperSize = new SolidPen(91, "C5", 2704, 1913, 2586, 1913, 59, 0, 50, 150, true);
        landscapeSizes.put(91, paperSize);
        
        paperSize = new SolidPen(100, "B5", 2952, 2078, 2834, 2078, 59, 0, 50, 150, true);
        landscapeSizes.put(100, paperSize);
        
        // Translates the real paper codes 0 to 6 into internal codes; mapPaperCode sends anything
        // above 19 to 4.
        paperSizeCodes.put(0, 0);
        paperSizeCodes.put(1, 1);
        paperSizeCodes.put(2, 8);
        paperSizeCodes.put(3, 7);
        paperSizeCodes.put(4, 6);
        paperSizeCodes.put(5, 5);
        paperSizeCodes.put(6, 2);
    }
    
    /**
     * Desired paper size. Unknown codes fall back to A4.
     * 
     * @param paperCode PCL paper code
     * @param landscape if <b>true</b> indicate landscape or portrait orientation
     * @return paper size information
     */
    public static SolidPen getPaperSize(int paperCode, boolean landscape)
    {
        SolidPen size = null;
        if (landscape)
            size = landscapeSizes.get(paperCode);
        else
            size = portraitSizes.get(paperCode);
        
        // Unknown codes fall back to code 26 (A4) in the same orientation. Because 26 is always in
        // both maps, the recursion stops after one step.
        if (size == null)
            return getPaperSize(26, landscape);
        
        return size;
    }
    
    /**
     * Get paper size information for paper code and orientation value. Unknown codes fall back to A4.
     * 
     * @param paperCode PCL paper code
     * @param orientation page orientation value; odd values mean landscape
     * @return paper size information
     */
    public static SolidPen getPaperSizeByCode(int paperCode, int orientation)
    {
        SolidPen size = null;
        
        // A negative odd value gives -1 here, so it is treated as portrait.
        if (orientation % 2 == 1)
            size = landscapeSizes.get(paperCode);
        else
            size = portraitSizes.get(paperCode);
        
        if (size == null)
            return getPaperSizeByCode(26, orientation);
        
        return size;
    }
    
    /**
     * Map real paper codes to internal paper size codes
     * 
     * @param realPaperCode real PCL paper code
     * @return paper code value used in paper size code translation map, or -1 if mapping was not found
     */
    public static int mapPaperCode(int realPaperCode)
    {
        int code = -1;
        
        // Codes 7 to 19 are not in the map and return -1.
        if (realPaperCode > 19)
        {
            code = 4;
        }
        else if (paperSizeCodes.containsKey(realPaperCode))
        {
            code = paperSizeCodes.get(realPaperCode);
        }
        
        return code;
    }
    
    /**
     * Get rotation matrix for required angle
     * 
     * @param degree the angle.
     * @return the rotation transform
     */
    public static AffineTransform createRotation(int degree)
    {
        AffineTransform matrix = new AffineTransform();
        // Integer division truncates, so 45 becomes 0 (no rotation) and 135 becomes one quarter
        // turn.
        matrix.quadrantRotate(degree / 90);
        
        return matrix;
    }
    
    /**
     * Find paper size with the smallest aspect ratio not less than the given one
     * 
     * @param paperWidht Paper width in dots
     * @param paperHeight Paper height in dots
     * @return Paper size information
     */
    public static SolidPen findByAspectRatio(int paperWidht, int paperHeight)
    {
        // The index is built lazily without synchronization.
        if(sizesByAspect.isEmpty())
            buildAspectIndex();
        
        // Takes the smallest stored ratio greater than or equal to the requested one. If no ratio
        // is that large, the entry with the largest stored ratio is used instead.
        // A height of 0 gives infinity or NaN.
        Map.Entry<Float, SolidPen> result = sizesByAspect.ceilingEntry((float)paperWidht / (float)paperHeight);
        if (result == null)
            result = sizesByAspect.lastEntry();
        
        return result.getValue();
    }
    
    private static void buildAspectIndex()
    {
        for(Integer key : portraitSizes.keySet())
        {
            SolidPen value = portraitSizes.get(key);
            // Entries with equal ratios overwrite each other, so only the last one put remains. If
            // getWidth returns an int, the division truncates (2480/3507 becomes 0, for example).
            float aspectRatio = value.getWidth() / value.getHeight();
            sizesByAspect.put(aspectRatio, value);
        }
        
        for(Integer key : landscapeSizes.keySet())
        {
            SolidPen value = landscapeSizes.get(key);
            float aspectRatio = value.getWidth() / value.getHeight();
            sizesByAspect.put(aspectRatio, value);
        }
    }
}
