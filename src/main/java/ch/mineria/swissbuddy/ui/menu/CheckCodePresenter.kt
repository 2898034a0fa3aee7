/*
 * Checks an entered code on the main thread and reports progress, success or error to a
 * CheckCodeView. The view is held weakly, so the callbacks do nothing once it is gone. The scope
 * is cancelled when the given lifecycle is destroyed, which stops a running check and makes later
 * launches do nothing.
 */
package ch.mineria.swissbuddy.ui.menu

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import ch.mineria.swissbuddy.lifecycle.DefaultLifecycleObserver
import ch.mineria.swissbuddy.model.unlock.Result
import ch.mineria.swissbuddy.model.unlock.UnlockDataProvider
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class CheckCodePresenter(view: CheckCodeView, private val unlockDataProvider: UnlockDataProvider, lifecycle: Lifecycle) {

    /**
     * Weak, so a running check does not keep the view and its context alive.
     */
    private val localView = WeakReference(view)
    val job: CompletableJob = Job()
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)

    init {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                scope.cancel()
            }
        })
    }

    fun checkCode(code: String) {
        scope.launch {
            showProgress()

            // A non-Data result, a false value and a thrown exception all end in the same error
            // callback; a cancellation (the screen was destroyed) ends the check with none.
            try {
                val result = unlockDataProvider.checkCode(code)
                // Drops a result that arrives after cancellation, so no callback reaches a
                // destroyed view.
                ensureActive()

                if (result is Result.Data) {
                    if (result.value) {
                        showSuccess()
                    } else {
                        showError()
                    }
                } else {
                    showError()
                }
            } catch (ex: CancellationException) {
                // Rethrown so that cancellation is not caught below as an ordinary failure.
                throw ex
            } catch (ex: Exception) {
                showError()
            }

            // Runs after success and after any error, but not after cancellation.
            hideProgress()
        }
    }

    private fun showProgress() {
        localView.get()?.showCodeProgress()
    }

    private fun hideProgress() {
        localView.get()?.hideCodeProgress()
    }

    private fun showSuccess() {
        localView.get()?.codeSuccess()
    }

    private fun showError() {
        localView.get()?.codeError()
    }
}
