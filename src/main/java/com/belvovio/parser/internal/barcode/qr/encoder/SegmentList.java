package com.belvovio.parser.internal.barcode.qr.encoder;

/// List of segments.
class SegmentList {

    private java.util.List<Segment> segments = new java.util.ArrayList<Segment>();

    public java.util.List<Segment> getSegments() {
        return segments;
    }

    private void setSegments(java.util.List<Segment> segments) {
        this.segments = segments;
    }

    /// Initializes a new instance of the SegmentList class.
    public SegmentList() {
    }
    /// Initializes a new instance of the SegmentList class using another instance of this type. (Copy constructor)
    /// @param source">The source.
    public SegmentList(SegmentList source) {

        // The copy is deep: every Segment goes through the copy constructor, but the encoders and
        // parameters inside are shared.
        this();

        for (int k = 0; k < source.getSegments().size(); k++)
        {
            Segment s1 = new Segment(source.getSegments().get(k));
            segments.add(s1);
        }
    }
}
