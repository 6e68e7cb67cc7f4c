/*
 * Reads one structured message: a builder is created, each element index the decoder yields is
 * turned into a field number and handed to readField, and the filled builder is returned from
 * build. Subclasses supply the builder, the offset and how each field is read.
 */
package unnamed;

import java.util.Iterator;

public abstract class AbstractDeserializer implements ValueSerializer {
    @Override
    public Object deserialize(ValueDecoder input) {
        return readMessage(input);
    }

    public final Object readMessage(ValueDecoder input) {
        Object builder = createBuilder();
        int bitmap = getFieldOffset(builder);
        StructureDecoder numberInput = input.beginStructure(getDescriptor());
        // Reads elements until the decoder reports -1 (no more elements).
        while (true) {
            int index = numberInput.decodeElementIndex(getDescriptor());
            if (index == -1) {
                break;
            }

            // The field number is the offset plus the element index, e.g. offset 1 and index 2
            // give field 3.
            readField(numberInput, bitmap + index, builder);
        }

        numberInput.endStructure(getDescriptor());
        return build(builder);
    }

    public abstract Object createBuilder();

    public abstract int getFieldOffset(Object builder);

    public abstract Iterator fieldIterator(Object message);

    public abstract int getSize(Object b);

    public abstract void readField(StructureDecoder bitmap, int number, Object builder);

    public abstract Object copyOf(Object message);

    public abstract Object build(Object builder);
}
