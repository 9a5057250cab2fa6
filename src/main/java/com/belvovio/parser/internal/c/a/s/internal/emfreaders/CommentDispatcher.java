/*
 * Reads two 32-bit identifiers from a comment record, then picks a reader by the second one and
 * lets that reader consume the rest of the stream into an EmfCommentRecord subtype. Each branch
 * wraps the record in a one-element array so the chosen reader can replace it. The replaced record
 * goes back to the caller through record[0], and the reader's boolean is returned. Reserved and
 * unknown identifiers raise ArgumentOutOfRangeException instead of returning false.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.CommentRecord3;
import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;

public class CommentDispatcher
{
        public final boolean readRecord(CommentRecord3[] record, Stream dataStream)
        {
            BinaryReader reader = new BinaryReader(dataStream);
            EmfCommentRecord reference = new EmfCommentRecord(record[0]);
            // The mask keeps each identifier as an unsigned 32-bit quantity held in a long.
            reference.setCommentIdentifier(reader.readUInt32() & 4294967295L);
            reference.setPublicCommentIdentifier(reader.readUInt32() & 4294967295L);
            boolean result;
            EmfCommentRecord refd;

            // dispatch on the public comment identifier
            switch ((int) reference.getPublicCommentIdentifier())
            {
                case -2147483647:
                    {
                    	EmfCommentRecord[] temp = new EmfCommentRecord[] { reference };
                        result = (new MetafileCommentRecordReader()).readRecord(temp, dataStream);
                        refd = temp[0];
                    }
                    break;

                case 2:
                    {
                    	EmfCommentRecord[] temp = new EmfCommentRecord[] { reference };
                        result = (new TableRecordReader()).read(temp, dataStream);
                        refd = temp[0];
                    }
                    break;

                case 3:
                    {
                    	EmfCommentRecord[] temp = new EmfCommentRecord[] { reference };
                        result = (new CommentRecordReader()).readRecord(temp, dataStream);
                        refd = temp[0];
                    }
                    break;

                // These two values are rejected outright, so when this throws, the stream is left
                // just after the two identifiers.
                case 64:
                case 128:
                    throw new ArgumentOutOfRangeException("This comment record is reserved and MUST NOT be used in an EMF metafile.");

                case 1073741828:
                    {
                    	EmfCommentRecord[] temp = new EmfCommentRecord[] { reference };
                        result = (new CodecRecordReader()).read(temp, dataStream);
                        refd = temp[0];
                    }
                    break;

                default:
                    throw new ArgumentOutOfRangeException("identefier");
            }
            
            
            // refd is assigned in every branch that does not throw, so it is always set when this
            // line runs.
            record[0] = refd;
            return result;
        }
    
}
