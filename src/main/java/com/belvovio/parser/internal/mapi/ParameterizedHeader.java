/*
 * Parses and rebuilds a header made of a main value followed by ';'-separated key=value
 * parameters. The text constructor reads tokens as alternating keys and values and looks each
 * normalized key up in keyTable. Recognized keys fill typed fields: strings, two ints, a
 * JsonDateTimeNode, and ParamList or LevelCodeList objects. Other keys go to the attributes
 * dictionary. toString writes the value first, then each field that is set as ';key=value' in a
 * fixed order. The list getters create empty lists on first use, so toString itself allocates any
 * list that was never parsed.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.bundled.email.mapi.system.collections.generic.Dictionary;

class ParameterizedHeader {
    /**
     * Names that toString writes before each '='; which field a parsed key fills is decided by its
     * position in keyTable, not by these constants.
     */
    private static final String valueKey = StringDecoder.decode(new byte[]{});
    private static final String payloadKey = StringDecoder.decode(new byte[]{});
	private static final String versionKey =  StringDecoder.decode(new byte[]{});
	private static final String maxAgeKey =  StringDecoder.decode(new byte[]{});
	private static final String attributesFKey = StringDecoder.decode(new byte[]{});
	private static final String attributesCKey = StringDecoder.decode(new byte[]{});
	private static final String attributesBKey = StringDecoder.decode(new byte[]{});
	private static final String nameValuesKey = StringDecoder.decode(new byte[]{});
	private static final String attributesDKey = StringDecoder.decode(new byte[]{});
	private static final String attributesEKey = StringDecoder.decode(new byte[]{});
	private static final String attributesHKey = StringDecoder.decode(new byte[]{});
	private static final String attributesGKey = StringDecoder.decode(new byte[]{});
	private static final String attributesIKey =  StringDecoder.decode(new byte[]{});
	private static final String commentKey = StringDecoder.decode(new byte[]{});
    static final String headerA = StringDecoder.decode(new byte[]{});
    static final String headerB = StringDecoder.decode(new byte[]{});
    static final String headerC = StringDecoder.decode(new byte[]{});
    static final String headerD = StringDecoder.decode(new byte[]{});
    static final String headerE = StringDecoder.decode(new byte[]{});
    static final String headerF = StringDecoder.decode(new byte[]{});
    static final String headerG = StringDecoder.decode(new byte[]{});

	private String value;
	private JsonDateTimeNode payload;
    /**
     * -1 marks version and maxAge as unset; toString writes either one only when it is at least 1,
     * so 0 is left out as well.
     */
    private int version = -1;
    private int maxAge = -1;

	private ParamList attributesF;
	private ParamList attributesC;
	private ParamList attributesB;
	private LevelCodeList nameValues;
	private ParamList attributesD;
	private ParamList attributesE;
	private ParamList attributesH;
	private ParamList attributesG;
	private ParamList attributesI;
	private String comment;

    /**
     * Receives each parsed key that keyTable does not match, stored under the key as written
     * rather than its normalized form.
     */
    private final Dictionary<String, String> attributes = new Dictionary<String, String>();
	/**
	 * A key's position in this table is its case in the constructor's switch: 0 fills value, 1
	 * payload, 2 version, 3 maxAge, 4 to 12 the lists, and 13 comment; any other result goes to
	 * default.
	 */
	private static final GuidTable keyTable = new GuidTable(StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}));

	/**
	 * Each list getter creates an empty list on its first call and keeps it, so it never returns
	 * null and callers can add to the list it returns.
	 */
	public LevelCodeList getNameValues()
	{
		if (nameValues == null)
		{
			nameValues = new LevelCodeList();
		}
		return nameValues;
	}

	public ParamList getAttributesB()
	{
		if (attributesB == null)
		{
			attributesB = new ParamList();
		}
		return attributesB;
	}

	public ParamList getAttributesC()
	{
		if (attributesC == null)
		{
			attributesC = new ParamList();
		}
		return attributesC;
	}

	public ParamList getAttributesD()
	{
		if (attributesD == null)
		{
			attributesD = new ParamList();
		}
		return attributesD;
	}

	public ParamList getAttributesE()
	{
		if (attributesE == null)
		{
			attributesE = new ParamList();
		}
		return attributesE;
	}

	public ParamList getAttributesF()
	{
		if (attributesF == null)
		{
			attributesF = new ParamList();
		}
		return attributesF;
	}

	public ParamList getAttributesG()
	{
		if (attributesG == null)
		{
			attributesG = new ParamList();
		}
		return attributesG;
	}

	public ParamList getAttributesH()
	{
		if (attributesH == null)
		{
			attributesH = new ParamList();
		}
		return attributesH;
	}

	public ParamList getAttributesI()
	{
		if (attributesI == null)
		{
			attributesI = new ParamList();
		}
		return attributesI;
	}

	public int getVersion()
	{
		return version;
	}

	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}

	public int getMaxAge()
	{
		return maxAge;
	}

	public void setMaxAge(int value)
	{
		maxAge = value;
	}

	public JsonDateTimeNode getPayload()
	{
		return payload;
	}

	/**
	 * Setting a payload resets version to -1, and no method here sets version again, so toString
	 * omits the version from then on.
	 */
	public void setPayload(JsonDateTimeNode value)
	{
		payload = value;
		version = -1;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String value)
	{
		comment = value;
	}

	/**
	 * Each pass takes one token as a key, and every case reads exactly one more token as that
	 * key's value, which keeps keys and values in step.
	 */
	public ParameterizedHeader(String text)
	{
		setMaxAge(-1);
		CookieTokenizer enumerator = new CookieTokenizer(text, ";=");

		while (enumerator.hasNext())
		{
			String key = enumerator.next();
			// An empty key is skipped without reading a value token after it.
			if (StringHelper.isEmpty(key))
			{
				continue;
			}

			// Matching uses the normalized key, while the default branch stores the original key
			// text.
			switch (keyTable.indexOf(StringHelper.normalizeName(key)))
			{
				case 0:
					value = enumerator.next();
					break;
				case 1:
				{
					// If str is non-null and passes the indexOf test, it is kept as an enabled
					// JsonDateTimeValue built from the raw text. Otherwise it goes through
					// JsonDateTimeValue.parse, and a clone of the result is wrapped in a
					// JsonDateTimeNode.
					String str = enumerator.next();
					if ((str != null) && StringHelper.indexOf(str, "", (short) 4) > -1)
					{
						payload = new JsonDateTimeValue(str);

						((JsonDateTimeValue)payload).setEnabled(true);
						break;
					}
					payload = new JsonDateTimeNode(JsonDateTimeValue.parse(str).Clone());
					break;
				}
				case 2:
					version = IntConverter.parseInt(enumerator.next());
					break;
				case 3:
					maxAge = IntConverter.parseInt(enumerator.next());
					break;
				case 4:
					attributesF = new ParamList(enumerator.next());
					break;
				case 5:
					attributesC = new ParamList(enumerator.next());
					break;
				case 6:
					attributesB = new ParamList(enumerator.next());
					break;
				case 7:
					nameValues = new LevelCodeList(enumerator.next());
					break;
				case 8:
					attributesD = new ParamList(enumerator.next());
					break;
				case 9:
					attributesE = new ParamList(enumerator.next());
					break;
				case 10:
					attributesH = new ParamList(enumerator.next());
					break;
				case 11:
					attributesG = new ParamList(enumerator.next());
					break;
				case 12:
					attributesI = new ParamList(enumerator.next());
					break;
				case 13:
					comment = enumerator.next();
					break;
				default:
					// keys that are not recognized are kept as plain attributes
					attributes.set_Item(key, enumerator.next());
					break;
			}
		}
	}

	/**
	 * Builds a header from just a value and a version, leaving maxAge at -1 and every list null
	 * until its getter is called.
	 */
	public ParameterizedHeader(String value, int version)
	{
		setMaxAge(-1);
		setValue(value);
		this.version = version;
	}

	@Override
	public String toString()
	{
		TextBuilder2 builder = new TextBuilder2();

		// The value pair is written unconditionally and always comes first; every later pair is
		// prefixed with ';'.
		builder.append(valueKey);
		builder.append('=');
		builder.append(getValue());

		if (comment != null)
		{
			builder.append(';');
			builder.append(commentKey);
			builder.append('=');
			builder.append(comment);
		}
		// For example, maxAge 3600 adds ';' + maxAgeKey + '=3600', while the default -1 adds
		// nothing.
		if (getMaxAge() >= 1)
		{
			builder.append(';');
			builder.append(maxAgeKey);
			builder.append('=');
			builder.appendInt(getMaxAge());
		}
		if (payload != null)
		{
			builder.append(';');
			builder.append(payloadKey);
			builder.append('=');
			builder.append(payload);
		}
		if (version >= 1)
		{
			builder.append(';');
			builder.append(versionKey);
			builder.append('=');
			builder.appendInt(version);
		}
		// Calling the getters here creates any missing list as empty. A list is written only when
		// non-empty, in the order H, E, D, name values, G, B, C, F, I, which is not keyTable
		// order.
		if (getAttributesH().size() != 0)
		{
			builder.append(';');
			builder.append(attributesHKey);
			builder.append('=');
			builder.append(getAttributesH());
		}
		if (getAttributesE().size() != 0)
		{
			builder.append(';');
			builder.append(attributesEKey);
			builder.append('=');
			builder.append(getAttributesE());
		}
		if (getAttributesD().size() != 0)
		{
			builder.append(';');
			builder.append(attributesDKey);
			builder.append('=');
			builder.append(getAttributesD());
		}
		if (getNameValues().size() != 0)
		{
			builder.append(';');
			builder.append(nameValuesKey);
			builder.append('=');
			builder.append(getNameValues());
		}
		if (getAttributesG().size() != 0)
		{
			builder.append(';');
			builder.append(attributesGKey);
			builder.append('=');
			builder.append(getAttributesG());
		}
		if (getAttributesB().size() != 0)
		{
			builder.append(';');
			builder.append(attributesBKey);
			builder.append('=');
			builder.append(getAttributesB());
		}
		if (getAttributesC().size() != 0)
		{
			builder.append(';');
			builder.append(attributesCKey);
			builder.append('=');
			builder.append(getAttributesC());
		}
		if (getAttributesF().size() != 0)
		{
			builder.append(';');
			builder.append(attributesFKey);
			builder.append('=');
			builder.append(getAttributesF());
		}
		if (getAttributesI().size() != 0)
		{
			builder.append(';');
			builder.append(attributesIKey);
			builder.append('=');
			builder.append(getAttributesI());
		}
		return builder.toString();
	}
}
