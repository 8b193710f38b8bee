/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   Fit settings of the account; there is no Fit service here, so the task fails. */
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {

    ConfigClient() {
    }

    /**
     * Always fails here, where Google Fit disables Fit for the app.
     */
    public Task<Void> disableFit() {
        return Tasks.forException(new IllegalStateException("No Google Fit service here"));
    }
}
