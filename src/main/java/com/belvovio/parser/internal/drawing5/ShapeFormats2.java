/*
 * Holds up to six format objects for a shape or its text, supplied once through a constructor and
 * read back through getters. Each shorter constructor fills only the formats it names, passes null
 * for the rest and chains to the seven-argument constructor with false for the flag.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Final and without setters, so the formats are fixed once construction ends.
 */
final class ShapeFormats2
{
    /**
     * Only the seven-argument constructor can set this to true, and no getter exposes it.
     */
    private boolean flag; 
    private ILineFormat lineFormat;
    private IFillFormat fillFormat; 
    private IEffectFormat effectFormat;
    private PortionFormat portionFormat;
    private ParagraphFormat paragraphFormat;
    private TextFrameFormat textFrameFormat;

    /**
     * On objects built this way, the effect, portion, paragraph and text frame getters return
     * null.
     */
    public ShapeFormats2(ILineFormat lineFormat, IFillFormat fillFormat) 
    { 
        this(lineFormat, fillFormat, null, null, null, null); 
    }

    public ShapeFormats2(ILineFormat lineFormat, IFillFormat fillFormat, IEffectFormat effectFormat) 
    { 
        this(lineFormat, fillFormat, effectFormat, null, null, null); 
    }
    
    /**
     * In the three text-only forms the line, fill and effect getters return null, as do the two
     * other text formats.
     */
    public ShapeFormats2(PortionFormat portionFormat) 
    { 
        this(null, null, null, portionFormat, null, null); 
    }
    
    public ShapeFormats2(ParagraphFormat paragraphFormat) 
    { 
        this(null, null, null, null, paragraphFormat, null); 
    }
    
    public ShapeFormats2(TextFrameFormat textFrameFormat) 
    { 
        this(null, null, null, null, null, textFrameFormat); 
    }
    
    public ShapeFormats2(
            ILineFormat lineFormat, 
            IFillFormat fillFormat, 
            IEffectFormat effectFormat,
            PortionFormat portionFormat, 
            ParagraphFormat paragraphFormat,
            TextFrameFormat textFrameFormat
    )
    { 
        this(lineFormat, fillFormat, effectFormat, portionFormat, paragraphFormat, textFrameFormat, false); 
    }
    
    /**
     * Every other constructor ends here, and each argument is stored as given, null included.
     */
    public ShapeFormats2(
            ILineFormat lineFormat, 
            IFillFormat fillFormat, 
            IEffectFormat effectFormat,
            PortionFormat portionFormat, 
            ParagraphFormat paragraphFormat,
            TextFrameFormat textFrameFormat, 
            boolean flag 
    )
    {
        this.lineFormat = lineFormat;
        this.fillFormat = fillFormat;
        this.effectFormat = effectFormat;
        this.portionFormat = portionFormat;
        this.paragraphFormat = paragraphFormat;
        this.textFrameFormat = textFrameFormat;
        this.flag = flag;
    }

    public final ILineFormat getLineFormat()
    {
        return lineFormat;
    }
    
    public final IFillFormat getFillFormat()
    {
        return fillFormat;
    }
    
    public final IEffectFormat getEffectFormat()
    {
        return effectFormat;
    }
    
    public final PortionFormat getPortionFormat()
    {
        return portionFormat;
    }
    
    public final ParagraphFormat getParagraphFormat()
    {
        return paragraphFormat;
    }
    
    public final TextFrameFormat getTextFrameFormat()
    {
        return textFrameFormat; 
    }
}
