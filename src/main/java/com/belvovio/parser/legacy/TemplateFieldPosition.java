package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;
import com.belvovio.parser.internal.runtime.port.ms.System.Strings;

/// <summary>
/// Contains information about a position of a field.
/// </summary>
public final class TemplateFieldPosition
{
	// --- Private variables ---

	private int type;
	/**
	 * Only the fields belonging to the chosen type are set; the rest keep these defaults, so a
	 * Fixed position has a null regex and related name.
	 */
	private Rectangle rectangle = null;
	private String regex = null;
	private String relatedFieldName = null;
	/**
	 * Left is the related direction reported for Fixed and Regex positions, though it only applies
	 * to Related ones.
	 */
	private int relatedPositionType = TemplateFieldRelatedPositionType.Left;
	private Size searchAreaSize = null;
	/**
	 * Defaults to true, which is also what the three-argument createRelated passes.
	 */
	private boolean canScaleSearchAreaSize = true;

	// --- Public properties ---

	/// <summary>
	/// Gets a position type of a field.
	/// </summary>
	public int getType()
	{
		return type;
	}

	/// <summary>
	/// Gets a rectangle where a field should be searched.
	/// </summary>
	public Rectangle getRectangle()
	{
		return rectangle;
	}

	/// <summary>
	/// Gets a regular expression to search a field value.
	/// </summary>
	/// <remarks>
	/// Regular expression should contain one matching group and it's value will be extracted as the field value.
	/// <para>
	/// For example, Regex = "Invoice No: (\d+)\r\n" will search "Invoice No: 12345" string and returns "12345" as the field value.
	/// </para>
	/// </remarks>
	public String getRegex()
	{
		return regex;
	}

	/// <summary>
	/// Gets a name of specified field. Position of the current field will be defined by position of the specified field.
	/// </summary>
	/// <remarks>
	/// Specified field should be in template in a Fixed position.
	/// </remarks>
	public String getRelatedFieldName()
	{
		return relatedFieldName;
	}

	/// <summary>
	/// Gets a position of the field relative to the field FieldName. Can be combination of flags.
	/// </summary>
	public int getRelatedPositionType()
	{
		return relatedPositionType;
	}

	/// <summary>
	/// Gets a size of a rectangular nearest to the field FieldName area to search current field.
	/// </summary>
	public Size getSearchAreaSize()
	{
		return searchAreaSize;
	}

	/// <summary>
	/// Determines possibility to adjust the size of the search area. To adjust search area size to longer field value set it to <b>true</b>.
	/// </summary>
	public boolean canScaleSearchAreaSize()
	{
		return canScaleSearchAreaSize;
	}

	// --- Constructors ---

	private TemplateFieldPosition()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateFieldPosition"/> class with <see cref="getType()"/> = <see cref="TemplateFieldPositionType.Fixed"/>.
	/// </summary>
	/// <param name="rectangle">A rectangle where a field should be searched.</param>
	/// <exception cref="ArgumentNullException">
	///   <para>rectangle is null.</para>
	/// </exception>
	private TemplateFieldPosition(Rectangle rectangle)
	{
		// Constructors are private, so instances come only from the create methods, and each sets
		// exactly one type.
		this();
		if (rectangle == null)
		{
			throw new ArgumentNullException("rectangle");
		}

		this.type = TemplateFieldPositionType.Fixed;
		this.rectangle = rectangle;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateFieldPosition"/> class with <see cref="getType()"/> = <see cref="TemplateFieldPositionType.Regex"/>.
	/// </summary>
	/// <param name="regex">
	///   <para>A regular expression should contain one matching group and it's value will be extracted as the field value.</para>
	///   <para>
	///     <para>For example, Regex = &quot;Invoice No: (\d+)\r\n&quot; will search &quot;Invoice No: 12345&quot; string and returns &quot;12345&quot; as the field value.</para>
	///   </para>
	/// </param>
	/// <exception cref="ArgumentException">
	///   <para>regex is null string or empty string.</para>
	/// </exception>
	private TemplateFieldPosition(String regex)
	{
		this();
		// A whitespace-only expression is rejected; the expression itself is not compiled or
		// checked for a capturing group here.
		if (regex == null || Strings.trim(regex).length() == 0)
		{
			throw new ArgumentException("Regex can't be empty or null string", "regex");
		}

		this.type = TemplateFieldPositionType.Regex;
		this.regex = regex;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateFieldPosition"/> class with <see cref="getType()"/> = <see cref="TemplateFieldPositionType.Related"/>.
	/// </summary>
	/// <param name="relatedFieldName">A name of specified field. Position of the current field will be defined by position of the specified field. Specified field should be in template in a Fixed position.</param>
	/// <param name="relatedPositionType">A position of the field relative to the field relatedFieldName. Can be combination of flags.</param>
	/// <param name="searchAreaSize">A size of a rectangular nearest to the field relatedFieldName area to search a field value.</param>
	/// <exception cref="ArgumentException">
	///   <para>relatedFieldName is null string or empty string.</para>
	/// </exception>
	/// <exception cref="ArgumentNullException">
	///   <para>searchAreaSize is null.</para>
	/// </exception>
	private TemplateFieldPosition(String relatedFieldName, int relatedPositionType, Size searchAreaSize,
			boolean canAdjustSearchAreaSize)
	{
		this();
		if (relatedFieldName == null || Strings.trim(relatedFieldName).length() == 0)
		{
			throw new ArgumentException("RelatedFieldName can't be empty or null string", "relatedFieldName");
		}

		if (searchAreaSize == null)
		{
			throw new ArgumentNullException("searchAreaSize");
		}

		this.type = TemplateFieldPositionType.Related;
		// The related name is upper-cased the same way as field names so it can match a
		// TemplateField name regardless of case.
		this.relatedFieldName = Strings.toUpperInvariant(relatedFieldName);
		// Flag values are not checked; zero or unknown bits pass through unchanged.
		this.relatedPositionType = relatedPositionType;
		this.searchAreaSize = searchAreaSize;
		this.canScaleSearchAreaSize = canAdjustSearchAreaSize;
	}

	// --- Public methods ---

	/// <summary>
	/// Creates a field <see cref="TemplateFieldPosition"/> with Type=<see cref="TemplateFieldPositionType.Fixed"/>.
	/// </summary>
	/// <param name="rectangle">A rectangle where a field should be searched.</param>
	public static TemplateFieldPosition createFixed(Rectangle rectangle)
	{
		return new TemplateFieldPosition(rectangle);
	}

	/// <summary>
	/// Creates a field <see cref="TemplateFieldPosition"/> with Type=<see cref="TemplateFieldPositionType.Regex"/>.
	/// </summary>
	/// <param name="regex">
	///   <para>A regular expression should contain one matching group, and it's value will be extracted as the field value.</para>
	///   <para>
	///     <para>For example, Regex = &quot;Invoice No: (\d+)\r\n&quot; will search &quot;Invoice No: 12345&quot; string and returns &quot;12345&quot; as the field value.</para>
	///   </para>
	/// </param>
	public static TemplateFieldPosition createRegex(String regex)
	{
		return new TemplateFieldPosition(regex);
	}

	/// <summary>
	/// Creates a field <see cref="TemplateFieldPosition"/> with Type=<see cref="TemplateFieldPositionType.Related"/>.
	/// </summary>
	/// <param name="relatedFieldName">A name of specified field. Position of the current field will be defined by position of the specified field. Specified field should be in template in a Fixed position.</param>
	/// <param name="relatedPositionType">A position of the field relative to the field relatedFieldName. Can be combination of flags.</param>
	/// <param name="searchAreaSize">A size of a rectangular nearest to the field relatedFieldName area to search current field.</param>
	public static TemplateFieldPosition createRelated(String relatedFieldName, int relatedPositionType,
			Size searchAreaSize)
	{
		// The search area may be scaled when this overload is used.
		return new TemplateFieldPosition(relatedFieldName, relatedPositionType, searchAreaSize, true);
	}

	/// <summary>
	/// Creates a field <see cref="TemplateFieldPosition"/> with Type=<see cref="TemplateFieldPositionType.Related"/>.
	/// </summary>
	/// <param name="relatedFieldName">A name of specified field. Position of the current field will be defined by position of the specified field. Specified field should be in template in a Fixed position.</param>
	/// <param name="relatedPositionType">A position of the field relative to the field relatedFieldName. Can be combination of flags.</param>
	/// <param name="searchAreaSize">A size of a rectangular nearest to the field relatedFieldName area to search current field.</param>
	/// <param name="canScaleSearchAreaSize">Determines possibility to adjust the size of the search area. To adjust search area size to longer field value set it to <b>true</b>.</param>
	public static TemplateFieldPosition createRelated(String relatedFieldName, int relatedPositionType,
			Size searchAreaSize, boolean canScaleSearchAreaSize)
	{
		return new TemplateFieldPosition(relatedFieldName, relatedPositionType, searchAreaSize,
				canScaleSearchAreaSize);
	}
}
