/*
 * Enumerates three load kinds, REFRESH, PREPEND and APPEND, with ordinals 0 to 2.
 */
package unnamed;

public enum LoadType {
   REFRESH,
   PREPEND,
   APPEND;

   LoadType() {
   }
}
