/*
 * Client entry point that wires up error reporting, feature flags and mapping downloads. Sentry
 * starts in the object's init block, before onInitializeClient runs, and its beforeSend hook
 * attaches the session user and passes each stack frame's context line through
 * YarnMappingsHandler. onInitializeClient then runs a fixed sequence of setup steps inside one
 * runCatching, so the first failure skips the rest and is logged and sent to Sentry. Everything
 * depends on Constants having loaded MOD_ID first.
 */
package cc.elrilor.qol

import cc.elrilor.qol.features.FeatureRegistrar
import cc.elrilor.qol.utils.client.SentryErrorHandler
import cc.elrilor.qol.utils.client.YarnMappingsHandler
import cc.elrilor.qol.utils.client.logger
import io.featurehub.client.ClientContext
import io.featurehub.client.EdgeFeatureHubConfig
import io.featurehub.client.FeatureHubConfig
import io.featurehub.sse.model.StrategyAttributePlatformName
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.protocol.User
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_156
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_9848
import java.util.concurrent.TimeUnit
import java.util.function.IntSupplier

/**
 * Pairs the Constants.MOD_ID namespace with the given path, so it only works after Constants has
 * loaded.
 */
fun id(path: String?): class_2960 = class_2960.method_60655(Constants.MOD_ID, path)

object ElriLorQOL : ClientModInitializer {

    // Resolved during object initialization, which runs in source order, so it is set before
    // Sentry.init reads it below; Optional.get throws NoSuchElementException if no container
    // matches MOD_ID.
    val MOD_VERSION = FabricLoader.getInstance().getModContainer(Constants.MOD_ID).get().metadata.version.toString()

    // Each getAsInt call recomputes the colour from its four constant components.
    val BRAND_BG_ARGB: IntSupplier = IntSupplier { class_9848.method_61324(255, 17, 24, 39) }
    val BRAND_ARGB: IntSupplier = IntSupplier { class_9848.method_61324(255, 255, 255, 255) }

    // Assigned in onInitializeClient; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var instance: ElriLorQOL

    // Stays null until initializeFeatureClient runs, and remains null if featureHubClient returns
    // null.
    var featureClient: ClientContext? = null

    init {
        Sentry.init { options ->
            options.dsn = Constants.SENTRY_DSN
            options.release = MOD_VERSION
            // A rate of 1.0 samples every transaction.
            options.tracesSampleRate = 1.0
            options.isEnableAutoSessionTracking = true
            // Runs for each event before it is sent; returning the event lets it be sent.
            options.beforeSend = SentryOptions.BeforeSendCallback { event, hint ->
                // Translate the stack trace with yarn mappings
                translateEvent(event, hint)
            }
        }
    }

    // Creates a new edge config on each call from the fixed endpoint and the key loaded from
    // properties.
    fun featureHubConfig(): FeatureHubConfig? {
        val apiKey = Constants.FEATURE_KEY
        val config = EdgeFeatureHubConfig(Constants.FEATURE_EDGE, apiKey)
        logger.info("FeatureConfig instance created with ${Constants.FEATURE_EDGE}, $apiKey")
        return config
    }

    fun getStrategyAttributePlatformName(): StrategyAttributePlatformName? {
        // Any platform value other than the three listed maps to null, which is then passed to
        // platform() unchanged.
        return when (class_156.method_668()) {
            class_156.class_158.field_1133 -> StrategyAttributePlatformName.WINDOWS
            class_156.class_158.field_1135 -> StrategyAttributePlatformName.LINUX
            class_156.class_158.field_1137 -> StrategyAttributePlatformName.MACOS
            else -> null
        }
    }

    fun featureHubClient(): ClientContext? {
        val fhConfig = featureHubConfig() ?: return null

        logger.info("Initializing FeatureClient...")

        val fhClient = fhConfig.newContext()

        val session = class_310.method_1551().method_1548()

        // The same session value becomes the Sentry user id in getSentryUser, so flag targeting
        // and error reports share one key.
        fhClient.userKey(session.method_44717().toString())
        fhClient.platform(getStrategyAttributePlatformName())
        fhClient.version(MOD_VERSION)
        fhClient.attr("mod", Constants.MOD_ID)

        val builtClient = fhClient.build()

        try {
            // Waits at most 10 seconds for the context to build. A timeout or failure is only
            // logged, and the context is still returned.
            builtClient.get(10, TimeUnit.SECONDS)
        } catch (exception: Exception) {
            logger.warn("Exception thrown in FeatureClient", exception)
        }

        logger.info("FeatureClient initialized!")

        return fhClient
    }

    private fun setSentryUser() {
        // The scope user covers events captured through this scope, and translateEvent also sets
        // the user on each event.
        Sentry.configureScope { scope ->
            val user = getSentryUser()
            scope.user = user
            logger.info("Set Sentry user to ${user.username} (${user.id})")
        }
    }

    private fun getSentryUser(): User {
        val session = class_310.method_1551().method_1548()
        val user = User()
        user.id = session.method_44717().toString()
        user.username = session.method_1676()
        return user
    }

    fun getClientVersion(): String {
        return MOD_VERSION
    }

    private fun initializeFeatureClient() {
        logger.info("Initializing Feature Flag System...")
        featureClient = featureHubClient()
        if (featureClient == null) {
            logger.warn("Could not initialize Feature Flag System!")
        }
    }

    override fun onInitializeClient() {
        instance = this

        // Catches any Throwable from the steps below; steps after the one that threw do not run.
        runCatching {
            logger.info("Launching ${Constants.MOD_NAME} v$MOD_VERSION by ${Constants.MOD_AUTHOR}")

            Sentry.startSession()

            setSentryUser()

            // Set default error handler
            val errorHandler = SentryErrorHandler(Constants.SENTRY_DSN)
            // Becomes the handler for every thread that has no handler of its own.
            Thread.setDefaultUncaughtExceptionHandler(errorHandler)

            initializeFeatureClient()
            FeatureRegistrar.registerFeatures("cc.elrilor.qol.features.impl")

            // End the Sentry session when the client stops
            ClientLifecycleEvents.CLIENT_STOPPING.register { _ ->
                Sentry.endSession()
            }

            logger.info("Creating directories...")
            // mkdirs creates missing parents and does nothing if the folder already exists; both
            // folders are created before the mappings download below.
            Constants.MOD_FOLDER.mkdirs()
            Constants.MAPPINGS_FOLDER.mkdirs()
            logger.info("Directories created!")

            // Download yarn mappings
            YarnMappingsHandler.downloadMappings()
        }.onSuccess {
            logger.info("Successfully loaded ${Constants.MOD_NAME}!")
        }.onFailure { e ->
            logger.error("Failed to load ${Constants.MOD_NAME}!", e)
            Sentry.captureException(e)
        }
    }

    private fun translateEvent(event: SentryEvent, hint: Hint): SentryEvent {
        // Overwrites any user on the event with one read from the current session at send time.
        event.user = getSentryUser()

        // A null exception list stays null. For an exception whose stacktrace or frames are null,
        // the frames are left as they are.
        event.exceptions = event.exceptions?.map { exception ->

            val stackTrace = exception.stacktrace
            val frames = stackTrace?.frames?.map { frame ->
                frame.contextLine = YarnMappingsHandler.translate(frame.contextLine)
                frame
            }

            stackTrace?.frames = frames

            exception.stacktrace = stackTrace

            exception
        }

        return event
    }

}
