/*
 * Runs one of three MusicPlaybackController static tasks on the captured controller, chosen by
 * kind: 0 runs the first, 1 the second, and any other value the third.
 */
package unnamed;

import com.example.LyricBox.MusicPlaybackController;

public final class MusicPlaybackRunnable implements Runnable {
   public final int kind;
   public final MusicPlaybackController controller;

   public MusicPlaybackRunnable(MusicPlaybackController controller, int kind) {
      this.kind = kind;
      this.controller = controller;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      MusicPlaybackController controller = this.controller;
      if (kind != 0) {
         if (kind != 1) {
            MusicPlaybackController.runThirdPostedTask(controller);
         } else {
            MusicPlaybackController.runSecondPostedTask(controller);
         }
      } else {
         MusicPlaybackController.runFirstPostedTask(controller);
      }
   }
}
