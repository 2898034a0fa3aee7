/*
 * Logs each observed owner's create, start, stop and destroy events to Crashlytics, plus the byte
 * size of each bundle being saved. One shared object acts as both lifecycle observer and
 * save-state observer, and BaseActivity registers it with each of its activities. A bundle is
 * measured by writing it into a pooled Parcel.
 */
package ch.mineria.swissbuddy.ui

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Bundle
import android.os.Parcel

import ch.mineria.swissbuddy.lifecycle.DefaultLifecycleObserver

import com.crashlytics.android.Crashlytics

object CrashliticsLogger : DefaultLifecycleObserver, SaveStateObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Crashlytics.log("OnCreate $owner")
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Crashlytics.log("OnStart $owner")
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Crashlytics.log("OnStop $owner")

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Crashlytics.log("OnDestroy $owner")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The size is that of the bundle as it stands at the call, so it includes whatever the
        // caller has already written into it.
        Crashlytics.log("OnSaveState ${outState.bundleSizeInBytes}")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }
}

val Bundle.bundleSizeInBytes : Int
    get() {
        val parcel = Parcel.obtain()
        parcel.writeBundle(this)
        // dataSize is read before recycle, because a recycled Parcel goes back to the pool and may
        // be reused.
        val size = parcel.dataSize()
        parcel.recycle()
        return size
    }
