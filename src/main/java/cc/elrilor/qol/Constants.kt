/*
 * Holds the mod's fixed endpoints and author, plus identity values loaded once from a bundled
 * properties file the first time the object is accessed. The init block reads mod_id, mod_name and
 * feature_key, then derives the config folders from MOD_ID. If load throws an IOException, it is
 * only reported to Sentry and every lateinit field stays unset, so later reads throw.
 */
package cc.elrilor.qol

import io.sentry.Sentry
import net.fabricmc.loader.api.FabricLoader
import java.io.File
import java.io.IOException
import java.util.Properties

object Constants {

    const val SENTRY_DSN = "https://YOUR_SENTRY_KEY@sentry.example/0"

    const val FEATURE_EDGE = "https://edge.flags.example/features"

    // Mod id, name and the feature flag key are read from the bundled properties file
    lateinit var FEATURE_KEY: String
    lateinit var MOD_ID: String
    lateinit var MOD_NAME: String

    lateinit var MOD_FOLDER: File
    lateinit var MAPPINGS_FOLDER: File

    const val MOD_AUTHOR = "Example Studio"

    init {
        try {
            val properties = Properties()
            properties.load(Constants::class.java.getResourceAsStream("/modlabsqol.properties"))
            MOD_ID = properties.getProperty("mod_id")
            MOD_NAME = properties.getProperty("mod_name")
            FEATURE_KEY = properties.getProperty("feature_key")

            // Example: with mod_id "qol", MOD_FOLDER is the Fabric config dir plus "qol" and
            // MAPPINGS_FOLDER is that path plus "mappings".
            MOD_FOLDER = File(FabricLoader.getInstance().configDir.toString(), MOD_ID)
            MAPPINGS_FOLDER = File(MOD_FOLDER, "mappings")
        } catch (e: IOException) {
            Sentry.captureException(e)
        }
    }

}
