/*
 * Models a PDF checkbox form field: it reads and writes its checked state, export value and glyph
 * style, and builds the on and off appearance streams for the field and its child widgets. The
 * on-state name comes from the appearance-state keys, gathered by getAllowedStates and picked by
 * getOnState; setValue, setActiveState and setChecked all go through updateStates, which rewrites
 * each widget's AS entry to match. Appearance forms are built by createAppearanceForm from
 * buildAppearanceOperators, using the style character kept in the CA caption. For static forms,
 * value changes are also copied into the XFA data under the field's full name.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.helpers.DictionaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckboxField extends Field
{
	/**
	 * Cache for getAllowedStates, filled on its first call; every later call returns this same
	 * list.
	 */
	private ArrayList<String> allowedStates = null;
	/**
	 * Font resource name registered in createAppearanceForm and selected in
	 * buildAppearanceOperators, so the two must stay the same.
	 */
	private static String fontResourceName = "ZaDb";

	// Be very strict in this method: an unknown style character throws
	static int readStyleFromForm(XForm form, int defaultStyle)
	{
		// Only the first ShowText operator is examined: its first character decides the result,
		// and the loop never reaches a second one.
		if (form != null)
		{
			OperatorSelector os = new OperatorSelector(new ShowText());
			form.getContents().accept(os);
			for (Iterator<?> it = os.getSelected().iterator(); it.hasNext();)
			{
				ShowText showText = (ShowText) it.next();
				switch (showText.getText().charAt(0))
				{
				case 'H':
					return 5;
				case 'u':
					return 3;
				case 'n':
					return 4;
				case '8':
					return 2;
				case '4':
					return 1;
				case 'l':
					return 0;
				default:
					throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3(
							"Unrecognized style");
				}
			}
			// A form with no ShowText operator at all yields the default, the same as a null form.
			return defaultStyle;
		} else
			return defaultStyle;
	}

	static void writeStyleToForm(XForm form, int style)
	{
		if (form != null)
		{
			OperatorSelector os = new OperatorSelector(new ShowText());
			form.getContents().accept(os);
			// Only a form with exactly one ShowText operator is rewritten; zero or several leave
			// the form unchanged, even for an invalid style.
			if (os.getSelected().size() == 1)
			{
				ShowText showText = TypeHelper.cast(os.getSelected().get(0), ShowText.class);
				// The characters written here are the inverse of readStyleFromForm and
				// styleIndexToString, so the three mappings must change together.
				switch (style)
				{
				case 0:
				{
					form.getContents().replace(
							new Operator[] { new ShowText(showText.getIndex(), "l") });
					break;
				}
				case 1:
				{
					form.getContents().replace(
							new Operator[] { new ShowText(showText.getIndex(), "4") });
					break;
				}
				case 2:
				{
					form.getContents().replace(
							new Operator[] { new ShowText(showText.getIndex(), "8") });
					break;
				}
				case 3:
				{
					form.getContents().replace(
							new Operator[] { new ShowText(showText.getIndex(), "u") });
					break;
				}
				case 4:
				{
					form.getContents().replace(
							new Operator[] { new ShowText(showText.getIndex(), "n") });
					break;
				}
				case 5:
				{
					form.getContents().replace(
							new Operator[] { new ShowText(showText.getIndex(), "H") });
					break;
				}
				default:
				{
					throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3(
							"Unrecongined style value");
				}
				}
			}
		}
	}

	private String stripStatePrefix(String stateName)
	{
		// State keys look like "N.Yes"; the text after the last dot is the state name, and a key
		// with no dot is returned whole.
		int dotPos = StringExtensions.lastIndexOf(stateName, '.');
		return dotPos >= 0 ? StringExtensions.substringFrom(stateName, dotPos + 1) : stateName;
	}

	public List<String> getAllowedStates()
	{
		// Field-level states win; only when the field has none are its child widgets' states
		// merged, so a field with both never reads its children.
		if (allowedStates == null)
		{
			// The dictionary removes duplicates, so "N.Yes" and "D.Yes" give a single "Yes"; the
			// list then follows the dictionary's key order.
			com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, Integer> map = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, Integer>();
			allowedStates = new ArrayList<String>();

			if (getStates() != null)
			{
				for (Iterator<String> it = getStates().getKeys().iterator(); it.hasNext();)
				{
					String key = it.next();
					map.set_Item(stripStatePrefix(key), 1);
				}
			}
			else if (size() > 0)
			{
				for (Iterator<Annotation> annotationsIt = this.iterator(); annotationsIt
						.hasNext();)
				{
					Annotation annotation = annotationsIt.next();
					if (annotation.getStates() != null)
					{
						for (Iterator<String> it = annotation.getStates().getKeys().iterator(); it.hasNext();)
						{
							String key = it.next();
							map.set_Item(stripStatePrefix(key), 1);
						}
					}
				}
			}

			for (Iterator<String> it = map.getKeys().iterator(); it.hasNext();)
			{
				String key = it.next();
				allowedStates.add(key);
			}
		}
		return allowedStates;
	}

	public String getOnState()
	{
		String value = null;
		// "Yes" is chosen whenever it is present, whatever else is listed.
		for (String state : getAllowedStates())
		{
			if ("Yes".equals(state))
			{
				value = state;
			}
		}

		if (value == null)
		{
			// Otherwise the last state that is neither "Off" nor "No" wins, because later matches
			// overwrite earlier ones; for example [Off, Choice1, Choice2] gives "Choice2".
			for (String state : getAllowedStates())
			{
				if (!"Off".equals(state) && !"No".equals(state))
				{
					value = state;
				}
			}
		}

		// With no usable state, such as a new field, the on-state defaults to "Yes".
		if (value == null)
		{
			value = "Yes";
		}
		return value;
	}

	private String getOffState()
	{
		// "No" replaces "Off" only when it is an allowed state.
		String value = "Off";
		for (String state : getAllowedStates())
		{
			if ("No".equals(state))
			{
				value = state;
			}
		}
		return value;
	}

	public int getStyle()
	{
		// The style is stored as a single character in the CA caption; see styleStringToIndex.
		return styleStringToIndex(getNormalCaption());
	}

	public void setStyle(int value)
	{
		setNormalCaption(styleIndexToString(value));
		// The caption is set first, so the rebuilt appearances pick up the new glyph.
		updateAppearances();
	}

	@Override
	public String getActiveState()
	{
		String value = super.getActiveState();
		// With child widgets, the last child whose AS is not "Off" decides; if all are "Off", the
		// field's own state is kept.
		if (size() > 0)
		{
			for (Iterator<Annotation> it = iterator(); it.hasNext();)
			{
				Annotation item = it.next();
				if (!"Off".equals(item.getActiveState()))
				{
					value = item.getActiveState();
				}
			}
		}
		return value;
	}

	@Override
	public void setActiveState(String value)
	{
		if (size() > 0)
		{
			// Child widgets have their AS entries rewritten through updateStates instead of the
			// inherited setter.
			updateStates(this, value, true);
		}
		else
		{
			super.setActiveState(value);
		}
		setValue(value);
	}

	public boolean getChecked()
	{
		return StringExtensions.areEqual(getActiveState(), getOnState());
	}

	public void setChecked(boolean value)
	{
		// The value is set before the active state, and both go through updateStates on the
		// widgets.
		setValue(value ? getOnState() : getOffState());
		setActiveState(value ? getOnState() : getOffState());
		// XFA stores an unchecked box as "0" and a checked one as its on-state name.
		String xfaAction = "Off".equals(getValue()) ? "0" : getValue();
		// The XFA entry is written only for static forms and only when it differs from the new
		// value.
		if (ownerDocument != null
				&& ownerDocument.getForm().getType() == FormType.Static
				&& !StringExtensions.areEqual(ownerDocument.getForm().getXFA().get_Item(getFullName()), xfaAction))
		{
			ownerDocument.getForm().getXFA().set_Item(getFullName(), xfaAction);
		}
	}

	CheckboxField(PdfObject annot, IDocument doc)
	{
		super(annot, doc);
	}

	public String getNormalCaption()
	{
		return getStringEntry("CA");
	}

	void setNormalCaption(String value)
	{
		setStringEntry("CA", value);
	}

	private int getStyleIndex(Annotation Annotation)
	{
		return styleStringToIndex(getCaption(Annotation));
	}

	private String getCaption(Annotation Annotation)
	{
		// When the widget has its own CA key, this field's CA entry is returned; otherwise MK's CA
		// is tried, then the field caption.
		if (Annotation.getEngineDict().containsKey("CA"))
			return getStringEntry("CA");

		if (Annotation.getEngineDict().containsKey("MK"))
		{
			PdfDictionary2 mk = Annotation.getEngineDict().get("MK").asDictionary();
			if (mk.containsKey("CA"))
				return DictionaryReader.getString(mk, "CA");
		}

		return getNormalCaption();
	}

	public CheckboxField(Page parent, Rectangle lbR)
	{
		super(parent, lbR);
	}

	public CheckboxField(IDocument parent, Rectangle lbR)
	{
		super(parent, lbR);
	}

	public CheckboxField()
	{
	}

	public CheckboxField(IDocument parent)
	{
		// The document is assigned before initialize runs, since later steps read ownerDocument.
		this();
		ownerDocument = parent;
		this.initialize(parent);
	}

	@Override
	void initializeDictionary(FontMetrics2 parent)
	{
		super.initializeDictionary(parent);
		// Marks the field as a button field and sets the annotation flags and a border style of
		// width 1.
		getEngineDict().add("FT", new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName("Btn"));
		getEngineDict().add("F", new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal(4.0));

		PdfDictionary bsNode = new PdfDictionary(parent);
		bsNode.set("S", new PdfName("S"));
		bsNode.set("W", new PdfReal(1.0));
		getEngineDict().add("BS", bsNode);

		PdfDictionary mk = new PdfDictionary(parent);

		// MK gets a background array holding the single value 1.0.
		PdfArray2 bg = new PdfArray2(parent);
		mk.set("BG", bg);

		PdfArray2 bgNode = new PdfArray2(parent);
		bgNode.add((PdfObject2) new PdfReal(0.0));

		bg.add((PdfObject2) new PdfReal(1.0));

		// Existing MK, V and AS entries are kept; V and AS start as "Off" only when missing.
		if (!getEngineDict().containsKey("MK"))
			getEngineDict().add("MK", mk);

		PdfDictionary al = new PdfDictionary(getEngineObj());
		getEngineDict().add("AP", al);

		if (!getEngineDict().containsKey("V"))
			getEngineDict().add("V", new PdfName("Off"));

		if (!getEngineDict().containsKey("AS"))
			getEngineDict().add("AS", new PdfName("Off"));

		// Builds the down (D) and normal (N) appearances for both states, for example "N.Off" and
		// "N.Yes" when getOnState falls back to "Yes".
		getStates().set_Item("D.Off", createAppearanceForm(false, this));
		getStates().set_Item(StringExtensions.format("{0}.{1}", new Object[] { "D", getOnState() }),
				createAppearanceForm(true, this));
		getStates().set_Item("N.Off", createAppearanceForm(false, this));
		getStates().set_Item(StringExtensions.format("{0}.{1}", new Object[] { "N", getOnState() }),
				createAppearanceForm(true, this));
	}

	@Override
	void updateAppearance(Annotation Annotation)
	{
		String onState = getOnState();
		// A child widget may use its own on-state name: the last non-"Off" key of its AP D
		// dictionary, or of N when there is no D.
		if (Annotation != this)
		{
			PdfDictionary2 nm = null;
			PdfDictionary2 ap = Annotation.getEngineDict().get("AP").asDictionary();
			if (ap.containsKey("D"))
			{
				nm = ap.get("D").asDictionary();
			}
			else if (ap.containsKey("N"))
			{
				nm = ap.get("N").asDictionary();
			}

			if (nm != null)
			{
				for (Iterator<String> it = nm.keys().iterator(); it.hasNext();)
				{
					String key = it.next();
					if (!"Off".equals(key))
					{
						onState = key;
					}
				}
			}
		}

		Annotation.getAppearance().set_Item("D.Off", createAppearanceForm(false, Annotation));
		Annotation.getAppearance().set_Item(StringExtensions.format("{0}.{1}", new Object[] { "D", onState }),
				createAppearanceForm(true, Annotation));
		Annotation.getAppearance().set_Item("N.Off", createAppearanceForm(false, Annotation));
		Annotation.getAppearance().set_Item(StringExtensions.format("{0}.{1}", new Object[] { "N", onState }),
				createAppearanceForm(true, Annotation));
	}

	private XForm createAppearanceForm(boolean isOn, Annotation Annotation)
	{
		XForm form = XForm.createNewForm(getEngineObj());
		// The form's box starts at the origin and has the widget's size, while the matrix applies
		// the rotation from the appearance characteristics.
		form.setBBox(new Rectangle(0d, 0d, Annotation.getBoundingRect().getWidth(), Annotation
				.getBoundingRect().getHeight()));
		form.setMatrix(Matrix.rotation(Matrix.getAngle(getCharacteristics().getRotate())));

		form.getResources().getFonts().add(fontResourceName, "ZapfDingbats");

		// endOperation runs in finally, so the operation is closed even if building the operators
		// throws.
		Document.startOperation();
		try
		{
			form.getContents().add(buildAppearanceOperators(new AnnotationState2(isOn), Annotation));
		}
		finally
		{
			Document.endOperation();
		}

		return form;
	}

	@Override
	boolean needsAppearanceUpdate()
	{
		return isAppearanceUpdateNeeded();
	}

	@Override
	List<Operator> buildAppearanceOperators(AnnotationState2 state, Annotation Annotation)
	{
		Rectangle r = Annotation.getBoundingRect();
		double lineWidth = 0;
		if (getBorder() != null)
		{
			lineWidth = getBorder().getWidth();
		}
		// The glyph size is the shorter side minus both border widths; for a 20 x 14 widget with
		// border 1 it is 14 - 2 = 12.
		final double size = MathHelper.min(r.getHeight(), r.getWidth()) - (2 * lineWidth);

		// Centres a box of size/1.5: with size 12 the box is 8, so dx = (20 - 8) / 2 = 6 and dy =
		// (14 - 8) / 2 = 3.
		final double dx = (r.getWidth() - (size / 1.5)) / 2;
		final double dy = (r.getHeight() - (size / 1.5)) / 2;

		final List<Operator> operators = createBaseOperators(state, Annotation);

		operators.add(new GSave());
		java.awt.Color color = java.awt.Color.BLACK;
		if (getColor() != null)
		{
			color = getColor().toRgb();
		}

		java.awt.Color fill = java.awt.Color.BLACK;
		if ((getCharacteristics().getBorder().getAlpha() & 0xff) != 0x0000)
		{
			fill = getCharacteristics().getBorder();
		}

		// The off appearance has only the base operators plus an empty save/restore pair.
		if (state.isOn())
		{
			// Style 2 draws two crossing diagonals inset by 2 units instead of a glyph.
			if (getStyleIndex(Annotation) == 2)
			{
				operators.add(new SetRGBColorStroke(color));
				operators.add(new MoveTo(2, 2));
				operators.add(new LineTo(Annotation.getBoundingRect().getWidth() - 2, Annotation
						.getBoundingRect().getHeight() - 2));
				operators.add(new Stroke());

				operators.add(new MoveTo(Annotation.getBoundingRect().getWidth() - 2, 2));
				operators.add(new LineTo(2, Annotation.getBoundingRect().getHeight() - 2));
				operators.add(new Stroke());
			}
			else
			{
				operators.add(new SetRGBColor(color));
				operators.add(new BT());
				operators.add(new MoveTextPosition(dx, dy));
				operators.add(new SelectFont(fontResourceName, size));

				String text = getCaption(Annotation);
				// An empty or missing caption falls back to "4", and only the first character is
				// shown.
				if (text == null || StringExtensions.areEqual(text, StringExtensions.Empty))
				{
					text = "4";
				}

				text = StringExtensions.substring(text, 0, 1);

				operators.add(new ShowText(text));
				operators.add(new ET());
			}
		}
		operators.add(new GRestore());

		return operators;
	}

	private boolean updateStates(Annotation Annotation, String val, boolean checkState)
	{
		boolean needUpdate = false;
		if (Annotation.getStates() != null)
		{
			// AS is reset to "Off" unless some state key ends with val.
			String newState = "Off";

			for (Iterator<String> it = Annotation.getStates().getKeys().iterator(); it
					.hasNext();)
			{
				String i = it.next();
				// For key "N.Yes" and val "Yes", pos is 2 and 2 + 3 equals the length 5, so it
				// matches; "Yes" inside "N.Yesno" does not.
				int pos = StringExtensions.indexOf(i, val);
				if (pos != -1 && (i.length() == pos + val.length()))
				{
					newState = val;
					needUpdate = true;
					break;
				}
			}
			Annotation.getEngineDict().set("AS", new PdfName(newState));
		}

		// For a field with children, the result only reports whether some child matched, and each
		// child is updated recursively.
		if (Annotation instanceof Field
				&& TypeHelper.cast(Annotation, Field.class).size() > 0)
		{
			needUpdate = false;
			for (Iterator<Annotation> it = TypeHelper.cast(Annotation, Field.class)
					.iterator(); it.hasNext();)
			{
				Annotation i = it.next();
				if (updateStates(i, val, false))
				{
					needUpdate = true;
				}
			}
		}
		// Setting "Off" always reports that an update is needed, even when no key matched.
		if ("Off".equals(val))
			needUpdate = true;

		return needUpdate;
	}

	/**
	 * The field value.
	 */
	@Override
	public String getValue()
	{
		return super.getValue();
	}

	@Override
	public void setValue(String value)
	{
		// Without an underlying PDF object, the value is only stored on the object.
		if (getEngineObj() == null)
		{
			super.storeValue(value);
		}
		else
		{
			// A null value removes V and skips the state and XFA updates.
			if (value == null)
			{
				if (getEngineDict().containsKey("V"))
				{
					getEngineDict().remove("V");
				}
			}
			else
			{
				getEngineDict().set("V", new PdfName(value));

				updateStates(this, value, true);
				if (ownerDocument != null
						&& ownerDocument.getForm().getType() == FormType.Static
						&& !isSameXfaValue(ownerDocument.getForm().getXFA().get_Item(getFullName())))
				{
					ownerDocument.getForm().getXFA().set_Item(getFullName(), toXfaValue(value));
				}
			}
		}
	}

	static String styleIndexToString(int value)
	{
		// Indices outside 0 to 5 give " ", which styleStringToIndex maps back to 1.
		switch (value)
		{
		case 0:
		{
			return "l";
		}
		case 1:
		{
			return "4";
		}
		case 2:
		{
			return "8";
		}
		case 3:
		{
			return "u";
		}
		case 4:
		{
			return "n";
		}
		case 5:
		{
			return "H";
		}
		default:
		{
			return " ";
		}
		}
	}

	static int styleStringToIndex(String value)
	{
		// Null, empty or unknown captions all count as style 1.
		if (value == null || value.length() <= 0)
			return 1;

		switch (value.charAt(0))
		{
		case 'l':
		{
			return 0;
		}
		case '4':
		{
			return 1;
		}
		case '8':
		{
			return 2;
		}
		case 'u':
		{
			return 3;
		}
		case 'n':
		{
			return 4;
		}
		case 'H':
		{
			return 5;
		}
		default:
		{
			return 1;
		}
		}
	}

	@Override
	public Object deepClone()
	{
		// Only the name, width and height are copied; the states, value and appearances are not.
		CheckboxField clone = new CheckboxField();
		clone.setName(this.getName());
		clone.setWidth(getWidth());
		clone.setHeight(getHeight());
		return clone;
	}

	private String getExportValueFromDict(PdfDictionary2 ap)
	{
		// Returns the first key that is not "Off", or "Yes" when there is none.
		String result = "Yes";

		for (Iterator<String> it = ap.keys().iterator(); it.hasNext();)
		{
			String key = it.next();
			if (!"Off".equals(key))
			{
				result = key;
				break;
			}
		}
		return result;
	}

	public final String getExportValue()
	{
		String result = "Yes";
		// The export value is read from the normal (N) appearance dictionary only.
		PdfObject2 ap = getEngineDict().getNested("AP", "N");
		if (ap.asDictionary() != null)
		{
			result = getExportValueFromDict(ap.asDictionary());
		}

		return result;
	}

	public final void setExportValue(String value)
	{
		if (getEngineDict().containsKey("AP"))
		{
			PdfDictionary2 ap = getEngineDict().get("AP").asDictionary();

			if (ap != null)
			{
				// Each appearance dictionary (N, D and others) is renamed separately, so each may
				// hold a different old export value.
				for (Iterator<String> it = ap.keys().iterator(); it.hasNext();)
				{
					String key = it.next();
					PdfDictionary2 applyState = ap.get(key).asDictionary();
					if (applyState != null)
					{
						String exportValue = getExportValueFromDict(applyState);
						if (applyState.containsKey(exportValue))
						{
							// The old stream is moved to the new key; for example N {Off, Yes}
							// with value "Accept" becomes N {Off, Accept}.
							applyState.set(value, applyState.get(exportValue));
							applyState.remove(exportValue);
						}

						// AS is renamed too when it named the old export value, so the widget
						// stays checked.
						if (getEngineDict().containsKey("AS") &&
								getEngineDict().get("AS").asName() != null
								&& StringExtensions.areEqual(getEngineDict().get("AS").asName().getName(),
										exportValue))
						{
							getEngineDict().set("AS", new PdfName(value));
						}
					}
				}
			}
		}
	}
}
