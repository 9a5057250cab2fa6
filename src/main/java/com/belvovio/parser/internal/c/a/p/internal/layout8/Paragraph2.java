/*
 * Models a paragraph built from text lines: each added line widens the paragraph's bounding box
 * and can mark the paragraph as right-to-left and Arabic. initialize gives every paragraph field a
 * default value and can seed the box from a first line and attach a parent cell. The remaining
 * overrides expose the same fields through string-named access, with separate paths for doubles
 * and objects. Unknown or null names are passed on to Element. The two line methods can also be
 * fetched as dynamic members and run through invokeMethod.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;

public class Paragraph2 extends Element {

    /**
     * Layout measurements that are all zero after initialize and can be set through either the
     * double path or the object path.
     */
    public double spacingBefore;
    public double spacingAfter;
    public double firstLineIndent;
    public double leftIndent;
    public double rightIndent;
    public double lineSpacing;

    /**
     * Set by addTextLine from the fragments of added lines, or directly through the HasRTL and
     * HasArabic properties.
     */
    public boolean hasRtl;
    public boolean hasArabic;
    /**
     * Holds lines in the order they were added; getLastTextLine reads the final entry.
     */
    public ItemList<TextSegment> textLines;
    public TextAlignment2 horizontalAlignment;
    public boolean previousElementHasBorderBottom;

    /**
     * Merges the line's box into the paragraph's box, taking the minimum left and bottom and the
     * maximum top and right; lines at left 20 and then 15 leave left at 15.
     */
    public void addTextLine(TextSegment item) {
        left = Math.min(left, item.left);
        bottom = Math.min(bottom, item.bottom);
        top = Math.max(top, item.top);
        right = Math.max(right, item.right);
        textLines.add(item);
        // The scan runs only while hasRtl is false, so hasArabic comes from the first
        // right-to-left fragment ever found, and later lines never change either flag.
        if (!hasRtl) {
            // The paragraph becomes right-to-left as soon as one fragment of the line is.
            ItemList componentPixels = item.componentPixels;
            int index = 0;
            TextFragment2 textFragment;

            while (true) {
                // If this line has no right-to-left fragment, both flags stay unchanged and the
                // method returns.
                if (index >= componentPixels.count)
                    return;

                // The index is advanced before the read, so get receives index - 1, which runs
                // from 0 to count - 1.
                index++;

                textFragment = (TextFragment2)componentPixels.get(index - 1);
                if (textFragment.hasRtl)
                    break;
            }

            hasRtl = true;

            // Only the fragment that stopped the loop is checked for Arabic.
            if (textFragment.hasArabic)
                hasArabic = true;
        }
    }


    /**
     * Expects at least one line; with an empty list, ItemList is asked for index -1.
     */
    public TextSegment getLastTextLine() {
        ItemList<TextSegment> lineList = this.textLines;
        return lineList.get(lineList.count - 1);
    }

    /**
     * Ignores the given context and skips initialize, so textLines stays null and every field
     * keeps its Java default until it is set, for example through the TextLines property.
     */
    public Paragraph2(Context context){
        super(Context.EMPTY);
    }

    public Paragraph2(TextSegment createdBy, TableCell table) {
        super(Context.EMPTY);
        initialize(this, createdBy, table);
    }

    /**
     * Resets the base element state through Element.init before giving the paragraph's own fields
     * their defaults.
     */
    protected static void initialize(Paragraph2 instance, TextSegment createdBy, TableCell table) {
        Element.init(instance);

        instance.lineSpacing = 0.0f;
        instance.spacingBefore = 0.0f;
        instance.spacingAfter = 0.0f;
        instance.firstLineIndent = 0.0f;
        instance.leftIndent = 0.0f;
        instance.rightIndent = 0.0f;
        instance.hasRtl = false;
        instance.hasArabic = false;

        instance.textLines = new ItemList<>();
        instance.horizontalAlignment = TextAlignment2.Left;
        instance.previousElementHasBorderBottom = false;

        if (createdBy != null) {
            // The box is copied from the first line before addTextLine, so the min/max merge
            // starts from that line's own edges instead of whatever Element.init left.
            instance.left = createdBy.left;
            instance.right = createdBy.right;
            instance.top = createdBy.top;
            instance.bottom = createdBy.bottom;
            instance.addTextLine(createdBy);
        }

        // A null cell leaves ParentCell as Element.init set it.
        if (table != null)
            instance.ParentCell = table;
    }

    @Override
    public void collectPropertyNames(ItemList<String> result) {
        // This class's own names are added before the base class's names, so they come first in
        // the result.
        result.add("PreviousElementHasBorderBottom");

        result.add("HasArabic");
        result.add("HasRTL");
        result.add("TextLines");
        result.add("HorizontalAlignment");
        result.add("LineSpacing");
        result.add("RightIndent");
        result.add("LeftIndent");
        result.add("FirstLineIndent");
        result.add("SpacingAfter");
        result.add("SpacingBefore");

        super.collectPropertyNames(result);
    }

    @Override
    public double setDoubleProperty(String name, double d, boolean createdBy){
        // A null name goes straight to the base class because a switch on a null String throws
        // NullPointerException.
        if (name == null) {
            return super.setDoubleProperty(name, d, createdBy);
        }
        // Returns the stored value; any name outside the six indent and spacing fields, including
        // the boolean ones, is handled by Element.
        switch (name){
            case "FirstLineIndent":{
                return firstLineIndent = d;
            }
            case "SpacingBefore":{
                return spacingBefore = d;
            }
            case "LeftIndent":{
                return leftIndent = d;
            }
            case "LineSpacing":{
                return lineSpacing = d;
            }
            case "RightIndent":{
                return rightIndent = d;
            }
            case "SpacingAfter":{
                return spacingAfter = d;
            }
            default: {
                return super.setDoubleProperty(name, d, createdBy);
            }
        }
    }

    @Override
    public Object setObjectProperty(String name, Object value, boolean createdBy  ){
        if (name == null) {
            return super.setObjectProperty(name, value, createdBy);
        }
        // Each case returns the original argument, not the converted field value; the boolean
        // cases need a Boolean instance to pass the cast.
        switch (name){
            case "HasArabic":{
                hasArabic = Convert2.toBoolean((Boolean)value);
                return value;
            }
            case "TextLines":{
                // Replaces the list reference itself, so later addTextLine calls append to the
                // caller's list.
                return textLines = (ItemList)value;
            }
            case "HorizontalAlignment":{
                return horizontalAlignment = (TextAlignment2)value;
            }
            case "PreviousElementHasBorderBottom":{
                previousElementHasBorderBottom = Convert2.toBoolean((Boolean)value);
                return value;
            }
            case "FirstLineIndent":{
                firstLineIndent = Convert2.toDouble(value);
                return value;
            }
            case "RightIndent":{
                rightIndent = Convert2.toDouble(value);
                return value;
            }
            case "LeftIndent":{
                leftIndent = Convert2.toDouble(value);
                return value;
            }
            case "LineSpacing":{
                lineSpacing = Convert2.toDouble(value);
                return value;
            }
            case "SpacingAfter":{
                spacingAfter = Convert2.toDouble(value);
                return value;
            }
            case "SpacingBefore":{
                spacingBefore = Convert2.toDouble(value);
                return value;
            }

            // Setting HasRTL to true also stops addTextLine from scanning any later lines.
            case "HasRTL":{
                hasRtl = Convert2.toBoolean((Boolean)value);
                return value;
            }
            default: {
                return super.setObjectProperty(name, value, createdBy);
            }
        }
    }

    @Override
    public Object getObjectProperty(String name, boolean callerMayBeNull, boolean createdBy, boolean cellParagraph) {
        if (name == null) {
            return super.getObjectProperty(name, callerMayBeNull, createdBy, cellParagraph);
        }
        // Primitive fields are returned boxed here, so LineSpacing comes back as a Double.
        switch (name){
            case "HasArabic":{
                return hasArabic;
            }
            case "TextLines":{
                return textLines;
            }
            case "HorizontalAlignment":{
                return horizontalAlignment;
            }
            case "PreviousElementHasBorderBottom":{
                return previousElementHasBorderBottom;
            }
            case "FirstLineIndent":{
                return firstLineIndent;
            }
            case "RightIndent":{
                return rightIndent;
            }
            case "LeftIndent":{
                return leftIndent;
            }
            case "LineSpacing":{
                return lineSpacing;
            }
            case "SpacingAfter":{
                return spacingAfter;
            }
            case "HasRTL":{
                return hasRtl;
            }
            case "SpacingBefore":{
                return spacingBefore;
            }

            // A method name yields a DynamicMember that holds this paragraph and the name;
            // invokeMethod below accepts the same two names.
            case "addTextLine": {
                return new DynamicMember(this,"addTextLine");
            }
            case "getLastTextLine": {
                return new DynamicMember(this,"getLastTextLine");
            }
            default: {
                return super.getObjectProperty(name, callerMayBeNull, createdBy, cellParagraph);
            }
        }
    }

    @Override
    public double getDoubleProperty(String name, boolean callerMayBeNull, boolean cellParagraph) {
        if (name == null) {
            return super.getDoubleProperty(name, callerMayBeNull, cellParagraph);
        }
        // Only the six double fields are served here; boolean and object properties fall through
        // to Element.
        switch (name){
            case "FirstLineIndent":{
                return firstLineIndent;
            }
            case "SpacingBefore":{
                return spacingBefore;
            }
            case "LeftIndent":{
                return leftIndent;
            }
            case "LineSpacing":{
                return lineSpacing;
            }
            case "RightIndent":{
                return rightIndent;
            }
            case "SpacingAfter":{
                return spacingAfter;
            }
            default: {
                return super.getDoubleProperty(name, callerMayBeNull, cellParagraph);
            }
        }
    }

    @Override
    public Object invokeMethod(String name, Object[] args){
        if (name == null) {
            return super.invokeMethod(name, args);
        }
        switch (name){
            // Expects args[0] to be a TextSegment, and returns null because addTextLine produces
            // no value.
            case "addTextLine":{
                addTextLine((TextSegment)args[0]);
                return null;
            }
            case "getLastTextLine":{
                return getLastTextLine();
            }
            default: {
                return super.invokeMethod(name, args);
            }
        }
    }
}
