/*
 * Holds one table cell style as a set of tag-value property objects and fills them from a tag
 * stream. The constructor builds each property with its own code, and readCellStyle compares each
 * incoming tag's code against those same constants and hands a matching tag to that property's
 * read method. Parsing starts with the tag the caller already holds, stops at a tag of code 304,
 * and returns the tag after it so the caller can carry on from there. The getters return the
 * stored objects themselves, and TableEntity.writeCellStyle uses them to emit the style in a fixed
 * order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablecell;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.StringValue;

public class TableCellStyle
{
    /**
     * Filled only when a tag of code 171 is the first one passed to readCellStyle, because the
     * switch has no case for 171.
     */
    private ShortProperty styleMarker;
    private ShortProperty styleGroup;
    private ShortProperty styleFlags;
    private ShortProperty styleColor;
    private ShortProperty styleAlign;
    private ShortProperty styleBorder;
    /**
     * The only IntProperty field, on code 91. The numeric fields besides rotation use
     * ShortProperty.
     */
    private IntProperty rowCount;
    private ShortProperty textStyle;
    private ShortProperty textHeight;
    private StringValue textHandle;
    private StringValue textValue;
    private StringValue nameValue;
    private StringValue textOwner;
    private StringValue scaleHandle;
    private ShortProperty marginFlag;
    private StringValue styleHandle;
    private StringValue blockHandle;
    private StringValue styleName;
    /**
     * The only floating-point field, built as a DoubleValue on code 140.
     */
    private DoubleValue rotation;
    private ShortProperty borderStyle;
    private ShortProperty leftMargin;
    private ShortProperty topMargin;
    private ShortProperty rightMargin;
    private ShortProperty bottomMargin;
    private ShortProperty horizontalSpace;
    private ShortProperty verticalSpace;
    private ShortProperty fillColor;
    private ShortProperty fillType;
    private ShortProperty fillOpacity;
    private ShortProperty borderWidth;
    private ShortProperty borderColor;
    private ShortProperty borderVisibility;
    private ShortProperty gridColor;
    private ShortProperty gridWidth;
    private ShortProperty gridVisibility;
    private ShortProperty contentType;
    private StringValue contentHandle;
    private ShortProperty contentFlags;
    private ShortProperty dataType;
    private ShortProperty dataFormat;
    private StringValue dataHandle;
    /**
     * Receives the code-304 tag that ends readCellStyle's loop. It is read after the switch, not
     * inside it, which is why the switch has no case for 304.
     */
    private StringValue endHandle;

    /**
     * Each getter returns the stored property object, not a copy. Changing the returned object
     * changes this style, and readCellStyle and TableEntity.writeCellStyle both work on these same
     * objects.
     */
    public final ShortProperty getLeftMargin() {
        return leftMargin;
    }

    /**
     * Each setter swaps the whole property object. readCellStyle picks a field by a fixed case
     * label, not by the object's own code, so a replacement built with another code still receives
     * the tags of code 64. A null value makes readCellStyle throw NullPointerException once a tag
     * with that field's code arrives.
     */
    public final void setLeftMargin(ShortProperty value) {
        leftMargin = value;
    }

    public final ShortProperty getTopMargin() {
        return topMargin;
    }

    public final void setTopMargin(ShortProperty value) {
        topMargin = value;
    }

    public final ShortProperty getRightMargin() {
        return rightMargin;
    }

    public final void setRightMargin(ShortProperty value) {
        rightMargin = value;
    }

    public final ShortProperty getBottomMargin() {
        return bottomMargin;
    }

    public final void setBottomMargin(ShortProperty value) {
        bottomMargin = value;
    }

    public final ShortProperty getHorizontalSpace() {
        return horizontalSpace;
    }

    public final void setHorizontalSpace(ShortProperty value) {
        horizontalSpace = value;
    }

    public final ShortProperty getVerticalSpace() {
        return verticalSpace;
    }

    public final void setVerticalSpace(ShortProperty value) {
        verticalSpace = value;
    }

    /**
     * Fill color, type and opacity are parsed from codes 279, 275 and 276. writeCellStyle writes
     * them in that same order.
     */
    public final ShortProperty getFillColor() {
        return fillColor;
    }

    public final void setFillColor(ShortProperty value) {
        fillColor = value;
    }

    public final ShortProperty getFillType() {
        return fillType;
    }

    public final void setFillType(ShortProperty value) {
        fillType = value;
    }

    public final ShortProperty getFillOpacity() {
        return fillOpacity;
    }

    public final void setFillOpacity(ShortProperty value) {
        fillOpacity = value;
    }

    /**
     * The border width, color and visibility fields use codes 278, 283 and 289.
     */
    public final ShortProperty getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(ShortProperty value) {
        borderWidth = value;
    }

    public final ShortProperty getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(ShortProperty value) {
        borderColor = value;
    }

    public final ShortProperty getBorderVisibility() {
        return borderVisibility;
    }

    public final void setBorderVisibility(ShortProperty value) {
        borderVisibility = value;
    }

    /**
     * The grid color, width and visibility fields use codes 285, 286 and 288.
     */
    public final ShortProperty getGridColor() {
        return gridColor;
    }

    public final void setGridColor(ShortProperty value) {
        gridColor = value;
    }

    public final ShortProperty getGridWidth() {
        return gridWidth;
    }

    public final void setGridWidth(ShortProperty value) {
        gridWidth = value;
    }

    public final ShortProperty getGridVisibility() {
        return gridVisibility;
    }

    public final void setGridVisibility(ShortProperty value) {
        gridVisibility = value;
    }

    /**
     * styleName is filled from code 7.
     */
    public final StringValue getStyleName() {
        return styleName;
    }

    public final void setStyleName(StringValue value) {
        styleName = value;
    }

    public final StringValue getStyleHandle() {
        return styleHandle;
    }

    public final void setStyleHandle(StringValue value) {
        styleHandle = value;
    }

    /**
     * marginFlag is filled from code 179.
     */
    public final ShortProperty getMarginFlag() {
        return marginFlag;
    }

    public final void setMarginFlag(ShortProperty value) {
        marginFlag = value;
    }

    public final StringValue getTextOwner() {
        return textOwner;
    }

    public final void setTextOwner(StringValue value) {
        textOwner = value;
    }

    public final StringValue getScaleHandle() {
        return scaleHandle;
    }

    public final void setScaleHandle(StringValue value) {
        scaleHandle = value;
    }

    public final ShortProperty getBorderStyle() {
        return borderStyle;
    }

    public final void setBorderStyle(ShortProperty value) {
        borderStyle = value;
    }

    /**
     * Each code passed here must match the case label that fills the field in readCellStyle. If
     * one changes without the other, the field stays as built here and its tags fall to the
     * default branch and are dropped. The codes here are all distinct, so no tag code maps to two
     * fields.
     */
    public TableCellStyle() {
        styleMarker = new ShortProperty(171);
        styleGroup = new ShortProperty(172);
        styleFlags = new ShortProperty(173);
        styleColor = new ShortProperty(174);
        styleAlign = new ShortProperty(175);
        styleBorder = new ShortProperty(176);
        rowCount = new IntProperty(91);
        textStyle = new ShortProperty(178);
        textHeight = new ShortProperty(145);
        textHandle = new StringValue(344);
        textValue = new StringValue(1);
        nameValue = new StringValue(2);
        textOwner = new StringValue(340);
        scaleHandle = new StringValue(144);
        marginFlag = new ShortProperty(179);
        styleHandle = new StringValue(331);
        blockHandle = new StringValue(300);
        styleName = new StringValue(7);
        rotation = new DoubleValue(140);
        borderStyle = new ShortProperty(170);
        leftMargin = new ShortProperty(64);
        topMargin = new ShortProperty(63);
        rightMargin = new ShortProperty(69);
        bottomMargin = new ShortProperty(65);
        horizontalSpace = new ShortProperty(66);
        verticalSpace = new ShortProperty(68);
        fillColor = new ShortProperty(279);
        fillType = new ShortProperty(275);
        fillOpacity = new ShortProperty(276);
        borderWidth = new ShortProperty(278);
        borderColor = new ShortProperty(283);
        borderVisibility = new ShortProperty(289);
        gridColor = new ShortProperty(285);
        gridWidth = new ShortProperty(286);
        gridVisibility = new ShortProperty(288);
        contentType = new ShortProperty(92);
        contentHandle = new StringValue(301);
        contentFlags = new ShortProperty(93);
        dataType = new ShortProperty(90);
        dataFormat = new ShortProperty(94);
        dataHandle = new StringValue(302);
        // Code 304 is also the stop code of readCellStyle's loop, so endHandle is read only as the
        // terminator.
        endHandle = new StringValue(304);
    }

    /**
     * Consumes tags starting with the one passed in, which must be the current tag not yet
     * handled, and returns the first tag after the code-304 terminator. Example: given tags 171,
     * 172, 500, 304, X, it reads 171 into styleMarker and 172 into styleGroup, skips 500, hands
     * 304 to endHandle and returns X. If the passed tag is already 304, only endHandle is read.
     */
    public final DxfTag readCellStyle(DxfTag tag, DxfTagReader reader) {
        // The style marker is only taken when it opens the block
        if (tag.getCode() == 171) {
            styleMarker.read(tag);
            tag = reader.readNext();
        }
        // Every branch, the default included, calls reader.readNext before continuing. The only
        // exit from this loop is therefore a tag whose code is 304, apart from an exception.
        while (tag.getCode() != 304){
            switch(tag.getCode()){
                // A repeated code calls read again on the same field rather than storing a second
                // value.
                case 172:
                    styleGroup.read(tag);
                    tag = reader.readNext();
                    continue;
                case 173:
                    styleFlags.read(tag);
                    tag = reader.readNext();
                    continue;
                case 174:
                    styleColor.read(tag);
                    tag = reader.readNext();
                    continue;
                case 175:
                    styleAlign.read(tag);
                    tag = reader.readNext();
                    continue;
                case 176:
                    styleBorder.read(tag);
                    tag = reader.readNext();
                    continue;
                case 91:
                    rowCount.read(tag);
                    tag = reader.readNext();
                    continue;
                case 178:
                    textStyle.read(tag);
                    tag = reader.readNext();
                    continue;
                case 145:
                    textHeight.read(tag);
                    tag = reader.readNext();
                    continue;
                case 344:
                    textHandle.read(tag);
                    tag = reader.readNext();
                    continue;
                // The order of the cases has no effect on dispatch. Codes 1 and 2 reach textValue
                // and nameValue however the labels are arranged.
                case 1:
                    textValue.read(tag);
                    tag = reader.readNext();
                    continue;
                case 2:
                    nameValue.read(tag);
                    tag = reader.readNext();
                    continue;
                case 340:
                    textOwner.read(tag);
                    tag = reader.readNext();
                    continue;
                case 144:
                    scaleHandle.read(tag);
                    tag = reader.readNext();
                    continue;
                case 179:
                    marginFlag.read(tag);
                    tag = reader.readNext();
                    continue;
                case 331:
                    styleHandle.read(tag);
                    tag = reader.readNext();
                    continue;
                case 300:
                    blockHandle.read(tag);
                    tag = reader.readNext();
                    continue;
                case 7:
                    styleName.read(tag);
                    tag = reader.readNext();
                    continue;
                case 140:
                    rotation.read(tag);
                    tag = reader.readNext();
                    continue;
                case 170:
                    borderStyle.read(tag);
                    tag = reader.readNext();
                    continue;
                case 64:
                    leftMargin.read(tag);
                    tag = reader.readNext();
                    continue;
                case 63:
                    topMargin.read(tag);
                    tag = reader.readNext();
                    continue;
                case 69:
                    rightMargin.read(tag);
                    tag = reader.readNext();
                    continue;
                case 65:
                    bottomMargin.read(tag);
                    tag = reader.readNext();
                    continue;
                case 66:
                    horizontalSpace.read(tag);
                    tag = reader.readNext();
                    continue;
                case 68:
                    verticalSpace.read(tag);
                    tag = reader.readNext();
                    continue;
                case 279:
                    fillColor.read(tag);
                    tag = reader.readNext();
                    continue;
                case 275:
                    fillType.read(tag);
                    tag = reader.readNext();
                    continue;
                case 276:
                    fillOpacity.read(tag);
                    tag = reader.readNext();
                    continue;
                case 278:
                    borderWidth.read(tag);
                    tag = reader.readNext();
                    continue;
                case 283:
                    borderColor.read(tag);
                    tag = reader.readNext();
                    continue;
                case 289:
                    borderVisibility.read(tag);
                    tag = reader.readNext();
                    continue;
                case 285:
                    gridColor.read(tag);
                    tag = reader.readNext();
                    continue;
                case 286:
                    gridWidth.read(tag);
                    tag = reader.readNext();
                    continue;
                case 288:
                    gridVisibility.read(tag);
                    tag = reader.readNext();
                    continue;
                case 92:
                    contentType.read(tag);
                    tag = reader.readNext();
                    continue;
                case 301:
                    contentHandle.read(tag);
                    tag = reader.readNext();
                    continue;
                case 93:
                    contentFlags.read(tag);
                    tag = reader.readNext();
                    continue;
                case 90:
                    dataType.read(tag);
                    tag = reader.readNext();
                    continue;
                case 94:
                    dataFormat.read(tag);
                    tag = reader.readNext();
                    continue;
                case 302:
                    dataHandle.read(tag);
                    tag = reader.readNext();
                    continue;
                // Codes with no case label are discarded without being stored. This includes 171
                // when it is not the first tag, so such values are not available to writeCellStyle
                // later.
                default:
                    tag = reader.readNext();
                    continue;
            }
        }
        // The terminator is stored before the reader advances, so its value is kept. The returned
        // tag is the one after 304, so the caller does not process the terminator a second time.
        endHandle.read(tag);
        return reader.readNext();
    }

    /**
     * If the block did not open with code 171, this is still the object the constructor created.
     * writeCellStyle writes it first, followed by the other five style fields and then rowCount.
     */
    public final ShortProperty getStyleMarker() {
        return styleMarker;
    }

    public final void setStyleMarker(ShortProperty value) {
        styleMarker = value;
    }

    public final ShortProperty getStyleGroup() {
        return styleGroup;
    }

    public final void setStyleGroup(ShortProperty value) {
        styleGroup = value;
    }

    public final ShortProperty getStyleFlags() {
        return styleFlags;
    }

    public final void setStyleFlags(ShortProperty value) {
        styleFlags = value;
    }

    public final ShortProperty getStyleColor() {
        return styleColor;
    }

    public final void setStyleColor(ShortProperty value) {
        styleColor = value;
    }

    public final ShortProperty getStyleAlign() {
        return styleAlign;
    }

    public final void setStyleAlign(ShortProperty value) {
        styleAlign = value;
    }

    public final ShortProperty getStyleBorder() {
        return styleBorder;
    }

    public final void setStyleBorder(ShortProperty value) {
        styleBorder = value;
    }

    public final IntProperty getRowCount() {
        return rowCount;
    }

    public final void setRowCount(IntProperty value) {
        rowCount = value;
    }

    public final ShortProperty getTextStyle() {
        return textStyle;
    }

    public final void setTextStyle(ShortProperty value) {
        textStyle = value;
    }

    public final ShortProperty getTextHeight() {
        return textHeight;
    }

    public final void setTextHeight(ShortProperty value) {
        textHeight = value;
    }

    public final StringValue getTextHandle() {
        return textHandle;
    }

    public final void setTextHandle(StringValue value) {
        textHandle = value;
    }

    /**
     * writeCellStyle writes rotation right after borderStyle and ahead of the four margins, while
     * readCellStyle accepts both in any position.
     */
    public final DoubleValue getRotation() {
        return rotation;
    }

    public final void setRotation(DoubleValue value) {
        rotation = value;
    }

    public final ShortProperty getContentType() {
        return contentType;
    }

    public final void setContentType(ShortProperty value) {
        contentType = value;
    }

    public final StringValue getContentHandle() {
        return contentHandle;
    }

    public final void setContentHandle(StringValue value) {
        contentHandle = value;
    }

    public final ShortProperty getContentFlags() {
        return contentFlags;
    }

    public final void setContentFlags(ShortProperty value) {
        contentFlags = value;
    }

    public final ShortProperty getDataType() {
        return dataType;
    }

    public final void setDataType(ShortProperty value) {
        dataType = value;
    }

    /**
     * writeCellStyle writes textValue between dataType and dataFormat, inside the content and data
     * group.
     */
    public final StringValue getTextValue() {
        return textValue;
    }

    public final void setTextValue(StringValue value) {
        textValue = value;
    }

    /**
     * nameValue is filled from code 2.
     */
    public final StringValue getNameValue() {
        return nameValue;
    }

    public final void setNameValue(StringValue value) {
        nameValue = value;
    }

    public final ShortProperty getDataFormat() {
        return dataFormat;
    }

    public final void setDataFormat(ShortProperty value) {
        dataFormat = value;
    }

    public final StringValue getBlockHandle() {
        return blockHandle;
    }

    public final void setBlockHandle(StringValue value) {
        blockHandle = value;
    }

    public final StringValue getDataHandle() {
        return dataHandle;
    }

    public final void setDataHandle(StringValue value) {
        dataHandle = value;
    }

    /**
     * writeCellStyle writes this property last, matching readCellStyle's use of code 304 as the
     * end of a style.
     */
    public final StringValue getEndHandle() {
        return endHandle;
    }

    /**
     * Replacing this object does not change the stop code. readCellStyle still stops on 304 and
     * reads the terminator into whatever object is stored here at that moment.
     */
    public final void setEndHandle(StringValue value) {
        endHandle = value;
    }
}
