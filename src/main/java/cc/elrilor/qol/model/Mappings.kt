/*
 * Root of the mappings JSON: class name to ClassMapping.
 */
package cc.elrilor.qol.model

import kotlinx.serialization.Serializable

@Serializable
data class Mappings(
    val mappings: Map<String, ClassMapping>
)
