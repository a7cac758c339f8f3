package cc.elrilor.qol.features

import cc.elrilor.qol.ElriLorQOL
import com.google.common.reflect.ClassPath
import io.sentry.Sentry
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

/**
 * A registrar for features.
 */
object FeatureRegistrar {

    /**
     * Load all classes in a package that are subclasses of a specific class.
     *
     * @param packageName The package to load classes from.
     * @param clazzType The class the loaded classes have to be subclasses of.
     * @return A list of classes that are subclasses of [T].
     */
    private inline fun <reified T : Any> loadClassesInPackage(packageName: String, clazzType: KClass<T>): List<KClass<out T>> {
        return try {
            val classLoader = ElriLorQOL.instance::class.java.classLoader

            ClassPath.from(classLoader)
                .allClasses
                .asSequence()
                .filter {
                    // Skips nested and anonymous classes (names containing '$') and module-info
                    // descriptors, which cannot be instantiated as features.
                    it.name.startsWith(packageName) && !it.name.contains('$') && !it.name.contains("module-info")
                }
                .mapNotNull {
                    try {
                        // Passing true for initialize runs each matching class's static
                        // initializers while scanning.
                        val clazz = Class.forName(it.name, true, classLoader).kotlin

                        if (clazz.isSubclassOf(clazzType)) {
                            // The cast holds because isSubclassOf was checked just above.
                            return@mapNotNull clazz as KClass<out T>
                        } else {
                            return@mapNotNull null
                        }
                    } catch (e: Exception) {
                        // A class that fails to load is reported and skipped, and the scan carries
                        // on with the rest.
                        Sentry.addBreadcrumb("Failed to load class ${it.name}")
                        Sentry.captureException(e)
                        null
                    }
                }
                .toList()
        } catch (e: Exception) {
            // If the whole scan fails, no features are registered.
            Sentry.addBreadcrumb("Failed to load classes from package $packageName")
            Sentry.captureException(e)
            return emptyList()
        }
    }

    /**
     * Register all features in a package.
     *
     * @param pkg The package to register features from.
     */
    fun registerFeatures(pkg: String) {
        loadClassesInPackage(pkg, Feature::class).forEach {
            try {
                // Classes without a primary constructor are skipped without any report.
                it.primaryConstructor?.apply {
                    isAccessible = true
                    // Calls the constructor with no arguments, so it must have no required
                    // parameters.
                    val feature = call()

                    feature.setup()
                }
            } catch (e: Exception) {
                Sentry.addBreadcrumb("Failed to register Feature ${it.simpleName}")
                Sentry.captureException(e)
            }
        }
    }
}
