/*
 * Serializes math blocks and paragraphs as MathML to a stream through an XmlWriter, with tab
 * indentation and ASCII encoding. Each method builds its own StateStack at level 1, so the root
 * math element is written with display "block". A boolean is pushed on the stack for as long as
 * MathBlockWriter runs and popped in a finally block, and the writer is disposed in an outer
 * finally block even when writing fails. A paragraph with several blocks becomes an mtable with
 * one mtr and mtd per block, and a single block is written directly.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.documents.presentation.ms.System.IDisposable;
import com.belvovio.parser.internal.core.documents.presentation.ms.System.Xml.XmlWriter;
import com.belvovio.parser.internal.core.documents.presentation.ms.System.Xml.XmlWriterSettings;

import java.util.Iterator;

class MathMlWriter
{
    public final void writeBlock( IMathBlock block, SeekableStream stream )
    {
        StateStack stateStack = new StateStack();
        // Because the level is set to 1 here, the check below picks "block".
        stateStack.setLevel( 1 );

        XmlWriterSettings settings = new XmlWriterSettings();
        settings.setIndent( true );
        settings.setIndentChars( "\t" );
        settings.setEncoding( AsciiEncoding.getInstance() );

        XmlWriter writer = XmlWriter.create( stream, settings );
        try
        {
            writer.writeStartElement( "math", "http://www.w3.org/1998/Math/MathML" );

            String displayStyle = stateStack.getLevel() == 1 ? "block" : "inline";
            writer.writeAttributeString( "display", displayStyle );

            // The pushed value stays on the stack for the whole write, and the finally block pops
            // it even if writing throws, keeping the stack balanced.
            stateStack.pushValue( true );
            try
            {
                MathBlockWriter formulaWriter = new MathBlockWriter( writer, stateStack );
                formulaWriter.write( block );

                // The end tag and flush come inside the try so the pop still runs afterward, and
                // the flush happens before dispose.
                writer.writeEndElement(); // math
                writer.flush();
            }
            finally
            {
                stateStack.popValue();
            }
        }
        finally
        {
            if( writer != null )
                writer.dispose();
        }
    }

    public final void writeParagraph( IMathParagraph paragraph, SeekableStream stream )
    {
        StateStack stateStack = new StateStack();
        stateStack.setLevel( 1 );

        XmlWriterSettings settings = new XmlWriterSettings();
        settings.setIndent( true );
        settings.setIndentChars( "\t" );
        settings.setEncoding( AsciiEncoding.getInstance() );

        XmlWriter writer = XmlWriter.create( stream, settings );
        try
        {
            writer.writeStartElement( "math", "http://www.w3.org/1998/Math/MathML" );

            String displayStyle = stateStack.getLevel() == 1 ? "block" : "inline";
            writer.writeAttributeString( "display", displayStyle );

            // An empty paragraph yields a math element carrying only the display attribute.
            if( paragraph.getCount() > 0 )
            {
                String columnAlign = null;

                // Justification 1 maps to left, 2 to right, 3 and 4 to center; any other value
                // leaves columnAlign null.
                switch( paragraph.getJustification() )
                {
                    case 1:
                        columnAlign = "left";
                        break;
                    case 2:
                        columnAlign = "right";
                        break;
                    case 3:
                    case 4:
                        columnAlign = "center";
                        break;
                    default:
                        break;
                }

                // True is pushed only for a one-block paragraph; a paragraph of 3 blocks pushes
                // false.
                stateStack.pushValue( paragraph.getCount() == 1 );
                try
                {
                    MathBlockWriter formulaWriter = new MathBlockWriter( writer, stateStack );
                    // One MathBlockWriter is shared across all rows, so each block sees the same
                    // stack state.
                    if( paragraph.getCount() > 1 )
                    {
                        // several blocks are laid out as rows of a single-column table
                        writer.writeStartElement( "mtable" );
                        writer.writeAttributeString( "columnalign", columnAlign );

                        Iterator iterator = paragraph.iterator();
                        try
                        {
                            while( iterator.hasNext() )
                            {
                                IMathBlock block = (IMathBlock)iterator.next();
                                writer.writeStartElement( "mtr" );
                                writer.writeStartElement( "mtd" );
                                formulaWriter.write( block );
                                writer.writeEndElement(); // mtd
                                writer.writeEndElement(); // mtr
                            }
                        }
                        finally
                        {
                            // The iterator is disposed only when it implements IDisposable.
                            if( TypeChecks.isDisposable( iterator, IDisposable.class ) )
                                ( (IDisposable)iterator ).dispose();
                        }

                        writer.writeEndElement(); // mtable
                    }
                    else
                    {
                        // A single block is written without the table wrapper.
                        formulaWriter.write( paragraph.get_Item( 0 ) );
                    }
                }
                finally
                {
                    stateStack.popValue();
                }
            }

            writer.writeEndElement(); // math
            writer.flush();
        }
        finally
        {
            if( writer != null )
                writer.dispose();
        }
    }
}
