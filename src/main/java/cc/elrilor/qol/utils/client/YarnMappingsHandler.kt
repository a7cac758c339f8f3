/*
 * Keeps a per-version mappings JSON cached on disk and uses it to rewrite intermediary names in
 * text such as stack traces. downloadMappings fetches the file only when it or its SHA-1 sidecar
 * is missing or the two disagree. translate re-reads and parses the file on each call, queues
 * regex replacements built from it, then applies them line by line. Until a download has
 * succeeded, translate returns its input unchanged.
 */
package cc.elrilor.qol.utils.client

import cc.elrilor.qol.Constants
import cc.elrilor.qol.model.Mappings
import cc.elrilor.qol.utils.sha1
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import net.minecraft.class_3797
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

object YarnMappingsHandler {
    val mcVersion = class_3797.field_25319.method_48019()
    /**
     * mkdirs runs when the object is first used, so the version folder exists before either file
     * is written.
     */
    val mappingsDir = File(Constants.MAPPINGS_FOLDER, mcVersion).apply { mkdirs() }
    val mappingsFile = File(mappingsDir, "yarn.json")
    val mappingsHashFile = File(mappingsDir, "yarn.json.sha1")


    fun downloadMappings() {

        // The download is skipped only when both files exist and the stored hash equals the SHA-1
        // of the current file text.
        if (mappingsFile.exists()) {
            if (mappingsHashFile.exists()) {
                val hash = mappingsHashFile.readText()
                val mappingsHash = mappingsFile.readText().sha1()

                if (hash == mappingsHash) {
                    logger.info("Mappings file already exists and is up to date")
                    return
                }
            } else {
                logger.info("Mappings file exists but hash file does not exist")
            }
        }

        logger.info("Downloading mappings for Minecraft $mcVersion...")
        val mappingsUrl = "https://qol-mappings.example/api/mappings?namespace=yarn&version=$mcVersion"
        val okHttpClient = OkHttpClient()
        val request = Request.Builder()
            .url(mappingsUrl)
            .get()
            .build()

        // execute() blocks the calling thread, and an IOException from it is not caught here. use
        // closes the response on every return path.
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                logger.error("Failed to download mappings for Minecraft $mcVersion")
                return
            }

            val mappings = response.body?.string()

            if (mappings == null) {
                logger.error("Failed to download mappings for Minecraft $mcVersion")
                return
            }

            // The hash is taken from the same string that was written, so the next check matches
            // unless the file is changed.
            mappingsFile.writeText(mappings)
            mappingsHashFile.writeText(mappings.sha1())
        }

        logger.info("Downloaded mappings for Minecraft $mcVersion")
    }

    /**
     * Uses default Json settings, so unknown keys make parsing throw; translate catches that.
     */
    fun parseMappings(json: String): Mappings = Json.decodeFromString(json)

    /**
     * Returns the text after the last slash, e.g. "a/b/class_1" gives "class_1"; a name without a
     * slash is returned whole.
     */
    fun onlyClass(className: String): String = className.substringAfterLast("/")

    /**
     * Null gives "". Empty text, a missing file or an exception return the input unchanged.
     */
    fun translate(text: String?): String {
        if (text == null) {
            println("Input text is null")
            return ""
        }

        if (text.isEmpty()) {
            println("Input text is empty")
            return text
        }

        if (!mappingsFile.exists()) {
            println("Mappings file not found")
            return text
        }

        try {
            val mappingsJson = mappingsFile.readText()

            val mappings = parseMappings(mappingsJson)

            // Splitting on newlines makes each pattern apply per line; the lines are rejoined with
            // "\n".
            val stacktraces = text.split("\n").toMutableList()

            val replacements = mutableListOf<Pair<Regex, String>>()

            fun translateReplaceAll(find: Regex, replace: String) {
                replacements.add(find to replace)
            }

            // Entries are walked in reverse map order, and all replacements are queued before any
            // is applied, so list order decides which pattern sees the text first.
            mappings.mappings.entries.reversed().forEach { (intermediaryName, clazz) ->
                val intermediaryNameOnly = onlyClass(intermediaryName)

                if (clazz.mappedName != null) {
                    val mappedName = clazz.mappedName
                    val mappedNameOnly = onlyClass(mappedName)

                    translateReplaceAll(
                        Regex(intermediaryName.replace("/", ".")),
                        mappedName.replace("/", ".")
                    )

                    translateReplaceAll(
                        Regex("$intermediaryNameOnly.java:"),
                        "$mappedNameOnly.java:"
                    )

                    // The (?!\d) lookahead stops class_1 from matching the start of class_12,
                    // which would otherwise become the mapped name followed by "2".
                    translateReplaceAll(
                        Regex("$intermediaryNameOnly(?!\\d)"),
                        mappedNameOnly
                    )

                    clazz.entries.entries.forEach { (functionName, mappedNameFunc) ->
                        if (functionName == "mappedName") {
                            // this is a special case, we don't want to translate the function name
                            return@forEach
                        }

                        translateReplaceAll(
                            Regex("$intermediaryNameOnly.$functionName(?!\\d)"),
                            "$mappedNameOnly.$mappedNameFunc"
                        )

                        // The class's short-name pattern runs earlier, so "class_1.method_5" has
                        // already become "Foo.method_5". The previous pattern then no longer
                        // matches, and this one renames the member.
                        translateReplaceAll(
                            Regex("$mappedNameOnly.$functionName(?!\\d)"),
                            "$mappedNameOnly.$mappedNameFunc"
                        )
                    }
                } else {
                    // With no mapped class name, only the members are renamed and the class keeps
                    // its intermediary short name.
                    clazz.entries.entries.forEach { (functionName, mappedNameFunc) ->
                        translateReplaceAll(Regex("$intermediaryNameOnly.$functionName(?!\\d)"), "$intermediaryNameOnly.$mappedNameFunc")
                    }
                }
            }

            // Each pattern rewrites every line before the next runs, so one replacement's output
            // is the next one's input.
            for ((find, replace) in replacements) {
                stacktraces.replaceAll { stacktrace ->
                    stacktrace.replace(find, replace)
                }
            }

            return stacktraces.joinToString("\n")
        } catch (e: Exception) {
            println("Error: ${e.message}")
            return text
        }
    }
}
