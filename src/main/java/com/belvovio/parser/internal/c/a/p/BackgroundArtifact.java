/*
 * Pagination artifact that paints a page background, either as a solid colour across the whole
 * page rectangle or as an image stretched to it. Colour and image are stored in internal types,
 * and the public getters and setters convert to and from java.awt.Color and InputStream. The
 * operators built from them are inserted near the start of the page's operator collection, so the
 * background is drawn before later content.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;

import java.io.InputStream;

/**
 * Represents a background artifact.
 */
public class BackgroundArtifact extends Artifact {	
	/**
	 * Starts transparent, and a zero alpha means no fill operators are produced.
	 */
	private Color2 backgroundColor = Color2.transparent();
	private Stream backgroundImage = null;

	public BackgroundArtifact() {
        super(ArtifactType.Pagination, ArtifactSubtype.Background);
    }

    BackgroundArtifact(ArtifactCollection owner, Context context,
			GenericList<Operator> _contents,
			PdfDictionary2 _properties) {
		super(owner, context, _contents, _properties);
	}

    /**
     * The color to use to fill a background.
     */  
	public java.awt.Color getBackgroundColor() {
		return getBackgroundColorInternal().toAwtColor();
	}
	
	Color2 getBackgroundColorInternal() {
		return backgroundColor;
	}

	public void setBackgroundColor(java.awt.Color value) {
    	
		setBackgroundColorInternal(Color2.fromAwtColor(value));
	}

	void setBackgroundColorInternal(Color2 backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
     * The image to use as a background.
     */
	public InputStream getBackgroundImage() {
		return Stream.toJava(getBackgroundImageInternal());
	}
	
	public Stream getBackgroundImageInternal() {
		return backgroundImage;
	}

	public void setBackgroundImage(InputStream value) 
	{
		setBackgroundImageInternal(Stream.fromJava(value));
	}

	void setBackgroundImageInternal(Stream backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
    
    /**
     * A colour with nonzero alpha gives set colour, page-sized rectangle and fill operators. When
     * an image is set, the list is replaced with image operators covering the page, so the colour
     * operators are not kept.
     */
    private GenericList<Operator> buildBackgroundOperators()
    {
    	GenericList<Operator> operators = new GenericList<Operator>();
        if(backgroundColor.getAlpha() != 0)
        {
	        operators.addItem(new SetRGBColor(backgroundColor.toAwtColor()));
	        operators.addItem(new Re(0,0,owner.getPage().getRect_Rename_Namesake().getWidth(),owner.getPage().getRect_Rename_Namesake().getHeight()));
	        operators.addItem(new Fill());
        }
       	if(backgroundImage != null)
    		operators = owner.getPage().createImageOperators(backgroundImage, new Rectangle(0,0,owner.getPage().getRect_Rename_Namesake().getWidth(),owner.getPage().getRect_Rename_Namesake().getHeight()), null, false, false);
    	
    	return operators;    	
    }

    @Override
	GenericList<Operator> buildTextOperators() 
    {
    	GenericList<Operator> operators = new GenericList<Operator>();
    	operators.addRange(buildBackgroundOperators());
    	return operators;        
    }

    @Override
    void wrapOperators(OperatorCollection collection) 
    {
    	// Inserted at index 1 rather than appended, so the background sits near the start of the
    	// operator stream ahead of later content.
    	collection.insert(1, buildContents());
    }
    
    @Override
    Artifact copy() {
        // Returns a fresh background with default transparent colour and no image.
        return new BackgroundArtifact();
    }

    @Override
    Artifact duplicate() {
        // Colour and image stream references are shared with the original rather than copied.
        BackgroundArtifact artifact = (BackgroundArtifact) super.duplicate();
        artifact.backgroundImage = backgroundImage;
        artifact.backgroundColor = backgroundColor;
        return artifact;
    }

}
