/*
 * Logs each record under the tag Tracer plus extra, then forwards path and data to the Tracer
 * callback as usage_ubt.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.log.Logger

class DataSender {

    companion object {
        fun onDataSend(path: String, data: Map<String, String?>?, extra: String = "") {
            Logger.e("Tracer$extra", "$path $data")
            Tracer.getCallback().record("usage_ubt", path, data)
        }
    }

}
