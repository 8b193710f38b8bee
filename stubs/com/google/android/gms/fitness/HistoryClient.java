/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   stored fitness history; there is no Fit service here, so no reading can be made and the task fails. */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {

    HistoryClient() {
    }

    /**
     * Always fails here, where Google Fit returns today's total for the type.
     */
    public Task<DataSet> readDailyTotal(DataType dataType) {
        return Tasks.forException(new IllegalStateException("No Google Fit service here"));
    }
}
