/*
 * Holds the settings of one chart data label: which parts to show, its position, separator, number
 * format, text and custom text items. It wraps a ChartElement, created in the constructor, which
 * serves as its element model. hasContent, isDisplayed and isValueOnly combine the show flags with
 * the text, and for percentage and legend key they also ask the owning series, found through the
 * element's parent, what it supports. The side, half and octant helpers read angleRadians, which
 * the constructor never sets. Text from an attached DataLabels takes precedence over the entry's
 * own text. dispose releases the element and text segments once, and update refreshes the element
 * only when there is content.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.lang.switching.AttributeNameSet;
import com.belvovio.parser.internal.chart.layout.core.util.PivotTableRegistry;
import com.belvovio.parser.internal.chart.layout.core.util.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

class AdjustValueEntry implements LabelSettings {
    /**
     * The entry's only element: getElement and getElementModel both return it, and the position,
     * chart type, font, width and parent lookups below all go through it.
     */
    private ChartElement privateSharedElement;

    ChartElement getElement() {
        return privateSharedElement;
    }

    @Override
    public ChartObject getElementModel() {
        return privateSharedElement;
    }

    private boolean privateShowValue;

    private boolean privateShowCategory;

    private boolean privateShowSeriesName;

    private boolean privateShowPercentage;

    private boolean privateShowBubbleSize;

    private boolean privateShowLegendKey;

    private int privatePosition;

    private int privateRotation;

    private int gap;

    private int lineCount;

    private int privateLevel;

    private String privateNumberFormatString;

    private boolean privateAutoText;

    private boolean privateIsDeleted;

    private String privateText;

    private ItemList privateCustomItems;

    /**
     * True when there is non-empty text or when legend key, category, percentage, value or bubble
     * size is shown. Unlike isDisplayed, it does not ask whether the series supports percentage or
     * legend key, and the series-name flag counts in neither method.
     */
    boolean hasContent() {
        if (getText() != null && getText().length() > 0) {
            return true;
        }
        if (isShowLegendKey() || isShowCategory() || isShowPercentage() || isShowValue() || isShowBubbleSize()) {
            return true;
        }
        return false;
    }

    RectangleF2 bounds;
    RectangleF2 innerBounds;
    RectangleF2 outerBounds;

    private int index = 0;

    /**
     * Custom separator stored by setSeparator, at most 255 characters long; getSeparator returns
     * it only while the rotation code is non-zero.
     */
    private String separatorText = "";

    public boolean isShowCategory() {
        return privateShowCategory;
    }

    @Override
    public void setShowCategory(boolean value) {
        privateShowCategory = value;
    }

    public boolean isShowSeriesName() {
        return privateShowSeriesName;
    }

    @Override
    public void setShowSeriesName(boolean value) {
        privateShowSeriesName = value;
    }

    public boolean isShowPercentage() {
        return privateShowPercentage;
    }

    @Override
    public void setShowPercentage(boolean value) {
        privateShowPercentage = value;
    }

    public boolean isShowBubbleSize() {
        return privateShowBubbleSize;
    }

    @Override
    public void setShowBubbleSize(boolean value) {
        privateShowBubbleSize = value;
    }

    public boolean isShowValue() {
        return privateShowValue;
    }

    @Override
    public void setShowValue(boolean value) {
        privateShowValue = value;
    }

    public boolean isShowLegendKey() {
        return privateShowLegendKey;
    }

    @Override
    public void setShowLegendKey(boolean value) {
        privateShowLegendKey = value;
    }

    /**
     * Returns the stored position only when the element has a position and allows it, and 9
     * otherwise. The stored value is not overwritten, so it comes back once both checks pass.
     */
    @Override
    public int getPosition() {
        if (getElement().hasPosition() && getElement().isPositionAllowed()) {
            return privatePosition;
        } else {
            return 9;
        }
    }

    @Override
    public void setPosition(int value) {
        privatePosition = value;
    }

    @Override
    public void setIndex(int value) {
        index = value;
    }

    private boolean privateShowTableKey = false;

    private boolean privateShowCategoryLabel = false;

    private int privateTextSize = 0;

    public int getRotation() {
        return privateRotation;
    }

    public void setRotation(int value) {
        privateRotation = value;
    }

    /**
     * A non-empty custom separator wins whenever the rotation code is non-zero; otherwise the
     * separator follows from the chart type and show flags.
     */
    public String getSeparator() {
        if (getRotation() != 0 && separatorText != null && !"".equals(separatorText)) {
            return separatorText;
        }
        // For chart types 44 and 35, category plus percentage with neither value nor bubble size
        // gives a newline. Category, percentage and series name together still give a newline,
        // because the series-name flag is not checked; every other case gets ", ".
        int pos = getElement().getChartType();
        if (pos == 44 || pos == 35) {
            if (isShowCategory() && isShowPercentage() && !isShowValue() && !isShowBubbleSize()) {
                return "\n";
            }
        }
        return ", ";
    }

    /**
     * Records which separator was given as a code in the rotation field. Index 0 from SEPARATORS
     * gives 2, 1 gives 4, 2 gives 3, 3 gives 1, 4 gives 5, and any other result gives 6. The text
     * itself is kept too, so getSeparator can return it.
     */
    @Override
    public void setSeparator(String value) {
        if (value != null && !"".equals(value)) {
            switch (SEPARATORS.indexOf(value)) {
            case 0:
                setRotation(2);
                break;
            case 1:
                setRotation(4);
                break;
            case 2:
                setRotation(3);
                break;
            case 3:
                setRotation(1);
                break;
            case 4:
                setRotation(5);
                break;
            default:
                setRotation(6);
                break;
            }
            // A 300-character separator is cut down to its first 255 characters.
            if (value.length() > 255) {
                separatorText = value.substring(0, 255);
            } else {
                separatorText = value;
            }
        } else {
            // Null or empty sets the code to 0, so getSeparator falls back to its defaults;
            // separatorText keeps its old content but is no longer returned.
            setRotation(0);
        }
    }

    private static final AttributeNameSet SEPARATORS = new AttributeNameSet(", ", ". ", "; ", " ", "\n");

    private int privateAngle;

    /**
     * True only for angles strictly between -3π/2 and -π/2, so -π counts as left while -π/2 and
     * -3π/2 do not.
     */
    boolean isOnLeftSide() {
        if (angleRadians > -4.71238898038469 && angleRadians < -1.5707963267948966) {
            return true;
        } else {
            return false;
        }
    }

    private ShapeGuideCollection privateGuides;

    /**
     * Created on the first request and the same collection is returned afterwards.
     */
    @Override
    public ShapeGuideCollection getGuides() {
        if (privateGuides == null) {
            privateGuides = new ShapeGuideCollection();
        }
        return privateGuides;
    }

    /**
     * Angle in radians read by isOnLeftSide, isInUpperHalf and getOctant; their ranges take it
     * from about -2π up to small positive values.
     */
    double angleRadians;
    boolean isRotated = false;
    double rotationValue = 0;

    /**
     * -π/2 and 0 count as upper, because they lie below the tolerance and above -π. -π itself does
     * not. Angles within the tolerance of -2π, or below it, also count as upper.
     */
    boolean isInUpperHalf() {
        double tolerance = 0.008697830681563268;
        if (angleRadians < tolerance && angleRadians > -3.141592653589793) {
            return true;
        } else if (angleRadians < -6.283185307179586 + tolerance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts to degrees and buckets by 45-degree bands centred on multiples of 45. For example,
     * -π/2 gives -90 and octant 4, 30 degrees gives 1, and -350 gives 2. Anything not matched,
     * such as -270 or 80 degrees, falls through to 8.
     */
    int getOctant() {
        double angle = angleRadians * 180 / 3.141592653589793;
        if ((angle < -292.5 && angle >= -337.5) || (angle < 67.5 && angle >= 22.5)) {
            return 1;
        }
        if ((angle < -337.5 && angle >= -360) || (angle < 22.5 && angle >= -22.5)) {
            return 2;
        }
        if (angle < -22.5 && angle >= -67.5) {
            return 3;
        }
        if (angle < -67.5 && angle >= -112.5) {
            return 4;
        }
        if (angle < -112.5 && angle >= -157.5) {
            return 5;
        }
        if (angle < -157.5 && angle >= -202.5) {
            return 6;
        }
        if (angle < -202.5 && angle >= -247.5) {
            return 7;
        }
        return 8;
    }

    public int getGap() {
        return gap;
    }

    @Override
    public void setGap(int value) {
        gap = value;
    }

    public int getLineCount() {
        return lineCount;
    }

    @Override
    public void setLineCount(int value) {
        lineCount = value;
    }

    public int getLevel() {
        return privateLevel;
    }

    @Override
    public void setLevel(int value) {
        privateLevel = value;
    }

    @Override
    public void setShowTableKey(boolean value) {
        privateShowTableKey = value;
    }

    @Override
    public void setShowCategoryLabel(boolean value) {
        privateShowCategoryLabel = value;
    }

    @Override
    public void setTextSize(int value) {
        privateTextSize = value;
    }

    /**
     * Drops the plus after an exponent marker, so "0.00E+00" becomes "0.00E00". Upper case is
     * checked first, and lower-case markers are only handled when no "E+" is found past position
     * 0. A marker at position 0 is left as it is.
     */
    @Override
    public String getNumberFormat() {
        if (privateNumberFormatString.indexOf("E+") > 0) {

            return StringHelper.replace(privateNumberFormatString, "E+", "E");
        } else if (privateNumberFormatString.indexOf("e+") > 0) {

            return StringHelper.replace(privateNumberFormatString, "e+", "e");
        } else {
            return privateNumberFormatString;
        }
    }

    @Override
    public void setNumberFormat(String value) {
        privateNumberFormatString = value;
    }

    /**
     * Falls back to 27 characters when no owning series is found or the series uses the default
     * label width; otherwise the limit comes from the element width.
     */
    int getLineCharLimit() {
        ChartSeries series = null;
        // The owning series is either the parent itself or, for a ShapeContext parent, the series
        // from its series holder; any other parent leaves it null. isDisplayed and isValueOnly
        // repeat this lookup.
        if (getElement().getParent() instanceof ChartSeries) {
            series = (ChartSeries) getElement().getParent();
        } else if (getElement().getParent() instanceof ShapeContext) {
            series = ((ShapeContext) getElement().getParent()).getSeriesHolder().getSeries();
        }

        int limit;
        if (series == null) {
            limit = 27;
        } else if (series.usesDefaultLabelWidth()) {
            limit = 27;
        } else {
            limit = calculateLineCharLimit();
        }
        return limit;
    }

    /**
     * Fonts of 6 points or less use 0.6 characters per width unit, and larger fonts use 0.465. A
     * width of 100 with a 10-point font gives MathUtil.toInt(46.5). Results below 3 are raised to
     * 3, and with no font the limit is 0.
     */
    private int calculateLineCharLimit() {
        final float coeff;
        if (getElement().getFont() != null && getElement().getFont().getSize() <= 6.0f) {
            coeff = 0.6f;
        } else {
            coeff = 0.465f;
        }

        if (getElement().getFont() != null) {
            int val = MathUtil.toInt((double) (getElement().getWidth() * coeff));
            if (val < 3) {
                return 3;
            } else {
                return val;
            }
        }
        return 0;
    }

    /**
     * Element width through MathUtil.toInt, but 0 when the element has no font, matching the
     * no-font result of calculateLineCharLimit.
     */
    int getRoundedWidth() {
        if (getElement().getFont() != null) {
            return MathUtil.toInt((double) getElement().getWidth());
        }
        return 0;
    }

    public boolean isAutoText() {
        return privateAutoText;
    }

    @Override
    public void setAutoText(boolean value) {
        privateAutoText = value;
    }

    private boolean privateAutoRotate = true;

    @Override
    public void setAutoRotate(final boolean value) {
        privateAutoRotate = value;
    }

    @Override
    public void setAngle(final int value) {
        privateAngle = value;
    }

    private DataLabels privateDataLabels;

    /**
     * Writes the value into the v field of the attached DataLabels, and does nothing when none is
     * attached.
     */
    void updateDataLabels(String value) {
        if (privateDataLabels != null) {
            privateDataLabels.v = value;
        }
    }

    public DataLabels getDataLabels() {
        return privateDataLabels;
    }

    @Override
    public void setDataLabels(DataLabels value) {
        privateDataLabels = value;
    }

    /**
     * Asks the attached DataLabels; with none attached the answer is false.
     */
    boolean isNeverOverlap() {
        if (privateDataLabels != null) {
            return privateDataLabels.isNeverOverlap();
        }
        return false;
    }

    private boolean neverOverlap;

    @Override
    public void setNeverOverlap(boolean value) {
        neverOverlap = value;
    }

    public boolean isDeleted() {
        return privateIsDeleted;
    }

    /**
     * Text from getText decides whenever it is non-null, even when empty. Only when it is null
     * does the first custom item with non-empty text decide, and the items after it are not
     * examined. With neither, the result is false.
     */
    public boolean isNumericText() {
        if (getText() != null) {
            return MathUtil.isNumeric(getText());
        }
        if (hasCustomItems()) {
            for (int i = 0; i < getTextItems().getCount(); i++) {
                TextItem txtRun = getTextItems().getItem(i);
                if (!StringHelper.isNullOrEmpty(txtRun.getText())) {
                    return MathUtil.isNumeric(txtRun.getText());
                }
            }
        }
        return false;
    }

    /**
     * Non-null text on the attached DataLabels takes precedence over the entry's own text.
     */
    @Override
    public String getText() {
        if (privateDataLabels != null && privateDataLabels.getText() != null) {
            return privateDataLabels.getText();
        }
        return privateText;
    }

    @Override
    public void setText(String value) {
        privateText = value;
    }

    /**
     * The item list is created in the constructor and nothing else assigns it, so this never sees
     * a null list.
     */
    boolean hasCustomItems() {
        return privateCustomItems.getCount() > 0;
    }

    /**
     * Non-empty text, value, category or bubble size make the label shown outright. Percentage and
     * legend key count only when an owning series is found and supports them, so with no series
     * both are ignored.
     */
    @Override
    public boolean isDisplayed() {
        if (!StringHelper.isNullOrEmpty(getText())) {
            return true;
        }
        if (isShowValue()) {
            return true;
        }
        if (isShowCategory()) {
            return true;
        }
        if (isShowBubbleSize()) {
            return true;
        }
        ChartSeries series = null;
        if (getElement().getParent() instanceof ChartSeries) {
            series = (ChartSeries) getElement().getParent();
        } else if (getElement().getParent() instanceof ShapeContext) {
            series = ((ShapeContext) getElement().getParent()).getSeriesHolder().getSeries();
        }
        if (series != null && series.supportsPercentage() && isShowPercentage()) {
            return true;
        }
        if (series != null && series.supportsLegendKey() && isShowLegendKey()) {
            return true;
        }
        return false;
    }

    @Override
    public TextItems getTextItems() {
        return privateCustomItems;
    }

    /**
     * True only when value is shown while category and bubble size are not. Percentage and legend
     * key rule it out only where the series supports them, so for a series without percentage
     * support, value plus percentage still counts as value only.
     */
    boolean isValueOnly() {
        if (!isShowValue()) {
            return false;
        }
        if (isShowCategory()) {
            return false;
        }
        if (isShowBubbleSize()) {
            return false;
        }
        ChartSeries series = null;
        if (getElement().getParent() instanceof ChartSeries) {
            series = (ChartSeries) getElement().getParent();
        } else if (getElement().getParent() instanceof ShapeContext) {
            series = ((ShapeContext) getElement().getParent()).getSeriesHolder().getSeries();
        }
        if (series != null && series.supportsPercentage() && isShowPercentage()) {
            return false;
        }
        if (series != null && series.supportsLegendKey() && isShowLegendKey()) {
            return false;
        }
        return true;
    }

    /**
     * Starts with every show flag off, position, rotation code and gap at 0, one line at level 1,
     * auto text on, an empty number format and no text. The ChartElement is built from the same
     * container, parent and index.
     */
    AdjustValueEntry(ChartContext containerModel, Object parent, int index) {
        privateCustomItems = new ItemList();
        privateAutoText = true;
        privateNumberFormatString = "";

        privateSharedElement = new ChartElement(containerModel, parent, index);
        privateShowValue = false;
        privateShowCategory = false;
        privateShowSeriesName = false;
        privateShowPercentage = false;
        privateShowBubbleSize = false;
        privateShowLegendKey = false;

        privatePosition = 0;

        privateRotation = 0;
        gap = 0;
        lineCount = 1;
        privateLevel = 1;
        privateText = null;
        privateCustomItems = new ItemList();
    }

    LayoutBounds transform = LayoutBounds.empty();

    PointF2 lineFormat = PointF2.empty();

    PointF2 fillFormat = PointF2.empty();

    PointF2 shadowFormat = PointF2.empty();

    private boolean disposed = false;

    /**
     * The disposed flag makes the body run once; later calls do nothing. With disposing true it
     * disposes the element and every non-null text segment. From finalize, disposing is false, so
     * only the flag is set and other objects are left alone.
     */
    protected void releaseResources(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                if (privateSharedElement != null) {
                    privateSharedElement.dispose();
                }
                if (privateCustomItems != null) {
                    for (int i = 0; i < privateCustomItems.getCount(); i++) {
                        TextSegment txtRun = privateCustomItems.getSegment(i);
                        if (txtRun != null) {
                            txtRun.dispose();
                        }
                    }
                }
            }
            disposed = true;
        }
    }

    @Override
    protected void finalize() throws Exception {
        releaseResources(false);
    }

    /**
     * Releases resources, then passes this object to PivotTableRegistry.suppressFinalize. If
     * finalize still runs, it finds the flag set and does nothing.
     */
    @Override
    public void dispose() {
        releaseResources(true);
        PivotTableRegistry.suppressFinalize(this);
    }

    /**
     * The element is refreshed only when hasContent finds something to show, while custom items
     * are refreshed either way. Exceptions from either update reach the caller.
     */
    void update() throws Exception {
        if (hasContent()) {
            getElement().update();
        }

        if (privateCustomItems != null) {
            privateCustomItems.update();
        }
    }
}
