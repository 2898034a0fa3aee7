/*
 * Updates downloadable content in two stages. checkUpdates fetches a JSON feed for this device. If
 * the feed's timestamp is newer than the stored update timestamp, it records that timestamp and
 * the feed's zip link in ContextHolder. tryUpdateContent downloads the zip from the processed zip
 * URL that checkUpdates records, unpacks it into a fresh directory, deletes the current content
 * directory and renames the fresh one into its place. Both stages do their network and file work
 * on a new Thread and post each Status to the callback through a main-looper Handler, so callbacks
 * run on the main thread.
 */
package ch.mineria.swissbuddy.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import ch.mineria.swissbuddy.ContextHolder
import ch.mineria.swissbuddy.di.DependecyProvider
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.mineria.swissbuddy.util.ZipUtils
import ch.swissbuddy.kfsnw.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

private const val AUTHORIZATION = "Authorization"
private const val BASIC = "Basic "
private const val CHARSET_NAME = "UTF-8"
/**
 * Filled by String.format with the feed base URL and the device id, for example base "B" and id
 * "42" give "B?device_id=42&os_type=android".
 */
private const val UPDATE_FEED_URL_DATA =
    "%s?device_id=%s&os_type=android"
private const val TIMESTAMP = "timestamp"
private const val LINK = "link"

object CheckUpdatesDataSource {
    /**
     * Every result callback in this object is posted through this handler, so callers get it on
     * the main thread whichever worker thread produced it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Download data from source and apply it to content
     */
    fun tryUpdateContent(context: Context, result: (Status) -> Unit) {

        // The worker thread captures only the application context, because the thread can outlive
        // the caller.
        val applicationContext = context.applicationContext

        val checkTask: Thread = object : Thread() {

            override fun run() {

                var updateSuccess = false

                try {
                    val downloadDirPath = GlobalUtil.getDownloadDirPath(applicationContext)
                    val downloadDir = File(downloadDirPath)
                    // If mkdir fails, the thrown IOException is caught below and reported as
                    // Failure; mkdir creates only the last path component.
                    if (!downloadDir.exists()) downloadDir.mkdir() || throw IOException()

                    val urlText = ContextHolder.getInstance().getProcessedZipUrl()
                    val url = URL(urlText)
                    val urlConnection = url.openConnection() as HttpURLConnection
                    Log.d("LOADING_PROBLEM", "==============" + ContextHolder.getInstance().getProcessedZipUrl())
                    val inputStream = urlConnection.inputStream
                    val bufInputStream = BufferedInputStream(inputStream)
                    val path = GlobalUtil.getDownloadFilePath(applicationContext)
                    val fout = FileOutputStream(path)

                    var count: Int
                    var total = 0
                    val data = ByteArray(1024)
                    // -1 when the server sends no usable length
                    val fileLength = urlConnection.getHeaderField("Content-length")?.toLongOrNull() ?: -1
                    try {
                        while (true) {
                            count = bufInputStream.read(data)
                            if(count == -1)
                                break
                            fout.write(data, 0, count)
                            total += count
                            // Posted only when the whole percent changes, and never without a length
                            if (fileLength > 0 && total * 100L / fileLength != (total - count) * 100L / fileLength) {
                                // Reports a fraction from 0 to 1, for example 1024 of 2048 bytes
                                // posts 0.5.
                                handler.post { result(Status.Progress(total.toFloat() / fileLength)) }
                            }
                        }
                    } finally {
                        // The streams are closed even when a read fails, and the exception still
                        // reaches the outer catch.
                        fout.close()
                        bufInputStream.close()
                        urlConnection.disconnect()
                    }
                    Log.d("LOADING_PROBLEM", "============== wrote to file")

                    val downloadFilePath = GlobalUtil.getDownloadFilePath(applicationContext)
                    val freshPackage = File(downloadFilePath)
                    val zipFile = FileInputStream(freshPackage)
                    val bufZipInputstream = BufferedInputStream(zipFile)

                    // create fresh content directory
                    val freshContentDirPath = GlobalUtil.getFreshContentDirPath(applicationContext)
                    val freshContentDir = File(freshContentDirPath)
                    freshContentDir.mkdir()
                    // The mkdir result is ignored; an existing directory also passes this check.
                    freshContentDir.exists() || throw IOException()

                    ZipUtils.unzip(bufZipInputstream, GlobalUtil.getFreshContentDirPath(applicationContext))

                    val list = File(GlobalUtil.getFreshContentDirPath(applicationContext)).list()
                    // An archive that unpacks to nothing is reported as Failure, and the method
                    // returns before the current content is touched or the package is deleted.
                    if(list.size == 0) {
                        handler.post { result(Status.Failure) }
                        return
                    }

                    // replace older directory
                    // clear older content, if it present
                    clearDir(GlobalUtil.getContentDirPath(applicationContext))

                    // rename fresh direcotory to older
                    val freshDir = File(GlobalUtil.getFreshContentDirPath(applicationContext))
                    val contentDir = File(GlobalUtil.getContentDirPath(applicationContext))

                    freshDir.renameTo(contentDir)

                    // Pairs with getUpdateTimestamt, which checkUpdates compares feed timestamps
                    // against, so this content is not offered again.
                    ContextHolder.getInstance().setUpdateTimestamt()

                    updateSuccess = true

                    freshPackage.delete()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if(updateSuccess) {
                    Log.d("LOADING_PROBLEM", "============== success update")
                    // Content is parsed on the worker thread before Success is posted, so the
                    // callback sees the new content already parsed.
                    ContextHolder.getInstance().parseContent(applicationContext)
                    handler.post { result(Status.Success) }
                } else {
                    Log.d("LOADING_PROBLEM", "============== failure")
                    handler.post { result(Status.Failure) }
                }
            }
        }
        checkTask.start()
    }

    /**
     * Deletes the directory and everything in it; a failure surfaces as IOException, which
     * tryUpdateContent catches as Failure.
     */
    internal fun clearDir(destanationDir: String) {
        val dir = File(destanationDir)
        FileUtils.deleteDirectory(dir)
    }

    fun checkUpdates(context: Context, result: (Status) -> Unit) {
        // The codes refresh runs in GlobalScope independently of the feed check; its outcome is
        // neither awaited nor reported.
        GlobalScope.launch {
            val codesRepository = DependecyProvider.getCodesRepository()
            codesRepository.provideCodes()
        }
        val checkTask: Thread = object : Thread() {

            override fun run() {
                val urlText = String.format(
                    UPDATE_FEED_URL_DATA,
                    context.getString(R.string.UPDATE_FEED_URL),
                    ContextHolder.getInstance().getDeviceID()
                )
                Log.d("LOADING_PROBLEM", "=============" + urlText)

                var status: Status = Status.Failure

                var timestamp = 0L
                var updateLink: String? = null
                try {
                    val url = URL(urlText)
                    val urlConnection = url.openConnection() as HttpURLConnection
                    val inputStream = BufferedInputStream(urlConnection.inputStream)
                    // The body must be a JSON object with a long "timestamp" and a string "link".
                    // A missing key or bad JSON throws and is caught below as Failure.
                    val output = GlobalUtil.read(inputStream)

                    val outJson = JSONObject(output)
                    timestamp = outJson.getLong(TIMESTAMP)
                    updateLink = outJson.getString(LINK)

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!FAILURE!!!!!!!!!!!!!!!!!!!!")

                    status = Status.Failure
                    handler.post { result(status) }
                    return
                } catch (e: Throwable) {
                    Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!FAILURE!!!!!!!!!!!!!!!!!!!!")
                    handler.post { result(status) }
                    throw e
                }

                // A timestamp of 0 is treated as absent.
                if(timestamp != 0L && updateLink != null) {
                    // Only a strictly newer timestamp counts. With a stored 100, a feed of 100
                    // gives Failure and 101 gives Success. Success here means an update is
                    // available, not installed.
                    if(timestamp > ContextHolder.getInstance().getUpdateTimestamt()) {
                        ContextHolder.getInstance().setProcessedTimestamp(timestamp)
                        ContextHolder.getInstance().setProcessedZipUrl(updateLink)

                        Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!SUCCESS!!!!!!!!!!!!!!!!!!!!")

                        status = Status.Success
                        handler.post { result(status) }
                        return
                    }
                }
                Log.d("LOADING_PROBLEM", "!!!!!!!!!!!!!!!!!!!!FAILURE!!!!!!!!!!!!!!!!!!!!")

                // Failure is also reported when the feed is valid but nothing newer is available.
                status = Status.Failure
                handler.post { result(status) }
            }
        }
        checkTask.start()
    }
}
