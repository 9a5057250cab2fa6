/*
 * Base type for records read from a tagged stream. create maps a type code to a subclass. read
 * loops over tags until tag 0: it stores id, name and section itself, and passes tags 5, 6, 9, 10
 * and 11 to overridable hooks that skip their payload by default. onEnd is the last call of every
 * read.
 */
package com.belvovio.parser.internal.chart.layout;

class ParsedRecord {
   int id;
   String name;
   SheetSection section;

   /**
    * Only codes 1, 2, 3, 4, 8, 10 and 11 have a subclass; any other code yields null, so callers
    * must check.
    */
   static ParsedRecord create(int type) {
      switch(type) {
      case 1:
         return new RecordTypeOne();
      case 2:
         return new RecordTypeTwo();
      case 3:
         return new RecordTypeThree();
      case 4:
         return new RecordTypeFour();
      case 8:
         return new RecordTypeEight();
      case 10:
         return new RecordTypeTen();
      case 11:
         return new RecordTypeEleven();
      default:
         return null;
      }
   }

   /**
    * beginMessage is called before the tag loop. The loop leaves only through tag 0, after onEnd.
    * Unknown tags are skipped by wire type so that the following tags stay aligned.
    */
   void read(BiffReader reader, DrawingContext context, ReadState state) {
      reader.beginMessage();

      while(true) {
         BiffToken token;
         switch((token = reader.readTag()).tag) {
         case 0:
            this.onEnd(context, state);
            return;
         case 1:
            this.id = reader.readInt();
            break;
         case 3:
            this.name = reader.readString();
            break;
         case 4:
            this.readSection(reader, token);
            break;
         case 5:
            this.readContent(reader, token, context, state);
            break;
         case 6:
            this.readStyle(reader, token, context);
            break;
         case 9:
            this.readExtra(reader, token);
            break;
         case 10:
            this.readData(reader, token);
            break;
         case 11:
            this.readAttributes(reader, token);
            break;
         default:
            reader.skip(token.wireType);
         }
      }
   }

   private void readSection(BiffReader reader, BiffToken token) {
      this.section = SheetSection.parse(reader);
   }

   /**
    * Subclasses override these hooks to consume the payload. An override must read or skip the
    * whole field, or every later tag is read out of step.
    */
   void readContent(BiffReader reader, BiffToken token, DrawingContext context, ReadState state) {
      reader.skip(token.wireType);
   }

   void readData(BiffReader reader, BiffToken token) {
      reader.skip(token.wireType);
   }

   void readStyle(BiffReader reader, BiffToken token, DrawingContext context) {
      reader.skip(token.wireType);
   }

   void readExtra(BiffReader reader, BiffToken token) {
      reader.skip(token.wireType);
   }

   void readAttributes(BiffReader reader, BiffToken token) {
      reader.skip(token.wireType);
   }

   /**
    * Hook called once when the end tag is reached; it does nothing by default.
    */
   void onEnd(DrawingContext context, ReadState state) {
   }
}
