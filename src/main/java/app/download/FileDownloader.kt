package app.download

import android.util.Log
import app.exception.DownloadException
import app.utils.humanReadableByteCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a file from the specified URL to the given output file.
 * Supports cancellation via coroutine context and reports progress via a callback.
 */
suspend fun downloadToFile(url: URL, file: File, onProgress: suspend (Int) -> Unit)  {
    withContext(Dispatchers.IO) {
        var output: OutputStream? = null
        var inputStream: InputStream? = null
        var connection: HttpURLConnection? = null
        try {
            output = FileOutputStream(file)
            val urlConnection = url.openConnection()
            urlConnection.connect()
            connection = urlConnection as HttpURLConnection
            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Log.e("error", "Server returned HTTP ${connection.responseCode} ${connection.responseMessage}")
                throw DownloadException("An unexpected error occurred. Please try again later.")
            }
            Log.i("info", "Connected successfully")
            // contentLength is -1 when the server sends no length, and no progress is then reported.
            val fileLength = connection.contentLength
            inputStream = connection.inputStream
            val data = ByteArray(1024 * 4)
            var total: Long = 0
            var count: Int
            Log.i("info", "Download started (" + humanReadableByteCount(fileLength.toLong(), true, true) + ")")
            while (inputStream.read(data, 0, data.size).also { count = it } != -1) {
                // On cancellation the loop stops quietly, leaving a partial file; withContext
                // still raises the cancellation to the caller.
                if (!isActive) { // check if the job is cancelled
                    break
                }
                total += count.toLong()
                output.write(data, 0, count)
                // publishing the progress
                val progress = (total * 100f / fileLength).toInt()
                if (fileLength > 0) onProgress(progress)
            }
        } finally {
            // Streams and connection are released on every exit path, including exceptions and
            // cancellation.
            output?.close()
            inputStream?.close()
            if (connection != null) {
                connection.disconnect()
            }
        }
    }
}
