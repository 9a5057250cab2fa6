package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.SetDash;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArrayImpl;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.xml.dom.AttributeReader;
import com.belvovio.parser.internal.xml.dom.XfdfWriter2;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Represents a line annotation.
*/
public final class LineAnnotation extends MarkupAnnotation
{
	private static final Logger logger = LoggerFactory.getLogger(LineAnnotation.class.getName());
	private Measure cachedMeasure = null;
	/**
	 Initializes a new instance of the LineAnnotation class.
	 
	 @param document
	 The document that will store the annotation.
	 @param starting
	 The starting point.
	 @param ending
	 The ending point.
	*/
	public LineAnnotation(IDocument document, Point starting, Point ending)
	{
		// Ending is set after starting because setStarting copies the current ending, which is
		// still the trivial point while L is absent.
		super(document);
		getEngineDict().addEntry("Subtype", new PdfName("Line"));
		setStarting(starting);
		setEnding(ending);
		// Size is the line's bounding extent, e.g. start (10,20) and end (50,5) give width 40 and
		// height 15.
		setWidth(MathHelper.abs(getStarting().getX() - getEnding().getX()));
		setHeight(MathHelper.abs(getStarting().getY() - getEnding().getY()));
	}

	/**
	 Initializes a new instance of the LineAnnotation class.
	 
	 @param engineObject The corresponding engine object.
	 @param document     The parent document.
	*/
	LineAnnotation(PdfObject engineObject, IDocument document)
	{
		super(engineObject, document);
	}

	/**
	 Initializes a new instance of the LineAnnotation class.
	 
	 @param page       The page to store the annotation on.
	 @param rectangle  The containing rectangle.
	 @param starting  The starting point.
	 @param ending  The ending point.
	*/
	public LineAnnotation(Page page, Rectangle rectangle, Point starting, Point ending)
	{
		super(page, rectangle);
		getEngineDict().addEntry("Subtype", new PdfName("Line"));
		setStarting(starting);
		setEnding(ending);
	}

	/**
	 Gets the intent of the annotation.
	*/
	public int getIntent()
	{
		return IntentConverter.toValue(EngineDictReader.getName(getEngineDict(), "IT"));
	}
	/**
	 Sets the intent of the annotation.
	 
	*/
	public void setIntent(int value)
	{
		// Zero leaves any existing IT entry in place, so it cannot clear the intent.
		if (value != 0)
		{
			getEngineDict().put("IT", new PdfName(IntentConverter.toName(value)));
		}
	}
	/**
	 Gets a value that determines whether the annotation can be resized.
	 
	 @return The value that determines whether the annotation can be resized.
	*/
	@Override
	boolean isResizable()
	{
		return hasGeometry();
	}

	/**
	 Places the annotation.
	 
	 @param page The parent page.
	 @param rect The container rectangle.
	*/
	@Override
	void placeAt(Page page, Rectangle rect)
	{
		// Shifts both endpoints so the lower-left corner of the line's bounding box lands on
		// rect's lower-left corner. For example, start (10,40), end (30,20) and rect LLX 100, LLY
		// 200 give dx 90 and dy 180, so the line becomes (100,220) to (120,200).
		double left = MathHelper.min(getStarting().getX(), getEnding().getX());
		double bottom = MathHelper.min(getStarting().getY(), getEnding().getY());
		double dx = rect.getLLX() - left;
		double dy = rect.getLLY() - bottom;

		// Each setter copies the other endpoint as it currently is, so after both calls L holds
		// both shifted points.
		setStarting(new Point(getStarting().getX() + dx, getStarting().getY() + dy));
		setEnding(new Point(getEnding().getX() + dx, getEnding().getY() + dy));
	}

	/**
	 Creates the appearance xobject of the annotation.
	 
	 @param layer The layer.
	 @param skin The skin.
	 
	 @return The appearance xobject.
	*/
	@Override
	XForm createAppearance(String layer, Annotation skin)
	{
		XForm form = super.createAppearance(layer, skin);

		// The box is padded by five times the border padding on every side so that line-ending
		// shapes fit, e.g. padding 2 gives 10 units each way.
		double r = getBorderPadding() * 5;
		double left = MathHelper.min(getStarting().getX(), getEnding().getX()) - r;
		double bottom = MathHelper.min(getStarting().getY(), getEnding().getY()) - r;
		double right = MathHelper.max(getStarting().getX(), getEnding().getX()) + r;
		double top = MathHelper.max(getStarting().getY(), getEnding().getY()) + r;
		form.setBBox(new Rectangle(left, bottom, right, top));
		// Translates the box's lower-left corner to the form origin, so operators can keep using
		// page coordinates.
		form.setMatrix(new Matrix(1.0, 0.0,
			0.0, 1.0,
			-form.getBBox().getLLX(), -form.getBBox().getLLY()));
		skin.setRect(form.getBBox());
		return form;
	}

	/**
	 Creates the appearance operators of the annotation.
	 
	 @param state The annotation state.
	 @param skin The skin.
	 
	 @return The appearance operators.
	*/
	GenericList<Operator> createAppearanceOperators(Annotation.AnnotationState state, Annotation skin)
	{
		GenericList<Operator> operators = new GenericList<Operator>();
		operators.addItem(new GSave());

		operators.addItem(new SetRGBColor(getColor().toRgb()));
		operators.addItem(new SetRGBColorStroke(getColor().toRgb()));

		double dx = getEnding().getX() - getStarting().getX();
		double dy = getEnding().getY() - getStarting().getY();
		// If both endpoints coincide, len is 0 and the step below stays zero.
		double len = MathHelper.sqrt(dx * dx + dy * dy);

		if (len > 0)
		{
			dx /= len;
			dy /= len;
		}
		// dx, dy become a step along the line one border width long. For example, (0,0) to (30,40)
		// gives len 50 and unit (0.6, 0.8), and border width 2 makes the step (1.2, 1.6).
		if (getBorder() != null)
		{
			dx *= getBorder().getWidth();
			dy *= getBorder().getWidth();
		}

		Point a = getStarting();
		// Each end that carries a decoration is pulled in by one step so the stroked line stops
		// short of the shape.
		if (getStartingStyle() != LineEnding.None)
		{
			a = new Point(getStarting().getX() + dx, getStarting().getY() + dy);
		}
		Point b = getEnding();
		if (getEndingStyle() != LineEnding.None)
		{
			b = new Point(getEnding().getX() - dx, getEnding().getY() - dy);
		}
		// a1 and b1 lie one further step inward and anchor the ending shapes.
		Point a1 = new Point(a.getX() + dx, a.getY() + dy);
		Point b1 = new Point(b.getX() - dx, b.getY() - dy);

		if (getBorder() != null)
		{
			// Set the line width.
			operators.addItem(new SetLineWidth(getBorder().getWidth()));
			// Get dashes.
			if (getBorder().getDash() != null)
			{
				operators.addItem(new SetDash(new int[]{getBorder().getDash().getOn(), getBorder().getDash().getOff()}, 0));
			}
			// Set the line width.
			operators.addItem(new SetLineWidth(getBorder().getWidth()));
		}

		operators.addItem(new MoveTo(a.getX(), a.getY()));
		operators.addItem(new LineTo(b.getX(), b.getY()));
		operators.addItem(new Stroke());
		// Decorations are emitted after the main Stroke, inside the same GSave, so they use the
		// colors, width and dash set above. The point order is swapped between the ending and
		// starting calls.
		operators.addRange(GenericList.fromJava(createEndingOperators(b1, a1, getEndingStyle())));
		operators.addRange(GenericList.fromJava(createEndingOperators(a1, b1, getStartingStyle())));

		// Pairs with the GSave at the top so the colour, width and dash changes stay inside this
		// appearance.
		operators.addItem(new GRestore());
		return operators;
	}

	/**
	 Reads the annotation from the XFDF attributes.
	 
	 @param a The attribute source.
	 */
	@Override
	void readFrom(AttributeReader a)
	{
		readCommon(a);
		if (a.hasAttribute("start"))
		{
			// Expects "x,y". A value with no comma makes op1[1] throw.
			String[] op1 = StringHelper.split(a.getAttribute("start"), new char[]{','});
			double x = DoubleParser.parseDouble(op1[0], culture);
			double y = DoubleParser.parseDouble(op1[1], culture);
			setStarting(new Point(x, y));
		}
		if (a.hasAttribute("end"))
		{
			String[] op1 = StringHelper.split(a.getAttribute("end"), new char[]{','});
			double x = DoubleParser.parseDouble(op1[0], culture);
			double y = DoubleParser.parseDouble(op1[1], culture);
			setEnding(new Point(x, y));
		}
		if (a.hasAttribute("head"))
		{
			setStartingStyle(LineEndingConverter.toEnum(a.getAttribute("head")));
		}
		if (a.hasAttribute("tail"))
		{
			setEndingStyle(LineEndingConverter.toEnum(a.getAttribute("tail")));
		}
		if (a.hasAttribute("interior-color"))
		{
			setInteriorColor(Color.parse(a.getAttribute("interior-color")));
		}
		if (a.hasAttribute("leaderLength"))
		{
			setLeaderLine(DoubleParser.parseDouble(a.getAttribute("leaderLength"), culture));
		}
		if (a.hasAttribute("leaderExtend"))
		{
			setLeaderLineExtension(DoubleParser.parseDouble(a.getAttribute("leaderExtend"), culture));
		}
		if (a.hasAttribute("caption"))
		{
			// Only the exact string "yes" turns the caption on. Any other value turns it off.
			setShowCaption("yes".equals(a.getAttribute("caption")));
		}
		if (a.hasAttribute("intent"))
		{
			setIntent(IntentConverter.toValue(a.getAttribute("intent")));
		}
		if (a.hasAttribute("leader-offset"))
		{
			setLeaderLineOffset(DoubleParser.parseDouble(a.getAttribute("leader-offset"), culture));
		}
		if (a.hasAttribute("caption-style"))
		{
			setCaptionPosition(CaptionPositionConverter.toValue(a.getAttribute("caption-style")));
		}
		// The offset is set only when both components are present; one alone is ignored.
		if (a.hasAttribute("caption-offset-h") && a.hasAttribute("caption-offset-v"))
		{
			// These two use the invariant culture, while writeTo formats them with the culture
			// field.
			double dx = DoubleParser.parseDouble(a.getAttribute("caption-offset-h"), Culture.getInvariant());
			double dy = DoubleParser.parseDouble(a.getAttribute("caption-offset-v"), Culture.getInvariant());
			setCaptionOffset(new Point(dx, dy));
		}

		// The border is always replaced by a fresh one filled from the attributes, even when none
		// are present.
		setBorder(new Border(this));
		getBorder().readFrom(a);

		Dictionary<String, String> entries = XfdfReader.read(a);
		readEntries(entries);
	}

	@Override
	protected void readEntries(Dictionary<String, String> entries)
	{
		super.readEntries(entries);

		if (entries.containsKey("measure"))
		{
			// The measure entry holds an XML fragment that is parsed here.
			XmlReader reader = new XmlReader(new StringReader(entries.get_Item("measure")));
			reader.setIgnoreWhitespace(true);

			// Installed before parsing so getMeasure returns this instance for readFrom to fill.
			setMeasure(new Measure(this));

			// Advance to the opening measure element.
			while (reader.read() && (reader.getNodeType() != 1 ||
				!"measure".equals(reader.getLocalName())))
			{
			}
			getMeasure().readFrom(reader);

			// Advance past the closing measure element.
			while (reader.read() && (reader.getNodeType() != 15 ||
				!"measure".equals(reader.getLocalName())))
			{
			}
		}
	}

	/**
	 Writes the annotation to the XML stream.
	 
	 @param writer The XML stream.
	*/
	@Override
	void writeTo(XfdfWriter2 writer)
	{
		writer.writeStartElement("line");
		writeCommon(writer);

		// L is checked after the element start and common attributes are already written, so a
		// throw leaves the line element open.
		if (!getEngineDict().contains("L"))
		{
			throw new IllegalStateException("Required entry is absent in " + "annotation dictionary");
		}
		writer.writeAttribute("start", StringHelper.format(culture, "{0},{1}",
			new Object[]{Double.valueOf(getStarting().getX()), Double.valueOf(getStarting().getY())}));
		writer.writeAttribute("end", StringHelper.format(culture, "{0},{1}",
			new Object[]{Double.valueOf(getEnding().getX()), Double.valueOf(getEnding().getY())}));
		// Head and tail are written together and only when LE exists. A missing style reads as
		// None.
		if (getEngineDict().contains("LE"))
		{
			writer.writeAttribute("head", LineEndingConverter.toString(getStartingStyle()));
			writer.writeAttribute("tail", LineEndingConverter.toString(getEndingStyle()));
		}
		if (getEngineDict().contains("IC"))
		{
			writer.writeAttribute("interior-color", this.getInteriorColor().toString());
		}
		if (getEngineDict().contains("LL"))
		{
			writer.writeAttribute("leaderLength", DoubleParser.formatDouble(getLeaderLine(), culture));
		}
		if (getEngineDict().contains("LLE"))
		{
			writer.writeAttribute("leaderExtend", DoubleParser.formatDouble(getLeaderLineExtension(), culture));
		}
		if (getEngineDict().contains("Cap"))
		{
			writer.writeAttribute("caption", getShowCaption() ? "yes" : "no");
		}
		if (getEngineDict().contains("IT"))
		{
			writer.writeAttribute("intent", IntentConverter.toXfdfName(getIntent()));
		}
		if (getEngineDict().contains("LLO"))
		{
			writer.writeAttribute("leader-offset", DoubleParser.formatDouble(getLeaderLineOffset(), culture));
		}
		if (getEngineDict().contains("CP"))
		{
			writer.writeAttribute("caption-style", CaptionPositionConverter.toName(getCaptionPosition()));
		}

		if (getEngineDict().contains("CO"))
		{
			writer.writeAttribute("caption-offset-h", DoubleParser.formatDouble(getCaptionOffset().getX(), culture));
			writer.writeAttribute("caption-offset-v", DoubleParser.formatDouble(getCaptionOffset().getY(), culture));
		}
		if (getEngineDict().contains("BS"))
		{
			getBorder().writeTo(writer);
		}
		if (getEngineDict().contains("Measure"))
		{
			writer.writeStartElement("measure");
			getMeasure().writeTo(writer);
			writer.writeEndElement();
		}

		writeExtras(writer);
		writer.writeEndElement();
	}

	/**
	 Gets the starting point.
	*/
	public Point getStarting()
	{
		try
		{
			// Any failure, including a missing L, is logged and yields the trivial point.
			// getEnding tests for L instead of catching.
			PdfArray array = getEngineDict().get("L").asArray();
			return new Point(array.get(0).asReal().doubleValue(), array.get(1).asReal().doubleValue());
		}
		catch (Exception e)
		{
			logger.log(Level.INFO, "Exception occur", e);
			return Point.getTrivial();
		}
	}

	/**
	 Sets the starting point.
	*/
	public void setStarting(Point value)
	{
		// L is rebuilt as a new four-number array [sx, sy, ex, ey] that keeps the current ending.
		// Appearances are not regenerated here.
		PdfArray array = new PdfArrayImpl(getEngineObj());
		array.add(new PdfReal(value.getX()));
		array.add(new PdfReal(value.getY()));
		array.add(new PdfReal(getEnding().getX()));
		array.add(new PdfReal(getEnding().getY()));
		getEngineDict().put("L", array);
	}

	/**
	 Gets the style of the starting point.
	*/
	public int getStartingStyle()
	{
		// LE holds [start style, end style]; index 0 is the start.
		if (getEngineDict().contains("LE") && getEngineDict().find("LE").asArray() != null)
		{
			return LineEndingConverter.toEnum(getEngineDict().get("LE").asArray().get(0).asName().toString());
		}
		else
		{
			return LineEnding.None;
		}
	}

	/**
	 Sets the style of the starting point.
	*/
	public void setStartingStyle(int value)
	{
		PdfArray array = null;
		if (getEngineDict().contains("LE"))
		{
			array = getEngineDict().get("LE").asArray();
			// An LE array of any length other than 2 is replaced by [None, None] before its slot
			// is overwritten.
			if (array.size() != 2)
			{
				array = null;
			}
		}
		if (array == null)
		{
			array = new PdfArrayImpl(getEngineDict());
			array.add(new PdfName("None"));
			array.add(new PdfName("None"));
			getEngineDict().put("LE", array);
		}
		// Only slot 0 is replaced, so the ending style is kept.
		array.removeAt(0);
		array.insert(new PdfName(LineEndingConverter.toString(value)), 0);
		updateAppearances();
	}

	/**
	 Gets the ending point.
	*/
	public Point getEnding()
	{
		if (getEngineDict().contains("L") && getEngineDict().find("L").asArray() != null)
		{
			PdfArray array = getEngineDict().get("L").asArray();
			return new Point(array.get(2).asReal().doubleValue(), array.get(3).asReal().doubleValue());
		}
		else
		{
			return Point.getTrivial();
		}
	}

	/**
	 Sets the ending point.
	*/
	public void setEnding(Point value)
	{
		PdfArray array = new PdfArrayImpl(getEngineObj());
		array.add(new PdfReal(getStarting().getX()));
		array.add(new PdfReal(getStarting().getY()));
		array.add(new PdfReal(value.getX()));
		array.add(new PdfReal(value.getY()));
		getEngineDict().put("L", array);
	}

	/**
	 Gets the style of the ending point.
	*/
	public int getEndingStyle()
	{
		if (getEngineDict().contains("LE") && getEngineDict().find("LE").asArray() != null)
		{
			return LineEndingConverter.toEnum(getEngineDict().get("LE").asArray().get(1).asName().toString());
		}
		else
		{
			return LineEnding.None;
		}
	}

	/**
	 Sets the style of the ending point.
	*/
	public void setEndingStyle(int value)
	{
		PdfArray array = null;
		if (getEngineDict().contains("LE"))
		{
			array = getEngineDict().get("LE").asArray();
			if (array.size() != 2)
			{
				array = null;
			}
		}
		if (array == null)
		{
			array = new PdfArrayImpl(getEngineDict());
			array.add(new PdfName("None"));
			array.add(new PdfName("None"));
			getEngineDict().put("LE", array);
		}
		// Only slot 1 is replaced, so the starting style is kept.
		array.removeAt(1);
		array.insert(new PdfName(LineEndingConverter.toString(value)), 1);
		updateAppearances();
	}

	/**
	 Gets the interior color of the ending style.
	*/
	public Color getInteriorColor()
	{
		// Returns null when IC is absent. Otherwise the component count follows the array length.
		if (getEngineDict().contains("IC"))
		{
			PdfArray array = getEngineDict().get("IC").asArray();
			double[] components = new double[array.size()];
			for (int i = 0; i < array.size(); ++i)
			{
				components[i] = array.get(i).asReal().doubleValue();
			}
			return new Color(components);
		}
		else
		{
			return null;
		}
	}

	/**
	 Sets the interior color of the ending style.
	*/
	public void setInteriorColor(Color value)
	{
		// value must be non-null; there is no way to remove IC through this setter.
		PdfArray array = new PdfArrayImpl(getEngineDict());
		for (double component : value.getData())
		{
			array.add(new PdfReal(component));
		}
		getEngineDict().put("IC", array);
	}

	/**
	 Gets the leader line length.
	*/
	public double getLeaderLine()
	{
		// Only PdfEncryptionException is turned into 0 here. LLE and LLO instead default to 0.0
		// through EngineDictReader.
		try
		{
			return getEngineDict().get("LL").asReal().doubleValue();
		}
		catch (PdfEncryptionException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);
			return 0;
		}
	}

	/**
	 Sets the leader line length.
	*/
	public void setLeaderLine(double value)
	{
		getEngineDict().put("LL", new PdfReal(value));
	}

	/**
	 Gets the leader line extension length.
	*/
	public double getLeaderLineExtension()
	{
		return EngineDictReader.getDouble(getEngineDict(), "LLE", 0.0);
	}

	/**
	 Sets the leader line extension length.
	*/
	public void setLeaderLineExtension(double value)
	{
		getEngineDict().put("LLE", new PdfReal(value));
	}

	/**
	 Gets a value that determines whether the annotation caption should be shown.
	*/
	public boolean getShowCaption()
	{
		return EngineDictReader.getBoolean(getEngineDict(), "Cap", false);
	}

	/**
	 Sets a value that determines whether the annotation caption should be shown.
	*/
	public void setShowCaption(boolean value)
	{
		getEngineDict().put("Cap", new PdfBoolean(value));
	}

	/**
	 Gets the leader line offset.
	*/
	public double getLeaderLineOffset()
	{
		return EngineDictReader.getDouble(getEngineDict(), "LLO", 0.0);
	}

	/**
	 Sets the leader line offset.
	*/
	public void setLeaderLineOffset(double value)
	{
		getEngineDict().put("LLO", new PdfReal(value));
	}

	/**
	 Gets the caption offset.
	*/
	public Point getCaptionOffset()
	{
		try
		{
			PdfArray a = getEngineDict().get("CO").asArray();
			return new Point(a.get(0).asReal().doubleValue(), a.get(1).asReal().doubleValue());
		}
		catch (PdfEncryptionException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);
			return Point.getTrivial();
		}
	}

	/**
	 Sets the caption offset.
	*/
	public void setCaptionOffset(Point value)
	{
		PdfArray array = new PdfArrayImpl(getEngineDict());
		array.add(new PdfReal(value.getX()));
		array.add(new PdfReal(value.getY()));
		getEngineDict().put("CO", array);
	}

	/**
	 Gets the caption position.
	*/
	public int getCaptionPosition()
	{
		return CaptionPositionConverter.toValue(EngineDictReader.getName(getEngineDict(), "CP"));
	}

	/**
	 Sets the caption position.
	*/
	public void setCaptionPosition(int value)
	{
		getEngineDict().put("CP", new PdfName(CaptionPositionConverter.toName(value)));
	}

	/**
	 Gets the measure dictionary.
	 
	 @return The measure dictionary.
	*/
	public Measure getMeasure()
	{
		// The Measure wrapper is built once on first read and reused. After that, later changes to
		// the Measure entry are not picked up unless setMeasure is called.
		if (cachedMeasure == null && getEngineDict().contains("Measure") && getEngineDict().find("Measure").asDictionary() != null)
		{
			cachedMeasure = new Measure(getEngineDict().find("Measure").asDictionary());
		}
		return cachedMeasure;
	}

	/**
	 Sets the measure dictionary.
	*/
	public void setMeasure(Measure value)
	{
		if (value == null)
		{
			getEngineDict().remove("Measure");
		}
		else
		{
			getEngineDict().put("Measure", value.toDictionary());
		}
		// The cache always follows the last set value, including null.
		cachedMeasure = value;
	}

	@Override
	public void accept(AnnotationSelector selector)
	{
		selector.visit(this);
	}

	@Override
	public AnnotationType getAnnotationType()
	{
		return AnnotationType.Line;
	}

	@Override
	public void changeAfterResize(Matrix matrix)
	{
		// Both endpoints go through the same matrix. Because each setter copies the other
		// endpoint's current value, the second call sees the already moved start.
		setStarting(matrix.transform(getStarting()));
		setEnding(matrix.transform(getEnding()));
		updateAppearances();
	}

	@Override
	List buildOperators(Annotation.AnnotationState state, Annotation skin)
	{
		return createAppearanceOperators(state, skin);
	}
}
