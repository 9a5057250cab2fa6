/*
 * Turns a visited page tree of glyph runs, vector paths and images into positioned text, path and
 * image items on per-page PageText objects, which the DocumentConverter writer later serialises.
 * The visitor callbacks share currentPage, so visitPageStart has to run before the other callbacks
 * for a page, and visitPageEnd hands the finished page to the writer. Glyph runs are split at wide
 * spaces, stripped of leading spaces and rounded to half-point font sizes before being stored.
 * When the save options carry an output path, each image's bytes and the writer's intermediate
 * text are also written to files next to it.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.math.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.streams.ByteStream;
import com.belvovio.parser.internal.xaml.path.DepthItem;
import com.belvovio.parser.internal.c.a.p.internal.xaml.FigureElement;
import com.belvovio.parser.internal.xaml.path.PageText;
import com.belvovio.parser.internal.xaml.path.PathElement;
import com.belvovio.parser.internal.xaml.path.PathPoint;
import com.belvovio.parser.internal.xaml.path.PathSegment;
import com.belvovio.parser.internal.core.document.DocumentConverter;
import com.belvovio.parser.internal.core.document.LayoutOptions;
import com.belvovio.parser.internal.c.a.p.internal.style.StyleColor;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApsToFlowConverter extends ElementVisitor 
{ 
	private static final Logger logger = LoggerFactory.getLogger(ApsToFlowConverter.class.getName()); 	
	private final ExcelSaveOptions saveOptions;
	/**
	 * Collects every finished page and produces the final bytes in saveDocument.
	 */
	DocumentConverter writer = new DocumentConverter();
	/**
	 * Replaced by visitPageStart and read by every glyph, path and image callback, so those
	 * callbacks fail on null if no page has started.
	 */
	PageText currentPage;    
	private int pageNumber = 1;
	/**
	 * One-based position of an image within the current page; it names the dumped image file and
	 * is reset to 1 at each page end.
	 */
	private int imageIndex = 1;
    protected boolean compressed = false;   
	/**
	 * The options may be null, and every use of the output path checks for that first.
	 */
	public ApsToFlowConverter(DocumentProperties info, ExcelSaveOptions options) 
    { 	       
        saveOptions = options;      
    } 
    
    @Override
    public void visitPageStart(Page2 page) 
    { 
    	currentPage = new PageText(page.getWidth(), page.getHeight());
    } 
    
    @Override
    public void visitPageEnd(Page2 page) 
    {
    	// The page number and image index advance before the page is stored, so image files on the
    	// next page start again at index 1.
    	pageNumber++;
    	imageIndex = 1;
    	writer.addPage(currentPage);    	
    } 

    public void render(ApsNode node) 
    { 
        node.accept(this); 
    } 
    
    /**
     * Turns one glyph run into one or more text items. Without clip advances the whole text is one
     * item. With advances the run is cut wherever a space is wider than 1.4 times the previous
     * advance.
     */
    @Override
    public void visitGlyphs(Glyphs symbols)
    {      
    	// Whitespace-only runs produce no item.
    	if(symbols.getText().trim().equals(""))
    		return;
    	
    	// Later transform calls, including the one in addTextRun, rely on a non-null matrix, so an
    	// identity-style default is installed.
    	if(symbols.getTransform() == null)
    		symbols.setTransform(new Matrix2());
    	
    	boolean hasScale = symbols.getFontDescriptor() != null && symbols.getFontDescriptor().getScale() >= 1.0f;
    	boolean usedLocalMetrics = false;
    	Matrix2 fontDescriptor = symbols.getTransform();
       	FontMetrics2 metrics = null;
		//  Find font metrics (use symbols font size, adjusted for glyph scaling)
		boolean[] sized = {false};
		FontMetrics2[] metricsHolder = {metrics};
		// A zero resolved font size ends the run without output.
		boolean isfailed = !resolveFontSize(symbols, fontDescriptor, sized, metricsHolder, usedLocalMetrics, hasScale);
		    usedLocalMetrics = sized[0];
		    metrics = metricsHolder[0];
		if (isfailed)
		    return;
    	
       	String text = symbols.getText();
    	String runText = "";
    	int leadingSpaces = 0;
    	float prevWidth = 0;
    	float  runWidth;
    	RectangleF2 rect = symbols.getRectangle().copy();

//    	        Determine the number of leading spaces by looking at both the text, and the advances;  eg "w w" will have
//	        two space characters, and their advances, but "i32 q5d55" only has advances for one space

    	if (symbols.getClip() != null) 
    	{    		
    		GlyphAdvances advances = new GlyphAdvances(symbols.getClip(), text.length());
    		for(int i = 0; i < advances.getCount() && i < text.length(); i++)
    		{
    			// A leading space counts only while metrics are valid and its advance is -1. For "
    			// ab" with advances [-1, 5, 6], leadingSpaces ends at 1 and the scan below starts
    			// at index 1.
    			if(text.charAt(i) == ' ' && ApproxMath.isValid(metrics) && FloatParser.approxEquals(advances.getAdvance(i), -1.0f))
    			{
    		    	leadingSpaces++;
    			}
    			else
    				break;
    		}
    		runWidth = 0;
    		// Advances beyond the text length are skipped by the inner bounds check, so runWidth
    		// only sums advances for real characters.
    		for(int i= leadingSpaces; i < advances.getCount(); i++)
    		{
    			if(i < text.length())
    			{
    				char ch = text.charAt(i);
    				float characterWidth = symbols.getFont().measureBounds(CharHelper.toCharString(ch)).getWidth();
    				float advance = advances.getAdvance(i);
    				// Zero-width, zero-advance characters are dropped, except those in the
    				// combining diacritical marks block (U+0300–U+036F) and the Devanagari block
    				// (U+0900–U+097F).
    				if(FloatParser.approxEquals(advance, 0) && FloatParser.approxEquals(characterWidth, 0)
    						&& (ch < '\u0300' || (ch > '\u036f' && ch < '\u0900')  || ch > '\u097f'))
    					continue;
    				// Bidirectional embedding and override controls (U+202A–U+202E) add neither
    				// text nor width.
    				if(ch < '\u202a' || ch > '\u202e')
    				{
    					// An advance of -1 marks a missing advance, so the character's own
    					// measured width is used in its place.
    					if(FloatParser.approxEquals(advance, -1))
    					{
    						advance = characterWidth;    					
    					}
    					    					
    					SizeF2 size = metrics.measureBounds(CharHelper.toCharString(ch));   					
    					if(FloatParser.approxEquals(size.getHeight(), 0))
    					{
    						size.setWidth((float)(metrics.getFont().getAscent() - metrics.getFont().getDescent()) / metrics.getFont().getUnitsPerEm());
    					}
    					
    					
    					// With a previous advance of 5, a space advance of 8 exceeds 7 and splits
    					// the run. Text so far goes out as one item, and the remaining rectangle
    					// starts after the run plus the space.
    					if(ch == ' ' && prevWidth != 0 && advance > prevWidth * 1.4)
    					{  				
    				         //  Finish out this text
    				         RectangleF2 rect2 = rect.copy();
    				         rect2.setWidth(runWidth);
    				         
    						 addTextRun(currentPage, runText, rect2, symbols);
    				         //  The rectangle calculation
    				         //         +
    				         //         |        Non-drawn            | Sub-rect to draw |spc|
    				         //----------------------------------------------------------------
    				         //  rect.x            rect.x+runWidth                  rect.x+adv
    				         //         |----- rect.width ------------------------------------|
    				         
    						rect = new RectangleF2(rect.getX() + runWidth + advance, rect.getY(), rect.getWidth() - runWidth - advance, rect.getHeight());
    						// Advance is zeroed so the space itself adds nothing to the new run's
    						// width below.
    						runWidth = 0;
    						advance = 0;     					    					
    	    				runText = "";
    					}
    					else
    					{
    						// When the first character was a space that was not counted as
    						// leading, it is dropped here. The rectangle is moved right by that
    						// space's advance, and the run restarts with the second character.
    						if(i == 1 && symbols.getText().charAt(0) == ' ')
    						{						
    				             //  The rectangle calculation
    				             //         +
    				             //         | Non-drawn     |     Sub-rect to draw
    				             //----------------------------------------------------------------
    				             //  rect.x  rect.x+ prevWidth
    				             //       |--- rect.width--------------------------|
    				             
    							rect = new RectangleF2(rect.getX() + prevWidth, rect.getY(), rect.getWidth() - prevWidth, rect.getHeight());
    							runWidth = 0;
    							runText = "";
    						}
    						runText += ch;
    					}
    					// prevWidth keeps the last accepted advance, which the 1.4 test compares
    					// against on the next space.
    					runWidth += advance;
    					prevWidth = advance;
    				}
    			}
    		}
    	}
    	else
    	{       		
    	    runText = text;
    		// Without advances the text is measured as a whole, and that measure replaces the
    		// stored size when there was none or when it is more than twice the stored width or
    		// height.
    		SizeF2 size = metrics.measureBounds(symbols.getText()).copy();

    		if(!FloatParser.approxEquals(symbols.getFontSize().getWidth(),0) && !FloatParser.approxEquals(symbols.getFontSize().getHeight(), 0))
    		{
    			if(size.getWidth() / symbols.getFontSize().getWidth() > 2)
        			symbols.setSize(size.copy());
        		else if(size.getHeight() / symbols.getFontSize().getHeight() > 2)
        			symbols.setSize(new SizeF2(symbols.getFontSize().getWidth(), size.getHeight()));
    		}
    		else
    			symbols.setSize(size.copy());
    		
    		runWidth = symbols.getFontSize().getWidth();	    		   		
    	}
    	// A zero width after an advance-driven scan means all text was flushed or skipped, so
    	// nothing more is emitted.
    	if ( runWidth != 0 )
    		rect.setWidth(runWidth);   
    	else if (symbols.getClip() != null)
            return;

		addTextRun(currentPage, runText, rect, symbols);
    }
    
	/**
	 * Emits one text item. The rectangle's height is raised to the font size when smaller, and the
	 * item is marked grown.
	 */
	private void addTextRun(PageText pageText, String s, RectangleF2 rect,Glyphs glyphs)
	{		
		boolean grown = false;
		if (glyphs.getFont().getSize() > rect.getHeight())
		{
			grown = true;
			rect.setHeight(glyphs.getFont().getSize());
		}

		float descent = -glyphs.getFont().getDescent();

		if (glyphs.getTransform() != null)
		{                
			// After mapping the rectangle through the glyph transform, its Y is replaced by the
			// transformed origin moved down by the descent, placing the item on the baseline.
			rect = glyphs.getTransform().transform(rect);

			// Adjust the y coordinate again, for baseline
			rect.setY(glyphs.getTransform().transform(new PointF2(glyphs.getOrigin().getX(), glyphs.getOrigin().getY() + descent)).getOrigin().getY());
		}
		
		String fontName = null;
		if(glyphs.getFontSource() != null)
			fontName = glyphs.getFontSource().getFamily();
		
		// Font family stays null when the glyphs carry no font source.
		DepthItem depthItem = new DepthItem(s, rect.getLeft(), rect.getTop(), rect.getRight(), 
				rect.getBottom(), glyphs.getFont().getFontInfo().getValue(), glyphs.getBrush().getColor(), fontName);
		depthItem.fontScale = glyphs.getFont().getScale();
		depthItem.descent = glyphs.getFont().getDescent();		
		depthItem.grown = grown;		
		pageText.addItem(depthItem);
	}
		
	/**
	 * Resolves the metrics for the run and rounds their size to the nearest half point. Returns
	 * false only when the created metrics report a size of about zero.
	 */
	private boolean resolveFontSize(Glyphs symbols, Matrix2 fontDescriptor, boolean[] usedLocalMetrics, FontMetrics2[] metrics, boolean usedLocalMetricsFlag, boolean hasScale)
	{
		usedLocalMetrics[0] = false;
        float fontSize;
        if (usedLocalMetrics[0])
        {
            fontSize = MathHelper.abs(fontDescriptor.getScaleX()) * symbols.getFont().getSize();
        }
        else
        {
            // Scale uses the mean of the absolute matrix scales. Scales 2 and -1 with a 10pt font
            // give 1.5 × 10 = 15.
            fontSize = (MathHelper.abs(fontDescriptor.getScaleX()) + MathHelper.abs(fontDescriptor.getScaleY())) / 2.0f * symbols.getFont().getSize();
        }

        int style = symbols.getFont().getStyle();
        metrics[0] = FontFactory.getInstance().createMetrics(symbols.getFont().getFamilyName(), fontSize, style);

        if (FloatParser.approxEquals(metrics[0].getSize(), 0))
        {
        	return false;
        }
        float rounded = (float) MathHelper.floor(metrics[0].getSize());
        float fraction = metrics[0].getSize() - rounded;
        
        // Fractions up to 0.25 round down, up to 0.75 go to .5, and above that round up. 12.3
        // becomes 12.5, 12.8 becomes 13, and 0.2 becomes 0.5 because a zero floor is lifted to
        // half a point.
        if (fraction <= 0.25)
        {
            if (!FloatParser.approxEquals(rounded, 0))
                metrics[0].setSize(rounded);
            else
                metrics[0].setSize(0.5f);
        }
        else if (fraction <= 0.75)
        {
            metrics[0].setSize(rounded + 0.5f);
        }
        else
        {
            metrics[0].setSize(rounded + 1);
        }        
        
        return true;
	}	
	
	/**
	 * Starts a new path on the current page; later figure and segment callbacks append to it, so
	 * figures must start before their segments arrive.
	 */
	@Override
	public void visitPathStart(AnnotationNode path)
	{
		PathElement path2 = new PathElement();
		// Fill rule 1 maps to nonzero "Winding" fill. Otherwise the PathElement keeps its own
		// default mode.
		if(path.getFillRule() == 1)
			path2.fillMode = "Winding";
		// Only brushes of type 0 are read as a single colour through ValueWrapper; any other brush
		// leaves the path unfilled.
		if(path.getBrush() != null && 0 == path.getBrush().getType())
			path2.setFillColor(((ValueWrapper) path.getBrush()).getValue().getHexString());
		if (path.getPen() != null)
		{
			Pen2 pen = path.getPen();
			// A pen is recorded only when its brush is also of type 0, with its width carried
			// over.
			if(pen.getBrush() != null && 0 == pen.getBrush().getType())
			{
				path2.createPen(((ValueWrapper) pen.getBrush()).getValue().getHexString(), pen.getWidth());
			}
		}
		
		currentPage.setCurrentPath(path2);		
	}
	
	@Override
	public void visitPathEnd(AnnotationNode path)
    {
    } 
	
	@Override
	public void visitPathFigureEnd(PathFigure pathFigure)
    {
    }
	
	@Override
	public void visitPathFigureStart(PathFigure pathFigure)
    {
		// Segments are always added to the last figure, so this new figure receives every segment
		// until the next figure starts.
		currentPage.getCurrentPath().pathFigures.add(new FigureElement());
		currentPage.getCurrentPath().getLastPathFigure().closed = pathFigure.isClosed();						
	}
	
	@Override
	public void visitPolyLineSegment(PolyLineSegment segment)
	{
		PathSegment pathSegment = new PathSegment();
		// Each polyline keeps the colour of its own brush, copied point by point into the last
		// figure of the current path.
		pathSegment.color = new StyleColor(null, segment.getBrush().getColor());
		for (PointF2 point : segment.getPoints())
		{						
			pathSegment.points.add(new PathPoint(point.getX(), point.getY()));
		}
		currentPage.getCurrentPath().getLastPathFigure().segments.add(pathSegment);
	}
	
    @Override
    public void visitBezierSegment(BezierSegment segment)
    {
    } 
	
        
	/**
	 * Places an image on the current page, with its extent read from the parent's transform when
	 * there is one. Optionally also dumps its bytes to a numbered file.
	 */
	@Override
	public void visitImage(ImageSource image) 
	{
		// The parent is assumed to be a RenderNodeList; any other parent type throws
		// ClassCastException here.
		RenderNodeList parent = (RenderNodeList) image.getParent();

		RectangleF2 rect = new RectangleF2(image.getBounds().getLocation(), image.getSize().copy());
		// Without a transform the image keeps its own bounds, so their size is its extent.
		double scaleX = rect.getWidth();
		double scaleY = rect.getHeight();
		if (parent.getTransform() != null)
		{
			// Under a transform the image is treated as a unit square, so the transformed unit
			// rectangle gives the position and the transform's scales give the size.
			rect = parent.getTransform().transform(new RectangleF2(0, 0, 1, 1));
			scaleX = parent.getTransform().getScaleX();
			scaleY = parent.getTransform().getScaleY();
		}
		
		String format  = "jpeg";
		// Format codes 5 to 8 pick png, bmp, gif and tiff; any other code keeps jpeg.
		switch (image.getFormat())
		{
			case 5:
				format = "png";
				break;
			case 6:
				format = "bmp";
				break;
			case 7:
				format = "gif";
				break;
			case 8:
				format = "tiff";
				break;
			default:
				break;
		}
        ByteStream byteStream = new ByteStream();        
        for(int i=0;i<image.getData().length;i++)     
           byteStream.write(image.getData()[i]);
		currentPage.addImage(byteStream.toArray(), rect.getX(), rect.getY(), format, scaleX, scaleY);				
		if(saveOptions != null && saveOptions.outputPath != null)
		{
			try 
			{
				FileOutputStream stream = null;
				try
				{
					// Files are named from the output path, page number and per-page image index,
					// such as out_2_3.png for the third image on page 2.
					stream = new FileOutputStream(saveOptions.outputPath + "_" + pageNumber + "_" + imageIndex + ".png");
					stream.write(image.getData());				
				}
				finally
				{
					if(stream != null)
						stream.close();
				}
			} catch (Exception e) 
			{
				// A failed dump is logged and the image stays on the page.
				logger.log(Level.INFO, "Exception occur", e);
                LoggerFactory.logError(e);
			}	
			
		}
		// Incremented whether or not a file was written, so indexes stay tied to image order on
		// the page.
		imageIndex++;
	} 

	/**
	 * Writes text to a file, ignoring any write or close error.
	 */
	private static void writeTextFile(String path, String text) 
	{        
		BufferedWriter bufferedWriter = null;
		try 
		{
			bufferedWriter = new BufferedWriter(new FileWriter(path));
			bufferedWriter.write(text);
		} 
		catch (IOException ex) 
		{
		} 		
		finally 
		{
			try 
			{
				if (bufferedWriter != null) 
				{
					bufferedWriter.close();
				}
			} 
			catch (IOException ex) {}
		}
	}
	
	/**
	 * Writes the intermediate text beside the output path when one is set, then streams the
	 * converted document to outputStream one byte at a time. Compression follows the compressed
	 * flag.
	 */
	public void saveDocument(LayoutOptions options, Stream outputStream)
	{
		if(saveOptions != null && saveOptions.outputPath != null)
			writeTextFile(saveOptions.outputPath, writer.toIntermediateText());
		
		byte[] docBytes = writer.convertToBytes(options, compressed).data;
		for(byte b : docBytes)
			outputStream.writeByte(b);
	}
	
}
