package com.belvovio.parser.internal.c.a.p.internal.pdfconversion;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v;

/**
 * Provides options for conversion to Excel format.
 */
public final class ExcelConvertOptions extends PdfConvertOptions
{
    /**
     * Gets the value indicating minimization of count of worksheets in the resulting Excel spreadsheet.
     * 
     * @return The minimize worksheet.
     */
    public final boolean getMinimizeWorksheets()
    {
        return minimizeWorksheets;
    }

    /**
     * Sets the value indicating minimization of count of worksheets in the resulting Excel spreadsheet.
     * 
     * @param value The minimize worksheet.
     */
    public final void setMinimizeWorksheets(boolean value)
    {
        minimizeWorksheets = value;
    }

    private boolean minimizeWorksheets;
    
    /**
     * 
     * @return The insert blank column.
     */
    public final boolean getInsertBlankColumn()
    {
        return insertBlankColumn;
    }

    /**
     * 
     * @param value The insert blank column.
     */
    public final void setInsertBlankColumn(boolean value)
    {
        insertBlankColumn = value;
    }

    private boolean insertBlankColumn;
    
    /**
     * Provides formats for Excel.
     */
    public static final class ExcelFormat extends l4v
    {
        /**
         * Provides Excel XML Spreadsheet 2003 (*.xml).
         */
        public static final int XML_SPREADSHEET_2003 = 0;
        
        /**
         * Provides Xlsx.
         */
        public static final int XLSX = 1;
        
        /**
         * Provides Csv.
         */
        public static final int CSV = 2;
        
        /**
         * Provides Xlsm.
         */
        public static final int XLSM = 3;
        
        /**
         * Provides Ods.
         */
        public static final int ODS = 4;

         static
         {
            // Registers the names that PdfConverter uses to translate these values into
            // ExcelSaveOptions.ExcelFormat by name, so each name here must also exist in that enum
            // with the intended meaning.
            l4v.register(new l4v.lb(ExcelFormat.class, Integer.class) {
                {
                    // XML_SPREADSHEET_2003 is registered as "XMLSpreadSheet2003"; renaming it
                    // breaks the by-name mapping.
                    lI("XMLSpreadSheet2003", 0L);
                    lI("XLSX", 1L);
                    lI("CSV", 2L);
                    lI("XLSM", 3L);
                    lI("ODS", 4L);
                }
            });
        }

        private ExcelFormat()
        {

        }

    }

    private int format;
    
    /**
     * Gets the Excel format.
     *
     * @return One of the ExcelFormat values.
     */
    public final int getFormat()
    {
        return format;
    }

    /**
     * Sets the Excel format.
     *
     * @param value One of the ExcelFormat values.
     */
    public final void setFormat(int value)
    {
        format = value;
    }

    /**
     * Initializes a new instance of the ExcelConvertOptions class.
     */
    public ExcelConvertOptions()
    {
    	// The defaults give one worksheet per page behaviour left unminimised, no extra leading
    	// column, and XLSX output.
    	super();
    	
        // These defaults can be overridden through the setters before the options are passed to
        // PdfConverter.
        setMinimizeWorksheets(false);
        setInsertBlankColumn(false);
        setFormat(ExcelFormat.XLSX);
    }

}
