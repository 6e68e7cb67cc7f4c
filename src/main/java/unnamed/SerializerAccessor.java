package unnamed;

public final class SerializerAccessor {
    /**
     * Hands back SerializerHolder.INSTANCE instead of creating a serializer on each call.
     */
    public final FieldSerializer serializer() {
        return SerializerHolder.INSTANCE;
    }
}
