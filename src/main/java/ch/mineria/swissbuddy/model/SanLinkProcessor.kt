/*
 * Rewrites HTML so each {plus}…{/plus} block is unwrapped when unlockDataProvider reports
 * unlocked, or else replaced by a localized link to CODE_DIALOG_LINK. processContent stores the
 * raw input, rewrites it in a MainScope coroutine and hands the result to processUrl. The scope is
 * cancelled when the given lifecycle reaches onDestroy.
 */
package ch.mineria.swissbuddy.model

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import ch.mineria.swissbuddy.lifecycle.DefaultLifecycleObserver
import ch.mineria.swissbuddy.model.prefs.ResourceProvider
import ch.mineria.swissbuddy.model.unlock.UnlockDataProvider
import ch.swissbuddy.kfsnw.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SanLinkProcessor(private val unlockDataProvider: UnlockDataProvider, private val resourceProvider: ResourceProvider, lifecycle: Lifecycle) : CoroutineScope by MainScope() {
    var processUrl: (String) -> Unit = {}
    var userLocked: () -> Unit = {}

    init {
        lifecycle.addObserver(object: DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Cancels pending rewrites so processUrl is not called after destroy.
                this@SanLinkProcessor.cancel()
            }
        })
    }

    /**
     * Raw, unrewritten input of the latest processContent call, set before the coroutine runs.
     */
    var lastHtml: String? = null
        private set

    fun processContent(content: String) {
        lastHtml = content
        launch {

            var final = content
            if (unlockDataProvider.isUnlocked()) {
                plusRegex.findAll(content).forEach {
                    val plusTag = it.groups[0]!!.value
                    val withoutTag = it.groups[1]!!.value
                    // Literal replacement of the first match, e.g. "a{plus}b{/plus}c" becomes
                    // "abc".
                    final = final.replaceFirst(plusTag, withoutTag)
                }
            }
            else {
                plusRegex.findAll(content).forEach {final = final.replaceFirst(it.groups[0]!!.value, resourceProvider.getString(R.string.additionalContent_description).wrapAsLink(CODE_DIALOG_LINK)) }
            }
            processUrl(final)
        }
    }

    /**
     * Inner text may not contain '{', so blocks holding braces stay untouched.
     */
    private val plusRegex = Regex("\\{plus\\}([^{]*)\\{/plus\\}")

    companion object {
        const val CODE_DIALOG_LINK = "sanareaInner://openCode"
    }
}
