/*
 * Gives value equality to a loader, request and delegate triple, where the request is compared and
 * hashed through modelEqualityDelegate instead of ImageRequest's own equals, so requests the
 * delegate deems equal make equal inputs.
 */
package unnamed

class ImageRequestInput(
    val imageLoader: ImageLoader,
    val request: ImageRequest,
    val modelEqualityDelegate: ModelEqualityDelegate,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ImageRequestInput) {
            return imageLoader == other.imageLoader
                && modelEqualityDelegate == other.modelEqualityDelegate
                && modelEqualityDelegate.areEqual(request, other.request)
        }
        return false
    }

    override fun hashCode(): Int {
        var result = imageLoader.hashCode()
        result = 31 * result + modelEqualityDelegate.hashCode()
        // Hashes the request through the same delegate that equals uses, so equal inputs always
        // get equal hash codes.
        result = 31 * result + modelEqualityDelegate.hashCodeOf(request)
        return result
    }

    override fun toString(): String {
        return "Input(imageLoader=$imageLoader, request=$request, modelEqualityDelegate=$modelEqualityDelegate)"
    }
}
