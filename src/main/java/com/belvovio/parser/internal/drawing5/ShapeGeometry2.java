/*
 * Wraps a ShapeGeometry and turns it into drawable output for a box: geometry paths, shape
 * elements, connection points, connection angles and a bounding rectangle. Each builder picks the
 * held template when the type is 0 and otherwise the preset parent looked up by type. It then
 * calls prepareValues, which runs evaluateFormulas to fill a value table and a parallel flag
 * table. Those tables are passed to the template's path, value and angle calls. Box coordinates
 * are multiplied by 12700 on the way in and divided by 12700 on the way out.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ShapeGeometry2
{
    /**
     * Shared zero-length array that applyType stores as the guides when leaving type 0, so
     * getItems then yields an empty array rather than null.
     */
    public static final GeometryRecord[] EMPTY_ITEMS = new GeometryRecord[0];
    /**
     * Geometry that every accessor reads and writes; its guide index serves as the type and its
     * parent as the preset template.
     */
    private ShapeGeometry template;
    /**
     * Maps each path's fill byte to the fill byte given to ShapeElement in buildElements; it is
     * filled in the static block.
     */
    private static final BiDictionary<Byte, Byte> typeMap;
    /**
     * Searched by formula name in evaluateFormulas; the position of the name in this table selects
     * a side case there.
     */
    private static final NameTable sideKeys;

    /**
     * Leaves filling the fresh geometry to the shape's geometry data through initTemplate;
     * applyType is not called here.
     */
    public ShapeGeometry2(GeometryShape shape)
    {
        this.template = new ShapeGeometry();
        shape.getGeometryData().initTemplate(getTemplate());
    }

    /**
     * Applies type -1 to a fresh geometry, which sets the type and looks up a preset for -1 unless
     * the geometry already reports that type.
     */
    public ShapeGeometry2()
    {
        this.template = new ShapeGeometry();
        applyType(-1);
    }

    /**
     * Keeps the given geometry by reference, so changes made through this wrapper's setters are
     * seen by every other holder of that object.
     */
    public ShapeGeometry2(ShapeGeometry template)
    {
        this.template = new ShapeGeometry();
        this.template = template;
    }

    final ShapeGeometry getTemplate()
    {
        return this.template;
    }

    /**
     * The paired accessors below forward to the held template: paths are its adjust values, lines
     * its connections, items its guides, curves its paths, handles its handles and guides its
     * handle ranges.
     */
    final AdjustValue[] getPaths()
    {
        return getTemplate().getAdjustValues();
    }

    final void setPaths(AdjustValue[] value)
    {
        getTemplate().setAdjustValues(value);
    }

    final ShapeRangeValue[] getLines()
    {
        return getTemplate().getConnections();
    }

    final void setLines(ShapeRangeValue[] value)
    {
        getTemplate().setConnections(value);
    }

    final GeometryRecord[] getItems()
    {
        return getTemplate().getGuides();
    }

    final void setItems(GeometryRecord[] value)
    {
        getTemplate().setGuides(value);
    }

    final FormulaNode[] getFormulas()
    {
        return getTemplate().getFormulas();
    }

    final void setFormulas(FormulaNode[] value)
    {
        getTemplate().setFormulas(value);
    }

    final SvgPathData[] getCurves()
    {
        return getTemplate().getPaths();
    }

    final void setCurves(SvgPathData[] value)
    {
        getTemplate().setPaths(value);
    }

    final PresetHandle[] getHandles()
    {
        return getTemplate().getHandles();
    }

    final void setHandles(PresetHandle[] value)
    {
        getTemplate().setHandles(value);
    }

    final PresetHandle[] getGuides()
    {
        return getTemplate().getHandleRanges();
    }

    final void setGuides(PresetHandle[] value)
    {
        getTemplate().setHandleRanges(value);
    }

    /**
     * The type is stored as the template's guide index; 0 draws the held template itself, and any
     * other value makes the builders use the parent preset.
     */
    final int getType()
    {
        return getTemplate().getGuideIndex();
    }

    final void setType(int value)
    {
        getTemplate().setGuideIndex(value);
    }

    final ShapeGeometry getAltTemplate()
    {
        return getTemplate().getParent();
    }

    final void setAltTemplate(ShapeGeometry value)
    {
        getTemplate().setParent(value);
    }

    final int getKind()
    {
        return getType();
    }

    /**
     * Requests for the current type or for 0 are ignored, so this method never sets type 0. When
     * leaving type 0, the custom arrays are cleared first. The preset is then fetched from
     * PresetTemplates, and its adjust values are copied one by one into new AdjustValue objects.
     */
    final void applyType(int type)
    {
        if (getType() == type || type == 0)
        {
            return;
        }

        if (getType() == 0)
        {
            setPaths(null);
            setLines(null);
            setItems(EMPTY_ITEMS);
            setFormulas(null);
            setCurves(null);
            setHandles(null);
            setGuides(null);
        }

        setType(type);

        setAltTemplate(PresetTemplates.getTemplate(getType()));

        // An unknown type leaves the parent null: buildPaths then throws, buildElements draws a
        // crossed box, buildPoints and measureLines return null, and computeBounds returns its
        // inputs.
        if (getAltTemplate() == null)
        {
            return;
        }

        setPaths(copyPaths(getAltTemplate().getAdjustValues()));
    }

    /**
     * Yields one GeometryPath per template path, in order, with the size, origin and formula
     * inputs all scaled by 12700. It throws NotImplementedException when no template is active.
     */
    final GeometryPath[] buildPaths(float x, float y, float width, float height)
    {
        ShapeGeometry shapeTemplate = getTemplate();
        if (getType() != 0)
        {
            shapeTemplate = getAltTemplate();
        }

        if (shapeTemplate == null) throw new NotImplementedException("Shape template not found");
        SvgPathData[] paths = shapeTemplate.getPaths();

        byte[] flags = null;
        double[] values = null;
        // The one-element arrays act as out-parameters: prepareValues replaces slot 0 of each with
        // newly allocated flag and value tables.
        byte[][] flagsOut = { flags };
        double[][] valuesOut = { values };
        prepareValues(width * 12700, height * 12700, flagsOut, valuesOut);
        flags = flagsOut[0];
        values = valuesOut[0];

        GeometryPath[] gpaths = new GeometryPath[paths.length];

        for (int i = 0; i < paths.length; i++)
        {
            gpaths[i] = paths[i].toGeometryPath(getTemplate(), values, flags, x * 12700, y * 12700, width * 12700, height * 12700);
        }

        return gpaths;
    }

    final ShapeElement[] buildElements(Shape shape, float x, float y, float width, float height)
    {
        ShapeGeometry shapeTemplate = getTemplate();
        if (getType() != 0)
        {
            shapeTemplate = getAltTemplate();
        }

        if (shapeTemplate == null)
        {
            // Without a template a placeholder is drawn: the closed box plus both diagonals as
            // separate figures. For (0,0,10,5) these are the lines (0,0)-(10,5) and (0,5)-(10,0),
            // all in one element.
            GraphicsPath2 path = new GraphicsPath2();
            path.addClosedRectangle(new RectangleF2(x, y, width, height));
            path.markNewFigure();
            path.addLine(x, y, x + width, y + height);
            path.markNewFigure();
            path.addLine(x, y + height, x + width, y);

            ShapeElement[] result = new ShapeElement[1];

            result[0] = new ShapeElement(shape, path, 0, false, (byte)1, (byte)0, null);
            return result;
        }
        else
        {
            SvgPathData[] paths = shapeTemplate.getPaths();
            ShapeElement[] result = new ShapeElement[paths.length];

            byte[] flags = null;
            double[] values = null;
            byte[][] flagsOut = { flags };
            double[][] valuesOut = { values };
            prepareValues(width * 12700, height * 12700, flagsOut, valuesOut);
            flags = flagsOut[0];
            values = valuesOut[0];
            for (int i = 0; i < paths.length; i++)
            {
                // Each element is hidden when its path is not visible, takes its fill through
                // typeMap, and gets stroke 1 only when getStroke is true, otherwise 0.
                result[i] = new ShapeElement(shape,
                        paths[i].toGraphicsPath(getTemplate(), values, flags, x * 12700, y * 12700,
                                width * 12700, height * 12700),
                        0, !paths[i].isVisible(),
                        typeMap.getSecond(paths[i].getFill()),
                        paths[i].getStroke() ? (byte)1 : (byte)0,
                        null);
            }

            return result;
        }
    }

    /**
     * pointF is the origin and pointF1 the size; with no template that box is returned unchanged.
     * Otherwise the first handle moves the top-left corner and the first handle range moves the
     * bottom-right. Each is resolved in scaled units, offset by the scaled origin and divided
     * back. Example: origin (1,2), handle x resolving to 12700 gives x0 = (12700+12700)/12700 = 2.
     */
    final RectangleF2 computeBounds(FloatPoint pointF, FloatPoint pointF1)
    {
        ShapeGeometry shapeTemplate = getTemplate();
        if (getType() != 0)
        {
            shapeTemplate = getAltTemplate();
        }

        if (shapeTemplate == null)
        {
            return new RectangleF2(pointF.x, pointF.y, pointF1.x, pointF1.y);
        }

        byte[] flags = null;
        double[] values = null;
        double scale = 12700;
        byte[][] flagsOut = { flags };
        double[][] valuesOut = { values };
        prepareValues((float)(pointF1.x * scale), (float)(pointF1.y * scale), flagsOut, valuesOut);
        flags = flagsOut[0];
        values = valuesOut[0];

        double x0 = pointF.x, x1 = pointF.x + pointF1.x;
        double y0 = pointF.y, y1 = pointF.y + pointF1.y;
        if (shapeTemplate.getHandles() != null)
        {
            x0 = (shapeTemplate.getValue(values, flags, shapeTemplate.getHandles()[0].getX())
                    + pointF.x * scale) / scale;

            y0 = (shapeTemplate.getValue(values, flags, shapeTemplate.getHandles()[0].getY())
                    + pointF.y * scale) / scale;
        }

        if (shapeTemplate.getHandleRanges() != null)
        {
            x1 = (shapeTemplate.getValue(values, flags, shapeTemplate.getHandleRanges()[0].getX())
                    + pointF.x * scale) / scale;

            y1 = (shapeTemplate.getValue(values, flags, shapeTemplate.getHandleRanges()[0].getY())
                    + pointF.y * scale) / scale;
        }

        // Width and height are corner differences, so they turn negative when the handle corner
        // lies past the handle-range corner.
        return new RectangleF2((float)x0, (float)y0, (float)(x1 - x0), (float)(y1 - y0));
    }

    /**
     * Returns one point per connection, or null when there is no template or no connections. Each
     * coordinate is resolved from the connection range, divided by 12700 and offset by x or y. For
     * example, a value of 127000 with x = 5 gives 15.
     */
    final PointF2[] buildPoints(float x, float y, float width, float height)
    {
        ShapeGeometry shapeTemplate = getTemplate();
        if (getType() != 0)
        {
            shapeTemplate = getAltTemplate();
        }

        PointF2[] result = null;

        if (shapeTemplate != null)
        {
            byte[] flags = null;
            double[] values = null;
            byte[][] flagsOut = { flags };
            double[][] valuesOut = { values };
            prepareValues(width * 12700, height * 12700, flagsOut, valuesOut);
            flags = flagsOut[0];
            values = valuesOut[0];

            ShapeRangeValue[] connections = shapeTemplate.getConnections();
            if (connections != null)
            {
                // Creates a PointF2 array with one slot per connection, which the loop below
                // fills.
                result = (PointF2[]) ArrayHelper2.unboxArray(ArrayHelper2.newArray(
                        ObjectCasts.typeOf(PointF2.class), connections.length));

                for (int i = 0; i < result.length; i++)
                {
                    ShapeRangeValue connection = connections[i];
                    float px = shapeTemplate.getValue(values, flags, connection.getRange().getX()) / 12700.0F + x;
                    float py = shapeTemplate.getValue(values, flags, connection.getRange().getY()) / 12700.0F + y;
                    result[i] = new PointF2(px, py);
                }
            }
        }

        return result;
    }

    /**
     * Returns one angle per connection, taken from the template's getAngle on the connection
     * value, or null when there is no template or no connections. Width and height only feed the
     * formula evaluation.
     */
    final float[] measureLines(float width, float height)
    {
        ShapeGeometry shapeTemplate = getTemplate();
        if (getType() != 0)
        {
            shapeTemplate = getAltTemplate();
        }

        float[] result = null;

        if (shapeTemplate != null)
        {
            byte[] flags = null;
            double[] values = null;
            byte[][] flagsOut = { flags };
            double[][] valuesOut = { values };
            prepareValues(width * 12700, height * 12700, flagsOut, valuesOut);
            flags = flagsOut[0];
            values = valuesOut[0];

            ShapeRangeValue[] connections = shapeTemplate.getConnections();
            if (connections != null)
            {
                result = new float[connections.length];

                for (int i = 0; i < result.length; i++)
                {
                    result[i] = shapeTemplate.getAngle(values, flags, connections[i].getValue());
                }
            }
        }

        return result;
    }

    /**
     * Picks the active template the way the builders do, but with no null check, so callers must
     * make sure an active template exists first.
     */
    final void prepareValues(float width, float height, byte[][] flags, double[][] values)
    {
        ShapeGeometry shapeTemplate = getTemplate();
        if (getType() != 0)
        {
            shapeTemplate = getAltTemplate();
        }

        evaluateFormulas(width, height, shapeTemplate.getFormulas(), flags, values);
    }

    /**
     * Builds a table of 11 built-in slots followed by one slot per formula, with a flag table of
     * the same length. Null formulas give two empty tables, while an empty array still gives the
     * 11 built-ins. Formulas may read slots of later formulas, so passes repeat until one resolves
     * nothing or no slot stays unresolved. Slots that never resolve keep the value 0 and lack flag
     * 0x10.
     */
    final void evaluateFormulas(float width, float height, FormulaNode[] formulas,
            byte[][] flags, double[][] values)
    {
        int hcOffset = 11;
        int count = (formulas == null ? 0 : formulas.length + hcOffset);

        values[0] = new double[count];
        flags[0] = new byte[count];

        if (count == 0)
        {
            return;
        }

        // Slots 7 to 10 carry the bits 1, 4, 2 and 8, which resolveValue hands to any formula
        // reading them; the bits then spread through the OR at the end of each formula.
        flags[0][7] = 1;
        flags[0][8] = 4;
        flags[0][9] = 2;
        flags[0][10] = 8;

        int firstPending = 0;
        int leftIndex = -1;
        int rightIndex = -1;
        int topIndex = -1;
        int bottomIndex = -1;

        // The first slots hold built-in values and count as resolved (0x10)
        for (int i = 0; i < hcOffset; i++)
        {
            flags[0][i] |= 0x10;
        }

        // Example for width 200, height 100: slot 3 = 100, slot 4 = 200, slot 5 = 100, slot 6 =
        // 50, slot 9 = 200, slot 10 = 100.
        values[0][0] = 2.16E07;
        values[0][1] = width;
        values[0][2] = height;
        values[0][3] = width > height ? height : width;
        values[0][4] = width > height ? width : height;
        values[0][5] = width / 2;
        values[0][6] = height / 2;
        values[0][7] = 0;
        values[0][8] = 0;
        values[0][9] = width;
        values[0][10] = height;

        // Repeat passes until no further formula can be resolved
        for (int pending = hcOffset - 1; pending > 0 && firstPending < values[0].length;)
        {
            // Scanning restarts at the lowest slot left unresolved in the previous pass. Slots are
            // visited in ascending order, so a formula in slot 12 that reads slot 11 resolves in
            // the same pass, while slot 11 reading slot 12 needs another pass.
            int start = firstPending;
            firstPending = values[0].length; // lowered to the first unresolved formula in this pass
            pending = 0;

            for (int i = MathHelper.max(start, hcOffset); i < values[0].length; i++)
            {
                if ((flags[0][i] & 0x10) == 0x10)
                {
                    continue;
                }

                FormulaNode formula = formulas[i - hcOffset];

                int opCode = 0;
                int name = 0;
                byte flag1 = 0;
                byte flag2 = 0;
                byte flag3 = 0;

                // One-element arrays receive the flags of each operand's source slot.
                byte[] vFlags1 = { 0 };
                double value1 = resolveValue(values[0], flags[0], formula.getOperand1(), vFlags1);
                flag1 = vFlags1[0];

                byte[] vFlags2 = { 0 };
                double value2 = resolveValue(values[0], flags[0], formula.getOperand2(), vFlags2);
                flag2 = vFlags2[0];

                byte[] vFlags3 = { 0 };
                double value3 = resolveValue(values[0], flags[0], formula.getOperand3(), vFlags3);
                flag3 = vFlags3[0];

                // A NaN operand means a referenced slot is still unresolved, so this slot waits
                // for a later pass.
                if (!DoubleHelper.isNaN(value1) && !DoubleHelper.isNaN(value2) && !DoubleHelper.isNaN(value3))
                {
                    // Example for op 0: operands 200, 1 and 10 give 20. Ops 7, 13 and 15 multiply
                    // value2 by 2.9088820866572157e-07 before cos, sin or tan, and op 5 divides
                    // atan2 by the same factor. Op 11 gives value1 when it exceeds value2,
                    // otherwise the smaller of value2 and value3. Unknown op codes leave the slot
                    // at 0 but still mark it resolved.
                    switch (formula.getOpCode())
                    {
                        case 1:
                            values[0][i] = value1 + value2 - value3;
                            break;

                        case 0:
                            values[0][i] = value1 * value2 / value3;
                            break;

                        case 7:
                            values[0][i] = value1 * MathHelper.cos(value2 * 2.9088820866572157e-07);
                            break;

                        case 8:
                            values[0][i] = MathHelper.max(value1, value2);
                            break;

                        case 9:
                            values[0][i] = MathHelper.min(value1, value2);
                            break;

                        case 10:
                            values[0][i] =
                                    MathHelper.sqrt(value1 * value1 + value2 * value2 + value3 * value3);
                            break;

                        case 11:
                            values[0][i] = value1 > value2
                                    ? value1
                                    : (value2 > value3 ? value3 : value2);
                            break;

                        case 2:
                            values[0][i] = (value1 + value2) / value3;
                            break;

                        case 13:
                            values[0][i] = value1 * MathHelper.sin(value2 * 2.9088820866572157e-07);
                            break;

                        case 14:
                            values[0][i] = MathHelper.sqrt(value1);
                            break;

                        case 15:
                            values[0][i] = value1 * MathHelper.tan(value2 * 2.9088820866572157e-07);
                            break;

                        case 16:
                            values[0][i] = value1;
                            break;

                        case 3:
                            values[0][i] = value1 > 0 ? value2 : value3;
                            break;

                        case 5:
                            values[0][i] = MathHelper.atan2(value2, value1) / 2.9088820866572157e-07;
                            break;

                        case 12:
                            values[0][i] =
                                    value1 * MathHelper.sin(MathHelper.atan2(value3, value2));
                            break;

                        case 6:
                            values[0][i] =
                                    value1 * MathHelper.cos(MathHelper.atan2(value3, value2));
                            break;

                        case 4:
                            values[0][i] = MathHelper.abs(value1);
                            break;

                        default:
                            break;
                    }

                    // For names in sideKeys, the x cases remember this slot when its value lies
                    // strictly between slots 7 and 9. The y cases act only after an x slot was
                    // remembered and when their own value lies strictly between slots 8 and 10;
                    // they then write an edge value from slots 7 to 10. The remembered indices
                    // persist across passes, so x-named formulas must resolve first.
                    switch (name = sideKeys.indexOf(formula.getName()))
                    {
                        case 0: //xl
                            if (values[0][i] > values[0][7] && values[0][i] < values[0][9]) leftIndex = i;
                            break;
                        case 1: //xt
                            if (values[0][i] > values[0][7] && values[0][i] < values[0][9]) rightIndex = i;
                            break;
                        case 2: //xr
                            if (values[0][i] > values[0][7] && values[0][i] < values[0][9]) topIndex = i;
                            break;
                        case 3: //xb
                            if (values[0][i] > values[0][7] && values[0][i] < values[0][9]) bottomIndex = i;
                            break;
                        case 4: //yl
                            if (leftIndex > -1 && values[0][i] > values[0][8] && values[0][i] < values[0][10])
                                values[0][leftIndex] = values[0][7];
                            break;
                        case 5: //yt
                            if (rightIndex > -1 && values[0][i] > values[0][8] && values[0][i] < values[0][10])
                                values[0][i] = values[0][8];
                            break;
                        case 6: //yr
                            if (topIndex > -1 && values[0][i] > values[0][8] && values[0][i] < values[0][10])
                                values[0][topIndex] = values[0][9];
                            break;
                        case 7: //yb
                            if (bottomIndex > -1 && values[0][i] > values[0][8] && values[0][i] < values[0][10])
                                values[0][i] = values[0][10];
                            break;
                    }

                    // A resolved slot's flags are the union of its operands' flags plus 0x10.
                    flags[0][i] = (byte)(flag1 | flag2 | flag3
                            | 0x10);

                    pending++;
                }
                else
                {
                    if (i < firstPending)
                    {
                        firstPending = i;
                    }
                }
            }
        }
    }

    /**
     * Operands above 27273042316900 index the adjust values, so 27273042316901 gives index 0.
     * Operands below -27273042329600 index the table, so -27273042329601 gives slot 0 and
     * -27273042329611 gives slot 10. Anything else is a literal. A table slot not yet flagged 0x10
     * yields NaN, while adjust values and literals contribute no flags.
     */
    private double resolveValue(double[] values, byte[] flags, long value, byte[] vFlags)
    {
        vFlags[0] = 0;
        if (value > 27273042316900L)
        {
            return getPaths()[(int)(value - 27273042316900L - 1)].getValue();
        }

        if (value < -27273042329600L)
        {
            int index = (int)(-27273042329600L - value - 1);

            if ((flags[index] & 0x10) == 0x10)
            {
                vFlags[0] = flags[index];
                return values[index];
            }

            return Double.NaN;
        }

        return value;
    }

    /**
     * Expects a non-null array and copies each element through AdjustValue's copy constructor.
     */
    static AdjustValue[] copyPaths(AdjustValue[] value)
    {
        AdjustValue[] copies = new AdjustValue[value.length];
        for (int i = 0; i < value.length; i++)
        {
            copies[i] = new AdjustValue(value[i]);
        }

        return copies;
    }

    /**
     * Passes only element 0 of the handle and handle-range arrays. The type is then set directly
     * instead of through applyType, so the preset is fetched again but its adjust values are not
     * copied again.
     */
    static ShapeGeometry2 copyShape(ShapeGeometry2 value)
    {
        ShapeGeometry template = new ShapeGeometry(
                value.getPaths(),
                value.getFormulas(),
                value.getLines(),
                value.getItems(),
                value.getCurves(),
                value.getHandles() == null
                        ? null
                        : value.getHandles()[0],
                value.getGuides() == null
                        ? null
                        : value.getGuides()[0]);

        ShapeGeometry2 result = new ShapeGeometry2(template);
        result.getTemplate().setGuideIndex(value.getType());
        result.getTemplate().setParent(PresetTemplates.getTemplate(value.getType()));
        return result;
    }

    static
    {
        // The fill map pairs each byte from 0 to 5 with itself.
        typeMap = new BiDictionary<Byte, Byte>();

        typeMap.add((byte)0, (byte)0);
        typeMap.add((byte)1, (byte)1);
        typeMap.add((byte)2, (byte)2);
        typeMap.add((byte)3, (byte)3);
        typeMap.add((byte)4, (byte)4);
        typeMap.add((byte)5, (byte)5);

        // Positions 0 to 7 in this table are the case labels of the side switch in
        // evaluateFormulas.
        sideKeys = new NameTable("xl", "xt", "xr", "xb", "yl", "yt", "yr", "yb");
    }
}
