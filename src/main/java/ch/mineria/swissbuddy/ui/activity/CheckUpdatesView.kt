/*
 * Runs the content-update flow for an activity. A spinner shows while CheckUpdatesDataSource
 * checks, and then either a dialog offers the update or, on failure, the next-step callback runs
 * after a delay. Accepting the offer shows a horizontal progress dialog fed by download progress,
 * and both success and the error dialog's OK end in the same callback. Both phases share the one
 * loadingDialog, so each phase hides it before the next dialog appears. A lifecycle observer
 * registered at construction closes the dialog and cancels the delayed callback when the activity
 * is destroyed.
 */
package ch.mineria.swissbuddy.ui.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import ch.mineria.swissbuddy.lifecycle.DefaultLifecycleObserver
import ch.mineria.swissbuddy.model.CheckUpdatesDataSource
import ch.mineria.swissbuddy.model.Status
import ch.swissbuddy.kfsnw.R

/**
 * Use this class to be able to check updates and get updates
 */
class CheckUpdatesView(private val activity: FragmentActivity) {

    /**
     * Non-null only while a progress dialog is showing; showLoading and hideLoading keep it in
     * step.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Bound to the thread that builds this view; it is used only for the delayed fallback in
     * checkUpdates, which dismiss cancels.
     */
    private val handler = Handler()

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            // Dismisses the dialog and drops any pending delayed navigation, so neither outlives
            // the activity.
            override fun onDestroy(owner: LifecycleOwner) {
                hideLoading()
                dismiss()
            }
        })
    }

    private val context: Context
        get() = activity

    private fun showLoading(message: String, indeterminate: Boolean) {
        // A call while a dialog is already shown does nothing, keeping the old message and style,
        // which is why callers hide the spinner before the download phase.
        if (null == loadingDialog) {
            val progressDialog = ProgressDialog(context)
            progressDialog.isIndeterminate = indeterminate
            // Indeterminate gives a spinner; otherwise it gives a horizontal bar that Progress
            // updates move.
            if (progressDialog.isIndeterminate) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            } else {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            }

            progressDialog.setTitle("")
            progressDialog.setMessage(message)
            progressDialog.show()

            loadingDialog = progressDialog
        }
    }

    fun hideLoading() {
        // The dialog is dismissed even while the activity is finishing, so its window does not
        // leak; the next showLoading builds a new dialog.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Checking if there are updates;
     * if there are updates, showing dialog for user with related info
     * @param nextActivity give us opportunity to return to which activity we should return after
     * updating
     */
    fun checkUpdates(nextActivity: () -> Unit) {
        showLoading(
            context.getString(R.string.checking_updates),
            true
        )
        //checking updates
        CheckUpdatesDataSource.checkUpdates(context) { status ->
            when (status) {
                Status.Success -> {
                    Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!SUCCESS!!!!!!!!!!!!!!!!!!!!")
                    hideLoading()
                    showUpdateDialog(nextActivity)
                }
                Status.Failure -> {
                    Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!FAILURE!!!!!!!!!!!!!!!!!!!!")
                    hideLoading()
                    // On failure the app still moves on after two seconds; the observer's
                    // onDestroy drops this callback if the activity dies first.
                    handler.postDelayed({ nextActivity() }, 2000)
                }
                // The check sends no progress; its spinner is indeterminate.
                is Status.Progress -> {}
            }
        }
    }

    /**
     * If there are any updates for user - trying to download them
     * @param nextActivity give us opportunity to return to which activity we should return after
     * updating
     */
    private fun tryUpdateContent(nextActivity: () -> Unit) {
        // Determinate, so the horizontal bar can show download progress against the dialog's
        // default maximum of 100.
        showLoading(context.getString(R.string.downloading_updates), false)

        CheckUpdatesDataSource.tryUpdateContent(context) { status ->
            when (status) {
                is Status.Success -> {
                    Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!SUCCESS!!!!!!!!!!!!!!!!!!!!")
                    hideLoading()
                    nextActivity()
                }
                is Status.Failure -> {
                    Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!FAILURE!!!!!!!!!!!!!!!!!!!!")
                    hideLoading()
                    // continueUI is true, so OK on this error still continues to nextActivity
                    // instead of finishing.
                    showMessageDialog(
                        context.getString(R.string.update_process_filed),
                        context.getString(R.string.ok_text),
                        true
                    ) {
                        nextActivity()
                    }
                }
                is Status.Progress -> {
                    // Progress is scaled to a percentage and truncated: 0.375 becomes 37.5, then
                    // 37.
                    loadingDialog?.progress = (status.progress * 100).toInt()
                }
            }
        }
    }

    /**
     * Builds a one-button error dialog; with continueUI, OK dismisses it and calls nextActivity,
     * and otherwise it dismisses it and finishes the activity.
     */
    fun showMessageDialog(
        dialogMessage: String, dialogOkButtonText: String?,
        continueUI: Boolean, nextActivity: () -> Unit
    ) {
        val dialog = Dialog(
            context,
            R.style.AppDialog
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.message_dialog)
        val headerTextView = dialog.findViewById<TextView>(R.id.dialogName)
        headerTextView.text = context.getString(R.string.error_message_header)
        val textView = dialog.findViewById<TextView>(R.id.dialogMessage)
        textView.text = dialogMessage
        val okButton = dialog.findViewById<Button>(R.id.dialogOk)

        // A null label keeps whatever text the layout gives the button.
        if (dialogOkButtonText != null) {
            okButton.text = dialogOkButtonText
        }
        okButton.setOnClickListener(View.OnClickListener {
            if (continueUI) {
                dialog.dismiss()
                nextActivity()
            } else {
                dialog.dismiss()
                activity.finish()
            }
        })
        dialog.show()
    }

    /**
     * Offers the update: OK starts the download phase through tryUpdateContent, and Cancel skips
     * straight to nextActivity.
     */
    fun showUpdateDialog(nextActivity: () -> Unit) {
        val dialog = Dialog(
            context,
            R.style.AppDialog
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.update_dialog)
        val headerView = dialog.findViewById<TextView>(R.id.dialogName)
        headerView.text = context.getString(R.string.content_update_header)
        val textView = dialog.findViewById<TextView>(R.id.dialogMessage)
        textView.text = context.getString(R.string.new_content_available)
        val okButton = dialog.findViewById<Button>(R.id.dialogOk)
        okButton.text = context.getString(R.string.new_content_available_update)
        okButton.setOnClickListener {
            dialog.dismiss()
            tryUpdateContent(nextActivity)
        }
        val cancelButton = dialog.findViewById<Button>(R.id.dialogCancel)
        cancelButton.text = context.getString(R.string.cancel_text)
        cancelButton.setOnClickListener {
            dialog.dismiss()
            nextActivity()
        }
        dialog.show()
    }

    /**
     * Removes every pending message and callback on this handler, which here is only the
     * failure-path navigation.
     */
    fun dismiss() {
        handler.removeCallbacksAndMessages(null)
    }
}
