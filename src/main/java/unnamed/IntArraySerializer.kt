/*
 * Serializes IntArray values by extending PrimitiveArraySerializer. Encoding writes the first size
 * ints in index order. Decoding appends each decoded int to an IntArrayBuilder seeded with the
 * existing array and its length.
 */
package unnamed

object IntArraySerializer : PrimitiveArraySerializer<Int, IntArray, IntArrayBuilder>(ze1.a) {

    override fun IntArray.collectionSize(): Int {
        return size
    }

    override fun IntArray.toBuilder(): IntArrayBuilder {
        val builder = IntArrayBuilder()
        builder.a = this
        builder.b = size
        builder.b(10)
        return builder
    }

    override fun empty(): IntArray {
        return IntArray(0)
    }

    override fun CompositeDecoder.readElement(index: Int, builder: IntArrayBuilder) {
        val value = decodeIntElement(descriptor, index)
        // Grow the buffer before appending the decoded value
        m43.c(builder)
        // Stores at the current length and then advances it, so values keep their decode order.
        builder.a[builder.b++] = value
    }

    override fun CompositeEncoder.writeContent(content: IntArray, size: Int) {
        for (i in 0 until size) {
            (this as id2).c0(i, content[i], descriptor)
        }
    }
}
