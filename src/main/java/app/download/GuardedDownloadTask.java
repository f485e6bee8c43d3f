/*
 * Wraps another DownloadTask with a check keyed by a type and a value, run before or after the
 * wrapped download.
 */
package app.download;

import app.util2.SetOnceFlag;

import downloadcheck.DownloadCheck;

class GuardedDownloadTask implements DownloadTask
{
    private final int type;
    private final String value;
    private final DownloadTask delegate;

    public GuardedDownloadTask(DownloadTask delegate, int cause, String extra)
    {
        this.delegate = delegate;
        this.type = cause;
        this.value = extra;
    }

    @Override
    public int execute(DownloadRequest request, SetOnceFlag flag, DownloadListener listener)
    {
        // the check runs either before the download or only after a failed one
        if (DownloadCheck.isCheckFirst()) {
            switch (DownloadCheck.check(this.type, this.value)) {
                case 2:
                    return 2;
                case 1:
                    return this.delegate.execute(request, flag, listener);
            }
            return 1;
        }
        // In check-after mode only a delegate result of 1 triggers the check, and a check result
        // of 2 turns it into 2; results 0 and 3 pass through unchanged.
        int code = this.delegate.execute(request, flag, listener);
        if ((code == 1) && (DownloadCheck.check(this.type, this.value) == 2)) {
            return 2;
        }

        return code;
    }
}
