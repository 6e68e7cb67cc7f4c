/*
 * Declares callbacks for a transfer's start, progress, received data, errors and finish, each
 * keyed by an int id and a PeriodId.
 */
package unnamed;

public interface DownloadCallback {

    void onError(int id, PeriodId dataSpec, Exception e);

    void onProgress(int id, PeriodId dataSpec, int percentDownloaded);

    void onStarted(int id, PeriodId dataSpec);

    void onDataReceived(int id, PeriodId dataSpec, CodedValue data);

    void onFinished(int id, PeriodId dataSpec);
}
