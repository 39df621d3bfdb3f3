package app.util

import org.joda.time.DateTime

/**
 * The day the diary shows, with the time of day; it starts at the present moment.
 */
object Clock {

    /**
     * Fixed when the object first loads. It does not tick; only setNow changes it.
     */
    private var now: DateTime = DateTime()

    fun now(): DateTime = now

    fun setNow(dateTime: DateTime) {
        now = dateTime
    }
}
