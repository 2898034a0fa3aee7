/*
 * Shows a code-entry dialog, or calls success at once when the provider already reports unlocked.
 * Save clicks and the keyboard Done action pass the typed text to a lazily built
 * CheckCodePresenter. The presenter answers through the CheckCodeView methods here, which toggle
 * progress, flag a wrong code or finish. The caller sets success and cancel before calling
 * showDialog.
 */
package ch.mineria.swissbuddy.ui.menu

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import ch.mineria.swissbuddy.model.unlock.UnlockDataProvider
import ch.swissbuddy.kfsnw.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CheckCodeDialogView(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val unlockDataProvider: UnlockDataProvider
) : CheckCodeView, CoroutineScope by MainScope() {

    /**
     * Built on the first save click; it registers a lifecycle observer that cancels its running
     * checks when the lifecycle is destroyed.
     */
    private val presenter by lazy { CheckCodePresenter(this, unlockDataProvider, lifecycle) }

    private val dialog = Dialog(context, R.style.AppDialog).apply {
        setContentView(R.layout.set_code_dialog)
    }

    private val saveButton by lazy { dialog.findViewById<View>(R.id.dialogSave) }
    private val codeText by lazy { dialog.findViewById<EditText>(R.id.dialogCodeInput) }
    private val cancelButton by lazy { dialog.findViewById<View>(R.id.dialogCancel) }
    private val sendProgress by lazy { dialog.findViewById<View>(R.id.sendProgress) }

    /**
     * Set by the caller; both defaults do nothing.
     */
    var success : () -> Unit = {}
    var cancel : () -> Unit = {}

    fun showDialog() {
        // The unlock check runs in a coroutine, while the listeners below are attached directly
        // during this call.
        launch {
            if (unlockDataProvider.isUnlocked()) {
                success()
            } else {
                dialog.findViewById<TextView>(R.id.dialogName).text =
                    context.getString(R.string.setCodeDialog_title)
                dialog.findViewById<TextView>(R.id.dialogMessage).apply {
                    val isEdit = unlockDataProvider.isUnlocked()
                    if (isEdit) text = context.getString(R.string.setCodeDialog_message)
                    visibility = if (isEdit) View.VISIBLE else View.GONE
                }

                dialog.show()
            }
        }

        codeText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Done on the keyboard takes the same path as a save click.
                    saveButton.performClick()
                    true
                }
                else -> false
            }
        }

        cancelButton.setOnClickListener {
            cancel()
            // Dismissing does not fire the cancel listener, so cancel runs only once here.
            dialog.dismiss()
        }
        saveButton.setOnClickListener {
            presenter.checkCode(codeText.text.toString())
        }
        // A back press or an outside touch cancels the dialog without the cancel button, so cancel
        // is called here too.
        dialog.setOnCancelListener {
            cancel()
        }
    }

    override fun showCodeProgress() {
        sendProgress.visibility = View.VISIBLE
        codeText.isEnabled = false
        // Hiding save while a check runs keeps a second click from starting another check;
        // INVISIBLE keeps its layout space.
        saveButton.visibility = View.INVISIBLE
    }

    override fun hideCodeProgress() {
        sendProgress.visibility = View.INVISIBLE
        codeText.isEnabled = true
        saveButton.visibility = View.VISIBLE
    }

    override fun codeSuccess() {
        success()
        dialog.dismiss()
    }

    override fun codeError() {
        // The dialog stays open with the entered text, so the user can correct it and save again.
        codeText.error = context.getString(R.string.setCodeDialog_incorrectCode)
    }
}
