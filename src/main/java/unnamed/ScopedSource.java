/*
 * Interface with a single fetch method that takes a Continuation, plus a shared DEFAULT value
 * built once by createDefault.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ScopedSource {
   DefaultValue DEFAULT = createDefault();

   static DefaultValue createDefault() {
      SourceConstants constants = SourceConstants.INSTANCE;
      return new DefaultValue();
   }

   Object fetch(Continuation continuation);
}
