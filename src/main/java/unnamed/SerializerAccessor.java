package unnamed;

public final class SerializerAccessor {
    /**
     * Hands back SerializerHolderSerializer.INSTANCE, the serializer that SerializerHolder names,
     * instead of creating a serializer on each call.
     */
    public final FieldSerializer serializer() {
        return SerializerHolderSerializer.INSTANCE;
    }
}
