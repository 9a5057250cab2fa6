/*
 * Writes a property map out as an Outlook message compound file and returns the bytes.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class MsgFileWriter extends FileFormatDescriptor {

    @Override
    public OleDocumentFormat getFormat(){
        return OleDocumentFormat.getMicrosoftOutlookMessage();
    }

    @Override
    public byte[] readBytes(ByteSource byteSource, ParseOptions options, PropertyStreamMap propMap){
        // Passes the map from findExtension to prepare, then builds the compound file from the
        // propMap argument.
        prepare(findExtension(byteSource, options, propMap));
        CompoundFile cf = new CompoundFile(propMap);

        MemoryStream m = new MemoryStream();

        // The stream is disposed in finally, so it is released whether save succeeds or throws.
        try {
            cf.save(m);
            return m.getBuffer();
        } finally {
            if (m != null)
                m.dispose();
        }
    }

    final void prepare(PropertyStreamMap props){
    }

}
