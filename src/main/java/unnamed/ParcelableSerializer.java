/*
 * Reads and writes a single Parcelable straight to a Bundle under the key held by a BundleDecoder
 * or BundleEncoder. Any other decoder or encoder is rejected through Failures.raise with the
 * descriptor's serial name.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class ParcelableSerializer implements FieldSerializer {
   public static final ParcelableSerializer INSTANCE = new ParcelableSerializer();
   /**
    * Descriptor with serial name android.os.Parcelable and no element descriptors; getDescriptor
    * returns it and the error messages use it.
    */
   public final ClassDescriptor descriptor = Descriptors.buildClassDescriptor("android.os.Parcelable", new Descriptor[0]);

   @Override
   public final Parcelable deserialize(ValueDecoder decoder) {
      if (decoder instanceof BundleDecoder) {
         BundleDecoder bundleDecoder = (BundleDecoder) decoder;
         Bundle bundle = bundleDecoder.bundle;
         String key = bundleDecoder.key;
         // The Parcelable class is passed so the Bundle lookup is typed to Parcelable.
         KClass parcelableClass = Reflection.getOrCreateKotlinClass(Parcelable.class);
         Parcelable parcelable = (Parcelable) Assertions.getParcelable(
            bundle,
            key,
            JvmClassMappingKt.getJavaClass(parcelableClass)
         );
         // A missing or null entry is reported through missingKey with the key, not returned as
         // null.
         if (parcelable == null) {
            KeyErrors.missingKey(key);
            throw null;
         }
         return parcelable;
      }
      Failures.raise(ErrorMessages.unsupportedDecoder(this.descriptor.serialName, decoder));
      return null;
   }

   public final void encodeParcelable(ValueEncoder encoder, Parcelable parcelable) {
      if (encoder instanceof BundleEncoder) {
         BundleEncoder bundleEncoder = (BundleEncoder) encoder;
         Bundle bundle = bundleEncoder.bundle;
         String key = bundleEncoder.key;
         bundle.putParcelable(key, parcelable);
         return;
      }
      Failures.raise(ErrorMessages.unsupportedEncoder(this.descriptor.serialName, encoder));
   }

   @Override
   public final Descriptor getDescriptor() {
      return this.descriptor;
   }

   @Override
   public final void serialize(ValueEncoder encoder, Object value) {
      this.encodeParcelable(encoder, (Parcelable) value);
   }
}
