/*
 * Walks a RecordStream from its start, record by record, and rewrites record bodies in place. Each
 * record begins with a 2-byte id, and most then carry a signed 16-bit body length. process uses
 * the parse context's decode, processWithHandler a RecordHandler's transform, processRecords a
 * RecordTransformer's inverseTransform and processEmbeddedRecords its transform. Each method reads
 * a body, seeks back by its length and writes the result over it, so every returned array must be
 * at least as long as the bytes written. Ids 47, 133, 225 and 2057 are handled differently, and
 * the handling varies between the methods.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.platform.system.io.RecordStream;

class RecordStreamProcessor {
	private ParseContext context;
	
	public RecordStreamProcessor() { }
	
	/**
	 * A null context falls back to ParseContext.getDefault(), so decodeBytes always has a context
	 * to call.
	 */
	private void setContext(ParseContext context) throws Exception {
		if (context == null)
		{
		    this.context = ParseContext.getDefault();
		}
		else
		{
		    this.context = context;
		}
	}
	
    void process(RecordStream stream, ParseContext context) throws Exception {
    	setContext(context);	
    	
    	// Origin 0 positions absolutely; the other seeks here pass origin 1 and move relative to
    	// the current position.
    	stream.seek(0L, 0);
    	
    	while (stream.getPosition() < stream.getLength())
    	{
    		byte[] data;
    		byte[] transformed = null;

    	    // Read a structure header
    	    data = new byte[2];
    	    
    	    // The same 2-byte buffer is reused below to read the record length.
    	    stream.read(data, 0, data.length);
    	    
    	    // Get recordID of the structure            
    	    switch (ByteConverter2.toUInt16(data, 0))
    	    {
    	        // Skip the whole record body
    	        case 47:
    	        {
    	        	stream.read(data, 0, 2);
    	        	// The signed 16-bit length read here is checked and then used as a relative skip
    	        	// past the body.
    	        	stream.seek(checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0), 1);
    	        	break;
    	        }

    	        // The first four bytes of the record body are left untouched
    	        case 133:
    	        {
    	        	stream.read(data, 0, 2);

    	            // A minimum of 4 keeps recordLength - 4 from going negative for the array size
    	            // and the reads below.
    	            int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 4);
    	        	// Skipping the first four body bytes means decodeBytes gets the offset of body
    	        	// byte 4, not of the body's start.
    	        	stream.seek(4L, 1);
    	        	data = new byte[recordLength - 4];
    	        	stream.read(data, 0, recordLength - 4);

    	        	transformed = this.decodeBytes(stream, data);
    	        	// For a length of 10 this reads 6 bytes, seeks back 6 and writes 6, leaving
    	        	// the first four body bytes as they were.
    	        	stream.seek(4 - recordLength, 1);
    	        	stream.write(transformed, 0, recordLength - 4);

    	            break;
    	        }

    	        case 225:
    	        {
    	        	// Id 225 has no length field here; the 4 bytes after the id are skipped as
    	        	// they are.
    	        	stream.seek(4L, 1);
    	        	break;
    	        }

    	        case 2057:
    	        {
    	        	// Id 2057 is skipped by a fixed 18 bytes after its id, without reading a
    	        	// length.
    	        	stream.seek(18L, 1);
    	        	break;
    	        }

    	        default:
    	        {
    	        	// Read the record length
    	        	stream.read(data, 0, 2 /* recordLength */);

    	            // Get the length of the record
    	            int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0);

    	            // An empty body has nothing to decode, and the next header starts right after
    	            // the length field.
    	            if (recordLength == 0)
    	            {
    	                break;
    	            }

    	            data = new byte[recordLength];
    	        	stream.read(data, 0, recordLength);
    	        	
    	            // Transform the record
    	            transformed = this.decodeBytes(stream, data);
        	        // Seeking back by the body length puts the decoded bytes exactly over the
        	        // bytes just read.
        	        stream.seek(-recordLength, 1);
    	        	stream.write(transformed, 0, recordLength);

    	            break;
    	        }
    	    }
    	}
    }
	
	/**
	 * Follows the same layout as process but sends bodies through the handler, and id 92 also
	 * reports its rewritten bytes back to the handler.
	 */
	void processWithHandler(RecordStream stream, RecordHandler handler) throws Exception
	{
	    byte[] data;
	    byte[] transformed = null;
	    stream.seek(0L, 0);

	    while (stream.getPosition() < stream.getLength())
	    {
	        // Read a structure header
	        data = new byte[2];
	        stream.read(data, 0, data.length);
	        
	        // Get recordID of the structure            
	        switch (ByteConverter2.toUInt16(data, 0))
	        {
	            // Skip the whole record body
	            case 47:
	            {
	                stream.read(data, 0, 2);
	                stream.seek(checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0), 1);
	                break;
	            }

	            // The transformed record is also passed back to the handler
	            case 92:
	            {
	        	    stream.read(data, 0, 2);
	        	    int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0);
        	    	data = new byte[recordLength];
        	    	stream.read(data, 0, recordLength);
        	    	
	                transformed = this.transformBytes(stream, data, handler);
        	        stream.seek(-recordLength, 1);
    	        	stream.write(transformed, 0, recordLength);
    	        	// The handler is reset to 0 and then given the transformed bytes with their
    	        	// stream offset, which is the position after the write minus the length.
    	        	handler.reset(0L);
    	        	handler.update(transformed, stream.getPosition() - recordLength);

	                // Nothing follows the switch, so continue here has the same effect as break.
	                continue;
	            }

	            // The first four bytes of the record body are left untouched
	            case 133:
	            {
	        	    stream.read(data, 0, 2);

	        	    int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 4);
	            	stream.seek(4L, 1);
	            	data = new byte[recordLength - 4];
	            	stream.read(data, 0, recordLength - 4);

	                transformed = this.transformBytes(stream, data, handler);
	                stream.seek(4 - recordLength, 1);
	            	stream.write(transformed, 0, recordLength - 4);

	                break;
	            }

	            case 225:
	            {
	                stream.seek(4L, 1);
	                break;
	            }

	            case 2057:
	            {
	                stream.seek(18L, 1);
	                break;
	            }

	            default:
	            {
	                // Read the record length
	        	    stream.read(data, 0, 2);

	                // Get the length of the record
	        	    int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0);

	                if (recordLength == 0)
	                {
	                    break;
	                }

	    	    	data = new byte[recordLength];
	        	    stream.read(data, 0, recordLength);

	                // Transform the record
	        	    transformed = this.transformBytes(stream, data, handler);
	        	    stream.seek(-recordLength, 1);
	    	    	stream.write(transformed, 0, recordLength);

	                break;
	            }
	        }
	    }
	}
	
	private byte[] transformBytes(RecordStream stream, byte[] data, RecordHandler handler) throws Exception {
        // After the read the position is just past the body; with a body at 6 and length 10 the
        // position is 16, giving offset 6.
        long offset = stream.getPosition() - data.length;
        return handler.transform(data, offset);
	}
	
	private byte[] decodeBytes(RecordStream stream, byte[] data) throws Exception {
        long offset = stream.getPosition() - data.length;
        return context.decode(data, 0, data.length, offset);
	}
	
	private byte[] transformRecord(RecordStream stream, byte[] data, RecordTransformer transformer) throws Exception
	{
		// Lengths come from a signed 16-bit field and are capped at 32767, so they fit the short
		// cast.
		return transformer.transform(data, (int)(stream.getPosition() - data.length), (short)data.length);
	}

	private byte[] inverseTransformBytes(RecordStream stream, byte[] data, RecordTransformer transformer) throws Exception {
		return transformer.inverseTransform(data, (int)(stream.getPosition() - data.length), (short)data.length);
	}

	private static int checkRecordLength(RecordStream stream, int recordLength, int minLength) throws Exception {
		// A negative length always fails because minLength is never below 0; with 5 bytes left, a
		// length of 8 throws.
		if (recordLength < minLength || recordLength > stream.getLength() - stream.getPosition()) {
			throw new IllegalStateException("Invalid record length: " + recordLength);
		}
		return recordLength;
	}

	void processRecords(RecordStream stream, RecordTransformer transformer) throws Exception {
		stream.seek(0L, 0);

		while (stream.getPosition() < stream.getLength()) {
			byte[] data = new byte[2];
			byte[] transformed = null;

			// Read a structure header
			stream.read(data, 0, data.length);

			// Get recordID of the structure
			switch (ByteConverter2.toUInt16(data, 0)) {
			// Skip the whole record body
			case 47:
			// Unlike the other methods, here ids 225 and 2057 read a length and skip the body by
			// that length, as id 47 does.
			case 225:
			case 2057: {
				stream.read(data, 0, 2);
				stream.seek(checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0), 1);
				break;
			}

			// The first four bytes of the record body are left untouched
			case 133: {
				stream.read(data, 0, 2);

                int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 4);
                // The whole body, including the first four bytes, is passed to the transformer.
                data = new byte[recordLength];
            	stream.read(data, 0, recordLength);

				transformed = this.inverseTransformBytes(stream, data, transformer);
    	        stream.seek(4 - recordLength, 1);
            	// With a length of 10 this reads 10, seeks back 6 and writes transformed bytes 4
            	// to 9, so the stream's first four body bytes stay unchanged.
            	stream.write(transformed, 4, recordLength - 4);
				break;
			}

			default: {
				// Read the record length
				stream.read(data, 0, 2 /* recordLength */);

				// Get the length of the record
                int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0);

				if (recordLength == 0) {
					break;
				}

                data = new byte[recordLength];
            	stream.read(data, 0, recordLength);

				// Transform the record
				transformed = this.inverseTransformBytes(stream, data, transformer);
    	        stream.seek(-recordLength, 1);
            	stream.write(transformed, 0, recordLength);

				break;
			}
			}
		}
	}

	void processEmbeddedRecords(RecordStream stream, RecordTransformer transformer) throws Exception {
		stream.seek(0L, 0);

		while (stream.getPosition() < stream.getLength()) {
			byte[] data = new byte[2];
			byte[] transformed = null;

			// Read a structure header
			stream.read(data, 0, data.length);

			// Get recordID of the structure
			switch (ByteConverter2.toUInt16(data, 0)) {
			// Here id 47 reads no length and is skipped by a fixed 8 bytes after its id.
			case 47: {
				stream.seek(8L, 1);
				break;
			}

			// The first four bytes of the record body are left untouched
			case 133: {
				stream.read(data, 0, 2);
				
                int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 4);
                data = new byte[recordLength];
            	stream.read(data, 0, recordLength);
            	
				// The transformer sees the full body, but, as in processRecords, only bytes from
				// index 4 on are written back.
				transformed = this.transformRecord(stream, data, transformer);
    	        stream.seek(4 - recordLength, 1);
            	stream.write(transformed, 4, recordLength - 4);

				break;
			}

			case 225: {
				stream.seek(4L, 1);
				break;
			}

			case 2057: {
				stream.seek(18L, 1);
				break;
			}

			default: {
				// Read the record length
				stream.read(data, 0, 2 /* recordLength */);

				// Get the length of the record
                int recordLength = checkRecordLength(stream, ByteConverter2.toInt16(data, 0), 0);
                
				if (recordLength == 0) {
					break;
				}

                data = new byte[recordLength];
            	stream.read(data, 0, recordLength);

				// Transform the record
				transformed = this.transformRecord(stream, data, transformer);
    	        stream.seek(-recordLength, 1);
            	stream.write(transformed, 0, recordLength);

				break;
			}
			}
		}
	}
}
