/*
 * Collects one page's drawn content (vector paths, text fragments, rectangles and images) in call
 * order and reads it back by list or as text. Paths and fragments go into one mixed elements list
 * in add order, each tagged with a running element index. The typed paths and fragments lists are
 * filled from that list by parseElements the first time getPaths, getFragments or sortFragments
 * runs. Rectangles and images keep their own lists, and toXML writes the elements in add order
 * followed by one line per image. The property and invoke overrides expose the same fields and
 * methods by string name.
 */
package com.belvovio.parser.internal.xaml.path;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.PropertyBag;

public class PageText extends ObjectBase implements PageInterface
{
    public double width;
    public double height;
    public Object PageRect;
    public ItemList<ImageElement> Images;
    /**
     * Holds the property bags built by addRectangle, or any object passed straight to
     * addRectangleInternal.
     */
    public ItemList<Object> rectangles;
    /**
     * Only assigned in this class through setObjectProperty with the name "range".
     */
    public TableCell2 range;
    /**
     * The element index handed to the next path or kept fragment; dropped fragments do not advance
     * it.
     */
    public int currentElementIndex;
    /**
     * Filled by parseElements from elements rather than by addPath, so it stays empty until a
     * getter or sortFragments triggers the split.
     */
    public ItemList<Path2> paths;
    public ItemList<DepthItem> fragments;
    /**
     * Raw list mixing Path2 and DepthItem in add order; toXML serializes from this list, not from
     * paths or fragments.
     */
    public ItemList elements;
    public Path2 lastPath;
    /**
     * The index stored in the next rectangle's property bag; it advances once per addRectangle
     * call.
     */
    public int rectIndex;

    /**
     * Creates every list and resets both counters; only the width and height constructor calls it,
     * so a page built from a Context has null lists until they are assigned through
     * setObjectProperty.
     */
    protected static void initialize(PageText page, Object width, Object height)
    {
        page.rectIndex = 0;
        page.fragments = new ItemList<DepthItem>();
        page.rectangles = new ItemList<Object>();
        page.paths = new ItemList<Path2>();
        page.Images = new ItemList<ImageElement>();
        page.elements = new ItemList();
        page.width = Convert2.toDouble(width);
        page.height = Convert2.toDouble(height);
        page.currentElementIndex = 0;
        page.lastPath = null;
    }

    public PageText(Context context)
    {
    }

    public Path2 getLastPath()
    {
        return this.lastPath;
    }

    /**
     * Because of the early return, elements added after a non-empty split are not copied into
     * paths or fragments, so all adds should come before the first getter call. If elements is
     * empty, nothing is recorded and a later call will split again.
     */
    public void parseElements()
    {
        int i;
        // The element list is split into paths and fragments only once
        if (this.paths.length > 0 || this.fragments.length > 0)
        {
            return;
        }

        int i2 = this.elements.length;
        for (i = 0; i < i2; i++)
        {
            Object element = this.elements.get(i);
            int i3 = i;
            Object obj = element;

            if (obj instanceof Path2)
            {

                Path2 drawingPath = (Path2) obj;
                // Rewrites the index to the element's actual position in elements, which can
                // differ from the value addPath stored if currentElementIndex was set through a
                // property.
                drawingPath.elementIndex = i3;
                this.paths.add(drawingPath);
            }
            else
            {
                // Elements of any other type are skipped and appear in neither typed list.
                if (obj instanceof DepthItem)
                {
                    DepthItem fragment = (DepthItem) obj;
                    fragment.elementIndex = i3;
                    this.fragments.add(fragment);
                }
            }
        }
    }

    public PageText(Object width, Object height)
    {
        initialize(this, width, height);
    }

    public void pushDrawPath(PathItem item)
    {
        Path2 drawingPath = item.getPath();
        this.addPath(drawingPath);
    }

    /**
     * Also remembers the path as lastPath; it is not added to paths here, only to elements.
     */
    public void addPath(Path2 drawingPath)
    {
        drawingPath.elementIndex = this.currentElementIndex;
        this.lastPath = drawingPath;
        this.elements.add(drawingPath);
        this.currentElementIndex++;
    }

    public void addTextFragment(DepthItem fragment)
    {
        // Fragments of height 1.0 or less are silently dropped and use no index; for example, a
        // fragment of height 1.0 is skipped, while one of 1.5 takes the current index and advances
        // the counter.
        if (fragment.getHeight() > 1.0)
        {
            fragment.elementIndex = this.currentElementIndex;
            this.elements.add(fragment);
            this.currentElementIndex++;
        }
    }

    public void addRectangleInternal(Object obj)
    {
        this.rectangles.add(obj);
    }

    /**
     * Normalizes the two corners so Left and Bottom hold the smaller coordinates and Right and Top
     * the larger ones. For example, (10, 20, 4, 5) gives Left 4, Right 10, Bottom 5, Top 20.
     */
    public void addRectangle(double x1, double y1, double x2, double y2, String color, int lineGroupElId)
    {
        double x3 = Math.min(x1, x2);
        double y3 = Math.min(y1, y2);
        double x4 = Math.max(x1, x2);
        double y4 = Math.max(y1, y2);

        // The string properties color and isRendered (initially false) come first; the numeric
        // ones are stored as doubles, so lineGroupElId and rectIndex are widened.
        PropertyBag rect = new PropertyBag(new String[] { "color", "isRendered" }, new Object[] { color, Boolean.valueOf(false) }, new String[] { "Bottom", "ElementIndex", "Left", "Right", "Top", "index" }, new double[] { y3, lineGroupElId, x3, x4, y4, this.rectIndex });
        this.addRectangleInternal(rect);
        this.rectIndex++;
    }

    public void addImage(ImageData b, double left, double top, String extension, double hScale, double vScale)
    {
        ImageElement image = new ImageElement(b, Convert2.toString(extension), Convert2.toDouble(Boolean.valueOf(false)));
        // The top argument is the edge the scale extends from. With top 100 and vScale 50, top
        // becomes 150 and bottom 100; with vScale -50, bottom becomes 50 and top stays 100.
        if (vScale >= 0.0)
        {
            image.top = top + vScale;
            image.bottom = top;
        }
        else
        {
            image.bottom = top + vScale;
            image.top = top;
        }
        // The same rule applies horizontally: left 10 and hScale -4 give left 6 and right 10.
        if (hScale >= 0.0)
        {
            image.right = left + hScale;
            image.left = left;
        }
        else
        {
            image.left = left + hScale;
            image.right = left;
        }
        // The signed scales are kept, and toXML uses their signs to recover the original left and
        // top arguments.
        image.scaleX = hScale;
        image.scaleY = vScale;
        this.Images.add(image);
    }

    /**
     * The comparer is created on first use and then shared through the static field. The sort runs
     * on the fragments list in place after the lazy split, and the elements list is not reordered,
     * so toXML output order is unchanged.
     */
    public void sortFragments()
    {
        this.getFragments().sort((DepthComparer.instance != null) ? DepthComparer.instance : (DepthComparer.instance = new DepthComparer()));
    }

    public ItemList<DepthItem> getFragments()
    {
        this.parseElements();
        return this.fragments;
    }

    public TableCell2 getRange()
    {
        return this.range;
    }

    /**
     * Returns the page itself.
     */
    public PageText getToInputPage()
    {
        return this;
    }

    public void addTextFragmentInterface(PathContainer t)
    {
        DepthItem textFragment = t.getFragment();
        this.addTextFragment(textFragment);
    }

    public ItemList<Path2> getPaths()
    {
        this.parseElements();
        return this.paths;
    }

    public ItemList<Object> getRectangles()
    {
        return this.rectangles;
    }

    /**
     * Output is a text bundle: a page marker, a Canvas section with a Page element sized from
     * width and height that wraps each element's own XML in add order, then an Images section. The
     * section markers end with CRLF, while the XML lines end with LF only.
     */
    public String toXML()
    {
        String str = "";

        str += "==PG==\r\n";
        String linePopup = null;

        str += "==Canvas==\r\n\t<Page Width=\"" + Convert2.toString(Double.valueOf(this.width)) + "\" Height=\"" + Convert2.toString(Double.valueOf(this.height)) + "\" PaperTray=\"0\">\n" + "\t\t<Canvas RenderTransform=\"1 0 0 1 0 0\">\n";

        int i = 0;
        int j = this.elements.length;
        for (i = 0; i < j; i++)
        {
            Object element = this.elements.get(i);
            if (element instanceof Path2)
            {
                str += ((Path2) element).toXML();
            }
            else
            {
                if (element instanceof DepthItem)
                {
                    str += ((DepthItem) element).toXML();
                }
            }
        }

        str += "\t\t</Canvas>\n" + "</Page>\n";

        str += "==Images==\r\n";
        double top, left = 0.0;
        for (int k = 0; k < this.Images.length; k++)
        {
            ImageElement img = this.Images.get(k);

            left = top = 0.0;
            // Undoes the flip made in addImage: a non-negative scaleY stored the argument in
            // bottom, a negative one kept it in top. Either way the line carries the original top;
            // with top 100 and vScale -50, top is 100, so 100 is written.
            if (img.scaleY >= 0.0)
            {
                top = img.bottom;
            }
            else
            {
                top = img.top;
            }

            if (img.scaleX >= 0.0)
            {
                left = img.left;
            }
            else
            {
                left = img.right;
            }

            // Each image line is left|top|extension|scaleX|scaleY|## followed by CRLF.
            str += Convert2.toString(Double.valueOf(left)) + "|" + Convert2.toString(Double.valueOf(top)) + "|" + img.extention + "|" + Convert2.toString(Double.valueOf(img.scaleX)) + "|" + Convert2.toString(Double.valueOf(img.scaleY)) + "|##\r\n";

        }

        return str;
    }

    @Override
    public double setDoubleProperty(String name, double value, boolean b)
    {
        if (name != null)
        {
            switch (name)
            {
                case "rectIndex":
                    this.rectIndex = (int) value;
                    return value;
                case "currentElementIndex":
                    this.currentElementIndex = (int) value;
                    return value;
                case "PageRect":
                    this.PageRect = value;
                    return value;
                case "Width":
                    this.width = value;
                    return value;
                case "Height":
                    this.height = value;
                    return value;
            }
        }
        return super.setDoubleProperty(name, value, b);
    }

    @Override
    public Object setObjectProperty(String name, Object value, boolean b)
    {
        if (name != null)
        {
            switch (name)
            {
                case "rectIndex":
                    this.rectIndex = Convert2.toInt(value);
                    return value;
                case "currentElementIndex":
                    this.currentElementIndex = Convert2.toInt(value);
                    return value;
                case "PageRect":
                    this.PageRect = value;
                    return value;
                case "Width":
                    this.width = Convert2.toDouble(value);
                    return value;
                case "Height":
                    this.height = Convert2.toDouble(value);
                    return value;
                case "rectangles":
                    this.rectangles = (ItemList) value;
                    return value;
                case "fragments":
                    this.fragments = (ItemList) value;
                    return value;
                case "paths":
                    this.paths = (ItemList) value;
                    return value;
                case "Images":
                    this.Images = (ItemList) value;
                    return value;
                case "elements":
                    this.elements = (ItemList) value;
                    return value;
                case "range":
                    this.range = (TableCell2)value;
                    return value;
                case "lastPath":
                    this.lastPath = (Path2)value;
                    return value;
            }
        }
        return super.setObjectProperty(name, value, b);
    }

    @Override
    public Object getObjectProperty(String name, boolean b, boolean c, boolean d)
    {
        if (name != null)
        {
            switch (name)
            {
                case "rectIndex":
                    return this.rectIndex;
                case "currentElementIndex":
                    return this.currentElementIndex;
                case "PageRect":
                    return this.PageRect;
                case "Width":
                    return this.width;
                case "Height":
                    return this.height;
                case "rectangles":
                    return this.rectangles;
                case "fragments":
                    return this.fragments;
                case "paths":
                    return this.paths;
                case "Images":
                    return this.Images;
                case "elements":
                    return this.elements;
                case "range":
                    return this.range;
                case "lastPath":
                    return this.lastPath;
                case "parseElements":
                    return new DynamicMember(this, "parseElements");
                case "pushDrawPath":
                    return new DynamicMember(this, "pushDrawPath");
                case "addPath":
                    return new DynamicMember(this, "addPath");
                case "addTextFragment":
                    return new DynamicMember(this, "addTextFragment");
                case "addRectangleInternal":
                    return new DynamicMember(this, "addRectangleInternal");
                case "addRectangle":
                    return new DynamicMember(this, "addRectangle");
                case "addImage":
                    return new DynamicMember(this, "addImage");
                case "sortFragments":
                    return new DynamicMember(this, "sortFragments");
                case "get_Fragments":
                    return new DynamicMember(this, "get_Fragments");
                case "Fragments":
                    return this.getFragments();
                case "get_Range":
                    return new DynamicMember(this, "get_Range");
                case "Range":
                    return this.getRange();
                case "getToInputPage":
                    return new DynamicMember(this, "getToInputPage");
                case "addTextFragmentInterface":
                    return new DynamicMember(this, "addTextFragmentInterface");
                case "get_Paths":
                    return new DynamicMember(this, "get_Paths");
                case "Paths":
                    return this.getPaths();
                case "get_Rectangles":
                    return new DynamicMember(this, "get_Rectangles");
                case "getLastPath":
                    return new DynamicMember(this, "getLastPath");
                case "toXML":
                    return new DynamicMember(this, "toXML");
            }
        }
        return super.getObjectProperty(name, b, c, d);
    }

    @Override
    public double getDoubleProperty(String name, boolean b, boolean c)
    {
        if (name != null)
        {
            switch (name)
            {
                case "rectIndex":
                    return this.rectIndex;
                case "currentElementIndex":
                    return this.currentElementIndex;
                case "PageRect":
                    // Fails or converts according to Convert2 if PageRect holds a non-numeric
                    // object, since any value can be stored there.
                    return Convert2.toDouble(this.PageRect);
                case "Width":
                    return this.width;
                case "Height":
                    return this.height;
            }
        }
        return super.getDoubleProperty(name, b, c);
    }

    @Override
    public Object invokeMethod(String name, Object[] objArray)
    {
        if (name != null)
        {
            switch (name)
            {
                case "parseElements":
                    parseElements();
                    return null;
                case "pushDrawPath":
                    pushDrawPath((PathItem)objArray[0]);
                    return null;
                case "addPath":
                    addPath((Path2)objArray[0]);
                    return null;
                case "addTextFragment":
                    addTextFragment((DepthItem)objArray[0]);
                    return null;
                case "addRectangleInternal":
                    addRectangleInternal(objArray[0]);
                    return null;
                case "addRectangle":
                    // The six arguments are, in order, x1, y1, x2, y2, color and the line group
                    // element id.
                    addRectangle(Convert2.toDouble(objArray[0]), Convert2.toDouble(objArray[1]), Convert2.toDouble(objArray[2]), Convert2.toDouble(objArray[3]), Convert2.toString(objArray[4]), Convert2.toInt(objArray[5]));
                    return null;
                case "addImage":
                    addImage((ImageData)objArray[0], Convert2.toDouble(objArray[1]), Convert2.toDouble(objArray[2]), Convert2.toString(objArray[3]), Convert2.toDouble(objArray[4]), Convert2.toDouble(objArray[5]));
                    return null;
                case "sortFragments":
                    sortFragments();
                    return null;
                case "get_Fragments":
                    return getFragments();
                case "get_Range":
                    return getRange();
                case "getToInputPage":
                    return getToInputPage();
                case "addTextFragmentInterface":
                    addTextFragmentInterface((PathContainer)objArray[0]);
                    return null;
                case "get_Paths":
                    return getPaths();
                case "get_Rectangles":
                    return getRectangles();
                case "getLastPath":
                    return getLastPath();
                case "toXML":
                    return toXML();
            }
        }
        return super.invokeMethod(name, objArray);
    }

    @Override
    public void collectPropertyNames(ItemList<String> arr)
    {
        arr.add("rectIndex");
        arr.add("lastPath");
        arr.add("elements");
        arr.add("fragments");
        arr.add("paths");
        arr.add("currentElementIndex");
        arr.add("range");
        arr.add("rectangles");
        arr.add("Images");
        arr.add("Fragments");
        arr.add("Paths");
        arr.add("PageRect");
        arr.add("Range");
        arr.add("Height");
        arr.add("Width");
        super.collectPropertyNames(arr);
    }
}
