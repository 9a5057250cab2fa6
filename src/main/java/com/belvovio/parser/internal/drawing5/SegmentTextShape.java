/*
 * Turns an array of text runs into one auto shape whose text is the runs joined with single
 * spaces. build creates the shape on the descriptor's slide at this object's position. It then
 * resets the shape's style indices and font color, clears the new text frame's paragraphs and sets
 * the joined text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

class SegmentTextShape extends TextShapeBase
{
    private final TextRun[] segments;

    public SegmentTextShape( TextRun[] segments, DescriptorItem descriptor, ElementAttributes slide )
    {
        super( descriptor, slide );
        this.segments = segments;
    }

    @Override
    public void build()
    {
        // The width is the anchor's X value less 2 × 12. For example, an anchor X of 300 gives a
        // shape width of 276.
        float width = ( (AnchoredPoint) this.getDescriptor().getAnchorValue().getValue() ).getX();
        width -= ( 2f * 12f );

        this.setAutoShape( (AutoShape) this.getDescriptor().getSlide().addAutoShape(
            5,
            this.getPosition().getLeft(),
            this.getPosition().getTop(),
            width,
            0f ) );
        this.getAutoShape().getShapeStyle().setFillStyleIndex( (short) 0 );
        this.getAutoShape().getShapeStyle().setLineStyleIndex( 0 );
        this.getAutoShape().getShapeStyle().setFontCollectionIndex( (byte) 0 );
        this.getAutoShape().getShapeStyle().getFontColor().setSchemeColor( 1 );

        TextFrame textFrame = (TextFrame) this.getAutoShape().addTextFrame( "" );

        textFrame.getTextFrameFormat().setAutofitType( (byte) 2 );
        textFrame.getTextFrameFormat().setAnchoringType( (byte) 0 );
        ( (TextFrameFormat) textFrame.getTextFrameFormat() ).setMargins( Margins.EMPTY.copy() );
        // Paragraphs are cleared before setText, so the frame ends up holding the joined text and
        // no earlier paragraph.
        textFrame.getParagraphs().clear();
        textFrame.setText( this.joinSegmentNames() );
    }

    private String joinSegmentNames()
    {
        TextBuilder2 joined = new TextBuilder2();
        // A space goes between neighbouring runs but not after the last one. Runs A, B and C give
        // "A B C", and an empty array gives an empty string.
        for ( int i = 0; i < this.segments.length; i++ )
        {
            joined.append( this.segments[i].getText() );
            if ( i != this.segments.length - 1 )
                joined.append( ' ' );
        }
        return joined.toString();
    }
}
