/*
 * Holds an algorithm node and an optional parameters node, taken either from a parsed one- or
 * two-child sequence or given directly, and rebuilds them into a SEQUENCE (tag 48, 0x30) through
 * toAsn1.
 */
package com.belvovio.parser.internal.c.a.p.internal.timestamp.asn1;

import com.belvovio.parser.internal.crypto.DerNode;
import com.belvovio.parser.internal.core.engine.pdf.internal.timestampclient.TimestampException;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.LongParser;

public final class AlgorithmIdentifier {

    private DerNode algorithm;
    private DerNode parameters;

    public AlgorithmIdentifier(DerNode seq) {

        // Any child count other than one or two is rejected with a TimestampException that names
        // the count.
        if (seq.getCount() < 1 || seq.getCount() > 2) {

            throw new TimestampException(StringHelper.concat(new String[]{"Incorrect sequence size: ", LongParser.toString(seq.getCount())}));
        }

        this.algorithm = seq.getChild(0);

        // With a single child, parameters stays null, and toAsn1 then emits a one-child sequence.
        if (seq.getCount() > 1) {

            this.parameters = seq.getChild(1);
        }
    }

    public AlgorithmIdentifier(DerNode algorithm, DerNode parameters) {

        this.algorithm = algorithm;
        this.parameters = parameters;
    }

    public DerNode getAlgorithm() {

        return algorithm;
    }

    public DerNode getParameters() {

        return parameters;
    }

    public DerNode toAsn1() {

        DerNode seq = new DerNode(48);
        seq.add(algorithm);

        if (parameters != null) {

            seq.add(parameters);
        }

        return seq;
    }
}
