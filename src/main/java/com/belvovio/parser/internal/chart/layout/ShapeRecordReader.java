/*
 * Reads shape records from a RecordStream until it reaches a record of type 0, collecting an image
 * index and shape parser data, then adds one free-floating shape to the worksheet. The index and
 * holder data must arrive before the type 0 record, because addShape reads them only at that
 * point.
 */
package com.belvovio.parser.internal.chart.layout;

class ShapeRecordReader {
    private ShapeHolder shapeHolder;
    private DrawingContext context;
    private int shapeIndex;
    private Worksheet worksheet;

    ShapeRecordReader(DrawingContext context, Worksheet worksheet) {
        this.shapeHolder = new ShapeHolder();
        // -1 marks that no index record has been read yet; in that case addShape adds nothing.
        this.shapeIndex = -1;
        this.context = context;
        this.worksheet = worksheet;
    }

    private void addShape() throws Exception {
        int left;
        int top;
        if (this.shapeIndex == -1) {
            return;
        }
        ImageData imageData = (ImageData) this.context.images.get(this.shapeIndex);
        if (imageData == null) {
            return;
        }
        ShapeParser shapeParser = this.shapeHolder.parser;
        byte[] imageBytes = this.context.toBytes(imageData);
        ShapeCollection shapeCollection = this.worksheet.getShapes();

        // Left and top come from the parsed shape properties, while right and bottom come from the
        // parsed style, each converted with the current DPI.
        left = UnitConverter.convert(shapeParser.shapeProperties.left, CellsHelper.getDPI());
        top = UnitConverter.convert(shapeParser.shapeProperties.top, CellsHelper.getDPI());

        int right = UnitConverter.convert(shapeParser.style.right, CellsHelper.getDPI());
        int bottom = UnitConverter.convert(shapeParser.style.bottom, CellsHelper.getDPI());

        shapeCollection.addFreeFloatingShape(8, left, top, right, bottom, imageBytes, false);
    }

    void read(RecordStream recordStream) throws Exception {
        while (true) {
        	RecordHeader recordHeader = recordStream.nextHeader();
            switch (recordHeader.type) {
                case 0: {
                    this.addShape();
                    return;
                }
                case 11: {
                    this.shapeIndex = IntRecordReader.read(recordStream).value;
                    continue;
                }
                case 1: {
                    this.shapeHolder.read(recordStream);
                    continue;
                }
            }
            // Records of any other type are skipped by their declared length, so the stream stays
            // aligned on the next header.
            recordStream.skip(recordHeader.length);
        }
    }
}
