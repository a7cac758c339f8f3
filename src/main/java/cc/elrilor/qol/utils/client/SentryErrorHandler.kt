package cc.elrilor.qol.utils.client

import io.sentry.Sentry

/**
 * Logs uncaught exceptions and reports them to Sentry.
 *
 * @property dsn The Sentry DSN to report to when Sentry is not initialized yet
 */
class SentryErrorHandler(private val dsn: String) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        logger.error("Uncaught exception in thread ${thread.name}", exception)

        // Sentry is only initialized when it is off, so options set up elsewhere are kept and dsn
        // is only the fallback.
        if (!Sentry.isEnabled()) {
            Sentry.init { options -> options.dsn = dsn }
        }

        Sentry.captureException(exception)

        // Send the report before the thread ends
        Sentry.flush(5000)
    }
}
