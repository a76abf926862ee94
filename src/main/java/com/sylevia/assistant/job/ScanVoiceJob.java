/*
 * Persisted queue job that does no scanning itself: when run it posts a ScanVoiceEvent for its
 * path on the default EventBus, and subscribers do the work. A run that throws is retried with
 * exponential backoff from a 10 ms base.
 */
package com.sylevia.assistant.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.sylevia.assistant.bean.ScanVoiceEvent;

import org.greenrobot.eventbus.EventBus;

public class ScanVoiceJob extends Job {

    String TAG = "Myjob";
    int sleepTime;
    private String path;
    public static final int PRIORITY = 1;

    public ScanVoiceJob(String path) {
        super(new Params(PRIORITY).persist());
        this.path = path;
    }

    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new ScanVoiceEvent(path));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 10);
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
    }
}
