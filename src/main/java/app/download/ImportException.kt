package app.download

/**
 * An import cannot start or found nothing to import; the message is shown to the user.
 */
class ImportException(message: String) : Exception(message)
