/*
 * Reader for DATA_LOGIC_2_OF_5 only. b reports whether that type is requested, and c delegates to
 * a, which builds the decoder list. The parameterless b makes a copy through the copy constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.qq;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.yyt.jj;

import java.util.List;

class xxq extends tty {
    @Override
    protected rry a() {
        return ccq.a;
    }

    protected jj<uuq> a(BaseDecodeType requestedTypes) {
        // The list stays empty when DATA_LOGIC_2_OF_5 is not among the requested types; otherwise
        // it holds a single zzq.
        jj<uuq> lst = new jj<uuq>();

        // DataLogic 2of5
        if (requestedTypes.containsAny(DecodeType.DATA_LOGIC_2_OF_5)) {
            lst.b(new zzq());
        }

        return lst;
    }

    @Override
    public boolean b(BaseDecodeType requestedTypes) {
        return requestedTypes.containsAny(DecodeType.DATA_LOGIC_2_OF_5);
    }

    @Override
    public wwq b() {
        return new xxq(this);
    }

    public xxq(zzd contextOptions, yyq options) {
        super(contextOptions, options);
    }

    public xxq(xxq other) {
        super(other);
    }

    @Override
    protected List c(BaseDecodeType requestedTypes) {
        return a(requestedTypes);
    }
}
