package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;
import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.runtime.port.ms.System.Strings;

/// <summary>
/// Contains information about a field in a document template.
/// </summary>
public final class TemplateField
{
	// --- Public properties ---

	/// <summary>
	/// Gets a field name.
	/// </summary>
	public String getFieldName()
	{
		return fieldName;
	}
	private final String fieldName;

	/// <summary>
	/// Gets a number of the page where a field should be searched. 0-based.
	/// </summary>
	/// <remarks>
	/// If PageIndex is null, a field will be searched in the whole document.
	/// </remarks>
	public Integer getPageIndex()
	{
		return pageIndex;
	}
	private Integer pageIndex;

	/// <summary>
	/// Gets a field position.
	/// </summary>
	public TemplateFieldPosition getFieldPosition()
	{
		return fieldPosition;
	}
	private final TemplateFieldPosition fieldPosition;

	// --- Constructors ---

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateField"/> class. Creates a field to be searched on all document pages.
	/// </summary>
	/// <param name="fieldName">A field name.</param>
	/// <param name="fieldPosition">A position of the field.</param>
	/// <exception cref="ArgumentException">
	///   <para>fieldName is null string or empty string.</para>
	/// </exception>
	/// <exception cref="ArgumentNullException">
	///   <para>fieldPosition is null.</para>
	/// </exception>
	public TemplateField(String fieldName, TemplateFieldPosition fieldPosition)
	{
		// Whitespace-only names are rejected as well as null and empty ones.
		if (fieldName == null || Strings.trim(fieldName).length() == 0)
		{
			throw new ArgumentException("FieldName can't be empty or null string", "fieldName");
		}

		if (fieldPosition == null)
		{
			throw new ArgumentNullException("fieldPosition");
		}

		// Names are stored upper-cased with invariant culture, so lookups by name ignore case;
		// getFieldName returns the upper-cased form.
		this.fieldName = Strings.toUpperInvariant(fieldName);
		this.fieldPosition = fieldPosition;
		this.pageIndex = null;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateField"/> class. Creates a field to be searched on a specified page.
	/// </summary>
	/// <param name="fieldName">A field name.</param>
	/// <param name="pageIndex">A number of the page where a field should be searched. 0-based.</param>
	/// <param name="fieldPosition">A position of the field</param>
	/// <exception cref="ArgumentException">
	///   <para>fieldName is null string or empty string.</para>
	/// </exception>
	/// <exception cref="ArgumentOutOfRangeException">pageIndex &lt; 0</exception>
	/// <exception cref="ArgumentNullException">
	///   <para>fieldPosition is null.</para>
	/// </exception>
	public TemplateField(String fieldName, int pageIndex, TemplateFieldPosition fieldPosition)
	{
		// Name and position are checked before the page index, so a bad name is reported even when
		// the page index is also bad.
		this(fieldName, fieldPosition);

		// Zero is a valid page; a null page index, set by the other constructor, means the whole
		// document.
		if (pageIndex < 0)
		{
			throw new ArgumentOutOfRangeException("pageIndex");
		}

		this.pageIndex = pageIndex;
	}
}
