/*
 * Interface extending PathBuilderBase that exposes an android.graphics.Path through getPath.
 */
package unnamed;

import android.graphics.Path;

public interface PathSource extends PathBuilderBase {
    Path getPath();
}
