package app.exception

/**
 * A download failed; the message is shown to the user.
 */
class DownloadException(message: String) : Exception(message)
