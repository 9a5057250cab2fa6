/*
 * An abstract container of type 5002 and instance 0. Its initialize builds the children in order:
 * first a version-0 name record holding "___PPT10", then one child record picked by shapeType,
 * which is tagged with that type and given version 0 and instance 0.
 */
package com.belvovio.parser.internal.records2;

public abstract class ShapeBase extends OfficeArtContainer {
	
	protected ShapeBase() {
		getHeader().setType(5002);
		getHeader().setInstance((short) 0);
	}
	
	
	void initialize(int shapeType) {
		NameRecord2 nameRecord = new NameRecord2("___PPT10", (short) 0);
		nameRecord.getHeader().setVersion((byte) 0);
		getChildren().addItem(nameRecord);
		
		RecordBase childRecord = null;
		// Type 0 picks a DocumentContainer2 and also defers layout, while types 1 and 2 share
		// TextShapeRecord.
		switch (shapeType) {
			case 0:
				setLayoutDeferred(true);				
				childRecord = new DocumentContainer2();
				break;

			case 1:
			case 2:
				childRecord = new TextShapeRecord();
				break;
		}
		childRecord.addItemByType(shapeType);
		childRecord.getHeader().setVersion((byte) 0);
		childRecord.getHeader().setInstance((short) 0);
		getChildren().addItem(childRecord);
	}

	RecordBase getChildRecord() {
		return (RecordBase) getChildByType(5003);
	}
}
