/*
 * Abstract base type whose serialization is delegated to SerializerHolderSerializer, with one
 * Companion created at class load.
 */
package unnamed;

@SerializableWith(with = SerializerHolderSerializer.class)
public abstract class SerializerHolder {

    public static final SerializerHolderCompanion Companion = new SerializerHolderCompanion();
}
