// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.http;

import java.util.ArrayList;

/**
 * Starts the tasks added since the last round together; onAllTaskComplete runs once, on the main thread,
 * after every task's own callbacks. A round without tasks completes at once.
 */
public abstract class MultiHttpAsyncTask {

    private ArrayList<HttpJsonAsyncTask> mTasks = new ArrayList<>();

    public void addTask(HttpJsonAsyncTask task) {
        mTasks.add(task);
    }

    public void startConcurrently() {
        ArrayList<HttpJsonAsyncTask> tasks = new ArrayList<>(mTasks);
        mTasks.clear();
        if (tasks.isEmpty()) {
            onAllTaskComplete(false);
            return;
        }
        final int[] pending = {tasks.size()};
        final boolean[] hasFail = {false};
        for (final HttpJsonAsyncTask task : tasks) {
            task.mCompletion = new Runnable() {
                @Override
                public void run() {
                    hasFail[0] |= task.mFailed;
                    if (--pending[0] == 0) {
                        onAllTaskComplete(hasFail[0]);
                    }
                }
            };
            task.start();
        }
    }

    public abstract void onAllTaskComplete(boolean hasFail);
}
