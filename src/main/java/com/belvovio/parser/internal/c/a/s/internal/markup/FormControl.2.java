package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.TimeSpan2;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControl extends ElementBase
{
	// region Fields
	private String formName;
	private String controlImplementation;
	private String id;
	private String xformsBind;
	private boolean disabled; // default value: false
	private boolean printable;
	private long tabIndex;
	private boolean tabStop;
	private String title;
	private String value;
	private String maxValue;
	private String minValue;
	// 4294967295 (unsigned int maximum) means "not set"
	private long stepSize;
	private long pageStepSize;
	private TimeSpan2 delayForRepeat;
	private int orientation;
	private CustomProperties properties;
	private EventListenerList eventListeners;
	// endregion

	// region Initialization
	public FormControl(final XmlReader2 reader)
	{
		// delayForRepeat is created before initDefaults because initDefaults and the duration
		// attribute copy into it instead of replacing it.
		this.delayForRepeat = new TimeSpan2();
		initDefaults();
		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0 /*"form:name"*/:
						FormControl.this.formName = value;
						return true;
					case 1 /*"form:control-implementation"*/:
						FormControl.this.controlImplementation = value;
						return true;
					case 2 /*"form:id"*/:
						FormControl.this.id = value;
						return true;
					case 3 /*"xforms:bind"*/:
						FormControl.this.xformsBind = value;
						return true;
					case 4 /*"form:disabled"*/:
						FormControl.this.disabled = XmlConvert.toBoolean(value);
						return true;
					case 5 /*"form:printable"*/:
						FormControl.this.printable = XmlConvert.toBoolean(value);
						return true;
					case 6 /*"form:tab-index"*/:
						// Stored as unsigned 32-bit values in a long, since the attribute range
						// goes past int.
						FormControl.this.tabIndex = ElementBase.parseUnsignedInt(value);
						return true;
					case 7 /*"form:tab-stop"*/:
						FormControl.this.tabStop = XmlConvert.toBoolean(value);
						return true;
					case 8 /*"form:title"*/:
						FormControl.this.title = value;
						return true;
					case 9 /*"form:value"*/:
						FormControl.this.value = value;
						return true;
					case 10 /*"form:max-value"*/:
						FormControl.this.maxValue = value;
						return true;
					case 11 /*"form:min-value"*/:
						FormControl.this.minValue = value;
						return true;
					case 12 /*"form:step-size"*/:
						FormControl.this.stepSize = ElementBase.parseUnsignedInt(value);
						return true;
					case 13 /*"form:page-step-size"*/:
						FormControl.this.pageStepSize = ElementBase.parseUnsignedInt(value);
						return true;
					case 14 /*"form:delay-for-repeat"*/:
						ElementBase.parseDuration(value).copyTo(FormControl.this.delayForRepeat);
						return true;
					case 15 /*"form:orientation"*/:
						FormControl.this.orientation = OrientationType.parseOrientation(value);
						return true;
					default:
						return false;
				}
			}
		});
		// Attributes must be read before children, because readAttributes reads the start tag that
		// readChildren then walks.
		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Child names share ATTRIBUTE_NAMES with the attributes, so the child cases start
				// at index 16.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
				{
					case 16 /*"properties"*/:
						FormControl.this.properties = new CustomProperties(reader);
						break;
					case 17 /*"event-listeners"*/:
						FormControl.this.eventListeners = new EventListenerList(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public FormControl()
	{
		this.delayForRepeat = new TimeSpan2();
		initDefaults();
	}

	/**
	 * These defaults match the checks in writeXml: a field still at its default is not written.
	 */
	private void initDefaults()
	{
		this.disabled = false;
		this.printable = true;
		this.tabIndex = 0L;
		this.tabStop = true;
		// 4294967295 marks step sizes as not set, so they are left out unless a value is read.
		this.stepSize = 4294967295L;
		this.pageStepSize = 4294967295L;
		DEFAULT_DELAY_FOR_REPEAT.copyTo(this.delayForRepeat);
		this.orientation = 0;
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (this.formName != null)
			writer.writeMappedAttribute("form:name", this.formName);
		if (this.controlImplementation != null)
			writer.writeMappedAttribute("form:control-implementation", this.controlImplementation);
		// form:id, form:value, form:max-value and form:min-value are written even when null; the
		// other strings are written only when set.
		writer.writeMappedAttribute("form:id", this.id);
		if (this.xformsBind != null)
			writer.writeMappedAttribute("xforms:bind", this.xformsBind);
		// Booleans are written only when they differ from their defaults, so the inner ternary
		// always produces the non-default value.
		if (this.disabled)
			writer.writeMappedAttribute("form:disabled", this.disabled ? "true" : "false");
		if (!this.printable)
			writer.writeMappedAttribute("form:printable", this.printable ? "true" : "false");
		// Masking to 32 bits compares only the unsigned int range; a tab index of 0 is left out.
		if ((this.tabIndex & 0xFFFFFFFFL) != 0L)
			writer.writeMappedAttribute("form:tab-index", XmlConvert.toString(this.tabIndex));
		if (!this.tabStop)
			writer.writeMappedAttribute("form:tab-stop", this.tabStop ? "true" : "false");
		if (this.title != null)
			writer.writeMappedAttribute("form:title", this.title);
		writer.writeMappedAttribute("form:value", this.value);
		writer.writeMappedAttribute("form:max-value", this.maxValue);
		writer.writeMappedAttribute("form:min-value", this.minValue);
		if ((this.stepSize & 0xFFFFFFFFL) != 4294967295L)
			writer.writeMappedAttribute("form:step-size", XmlConvert.toString(this.stepSize));
		if ((this.pageStepSize & 0xFFFFFFFFL) != 4294967295L)
			writer.writeMappedAttribute("form:page-step-size", XmlConvert.toString(this.pageStepSize));
		// The duration is written only when it differs from the zero default.
		if (TimeSpan2.op_Inequality(this.delayForRepeat, DEFAULT_DELAY_FOR_REPEAT))
			writer.writeMappedAttribute("form:delay-for-repeat", formatDuration(this.delayForRepeat.copy()));
		if (this.orientation != 0)
			writer.writeMappedAttribute("form:orientation", OrientationType.formatOrientation(this.orientation));
		if (this.properties != null)
			this.properties.writeXml("form", writer, "properties");
		if (this.eventListeners != null)
			this.eventListeners.writeXml("office", writer, "event-listeners");
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	public static final TimeSpan2 DEFAULT_DELAY_FOR_REPEAT = TimeSpan2.ZERO.copy();
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"form:name",
		"form:control-implementation",
		"form:id",
		"xforms:bind",
		"form:disabled",
		"form:printable",
		"form:tab-index",
		"form:tab-stop",
		"form:title",
		"form:value",
		"form:max-value",
		"form:min-value",
		"form:step-size",
		"form:page-step-size",
		"form:delay-for-repeat",
		"form:orientation",
		"properties",
		"event-listeners"
	);
	// endregion
}
