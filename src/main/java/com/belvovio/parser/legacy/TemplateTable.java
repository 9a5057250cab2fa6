package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;
import com.belvovio.parser.internal.runtime.port.ms.System.Strings;

/// <summary>
/// Contains information about a table expected in a document template.
/// </summary>
public final class TemplateTable
{
	// --- Public properties ---

	/// <summary>
	/// Gets a name of the table.
	/// </summary>
	public String getTableName()
	{
		return tableName;
	}
	/**
	 * Stored upper-cased, so table names compare without regard to case.
	 */
	private final String tableName;

	/// <summary>
	/// Gets a number of the page on which a table should be searched. 0-based.
	/// </summary>
	/// <remarks>
	/// If PageIndex is null, table will be searched in the whole document.
	/// </remarks>
	public Integer getPageIndex()
	{
		return pageIndex;
	}
	private Integer pageIndex;

	/// <summary>
	/// Gets table area detector parameters.
	/// </summary>
	public TableAreaDetectorParameters getDetectorParameters()
	{
		return detectorParameters;
	}
	private TableAreaDetectorParameters detectorParameters;

	/// <summary>
	/// Gets the layout of the table.
	/// </summary>
	public TableAreaLayout getTableAreaLayout()
	{
		return tableAreaLayout;
	}
	private TableAreaLayout tableAreaLayout;

	// --- Constructors ---

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateTable"/> class. Creates a table template to be searched on all document pages.
	/// </summary>
	/// <param name="tableName">Name of the table.</param>
	/// <param name="detectorParameters">Parameters of the table area detection.</param>
	/// <exception cref="ArgumentException">
	///   <para>tableName is null string or empty string.</para>
	/// </exception>
	/// <exception cref="ArgumentNullException">
	///   <para>detectorParameters is null.</para>
	/// </exception>
	public TemplateTable(String tableName, TableAreaDetectorParameters detectorParameters)
	{
		// The name is validated before the parameters, so a bad name is reported first.
		this(tableName);
		if (detectorParameters == null)
		{
			throw new ArgumentNullException("detectorParameters");
		}

		this.detectorParameters = detectorParameters;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateTable"/> class. Creates a table template to be searched on a specified page.
	/// </summary>
	/// <param name="tableName">Name of the table.</param>
	/// <param name="pageIndex">Number of the page on which a table should be searched. 0-based.</param>
	/// <param name="detectorParameters">Parameters of the table area detection.</param>
	/// <exception cref="ArgumentException">
	///   <para>tableName is null string or empty string.</para>
	/// </exception>
	/// <exception cref="ArgumentNullException">
	///   <para>detectorParameters is null.</para>
	/// </exception>
	public TemplateTable(String tableName, int pageIndex, TableAreaDetectorParameters detectorParameters)
	{
		this(tableName, detectorParameters);
		// Unlike TemplateField, a negative page index is not rejected here.
		this.pageIndex = pageIndex;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateTable"/> class. Creates a table template to be searched on all document pages.
	/// </summary>
	/// <param name="tableName">Name of the table.</param>
	/// <param name="tableAreaLayout">Layout of the table.</param>
	/// <exception cref="ArgumentException">
	///   <para>tableName is null string or empty string.</para>
	/// </exception>
	/// <exception cref="ArgumentNullException">
	///   <para>tableAreaLayout is null.</para>
	/// </exception>
	public TemplateTable(String tableName, TableAreaLayout tableAreaLayout)
	{
		// A table set up this way has null detector parameters; exactly one of layout or detector
		// parameters is set.
		this(tableName);
		if (tableAreaLayout == null)
		{
			throw new ArgumentNullException("tableAreaLayout");
		}

		this.tableAreaLayout = tableAreaLayout;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TemplateTable"/> class. Creates a table template to be searched on a specified page.
	/// </summary>
	/// <param name="tableName">Name of the table.</param>
	/// <param name="pageIndex">Number of the page on which a table should be searched. 0-based.</param>
	/// <param name="tableAreaLayout">Layout of the table.</param>
	/// <exception cref="ArgumentException">
	///   <para>tableName is null string or empty string.</para>
	/// </exception>
	/// <exception cref="ArgumentNullException">
	///   <para>tableAreaLayout is null.</para>
	/// </exception>
	public TemplateTable(String tableName, int pageIndex, TableAreaLayout tableAreaLayout)
	{
		this(tableName, tableAreaLayout);
		// The page index is assigned after the shared checks; without this constructor it stays
		// null, meaning all pages.
		this.pageIndex = pageIndex;
	}

	/**
	 * Shared by all public constructors to validate and normalise the name and clear the optional
	 * settings.
	 */
	private TemplateTable(String tableName)
	{
		if (tableName == null || Strings.trim(tableName).length() == 0)
		{
			throw new ArgumentException("TableName can't be empty or null string", "tableName");
		}

		this.tableName = Strings.toUpperInvariant(tableName);

		this.pageIndex = null;
		this.tableAreaLayout = null;
		this.detectorParameters = null;
	}
}
