/*
 * Holds one embedded resource as a name, raw bytes, content type, path and RelationshipCollection
 * key, all set by the constructor; only the path can be changed afterwards, through setPath.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;

/**
 Embedded resource data
*/
final class EmbeddedResource {
    private String name;
    private byte[] data;
    private String contentType;
    private String _path;
    private RelationshipCollection _key;
    
    public final String getName() {
        return this.name;
    }
    
    /**
     * Returns the very array stored by the constructor, so writes by a caller change this
     * resource's data.
     */
    public final byte[] getData() {
        return this.data;
    }
    
    public final String getContentType() {
        return this.contentType;
    }
    
    public final String getPath() {
        return this._path;
    }
    
    public final void setPath(String value) {
        this._path = value;
    }
    
    public final RelationshipCollection getKey() {
        return this._key;
    }
    
    /**
     Create embedded resource
     
     @param name Resource name
     @param data Data array
     @param contentType Content type
     @param path Resource path
     */
    public EmbeddedResource(String name, byte[] data, String contentType, String path, RelationshipCollection key) {
        this.name = name;
        this.data = data;
        this.contentType = contentType;
        this._path = path;
        this._key = key;
    }
}
