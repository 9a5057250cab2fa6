/*
 * Models an image placed in page layout as a LayoutBase node, keeping raster data and extension
 * (non-vector images only), scale, page and global numbering, indents measured against
 * neighbouring text, and links to its text fragment and page container. Every field is also
 * reachable by string name: the get and set Object and Double property methods switch on the name
 * and hand anything unmatched, including a null name, to LayoutBase. invokeMethod runs toString,
 * updateIndents and the two getters by name. Of the two constructors, only the three-argument one
 * runs initialize, which sets the starting values.
 */
package com.belvovio.parser.internal.c.a.p.internal.lines;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.layout8.LayoutBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;

public class ImageElement extends LayoutBase {
    /**
     * Hands Context.EMPTY to the base instead of the given context and skips initialize, so fields
     * keep Java defaults: both scales 0, both image numbers 0 and marginBottom 0.
     */
    public ImageElement(Context context) {
        super(Context.EMPTY);
    }

    public ImageElement(ImageData imageData, String extention, boolean isVector) {
        super(Context.EMPTY);
        initialize(this, imageData, extention, isVector);
    }

    /**
     * Runs LayoutBase.init before setting fields, so these starting values are the ones left in
     * place. A vector image gets null bytes, and its extension is not assigned, so on a new object
     * it stays null. Both scales start at 1, and marginBottom and both image numbers start at -1.
     */
    protected static void initialize(ImageElement instance, ImageData imageData, String extention, boolean isVector) {
        LayoutBase.init(instance);

        // vector images keep neither extension nor raster data
        if (!isVector) {
            instance.extention = extention;
            instance.bytes = imageData;
        } else {
            instance.bytes = null;
        }

        instance.isBackground = false;
        instance.hasTextLefter = false;
        instance.hasTextRighter = false;
        instance.pageImageNumber = -1;
        instance.globalImageNumber = -1;
        instance.hasIndents = false;
        instance.scaleX = 1;
        instance.scaleY = 1;
        instance.marginBottom = -1;
        instance.isVector = isVector;
    }

    public boolean isBackground;
    public boolean hasTextLefter;

    public boolean hasTextRighter;

    public boolean isVector;

    public double topIndent;

    public double bottomIndent;

    /**
     * Tells updateIndents whether the indents already hold a first measurement; setting it true
     * through HasIndents makes the next call compare against whatever the indents hold.
     */
    public boolean hasIndents;

    public int pageImageNumber;

    public int globalImageNumber;

    /**
     * Text fragment and page this image belongs to; in this class only the Parent and ParentPage
     * properties set them.
     */
    public TextFragment2 parent;
    public PageContainer parentPage;

    public double marginBottom;

    /**
     * Yields a colour only when all four borders exist and each matches the top border's
     * byteWriter per Convert2.isEqual; the colour is built from that value's string form. If any
     * border is missing, or say left differs from top while the other three agree, the result is
     * null.
     */
    public Color2 getStrokeColor() {
        if (borderTop == null || borderRight == null || borderBottom == null || borderLeft == null)
            return null;

        if (Convert2.isEqual(this.borderTop.byteWriter, this.borderRight.byteWriter) && Convert2.isEqual(this.borderTop.byteWriter, this.borderBottom.byteWriter) && Convert2.isEqual(this.borderTop.byteWriter, this.borderLeft.byteWriter)) {
            return new Color2(Convert2.toStringValue(this.borderTop.byteWriter), null);
        }
        return null;
    }

    /**
     * Assigned by initialize only for non-vector images.
     */
    public String extention;

    /**
     * Raster data; initialize leaves it null for vector images.
     */
    public ImageData bytes;

    public double scaleX;

    public double scaleY;

    /**
     * Derived on each call from the two side flags, not stored.
     */
    public boolean isInlineWithText() {
        return hasTextLefter || hasTextRighter;
    }

    /**
     * The first call records how far the given top lies below this.top and the given bottom lies
     * above this.bottom; later calls keep the larger of old and new. With top 100 and bottom 200,
     * updateIndents(110, 190) gives 10 and 10, then updateIndents(105, 180) keeps 10 and raises
     * the bottom to 20. Values go negative when the given bounds fall outside the image.
     */
    public void updateIndents(double top, double bottom) {
        if (!hasIndents) {
            topIndent = top - this.top;
            bottomIndent = this.bottom - bottom;
            hasIndents = true;
        } else {
            topIndent = Math.max(topIndent, top - this.top);
            bottomIndent = Math.max(bottomIndent, this.bottom - bottom);
        }
    }

    /**
     * Produces text such as 3|TopIndent 10|BottomIndent 20, starting with the page image number,
     * which is -1 right after initialize.
     */
    @Override
    public String toString() {
        return pageImageNumber + "|TopIndent " + Convert2.toStringValue((Object) topIndent) + "|BottomIndent " + Convert2.toStringValue((Object) bottomIndent);
    }

    /**
     * Adds this class's property names ahead of the base class's; the method-style names that
     * getObjectProperty also answers, such as updateIndents, are not listed.
     */
    @Override
    public void collectPropertyNames(final ItemList<String> items) {
        items.add("StrokeColor");
        items.add("ScaleY");
        items.add("ScaleX");
        items.add("bytes");
        items.add("Extention");
        items.add("MarginBottom");
        items.add("ParentPage");
        items.add("Parent");
        items.add("GlobalImageNumber");
        items.add("PageImageNumber");
        items.add("HasIndents");
        items.add("BottomIndent");

        items.add("TopIndent");
        items.add("IsInlineWithText");
        items.add("HasTextRighter");
        items.add("HasTextLefter");
        items.add("IsVector");

        items.add("IsBackground");

        super.collectPropertyNames(items);
    }

    /**
     * Primitive fields come back boxed, StrokeColor and IsInlineWithText are computed on each
     * read, and method names return a DynamicMember bound to this object and the name.
     */
    @Override
    public Object getObjectProperty(final String name, boolean generating, boolean throwExceptionOnErrors, boolean checkValues) {
        if (name != null) {
            switch (name) {
                case "PageImageNumber":
                    return this.pageImageNumber;


                case "Parent":
                    return this.parent;


                case "ScaleX":
                    return this.scaleX;


                case "ScaleY":
                    return this.scaleY;


                case "toString":
                    return new DynamicMember(this, "toString");

                case "HasTextLefter":
                    return this.hasTextLefter;


                case "HasTextRighter":
                    return this.hasTextRighter;


                case "StrokeColor":
                    return this.getStrokeColor();

                case "MarginBottom":
                    return this.marginBottom;


                case "IsVector":
                    return this.isVector;

                case "bytes":
                    return this.bytes;

                case "get_StrokeColor":
                    return new DynamicMember(this, "get_StrokeColor");

                case "updateIndents":
                    return new DynamicMember(this, "updateIndents");

                case "IsInlineWithText":
                    return this.isInlineWithText();


                case "IsBackground":
                    return this.isBackground;

                case "Extention":
                    return this.extention;

                case "TopIndent":
                    return this.topIndent;

                case "HasIndents":
                    return this.hasIndents;

                case "ParentPage":
                    return this.parentPage;

                case "GlobalImageNumber":
                    return this.globalImageNumber;

                case "BottomIndent":
                    return this.bottomIndent;


                case "get_IsInlineWithText":
                    return new DynamicMember(this, "get_IsInlineWithText");
            }
        }

        return super.getObjectProperty(name, generating, throwExceptionOnErrors, checkValues);
    }

    /**
     * Returns the value as passed, not as converted. Boolean properties cast the value to Boolean
     * first, and Parent, ParentPage and bytes are plain casts, so a value of another type throws
     * ClassCastException. StrokeColor and IsInlineWithText have no case here and go to LayoutBase.
     */
    @Override
    public Object setObjectProperty(final String name, Object value, boolean generating) {
        if (name != null) {
            switch (name) {
                case "PageImageNumber":
                    pageImageNumber = Convert2.toInt(value);
                    return value;

                case "Parent":
                    parent = (TextFragment2) value;
                    return value;

                case "ScaleX":
                    scaleX = Convert2.toDouble(value);
                    return value;

                case "ScaleY":
                    scaleY = Convert2.toDouble(value);
                    return value;

                case "HasTextLefter":
                    hasTextLefter = Convert2.toBoolean((Boolean) value);
                    return value;

                case "HasTextRighter":
                    hasTextRighter = Convert2.toBoolean((Boolean) value);
                    return value;

                case "MarginBottom":
                    marginBottom = Convert2.toDouble(value);
                    return value;

                case "IsVector":
                    isVector = Convert2.toBoolean((Boolean) value);
                    return value;

                case "bytes":
                    bytes = (ImageData) value;
                    return value;

                case "IsBackground":
                    this.isBackground = Convert2.toBoolean((Boolean) value);
                    return value;

                case "Extention":
                    extention = Convert2.toStringValue(value);
                    return value;

                case "TopIndent":
                    topIndent = Convert2.toDouble(value);
                    return value;

                case "HasIndents":
                    hasIndents = Convert2.toBoolean((Boolean) value);
                    return value;

                case "ParentPage":
                    parentPage = (PageContainer) value;
                    return value;

                case "GlobalImageNumber":
                    globalImageNumber = Convert2.toInt(value);
                    return value;

                case "BottomIndent":
                    bottomIndent = Convert2.toDouble(value);
                    return value;
            }
        }
        return super.setObjectProperty(name, value, generating);
    }

    /**
     * Covers only the numeric fields; the two image numbers widen from int.
     */
    @Override
    public double getDoubleProperty(final String name, boolean generating, boolean throwExceptionOnErrors) {
        if (name != null) {
            switch (name) {
                case "PageImageNumber":
                    return this.pageImageNumber;


                case "ScaleX":
                    return this.scaleX;


                case "ScaleY":
                    return this.scaleY;


                case "MarginBottom":
                    return this.marginBottom;


                case "TopIndent":
                    return this.topIndent;


                case "GlobalImageNumber":
                    return this.globalImageNumber;

                case "BottomIndent":
                    return this.bottomIndent;


            }
        }

        return super.getDoubleProperty(name, generating, throwExceptionOnErrors);
    }

    /**
     * The two image numbers are truncated by the int cast, so 3.7 stores 3 while 3.7 is still
     * returned.
     */
    @Override
    public double setDoubleProperty(final String name, final double value, boolean generating) {
        if (name != null) {
            switch (name) {
                case "PageImageNumber":
                    pageImageNumber = (int) value;
                    return value;

                case "ScaleX":
                    scaleX = value;
                    return value;

                case "ScaleY":
                    scaleY = value;
                    return value;

                case "MarginBottom":
                    marginBottom = value;
                    return value;

                case "TopIndent":
                    topIndent = value;
                    return value;

                case "GlobalImageNumber":
                    globalImageNumber = (int) value;
                    return value;

                case "BottomIndent":
                    bottomIndent = value;
                    return value;

            }
        }
        return super.setDoubleProperty(name, value, generating);
    }

    /**
     * updateIndents reads args[0] as top and args[1] as bottom, so it needs at least two
     * arguments, and it returns null. The two getters return the same values as the StrokeColor
     * and IsInlineWithText properties.
     */
    @Override
    public Object invokeMethod(String invokedMethod, Object[] args) {
        if (invokedMethod != null) {
            switch (invokedMethod) {
                case "toString":
                    return toString();


                case "updateIndents":
                    updateIndents(Convert2.toDouble(args[0]), Convert2.toDouble(args[1]));
                    return null;


                case "get_StrokeColor":
                    return getStrokeColor();


                case "get_IsInlineWithText":
                    return this.isInlineWithText();

            }
        }

        return super.invokeMethod(invokedMethod, args);
    }
}
