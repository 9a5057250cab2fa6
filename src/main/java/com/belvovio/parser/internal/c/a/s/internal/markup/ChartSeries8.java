/*
 * Models one chart series element and its child elements, from idx and order through data points,
 * labels, trendlines, error bars, category and value sources and shape, up to extensions. The
 * parsing constructor walks the children with its own read loop and stores each known one in a
 * field. The no-argument constructor starts a series for building, and callers then fill it
 * through create and add methods. Single-valued children can be created only once; data points and
 * trendlines are lists that accept any number of entries. writeTo emits every present child in a
 * fixed sequence under prefix "c". It calls idx and order without a null check, so both have to be
 * set before writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartSeries8 extends ElementBase2 implements ISeriesBuilder,
        ISeriesContainer2, IChartSeries
{
    /**
     * Written unconditionally by writeTo, as is order. The no-argument constructor creates both,
     * while parsing sets them only when the input contains idx and order elements.
     */
    private LongValue index;
    private LongValue order;
    private SeriesText text;
    private ShapeProperties6 shapeProperties;
    private BooleanValue invertIfNegative;
    private PictureOptions pictureOptions;
    /**
     * Repeatable dPt entries, written in the order they were added.
     */
    private List<ChartSeries3> dataPoints;
    private DataLabels3 dataLabels;
    private List<Trendline> trendlines;
    private ErrorBars errorBars;
    private AxisDataSource categories;
    private ChartDataSource values;
    private BoxTypeValueElement shape;
    private ExtensionList extensionList;
    
    /**
     * Positions in this table are the case numbers used in the constructor switch, so inserting or
     * reordering a name shifts every case after it.
     */
    private static final NameTable elementNames = new NameTable(
            "idx", "order", "tx", "spPr", "invertIfNegative", "pictureOptions",
            "dPt", "dLbls", "trendline", "errBars", "cat", "val", "shape",
            "extLst");
    
    public ChartSeries8(XmlReader2 reader)
    {
        initLists();
        
        // An empty element has no children. The lists then stay empty and every single-valued
        // field stays null.
        if (reader.isEmptyElement())
            return;
        
        boolean read = false;
        // Name of the series element itself, used to recognise its own closing tag and stop there.
        String startName = reader.getName();
        
        // "read" is set when the reader has already moved past the current element
        while ((read && !reader.isEof()) || reader.read())
        {
            // Clearing the flag makes the next pass advance the reader, unless a case below sets
            // the flag again.
            read = false;
            // 15 = end element, 1 = element
            if (reader.getNodeType() == 15 &&
                    StringHelper.equals(reader.getName(), startName))
            {
                break;
            }
            else if (reader.getNodeType() == 1)
            {
                // A child that appears twice replaces the earlier value for single-valued fields.
                // dPt and trendline entries accumulate instead.
                switch (elementNames.indexOf(reader.getName()))
                {
                    case 0:
                        this.index = new LongValue(reader);
                        break;
                    case 1:
                        this.order = new LongValue(reader);
                        break;
                    case 2:
                        this.text = new SeriesText(reader);
                        break;
                    case 3:
                        this.shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 4:
                        this.invertIfNegative = new BooleanValue(reader);
                        break;
                    case 5:
                        this.pictureOptions = new PictureOptions(reader);
                        // Under the flag's rule, PictureOptions is taken to leave the reader past
                        // its element. The next node is therefore examined as it stands rather
                        // than being skipped by another read.
                        read = true;
                        break;
                    case 6:
                    {
                        ChartSeries3 item =
                                new ChartSeries3(reader);
                        this.dataPoints.addItem(item);
                        break;
                    }
                    case 7:
                        this.dataLabels = new
                                DataLabels3(reader);
                        break;
                    case 8:
                    {
                        Trendline item = new Trendline(reader);
                        this.trendlines.addItem(item);
                        break;
                    }
                    case 9:
                        this.errorBars = new ErrorBars(reader);
                        break;
                    case 10:
                        this.categories = new AxisDataSource(reader);
                        break;
                    case 11:
                        this.values = new ChartDataSource(reader);
                        break;
                    case 12:
                        this.shape = new BoxTypeValueElement(reader);
                        break;
                    case 13:
                        this.extensionList = new ExtensionList(reader);
                        break;
                    default:
                        // An unrecognised element is skipped whole, and skip leaves the reader on
                        // the following node. The flag makes the loop look at that node before
                        // reading again.
                        reader.skip();
                        read = true;
                        break;
                }
            }
        }
    }
    
    /**
     * Starts a series for building: the lists are empty, idx and order exist as fresh LongValues,
     * and every other child stays absent until its create method is called.
     */
    public ChartSeries8()
    {
        initLists();
        
        this.index = new LongValue();
        this.order = new LongValue();
    }
    
    private void initLists()
    {
        this.dataPoints = new List<ChartSeries3>();
        this.trendlines = new List<Trendline>();
    }

    /**
     * Emits the children in this order: idx, order, tx, spPr, invertIfNegative, pictureOptions,
     * every dPt, dLbls, every trendline, errBars, cat, val, shape, extLst. Null optional children
     * are left out.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        this.index.writeTo("c", writer, "idx");
        this.order.writeTo("c", writer, "order");
        if (this.text != null)
            this.text.writeTo("c", writer, "tx");
        if (this.shapeProperties != null)
            this.shapeProperties.writeTo("c", writer, "spPr");
        if (this.invertIfNegative != null)
            this.invertIfNegative.writeTo("c", writer, "invertIfNegative");
        if (this.pictureOptions != null)
            this.pictureOptions.writeTo("c", writer, "pictureOptions");
        
        Iterator<ChartSeries3> iterator = this.dataPoints.iterator();
        try
        {
            while (iterator.hasNext())
                iterator.next().writeTo("c", writer, "dPt");
        }
        finally
        {
            // Disposal happens in finally, so the iterator is released even when writing a data
            // point throws. Only iterators that implement IDisposable are disposed.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        if (this.dataLabels != null)
            this.dataLabels.writeTo("c", writer, "dLbls");
        
        Iterator<Trendline> iterator2 = this.trendlines.iterator();
        try
        {
            while (iterator2.hasNext())
                iterator2.next().writeTo("c", writer, "trendline");
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator2, IDisposable.class))
                ((IDisposable)iterator2).dispose();
        }
        if (this.errorBars != null)
            this.errorBars.writeTo("c", writer, "errBars");
        if (this.categories != null)
            this.categories.writeTo("c", writer, "cat");
        if (this.values != null)
            this.values.writeTo("c", writer, "val");
        if (this.shape != null)
            this.shape.writeTo("c", writer, "shape");
        
        if (this.extensionList != null)
            this.extensionList.writeTo("c", writer, "extLst");
        
        writer.writeEndElement();
    }
    
    @Override
    public SeriesText createText()
    {
        // Like the other create methods here, this throws once the field is set, so a second tx
        // cannot be added through this path.
        if (text != null)
            throw new Exception("Only one <tx> element can be added.");
        
        this.text = new SeriesText();
        return this.text;
    }
    
    @Override
    public ShapeProperties6 createShapeProperties()
    {
        if (shapeProperties != null)
            throw new Exception("Only one <spPr> element can be added.");
        
        this.shapeProperties = new ShapeProperties6();
        return this.shapeProperties;
    }
    
    @Override
    public final BooleanValue createInvertIfNegative()
    {
        if (this.invertIfNegative != null)
            throw new Exception("Only one <invertIfNegative> element can be added.");
        
        this.invertIfNegative = new BooleanValue();
        return this.invertIfNegative;
    }

    @Override
    public final void setPictureOptions(XmlFragmentContent value)
    {
        // The parameter type is broader than the field, and the cast throws ClassCastException for
        // any other XmlFragmentContent. Passing null removes pictureOptions from the output.
        this.pictureOptions = (PictureOptions)value;
    }

    /**
     * Has no limit. Each call appends a new empty data point, which is written after those added
     * before it.
     */
    @Override
    public ChartSeries3 addDataPoint()
    {
        ChartSeries3 item = new ChartSeries3();
        this.dataPoints.addItem(item);
        return item;
    }
    
    @Override
    public DataLabels3 createDataLabels()
    {
        if (dataLabels != null)
            throw new Exception("Only one <dLbls> element can be added.");
        
        this.dataLabels = new DataLabels3();
        return this.dataLabels;
    }
    
    @Override
    public Trendline addTrendline()
    {
        // Trendlines accumulate the same way as data points and are written in insertion order.
        Trendline item = new Trendline();
        this.trendlines.addItem(item);
        return item;
    }
    
    @Override
    public ErrorBars createErrorBars()
    {
        if (this.errorBars != null)
            throw new Exception("Only one <errBars> element can be added.");
        
        this.errorBars = new ErrorBars();
        return this.errorBars;
    }
    
    @Override
    public final AxisDataSource createCategories()
    {
        if (categories != null)
            throw new Exception("Only one <cat> element can be added.");
        
        categories = new AxisDataSource();
        return categories;
    }
    
    @Override
    public final ChartDataSource createValues()
    {
        if (values != null)
            throw new Exception("Only one <val> element can be added.");
        
        values = new ChartDataSource();
        return values;
    }
    
    @Override
    public BoxTypeValueElement createShape()
    {
        if (shape != null)
            throw new Exception("Only one <shape> element can be added.");
        
        this.shape = new BoxTypeValueElement();
        return this.shape;
    }
    
    @Override
    public ExtensionBase createExtensionList()
    {
        if (extensionList != null)
            throw new Exception("Only one <extLst> element can be added.");
        
        this.extensionList = new ExtensionList();
        return this.extensionList;
    }

    @Override
    public void setExtensionList(ExtensionBase value)
    {
        // Casts to ExtensionList, so other ExtensionBase subtypes throw ClassCastException, while
        // null drops extLst from the output.
        this.extensionList = (ExtensionList)value;
    }

    @Override
    public LongValue getIndex()
    {
        return this.index;
    }

    @Override
    public LongValue getOrder()
    {
        return this.order;
    }

    @Override
    public SeriesText getText()
    {
        return this.text;
    }

    @Override
    public ShapeProperties6 getShapeProperties()
    {
        return this.shapeProperties;
    }

    @Override
    public BooleanValue getInvertIfNegative()
    {
        return this.invertIfNegative;
    }

    @Override
    public PictureOptions getPictureOptions()
    {
        return this.pictureOptions;
    }

    @Override
    public ChartSeries3[] getDataPoints()
    {
        // Returns the data points as an array in list order; the array is empty when none were
        // read or added.
        return this.dataPoints.toArray(new ChartSeries3[0]);
    }

    @Override
    public DataLabels3 getDataLabels()
    {
        return this.dataLabels;
    }

    @Override
    public Trendline[] getTrendlines()
    {
        return this.trendlines.toArray(new Trendline[0]);
    }

    @Override
    public ErrorBars getErrorBars()
    {
        return this.errorBars;
    }

    @Override
    public AxisDataSource getCategories()
    {
        return this.categories;
    }

    @Override
    public ChartDataSource getValues()
    {
        return this.values;
    }

    @Override
    public BoxTypeValueElement getShape()
    {
        return this.shape;
    }

    @Override
    public ExtensionBase getExtensionList()
    {
        return this.extensionList;
    }
}
