/*
 * Plays back metafile records onto a render target. A static factory picks a subclass from the
 * metafile type number. Initialization stores the header and canvas, builds the object table and
 * resets state, then runs the subclass's processRecords. Subclasses draw through the protected
 * helpers, which share the state object, the bounds, the position and the canvas. saveState and
 * restoreState must be called in pairs, because they push and pop bounds and state on one stack.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.collections.Stack;
import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.drawing.Color;
import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.geometry.Point;
import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.geometry.Rectangle;
import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.geometry.Size;
import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.runtime.Operators;
import com.belvovio.parser.internal.vendor.toolkit.core.internal.imaging.internal.text.Strings;

// Base class for metafile record players.
abstract class BaseRecordPlayer
{
	private ImageMetadata header;
	protected RenderStateBase canvas;
	private NamedClassItem state;
	private Stack stateStack;
	private ClassAndKeyItem records;
	private Rectangle bounds = Rectangle.EMPTY.copy();
	private Point position = Point.EMPTY.copy();

	protected boolean initialized;

	/**
	 * Types 1 and 2 get a WmfRecordPlayer, types 3 to 5 get a RecordPlayer, and any other number
	 * throws.
	 */
	static BaseRecordPlayer create(int metafileType)
	{
		switch (metafileType)
		{
			case 1:
			case 2:
				return new WmfRecordPlayer();
			case 3:
			case 4:
			case 5:
				return new RecordPlayer();
			default:
				throw new InvalidOperationException("Unknown metafile type.");
		}
	}

	void initialize(ImageMetadata header, RenderStateBase canvas)
	{
		initialize(header, canvas, new RenderFlag());
	}

	/**
	 * The table, state and stack are all built before processRecords runs, because the subclass
	 * calls the helpers that use them. The render flag receives whatever value initialized holds
	 * after processRecords returns.
	 */
	void initialize(ImageMetadata header, RenderStateBase canvas, RenderFlag renderFlag)
	{
		this.header = header;
		this.canvas = canvas;

		switch (this.header.getType())
		{
			case 1:
			case 2:
				records = new ClassAndKeyItem(false);
				fillPlaceholders();
				break;
			case 3:
			case 4:
			case 5:
				records = new ClassAndKeyItem(true);
				createDefaultObjects();
				break;
			default:
				throw new InvalidOperationException("Unknown metafile type.");
		}
		state = new NamedClassItem(this);
		stateStack = new Stack();
		// Each call resets bounds to the origin with the default metadata size, so nothing carries
		// over from an earlier playback.
		bounds = new Rectangle(Point.EMPTY.copy(), ImageMetadata.DEFAULT.getBounds());
		// Type 1 and a null canvas both skip begin; a null canvas still reaches processRecords.
		if (this.header.getType() != 1 && this.canvas != null)
		{
			this.canvas.begin();
		}

		processRecords();
		renderFlag.setEnabled(initialized);
	}

	// One empty slot per object declared in the header.
	private void fillPlaceholders()
	{
		// Adds one null slot per object counted in the header, so a count of 3 yields three nulls
		// and a count of 0 leaves the table empty.
		for (long i = 0; Operators.unbox((Object) i, 10) < header.getObjectCount(); i++)
		{
			records.add(null);
		}
	}

	protected abstract void processRecords();

	void saveState()
	{
		// Bounds are pushed before state, so restoreState must pop state first and bounds second.
		// The live state is swapped for a copy, so later changes leave the pushed one intact.
		stateStack.push(bounds);
		stateStack.push(state);

		state = state.copy();

		canvas.save();
	}

	void restoreState()
	{
		canvas.restore();
		state = (NamedClassItem) stateStack.pop();
		bounds = Operators.cast(stateStack.pop(), Rectangle.class);
	}

	void setLocation(Point location)
	{
		// Only the origin changes; width and height are kept from the current bounds.
		bounds = new Rectangle(location.getX(), location.getY(), bounds.getWidth(), bounds.getHeight());
	}

	void setSize(Size size)
	{
		bounds = new Rectangle(bounds.getX(), bounds.getY(), size.getWidth(), size.getHeight());
	}

	private void addBrush(Color brushColor)
	{
		Glyph brush = new Glyph();
		// A transparent color sets code 1 instead of a color; addPen does the same with code 5.
		if (Color.areEqual(brushColor, Color.TRANSPARENT))
		{
			brush.setCode(1);
		}
		else
		{
			brush.setColor(brushColor);
		}
		records.add(brush);
	}

	private void addPen(Color penColor)
	{
		RectangleReader pen = new RectangleReader();
		if (Color.areEqual(penColor, Color.TRANSPARENT))
		{
			pen.setCode(5);
		}
		else
		{
			pen.setColor(penColor);
		}
		records.add(pen);
	}

	private void addFont(String fontFamily)
	{
		TextRenderer font = new TextRenderer();
		font.setFontName(fontFamily);
		records.add(font);
	}

	private void addReset()
	{
		TextLine reset = new TextLine();
		records.add(reset);
	}

	/**
	 * Twenty stock entries are added in a fixed order: six brushes, four pens, five fonts, a
	 * PolygonReader, two more fonts and two TextLine entries.
	 */
	private void createDefaultObjects()
	{
		// brushes
		addBrush(Color.WHITE);
		addBrush(new Color(192, 192, 192));
		addBrush(Color.GRAY);
		addBrush(new Color(64, 64, 64));
		addBrush(Color.BLACK);
		addBrush(Color.TRANSPARENT);

		// pens
		addPen(Color.WHITE);
		addPen(Color.BLACK);
		addPen(Color.TRANSPARENT);
		addPen(Color.TRANSPARENT);

		// fonts
		addFont("Microsoft Sans Serif");
		addFont("Courier New");
		addFont("Microsoft Sans Serif");
		addFont("Tahoma");
		addFont("Microsoft Sans Serif");

		records.add(new PolygonReader());

		addFont("Microsoft Sans Serif");
		addFont("Microsoft Sans Serif");

		addReset();
		addReset();
	}

	ImageMetadata getHeader()
	{
		return header;
	}

	NamedClassItem getState()
	{
		return state;
	}

	Rectangle getBounds()
	{
		return bounds;
	}

	protected void fillRect(Rectangle rect)
	{
		canvas.fillRect(transformRect(rect));
	}

	protected void drawRect(Rectangle rect)
	{
		canvas.drawRect(transformRect(rect));
	}

	/**
	 * Writes the scaled size into the state's transform and leaves the argument unchanged; for
	 * example, 100x50 with scales 2 and 0.5 gives 200x25.
	 */
	protected void transformSize(Size size)
	{
		state.getTransform().setSize(
				size.getWidth() * state.getScale().getScaleX(),
				size.getHeight() * state.getScale().getScaleY());
	}

	protected void setBrushColor(Color backgroundColor)
	{
		state.setBrushColor(backgroundColor);
	}

	protected void selectObject(int code)
	{
		state.setSelectedObject(code);
		state.apply();
	}

	protected void setTextColor(Color textColor)
	{
		state.setTextColor(textColor);
	}

	protected void moveTo(Point location)
	{
		state.setPoint(location);
		state.apply();
	}

	protected void setFrame(Size frameSize)
	{
		state.setFrameSize(frameSize);
		state.apply();
	}

	protected void lineTo(Point targetPoint)
	{
		// Moves only the bounds origin and then applies the state; the canvas is not called here.
		setLocation(targetPoint);
		state.apply();
	}

	protected void addPoint(Point location)
	{
		// Only the stored position receives the location; the canvas gets just the false flag.
		copyPositionTo(location);
		canvas.addPoint(false);
	}

	protected void setPosition(Point location)
	{
		canvas.moveTo(location);
		copyPositionTo(location);
	}

	protected void setClipRect(Rectangle clipRect)
	{
		canvas.setClip(clipRect);
	}

	protected void setMode(int mode)
	{
		state.setMode(mode);
	}

	protected void setBackgroundMode(int transparent)
	{
		state.setBackgroundMode(transparent);
	}

	protected void setRop(int rop)
	{
		state.setRop(rop);
	}

	protected void addOpcode(int code)
	{
		records.addOpcode(code);
	}

	protected void addRecord(MetafileObject record)
	{
		records.add(record);
	}

	protected void resize(Size size)
	{
		setSize(size);
		state.apply();
	}

	/**
	 * Unlike resize, this also records the size as the state's extent before applying.
	 */
	protected void setExtent(Size size)
	{
		setSize(size);
		state.setExtent(size);
		state.apply();
	}

	Point getPosition()
	{
		return position;
	}

	void copyPositionTo(Point location)
	{
		// Copies into the existing position object, so a reference obtained from getPosition sees
		// the new values.
		location.copyTo(position);
	}

	ClassAndKeyItem getRecords()
	{
		return records;
	}

	/**
	 * Maps fill mode 1 to 0 and 2 to 1; any other value throws with the value in the message.
	 */
	static int convertFillMode(int fillMode)
	{
		switch (fillMode)
		{
			case 1:
				return 0;
			case 2:
				return 1;
			default:
				throw new InvalidOperationException(Strings.format("Unknown GDI fill mode[{0}].", new Object[] { fillMode }));
		}

	}

	private Rectangle transformRect(Rectangle rect)
	{
		// Scales the two opposite corners rather than the size. For example, rect (10, 20, 30, 40)
		// gives corners (10, 20) and (40, 60) before scaling.
		Point[] points = new Point[]
		{
			new Point(rect.getX(), rect.getY()), 
			new Point(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())
		};
		state.getScale().transformPoints(points);
		return Rectangle.fromCorners(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
	}

	boolean isInitialized()
	{
		return initialized;
	}
}
