package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

// Used to export document to Microsoft Word formats 
public class DocSaveOptions extends UnifiedSaveOptions implements IPipelineOptions 
{
    // Controls Word recognition process 
    public static final class RecognitionMode extends EnumBase
	{
        // Recognition results are placed in textboxes 
        public static final int Textbox = 0;
        // Recognition results are placed in a flow 
        public static final int Flow = 1;
        // Recognition results are placed in an enhanced flow 
        public static final int EnhancedFlow = 2;
        
        /**
         * Registers the names of the int constants above so EnumBase can map between each value
         * and its name; the registered numbers must stay equal to the constants.
         */
        static
		{
            EnumBase.register(new EnumBase.EnumRegistration(RecognitionMode.class, Integer.class)
			{
                {
                    this.addValue("Textbox",0L);

                    this.addValue("Flow",1L);

                    this.addValue("EnhancedFlow",2L);
                }
            });
        }

        /**
         * Private so the class is never instantiated; it only holds the constants.
         */
        private RecognitionMode()
		{
		}
    }

    // Output file format 
    public static final class DocFormat extends EnumBase
	{
        // Doc file format 
        public static final int Doc = 0;
        // DocX file format 
        public static final int DocX = 1;
        
        static
		{
            EnumBase.register(new EnumBase.EnumRegistration(DocFormat.class, Integer.class)
			{
                {
                    this.addValue("Doc",0L);

                    this.addValue("DocX",1L);
                }
            });
        }

        private DocFormat()
		{
		}
    }
    
    // The user-defined callback function 
    private UnifiedSaveOptions.ConversionProgressEventHandler customProgressHandler = null;
    
    // The user-defined callback function for saving progress event 
    public UnifiedSaveOptions.ConversionProgressEventHandler getCustomProgressHandler()
	{
        return this.customProgressHandler;
    }
    
    public void setCustomProgressHandler( UnifiedSaveOptions.ConversionProgressEventHandler value)
	{
		this.customProgressHandler = value;
	}
    
    
    // Initializes a new instance of the class DocSaveOptions
    public DocSaveOptions()
	{
        // This runs after the field initializers, so 0.25 replaces the implicit 0 of
        // maxDistanceBetweenTextLines; every new instance starts with save format Doc.
        this.saveFormat = SaveFormat.Doc;
        setMaxDistanceBetweenTextLines(0.25f);
    }


    // <summary> 
    // gets or sets recognition mode.
    // </summary> 
    private int mode = (int)0;
    /**
     * Holds a RecognitionMode constant and defaults to 0 (Textbox). The setter stores any int
     * without checking it.
     */
    public int getMode()
    {
    	return this.mode;
    }
    public void setMode(int value)
    {
    	this.mode = value;
    }
    // <summary> 
    // gets or sets relative horizontal proximity.
    // </summary> 
    private float relativeHorizontalProximity = (float)1.5;
    public float getRelativeHorizontalProximity()
    {
    	return this.relativeHorizontalProximity;
    }

	/**
	 * Package-private so the package can read it directly; set only through the setter, including
	 * from the constructor.
	 */
	float maxDistanceBetweenTextLines;
    public float getMaxDistanceBetweenTextLines()
    {
    	return this.maxDistanceBetweenTextLines;
    }
    public void setMaxDistanceBetweenTextLines(float value)
    {
    	this.maxDistanceBetweenTextLines = value;
    }


    public void setRelativeHorizontalProximity(float value)
    {
    	this.relativeHorizontalProximity = value;
    }
    // <summary> 
    // gets or sets recognize bullets property.
    // </summary> 
    private boolean recognizeBullets = (boolean)false;
    public boolean isRecognizeBullets()
    {
    	return this.recognizeBullets;
    }
    public void setRecognizeBullets( boolean value)
    {
    	this.recognizeBullets = value;
    }

    // <summary> 
    // gets or sets add return to line end property.
    // </summary> 
    private boolean addReturnToLineEnd = (boolean)true;
    public boolean isAddReturnToLineEnd()
    {
    	return this.addReturnToLineEnd;
    }
    public void setAddReturnToLineEnd(boolean value)
    {
    	this.addReturnToLineEnd = value;
    }

    // <summary> 
    // gets or sets image resolutionX property.
    // </summary> 
    private int imageResolutionX = (int)300;
    /**
     * Horizontal and vertical resolutions default to 300 each and are set independently.
     */
    public int getImageResolutionX()
    {
    	return this.imageResolutionX;
    }
    public void setImageResolutionX(int value)
    {
    	this.imageResolutionX = value;
    }

    
    // <summary> 
    // gets or sets image resolutionY property.
    // </summary> 
    private int imageResolutionY = (int)300;
    public int getImageResolutionY()
    {
    	return this.imageResolutionY;
    }
    public void setImageResolutionY(int value)
    {
    	this.imageResolutionY = value;
    }

    // <summary> 
    // gets or sets doc format property.
    // </summary> 
    private int format = (int)0;
    /**
     * Holds a DocFormat constant and defaults to 0 (Doc). It is a separate field from saveFormat,
     * which the constructor sets.
     */
    public int getFormat()
    {
    	return this.format;
    }
    public void setFormat(int value)
    {
    	this.format = value;
    }

    /**
     * Defaults to 100. setBatchSize stores zero or negative values unchanged.
     */
    private int batchSize = (int)100;
    
    /// 
    /// <summary>Number of pages to be processed in single batch. 
    /// Default value is 100.</summary> 
    @Override
    public final int getBatchSize()
	{
    	return batchSize;
	}
    @Override
    public final void setBatchSize(int value)
	{
    	batchSize = value;
	}

    /**
     * Null until set.
     */
    private String memorySaveModePath;
    
    /// 
    /// The path to a folder the converter is using in memory saving mode.
    /// 
    
    public final String getMemorySaveModePath()
	{
    	return memorySaveModePath;
	}
    public final void setMemorySaveModePath(String value)
	{
    	memorySaveModePath = value;
	}

	boolean legacyFlag = false;
}
