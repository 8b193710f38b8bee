/*
 * Shows a dialog built from an inflated layout, with separate callbacks for its cancel button, its
 * confirm button and any other dismissal. Each button listener detaches the dismiss listener
 * before running its callback and closing the dialog, so onDismiss fires only when the dialog
 * closes some other way.
 */
package stepcounter.pedometer.steps.steptracker.google_fit

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import stepcounter.pedometer.steps.steptracker.R

class DisconnectGFDialogHelper {
    companion object {
        /**
         * 显示dialog
         */
        fun showDialog(
            activity: Activity,
            onCancel: (() -> Unit)?,
            onConfirm: (() -> Unit)?,
            onDismiss: DialogInterface.OnDismissListener?) {

            val dialogBuilder = AlertDialog.Builder(activity)
            val dialog = LayoutInflater.from(activity).inflate(R.layout.disconnect_gf_dialog, null)
            // Set on the builder so the created dialog reports closes that bypass both buttons,
            // such as a back press.
            dialogBuilder.setOnDismissListener(onDismiss)
            dialogBuilder.setView(dialog)
            val alertDialog = dialogBuilder.create()
            val cancelBtn = dialog.findViewById<Button>(R.id.cancel_btn)
            val okBtn = dialog.findViewById<Button>(R.id.ok_btn)
            cancelBtn.setOnClickListener(
                CancelClickListener(
                    alertDialog,
                    onCancel
                )
            )
            okBtn.setOnClickListener(
                ConfirmClickListener(
                    alertDialog,
                    onConfirm
                )
            )
            // If the activity is finishing, the dialog is never shown and no callback runs.
            if (!activity.isFinishing) alertDialog.show()
        }

        /**
         * 放弃dialog监听
         */
        private class CancelClickListener(
            private val dialog: AlertDialog,
            private val onCancel: (() -> Unit)?
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared first so dismiss() below does not also trigger onDismiss; the caller
                // gets onCancel alone.
                dialog.setOnDismissListener(null)
                onCancel?.invoke()
                dialog.dismiss()
            }
        }

        /**
         * 确认dialog监听
         */
        private class ConfirmClickListener(
            private val dialog: AlertDialog,
            private val onConfirm: (() -> Unit)?
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same order as cancel: onConfirm replaces onDismiss for this close.
                dialog.setOnDismissListener(null)
                onConfirm?.invoke()
                dialog.dismiss()
            }
        }
    }
}
