/*
 * Compresses byte arrays with java.util.zip.Deflater at a level the caller picks, and expands them
 * with Inflater. deflate and deflateChunked return zlib-wrapped output, deflateRaw strips the zlib
 * wrapper, and inflate reads zlib-wrapped input. Each call builds its own Deflater or Inflater, so
 * calls share no state.
 */
package com.belvovio.parser.internal.external.codecs.barcode.internal.deflate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

class DeflateUtils {
    
    public static byte[] deflate(byte[] data, int level) throws IOException {
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        
        
        
        // The initial capacity is only a hint; the stream grows if the compressed data comes out
        // larger than the input.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        
        // finish must come before the loop, because finished() turns true only after all input has
        // been flushed along with the end-of-stream marker.
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            outputStream.write(buffer, 0, count);   
        }
        outputStream.close();
        
        
        
        
        
        
        
        
        
        return outputStream.toByteArray();
    }
    
    
    public static byte[] deflateChunked(byte[] data, int level) throws IOException {
        Deflater deflater = new Deflater(level);
        
        // Create an expandable byte array to hold the compressed data.
        // You cannot use an array that's the same size as the orginal because
        // there is no guarantee that the compressed data will be smaller than  
        // the uncompressed data.  
        ByteArrayOutputStream compressedStream = new ByteArrayOutputStream(data.length);
        DeflaterOutputStream stream = new DeflaterOutputStream( compressedStream, deflater );
        int chunkSize = 1024;
        
        // Writes the input in 1024-byte slices and shortens the last one; a 2500-byte array goes
        // out as 1024, 1024 and 452 bytes.
        for( int i = 0; i < data.length; i += 1024 ){
            if( i + chunkSize > data.length ){
                chunkSize = data.length - i;
            }
            stream.write( data, i, chunkSize );
        }
        
        // finish pushes the remaining compressed data and the zlib trailer into compressedStream
        // before its bytes are read.
        stream.finish();
        stream.close();
        
        return compressedStream.toByteArray();
    }
    
    
    // Returns the raw deflate data without the 2-byte zlib header and the 4-byte checksum.
    public static byte[] deflateRaw(byte[] data, int level) throws IOException {
        Deflater deflater = new Deflater(level);

        
        deflater.setInput(data, 0, data.length);
        deflater.finish();
        
        byte[] compressed = new byte[data.length + 50];
        deflater.deflate(compressed);
        
        int size = deflater.getTotalOut();
        // Drops the first 2 bytes and the last 4; a 30-byte zlib result yields the 24 bytes that
        // start at offset 2.
        byte[] DeflateStreamBytes = new byte[size - 6];
        System.arraycopy(compressed, 2, DeflateStreamBytes, 0, size - 6);
                
        return DeflateStreamBytes;
    }
    
    public static byte[] inflate(byte[] data) throws DataFormatException, IOException {
        Inflater inflater = new Inflater();
        
        inflater.setInput(data);
        
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        // Loops until the end of the compressed stream is reached, writing up to 1024 inflated
        // bytes on each pass.
        while (!inflater.finished()) {
           int count = inflater.inflate(buffer);
           outputStream.write(buffer, 0, count);            
        }
        outputStream.close();
      
        return outputStream.toByteArray();
    }
    
}
