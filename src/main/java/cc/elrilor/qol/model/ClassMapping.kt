/*
 * One class entry: an optional mapped name plus member-name pairs.
 */
package cc.elrilor.qol.model

import kotlinx.serialization.Serializable

@Serializable
data class ClassMapping(
    val mappedName: String? = null,
    val entries: Map<String, String> = emptyMap()
)
