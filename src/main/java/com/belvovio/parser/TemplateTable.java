package com.belvovio.parser;

/**
 * Represents template table.
 */
public final class TemplateTable
{
	/**
	* Initializes new instance of the <see cref="TemplateTable"/> class.
	* @param tableName Table name.
	* @param detectorParameters Table area detector parameters.
	*/
	public TemplateTable(String tableName, TableAreaDetectorParameters detectorParameters)
	{
		// The shared constructor validates and upper-cases the name and nulls every optional field
		// before this constructor sets its own.
		this(tableName);

		if (detectorParameters == null) throw new ArgumentNullException("detectorParameters"); 
		// A table built this way has detector parameters and a null layout; the layout
		// constructors give the reverse.
		this.detectorParameters = detectorParameters;
	}

	/**
	* Initializes new instance of the <see cref="TemplateTable"/> class.
	* @param tableName Table name.
	* @param pageIndex Page index.
	* @param detectorParameters Table area detector parameters.
	*/
	public TemplateTable(String tableName, int pageIndex, TableAreaDetectorParameters detectorParameters)
	{
		this(tableName, detectorParameters);

		// Unlike TemplateField, the page index is not checked here, so any int, negative included,
		// is stored.
		this.pageIndex = pageIndex;
	}

	/**
	* Initializes new instance of the <see cref="TemplateTable"/> class.
	* @param tableName Table name.
	* @param tableAreaLayout Layout of table area.
	*/
	public TemplateTable(String tableName, TableAreaLayout tableAreaLayout)
	{
		this(tableName);

		if (tableAreaLayout == null) throw new ArgumentNullException("tableAreaLayout"); 
		this.tableAreaLayout = tableAreaLayout;
	}

	/**
	* Initializes new instance of the <see cref="TemplateTable"/> class.
	* @param tableName Table name.
	* @param pageIndex Page index.
	* @param tableAreaLayout Layout of table area.
	*/
	public TemplateTable(String tableName, int pageIndex, TableAreaLayout tableAreaLayout)
	{
		this(tableName, tableAreaLayout);

		this.pageIndex = pageIndex;
	}

	private TemplateTable(String tableName)
	{
		// Whitespace-only names count as empty and are rejected.
		if ((tableName == null) || (com.belvovio.parser.internal.c.a.ms.System.U.trim(tableName).length() == 0)) throw new com.belvovio.parser.exceptions.System.c("TableName can't be empty or null string", "tableName"); 

		// The name is upper-cased with invariant rules, so lookups by name ignore case.
		this.tableName = com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(tableName);
		this.pageIndex = null;
		this.tableAreaLayout = null;
		this.detectorParameters = null;
	}

	/**
	* Gets table name.
	*/
	public String getTableName() 
	{
		return tableName;
	}
	private final String tableName;

	/**
	* Gets page index.
	*/
	public Integer getPageIndex() 
	{
		return pageIndex;
	}
	private Integer pageIndex;

	/**
	* Gets table area detector parameters.
	*/
	public TableAreaDetectorParameters getDetectorParameters() 
	{
		return detectorParameters;
	}
	private TableAreaDetectorParameters detectorParameters;

	/**
	* Gets layout of table area.
	*/
	public TableAreaLayout getTableAreaLayout() 
	{
		return tableAreaLayout;
	}
	private TableAreaLayout tableAreaLayout;
}
