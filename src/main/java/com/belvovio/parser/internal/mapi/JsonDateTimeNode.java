package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.DateTime;

/**
 * The JSON Date/Time node class.
 */
class JsonDateTimeNode extends JsonValueBase {
    private static final String TYPE_NAME = StringDecoder.decode(new byte[]{});
    
    /**
     * Initializes a new instance of the {@code JsonDateTimeNode} class.
     */
    public JsonDateTimeNode() {
        super(DateTime.getNow().Clone(), TYPE_NAME);
    }
    
    /**
     * Initializes a new instance of the {@code JsonDateTimeNode} class.
     *
     * @param value The value of the node.
     */
    public JsonDateTimeNode(DateTime value) {
        super(value.Clone(), TYPE_NAME);
    }
}
