/*
 * Builds a grid of reference cells for a QR symbol of a given version and fits it to a bitmap.
 * Each cell holds a module coordinate in ref and a pixel position in style. create places cells at
 * the coordinate pairs from ALIGNMENT_POSITIONS, surrounds them with a ring at the symbol's edges,
 * and sets positions from the module step. fullGrid then matches interior cells to detected
 * boundaries, may measure edge seeds, and interpolates. The selected and hidden flags mark a
 * settled x and y, which later neighbors reuse. Results come back as the grid, a point grid, or a
 * rebinarized bitmap.
 */
package com.belvovio.parser.internal.c.a.b.internal.linegrid;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.CellInfo;
import com.belvovio.parser.internal.barcode.bitmap.CellInfoGrid;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.bitmap.PointGrid;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.Constants;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.scanning.GridInterpolator;
import com.belvovio.parser.internal.barcode.scanning.LocalThresholdUtils;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.util.Ref2;

/**
 * QR推算核心模块，负责生成模块网格并驱动邻边测量。
 */
public class QrEncoder {
    /**
     * 计算定位图案在格网中的单元索引。
     */
    protected static ObjectList<Integer> sampleCoordinates(int version) {
        ObjectList<Integer> list = new ObjectList<>();
        // Reads the table row for this version and stops at the first negative entry, so anything
        // after it is ignored.
        for (int i = 0, len = Constants.ALIGNMENT_POSITIONS[version - 1].length; i < len; i++) {
            int val = Constants.ALIGNMENT_POSITIONS[version - 1][i];
            if (val < 0) {
                break;
            }
            list.add(val);
        }
        return list;
    }

    /**
     * 创建版本 1 使用的格网。
     */
    protected static CellInfoGrid spotGrid() {
        // Version 1 uses the fixed coordinates 6 and 14 instead of a table row, which gives a 2x2
        // grid whose four cells are all built with true as the second constructor argument.
        ObjectList<Integer> allPos = new ObjectList<>();
        allPos.add(6);
        allPos.add(14);

        CellInfoGrid matrix = new CellInfoGrid(allPos.size(), allPos.size());
        for (int i = 0; i < allPos.size(); i++) {
            for (int j = 0; j < allPos.size(); j++) {
                matrix.setCell(j, i, new CellInfo(new IntPoint(allPos.get(j), allPos.get(i)), true));
            }
        }

        return matrix;
    }

    /**
     * 判断定位图案是否位于定位区域内。
     */
    protected static boolean isInPlacementArea(CellInfo cell, int versionSize, int versionSizeY) {
        // fe and feY are the last coordinates before the right and bottom seven-wide corner
        // regions. With versionSize 25 both are 17, so (18, 6) lands in the top-right region while
        // (18, 18) matches none of the checks. The bottom-right corner is never matched.
        int fe = versionSize - 7 - 1;
        int feY = versionSizeY - 7 - 1;
        IntPoint ip = cell.ref.copy();

        // 位于左上、右上或左下角的 7x7 区域内
        if (ip.getX() < 7 && ip.getY() < 7) {
            return true;
        }

        if (fe < ip.getX() && ip.getY() < 7) {
            return true;
        }

        if (ip.getX() < 7 && feY < ip.getY()) {
            return true;
        }

        return false;
    }

    /**
     * 创建包含定位区域的初始格网。
     */
    protected static CellInfoGrid initGrid(int level) {
        // Versions outside 1 to 40 throw ArgumentException2 before any table lookup.
        if (!(1 <= level && level <= 40)) {
            throw new ArgumentException2("Version must be from 1 to 40");
        }

        if (1 == level) {
            return spotGrid();
        }

        // 获取坐标与定位区域
        int size = Constants.SYMBOL_SIZES[level - 1];
        ObjectList<Integer> allPos = sampleCoordinates(level);
        // Cell (j, i) gets ref (pos[j], pos[i]), so the grid is square with one row and one column
        // per coordinate. Cells in the corner regions are marked merged, and matchPixels then
        // skips boundary detection for them.
        CellInfoGrid matrix = new CellInfoGrid(allPos.size(), allPos.size());

        for (int i = 0; i < allPos.size(); i++) {
            for (int j = 0; j < allPos.size(); j++) {
                matrix.setCell(j, i, new CellInfo(new IntPoint(allPos.get(j), allPos.get(i)), false));
                if (isInPlacementArea(matrix.getCell(j, i), size, size)) {
                    matrix.getCell(j, i).merged = true;
                }
            }
        }

        return matrix;
    }

    /**
     * 在外围添加安静区模块。
     */
    protected static CellInfoGrid moveNearOrigin(CellInfoGrid grid, int width, int height) {
        // The result is two cells larger in each direction, with the input cells shifted in by
        // one. They must be copied before the edge loops run, because those loops read their ref
        // values.
        CellInfoGrid abs = new CellInfoGrid(grid.width + 2, grid.height + 2);
        for (int i = 1; i < abs.height - 1; i++) {
            for (int j = 1; j < abs.width - 1; j++) {
                abs.setCell(j, i, new CellInfo(grid.getCell(j - 1, i - 1)));
            }
        }

        // The ring's corners take the symbol's extreme module coordinates, 0 or width-1 and 0 or
        // height-1.
        abs.setCell(0, 0, new CellInfo(new IntPoint(0, 0), true));
        abs.setCell(abs.width - 1, 0, new CellInfo(new IntPoint(width - 1, 0), true));
        abs.setCell(0, abs.height - 1, new CellInfo(new IntPoint(0, height - 1), true));
        abs.setCell(abs.width - 1, abs.height - 1, new CellInfo(new IntPoint(width - 1, height - 1), true));

        // Top and bottom ring cells reuse the x of the cell just inside them, with y pinned to 0
        // or height-1. The loop stops short of the corners, so those are not overwritten; for
        // example, a 2x2 inner grid grows to 4x4 and this loop fills (1,0), (2,0), (1,3) and
        // (2,3).
        for (int i = 1; i < abs.width - 1; i++) {
            abs.setCell(i, 0, new CellInfo(new IntPoint(abs.getCell(i, 1).ref.getX(), 0), true));
            abs.setCell(i, abs.height - 1,
                    new CellInfo(new IntPoint(abs.getCell(i, abs.height - 2).ref.getX(), height - 1),
                            true));
        }

        // Left and right ring cells likewise reuse the inner neighbor's y, with x pinned to 0 or
        // width-1.
        for (int i = 1; i < abs.height - 1; i++) {
            abs.setCell(0, i, new CellInfo(new IntPoint(0, abs.getCell(1, i).ref.getY()), true));
            abs.setCell(abs.width - 1, i,
                    new CellInfo(new IntPoint(width - 1, abs.getCell(abs.width - 2, i).ref.getY()),
                            true));
        }

        return abs;
    }

    /**
     * 将逻辑坐标转换成基础像素位置。
     */
    protected static void fillLocation(CellInfoGrid matrix, double cellWidth, double cellHeight) {
        // Positions are module centers: with cellWidth 4, coordinate 6 maps to 6*4 + 2 = 26.
        double xExtra = cellWidth / 2;
        double yExtra = cellHeight / 2;
        for (int i = 0; i < matrix.height; i++) {
            for (int j = 0; j < matrix.width; j++) {
                IntPoint int_point = matrix.getCell(j, i).ref.copy();
                PointF2 point = new PointF2((float) (int_point.getX() * cellWidth + xExtra), (float) (int_point.getY() * cellHeight + yExtra));
                point.copyTo(matrix.getCell(j, i).style);
            }
        }
    }

    /**
     * 依据版本与预期模块大小构建完整格网。
     */
    public static CellInfoGrid create(int version, double step) {
        // 生成初始网格
        int originSize = Constants.SYMBOL_SIZES[version - 1];
        // originSize is the symbol size that moveNearOrigin uses for the ring's outer coordinates,
        // and step then turns every coordinate into a pixel center.
        CellInfoGrid matrix = initGrid(version);

        // 填入安静区地址
        matrix = moveNearOrigin(matrix, originSize, originSize);

        // 填充位置
        fillLocation(matrix, step, step);
        return matrix;
    }

    /**
     * 依据相邻模块推算当前模块的角点坐标。
     *
     * @param grid 模块格网
     * @param predictSize 模块预期像素尺寸
     * @param column 列号
     * @param row 行号
     * @return 推算出的坐标，越界时返回 null
     */
    protected static DualPoint buildPolarRange(CellInfoGrid grid, double predictSize, int column, int row) {
        // A position outside the grid returns null, and matchPixels then leaves that cell's
        // position as it is.
        if (row < 0 || grid.height <= row ||
                column < 0 || grid.width <= column) {
            return null;
        }

        CellInfo curPt, upPt, lfPt;
        curPt = grid.getCell(column, row);
        upPt = grid.getCellOrNull(column, row - 1);
        lfPt = grid.getCellOrNull(column - 1, row);

        double x = grid.getCell(column, row).style.getX();

        // 上方模块已确定 x 时直接沿用，否则由左侧模块推算
        boolean xFromUp = false;
        // Cells in one column share a ref x, so a settled x in the cell above is copied. Otherwise
        // x is predicted from the left neighbor, or left unchanged when there is none.
        if (null != upPt && upPt.selected) {
            xFromUp = true;
            x = upPt.style.getX();
        }

        if (!xFromUp && null != lfPt) {
            // The prediction moves exactly one predictSize toward the ref difference, however many
            // modules apart the cells are: a left neighbor at x 26 with predictSize 4 gives 30
            // when the current ref x is larger.
            double xDirect = MathUtil.sign(curPt.ref.getX() - lfPt.ref.getX()) * predictSize;
            x = lfPt.style.getX() + xDirect;
        }

        double y = grid.getCell(column, row).style.getY();

        // 左侧模块已确定 y 时直接沿用，否则由上方模块推算
        boolean yFromLeft = false;
        // y follows the same rule with the roles swapped: a left neighbor whose hidden flag marks
        // y as settled supplies y, and otherwise the cell above predicts it one predictSize away.
        if (null != lfPt && lfPt.hidden) {
            yFromLeft = true;
            y = lfPt.style.getY();
        }

        if (!yFromLeft && null != upPt) {
            double yDirect = MathUtil.sign(curPt.ref.getY() - upPt.ref.getY()) * predictSize;
            y = upPt.style.getY() + yDirect;
        }

        return new DualPoint(new PointF2((float) x, (float) y));
    }

    /**
     * 调用默认距离阈值，将模块网格同位图连接。
     *
     * @param grid 模块格网
     * @param bitmap 原始图像位图
     * @param step 模块尺寸
     */
    public static void matchPixels(CellInfoGrid grid, ByteBitmap2 bitmap, double step) {
        // The default match distance is 1.5 steps, e.g. 6 pixels for a step of 4.
        matchPixels(grid, bitmap, step, step * 1.5);
    }

    /**
     * 根据指定跳跃距离连接模块与边界点。
     *
     * @param grid 模块格网
     * @param bitmap 原始图像位图
     * @param step 模块尺寸
     * @param jump 匹配距离阈值
     */
    public static void matchPixels(CellInfoGrid grid, ByteBitmap2 bitmap, double step, double jump) {
        // Only interior cells are fitted, and the outer ring keeps its positions. In row-major
        // order the cells above and to the left are handled earlier in this pass, so their flags
        // feed buildPolarRange.
        for (int i = 1; i < grid.height - 1; i++) {
            for (int j = 1; j < grid.width - 1; j++) {
                CellInfo cell = grid.getCell(j, i);

                // 根据邻点方向修正角点坐标
                DualPoint pt_point = buildPolarRange(grid, step, j, i);
                if (null != pt_point) {
                    pt_point.getPoint().copyTo(cell.style);
                }

                // Merged cells keep the predicted position and their flags.
                if (!cell.merged) {
                    // 先检测内缩边界，距离在阈值内则采用
                    DualPoint currentPt = LineGridDetector.extractInnerBoundary(grid.getCell(j, i), bitmap, step);
                    if (null != currentPt && GeometryUtils.distance(cell.style, currentPt.getPoint()) <= jump) {
                        currentPt.getPoint().copyTo(cell.style);
                        // A match settles both coordinates, so later neighbors reuse both the x
                        // and the y of this cell.
                        cell.selected = true;
                        cell.hidden = true;
                    } else {
                        // 再检测外扩边界
                        currentPt = LineGridDetector.extractOuterBoundary(grid.getCell(j, i), bitmap, step);
                        // If neither boundary lies within jump, the predicted position stays and
                        // the flags are left as they were.
                        if (null != currentPt && GeometryUtils.distance(cell.style, currentPt.getPoint()) <= jump) {
                            currentPt.getPoint().copyTo(cell.style);
                            cell.selected = true;
                            cell.hidden = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * 在格网边缘的种子点上测量外轮廓。
     */
    protected static void extendMatching(CellInfoGrid grid, ByteBitmap2 ori, int symbolSize, double predictSize, boolean useExtendModel) {
        // 格网边缘的种子点
        int cx = 1, cy = 1, cxr = grid.width - 2, cyr = 1, cxb = 1, cyb = grid.height - 2;
        // The seeds are the interior cells next to the ring's top-left, top-right and bottom-left
        // corners. Boundary mode is inner for all four measurements.
        boolean innerBoundaryMode = true;
        CellInfo currentPt;

        // 检测左侧与右侧的外轮廓
        if (null == GridInterpolator.nearestColumnValue(grid, cx, cy) || useExtendModel) {
            // Runs when nearestColumnValue finds nothing for the top-left seed, or always when
            // Force sets useExtendModel.
            currentPt = grid.getCell(cx, cy);
            Ref2<Double> detectedY = LineGridDetector.measureLeft(currentPt, symbolSize, ori, predictSize, innerBoundaryMode);
            if (null != detectedY) {
                // Left and right measurements supply only y, so x is kept and the cell is marked
                // hidden.
                currentPt.style = new PointF2(currentPt.style.getX(), detectedY.value.floatValue());
                currentPt.hidden = true;
            }

            currentPt = grid.getCell(cxr, cyr);
            detectedY = LineGridDetector.measureRight(currentPt, symbolSize, ori, predictSize, innerBoundaryMode);
            if (null != detectedY) {
                currentPt.style = new PointF2(currentPt.style.getX(), detectedY.value.floatValue());
                currentPt.hidden = true;
            }
        }

        // 检测上下的外轮廓
        if (null == GridInterpolator.nearestRowValue(grid, cx, cy) || useExtendModel) {
            // Same gating as above, using nearestRowValue.
            currentPt = grid.getCell(cx, cy);
            Ref2<Double> detectedX = LineGridDetector.measureTop(currentPt, symbolSize, ori, predictSize, innerBoundaryMode);
            if (null != detectedX) {
                // Top and bottom measurements supply only x and mark the cell selected.
                currentPt.style = new PointF2(detectedX.value.floatValue(), currentPt.style.getY());
                currentPt.selected = true;
            }

            currentPt = grid.getCell(cxb, cyb);
            detectedX = LineGridDetector.measureBottom(currentPt, symbolSize, ori, predictSize, innerBoundaryMode);
            if (null != detectedX) {
                currentPt.style = new PointF2(detectedX.value.floatValue(), currentPt.style.getY());
                currentPt.selected = true;
            }
        }
    }

    /**
     * 执行轮廓贴合与缺失模块插值。
     */
    protected static void fullGrid(CellInfoGrid grid, ByteBitmap2 bitmap, int symbolSize, double predictSize, int extendMode, int interpolationMode) {
        // 匹配块边界点，获得模块块的边界确定角点坐标
        matchPixels(grid, bitmap, predictSize);

        // 在格网边缘的种子点上测量外轮廓
        if (ClipMode.DISABLED != extendMode) {
            // Runs after matchPixels, so the seeds start from fitted positions. Force makes the
            // measurements run even when the neighbor lookups return a value; Enabled runs them
            // only when the lookups return null.
            extendMatching(grid, bitmap, symbolSize, predictSize, ClipMode.FORCE == extendMode);
        }

        // 使用Interpolation补点或是进一步矫正
        if (ResampleMode.DISABLED != interpolationMode) {
            // Average interpolates by column and Closest by row; each mode runs only one of the
            // two.
            if (ResampleMode.AVERAGE == interpolationMode) {
                GridInterpolator.interpolateByColumn(grid);
            }

            if (ResampleMode.CLOSEST == interpolationMode) {
                GridInterpolator.interpolateByRow(grid);
            }
        }
    }

    public static CellInfoGrid createMatrix(ByteBitmap2 bitmap, int version, double step, int extendMode, int interpolationMode) {
        CellInfoGrid grid = create(version, step);
        // The version number is passed as symbolSize.
        fullGrid(grid, bitmap, version, step, extendMode, interpolationMode);
        return grid;
    }

    public static PointGrid path(ByteBitmap2 bitmap, int version, double step, int extendMode, int interpolationMode) {
        CellInfoGrid grid = create(version, step);
        fullGrid(grid, bitmap, version, step, extendMode, interpolationMode);
        return GridInterpolator.rebuildPoints(grid);
    }

    public static ByteBitmap2 refineImage(ByteBitmap2 bitmap, int version, double step, int extendMode, int interpolationMode, int areaSize) {
        return refineImage(bitmap, version, step, extendMode, interpolationMode, areaSize, 0.5);
    }

    public static ByteBitmap2 refineImage(ByteBitmap2 bitmap, int version, double step, int extendMode, int interpolationMode, int areaSize, double greyThreshold) {
        // 生成标准网格
        CellInfoGrid grid = create(version, step);

        // 填充网格一些空余点（以预测方式，使网格更加接近原围）
        fullGrid(grid, bitmap, version, step, extendMode, interpolationMode);

        PointGrid points = GridInterpolator.rebuildPoints(grid);
        // 获得整体阈值
        ByteBitmap2 old = Thresholding.binarizeOtsu(bitmap);
        PointF2[][] outPoints = LocalThresholdUtils.createPointGrid(points, step, new Size2(old.width, old.height));
        ByteBitmap2 result = LocalThresholdUtils.binarizeGridWithRatio(outPoints, old, areaSize, greyThreshold);

        return result;
    }

    /**
     * 外轮廓扩展匹配模式
     */
    public static final class ClipMode extends EnumBase {
        static {
            // Registers display names with the same numbers as the int constants below, so the two
            // sets must stay matched.
            EnumBase.register(new EnumEntry(ClipMode.class, Integer.class) {
                {
                    this.addEntry("Disabled", 0L);
                    this.addEntry("Enabled", 1L);
                    this.addEntry("Force", 2L);
                }
            });
        }

        public static final int DISABLED = 0;
        public static final int ENABLED = 1;
        public static final int FORCE = 2;

        private ClipMode() {}
    }

    /**
     * 插值模式
     */
    public static final class ResampleMode extends EnumBase {
        static {
            // Same registration pattern: the names map to the int constants declared below.
            EnumBase.register(new EnumEntry(ResampleMode.class, Integer.class) {
                {
                    this.addEntry("Disabled", 0L);
                    this.addEntry("Average", 1L);
                    this.addEntry("Closest", 2L);
                }
            });
        }

        public static final int DISABLED = 0;
        public static final int AVERAGE = 1;
        public static final int CLOSEST = 2;

        private ResampleMode() {}
    }
}
