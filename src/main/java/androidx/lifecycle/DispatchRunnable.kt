/*
 * Runs one of several jobs, chosen by a fixed kind code, on whatever thread executes it. The
 * loosely typed slots g, f and d mean different things per kind: a registry, an event and a
 * delivered flag for kind 0; a dispatcher, a payload and a flag for kinds 1 and 2; an asset name
 * for the asset branch. Kind 2 compares an online version with f and settles on an asset, an
 * online config or a failure, then posts the resulting StatusValue through ActionDispatcher.post.
 * The asset branch reads text, trims it in postPreLineText and hands it to a UiTask posted on
 * MultiHolder.
 */
package androidx.lifecycle

import androidx.constraintlayout.widget.StatusValue
import app.concurrent.ResourceHelper
import app.dispatch2.ActionDispatcher
import app.dispatch2.ConstraintSetListener
import app.dispatch2.PreferenceHelper
import dispatch.TaskFailure
import app.player3.UiTask
import app.skin.ThemesVersionParser
import app.skin.ThemesXmlLoader
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.Logger
import app.util.MultiHolder
import app.video.files.WebViewFactoryAdapter
import java.io.IOException
import java.io.InputStream

/**
 * The constructor fixes kind, and kind picks the branch of run: 0 delivers a lifecycle event, 1
 * and 2 work on an ActionDispatcher, and any other value reads a text asset.
 */
class DispatchRunnable : Runnable {

    /**
     * Set only by the constructors: 0, 3, or whatever state the third constructor receives.
     */
    @JvmField
    final val kind: Int
    /**
     * Holds the Lifecycle.Event for kind 0 and the ActionDispatcher for kinds 1 and 2.
     */
    @JvmField
    var g: Any? = null
    /**
     * Holds the registry for kind 0, a StatusValue payload for kind 1, the version passed to
     * compareVersions for kind 2, and the asset name for the asset branch.
     */
    @JvmField
    var f: Any? = null
    /**
     * For kind 0 it records that the event was delivered. For kind 1 it asks for the preference
     * entry to be removed. For kind 2 it allows the asset fallback when the limit status is 1.
     * postPreLineText clears it.
     */
    @JvmField
    var d = false

    /**
     * kind is 3, so run reads an asset; f must hold the asset name first, since a null f fails the
     * cast.
     */
    constructor() {
        this.kind = 3
        this.g = null
        this.f = null
        this.d = false
    }

    constructor(registry: LifecycleRegistry, event: Lifecycle.Event) {
        this.kind = 0
        this.f = registry
        this.g = event
        this.d = false
    }

    /**
     * The caller's state becomes kind, so this constructor can select any branch of run.
     */
    constructor(dispatcher: ActionDispatcher?, flag: Boolean, payload: Any?, state: Int) {
        this.kind = state
        this.g = dispatcher
        this.d = flag
        this.f = payload
    }

    override fun run() {
        when (kind) {
            // Deliver the lifecycle event to the registry only once
            0 -> {
                // Once d is true, later runs of the same instance do nothing.
                if (!d) {
                    (f as LifecycleRegistry)
                        .handleLifecycleEvent(g as Lifecycle.Event)
                    d = true
                }
            }
            1 -> {
                val dispatcher = g as ActionDispatcher
                if (d) {
                    val preferences = PreferenceHelper.getInstance()
                    val key = dispatcher.host.name
                    // The map is only touched on the main thread
                    if (!ResourceHelper.isMainThread()) {
                        // Off the main thread, the preferences and key are passed to a UiTask with
                        // code 25 instead of editing the map here.
                        MultiHolder.getInstance().post(UiTask(25, preferences, key))
                    } else {
                        (preferences.entries as HashMap<String, *>).remove(key)
                    }
                }
                // Constraints are applied only while no fetch is active; f must be a StatusValue here.
                if (!dispatcher.queue.isEnabled()) {
                    // With no listener on the host, this branch changes nothing further.
                    val listener = dispatcher.host.listener as ConstraintSetListener?
                    if (listener != null) {
                        listener.onChanged(f as StatusValue)
                    }
                }
            }
            // Compare the online version with the current one and load the online config if needed
            2 -> {
                val dispatcher = g as ActionDispatcher
                val host = dispatcher.host
                // Every outcome sets broadcast.d: 0 for failure, or 1 with broadcast.f carrying
                // the loaded data. If the queue is already enabled, broadcast is posted unchanged.
                val broadcast = StatusValue(6, false)
                val handler = dispatcher.queue
                try {
                    if (!handler.isEnabled()) {
                        val onlineXml = (host.parser as ThemesVersionParser).loadOnline(handler, true)
                        if (onlineXml == null) {
                            broadcast.d = 0
                            TaskFailure("OnlineTask Online version load failed!")
                        } else if (!handler.isEnabled()) {
                            Logger.inCompany
                            // A result of zero or below takes the unchanged path: the check time
                            // is saved, the parser is reset and failure is reported.
                            if (WebViewFactoryAdapter.compareVersions(onlineXml, f) <= 0) {
                                (host.config as WebViewFactoryAdapter)
                                    .saveLastTime(System.currentTimeMillis(), host.name)
                                (host.parser as ThemesVersionParser).reset()
                                broadcast.d = 0
                                TaskFailure("OnlineTask Online version is not changed!")
                            } else {
                                val status = (host.config as WebViewFactoryAdapter)
                                    .checkVersionLimit(true, host.name, onlineXml)
                                // Status 0 loads the online config. Any other status saves the
                                // check time. Status 1 with d set falls back to the asset, and
                                // every other nonzero status reports the limit.
                                if (status != 0) {
                                    (host.config as WebViewFactoryAdapter)
                                        .saveLastTime(System.currentTimeMillis(), host.name)
                                    if (status == 1 && d) {
                                        val parserFile = (host.loader as ThemesXmlLoader).readAsset()
                                        if (parserFile == null) {
                                            broadcast.d = 0
                                            TaskFailure("No data found from assets!")
                                        } else {
                                            broadcast.d = 1
                                            broadcast.f = parserFile
                                        }
                                    } else {
                                        broadcast.d = 0
                                        TaskFailure("OnlineTask Online app version is limited!")
                                    }
                                } else {
                                    val onlineConfig = (host.loader as ThemesXmlLoader)
                                        .loadOnline(handler, false)
                                    if (onlineConfig == null) {
                                        broadcast.d = 0
                                        TaskFailure("OnlineTask Online config load failed!")
                                    } else {
                                        (host.config as WebViewFactoryAdapter)
                                            .saveLastTime(System.currentTimeMillis(), host.name)
                                        (host.parser as ThemesVersionParser).reset()
                                        broadcast.d = 1
                                        broadcast.f = onlineConfig
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    (host.parser as ThemesVersionParser).reset()
                    broadcast.d = 0
                    TaskFailure(AppUtils.getStackTraceString(e))
                } finally {
                    // Running in finally means the broadcast is posted on every path, including
                    // the exception path.
                    ActionDispatcher.post(dispatcher, broadcast, true)
                }
            }
            // Read the text asset named by f and pass it on
            else -> {
                var text: String? = null
                val app = ActivityTracker.getInstance().getApplication()
                if (app == null) {
                    // Without an application, UiTask 27 is still posted, with a null result.
                    postPreLineText(null)
                } else {
                    // f must already hold a String here, or the cast throws before any asset is
                    // opened.
                    val assetName = f as String
                    var stream: InputStream? = null
                    try {
                        stream = app.getAssets().open(assetName)
                        text = AppUtils.readStreamText(stream, null)
                    } catch (ignored: IOException) {
                        Logger.inCompany
                    } finally {
                        // stream is null if open threw, so closing runs on both outcomes.
                        AppUtils.closeStream(stream)
                    }
                    postPreLineText(text)
                }
            }
        }
    }

    // Keeps only the text inside the pre-line span, if there is one
    fun postPreLineText(html: String?) {
        var result = html
        if (html != null) {
            val startTag = "<span style=\"white-space:pre-line;\">"
            val startIndex = html.indexOf(startTag)
            val endIndex = html.lastIndexOf("</span>")
            // The end tag is searched with lastIndexOf, so nested spans keep everything up to the
            // final closing tag. For example, the tag (36 characters) + "Hi</span>" gives
            // startIndex 0 and endIndex 38, which yields "Hi". An empty span gives endIndex 36,
            // which is not greater than 36, so the whole html is kept.
            if (startIndex >= 0 && endIndex > startIndex + startTag.length) {
                result = html.substring(startIndex + startTag.length, endIndex)
            }
        }
        d = false
        // The runnable itself travels with the result, so the receiver of UiTask 27 gets both.
        MultiHolder.getInstance().post(UiTask(27, this, result))
    }
}
