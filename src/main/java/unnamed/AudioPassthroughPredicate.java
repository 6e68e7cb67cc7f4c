/*
 * Decides whether a Format passes a channel-count constraint during track selection. It reads the
 * constraint flag from SelectionParameters, and the skip flag, spatializer holder and audio
 * attributes from the TrackSelector. A format passes at once unless the constraint is on, the
 * check is not skipped and its channel count is known and above two. Such a multichannel format
 * then passes only if it is a Dolby mime type with no supported spatializer, or if the platform
 * Spatializer is available, enabled and reports that it can spatialize it.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.Spatializer;
import android.os.Build;

import java.util.Objects;

public final class AudioPassthroughPredicate implements Condition {
   public final TrackSelector selector;
   public final SelectionParameters parameters;

   public AudioPassthroughPredicate(TrackSelector selector, SelectionParameters parameters) {
      this.selector = selector;
      this.parameters = parameters;
   }

   @Override
   public final boolean apply(Object value) {
      Format format = (Format) value;
      TrackSelector selector = this.selector;
      if (this.parameters.constrainChannelCount) {
         Boolean checkSkipped = selector.channelCheckSkipped;
         // A null channelCheckSkipped counts as not skipped, so the check runs.
         if (checkSkipped == null || !checkSkipped) {
            int channelCount = format.channelCount;
            String mimeType = format.sampleMimeType;
            if (channelCount != -1 && channelCount > 2) {
               if (mimeType != null) {
                  switch (mimeType) {
                     case "audio/eac3-joc":
                     case "audio/ac3":
                     case "audio/ac4":
                     case "audio/eac3":
                        // Dolby formats pass unless spatialization is supported on this device
                        if (Build.VERSION.SDK_INT >= 32) {
                           SpatializerHolder dolbyHolder = selector.spatializer;
                           if (dolbyHolder != null && dolbyHolder.supported) {
                              break;
                           }
                        }
                        return true;
                     default:
                        break;
                  }
               }

               // Non-Dolby multichannel formats, and Dolby ones on a device with a supported
               // spatializer, reach here; any condition that fails below ends in return false.
               if (Build.VERSION.SDK_INT >= 32) {
                  SpatializerHolder holder = selector.spatializer;
                  if (holder != null && holder.supported) {
                     Spatializer availableSpatializer = (Spatializer) holder.platformSpatializer;
                     if (availableSpatializer.isAvailable()) {
                        Spatializer enabledSpatializer = (Spatializer) selector.spatializer.platformSpatializer;
                        if (enabledSpatializer.isEnabled()) {
                           SpatializerHolder checker = selector.spatializer;
                           PlaybackAttributes attributes = selector.audioAttributes;
                           int count = format.channelCount;
                           // Counts are remapped before the mask is built: eac3-joc with 16
                           // becomes 12, iamf with an unknown count (-1) becomes 6, and ac4 with
                           // 18 or 21 becomes 24; any other count is kept.
                           if (Objects.equals(mimeType, "audio/eac3-joc")) {
                              if (count == 16) {
                                 count = 12;
                              }
                           } else if (Objects.equals(mimeType, "audio/iamf")) {
                              if (count == -1) {
                                 count = 6;
                              }
                           } else if (Objects.equals(mimeType, "audio/ac4") && (count == 18 || count == 21)) {
                              count = 24;
                           }

                           int channelMask = AudioUtil.channelMaskFor(count);
                           boolean spatializable;
                           // A zero mask means there is no channel mask for the count, so the
                           // format counts as not spatializable without asking the platform.
                           if (channelMask == 0) {
                              spatializable = false;
                           } else {
                              // Encoding 2 is AudioFormat.ENCODING_PCM_16BIT; the sample rate is
                              // set only when it is known, that is, not -1.
                              AudioFormat.Builder builder = new AudioFormat.Builder()
                                 .setEncoding(2)
                                 .setChannelMask(channelMask);
                              int sampleRate = format.sampleRate;
                              if (sampleRate != -1) {
                                 builder.setSampleRate(sampleRate);
                              }

                              Spatializer target = (Spatializer) checker.platformSpatializer;
                              spatializable = target.canBeSpatialized(attributes.getPlatformAttributes(), builder.build());
                           }

                           if (spatializable) {
                              return true;
                           }
                        }
                     }
                  }
               }

               return false;
            }
         }
      }

      return true;
   }
}
