package cc.elrilor.qol.features.impl

import cc.elrilor.qol.features.Feature
import cc.elrilor.qol.utils.client.ClientUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.featurehub.client.FeatureState

class ServerBlockListFeature : Feature("serverBlockList", "Server Block List") {
    companion object {

        /**
         * The list of blocked servers.
         */
        var serverList: List<Server> = emptyList()

        /**
         * Whether the user is trying to join the server anyway.
         */
        var tryAnyway = false

        /**
         * Check if the address is blocked.
         *
         * @param address The address of the server
         * @return The server if the address is blocked, null otherwise
         */
        fun isAddressBlocked(address: String): Server? {
            // Matching is on the exact address string. If an address appears in several entries,
            // the first entry wins.
            return serverList.firstOrNull { it.addresses.contains(address) }
        }
    }

    /**
     * Gets called when the state of the feature is changed
     *
     * @param it The new state of the feature
     */
    override fun onChange(it: FeatureState?) {
        // A null state or missing JSON keeps the previous list. This differs from invalid JSON,
        // which clears the list.
        serverList = parseListJson(it?.rawJson ?: return)
    }

    /**
     * Parse the JSON string of the server block list into objects.
     *
     * @param json The JSON string of the server block list
     * @return The list of servers in the server block list
     */
    private fun parseListJson(json: String): List<Server> {
        // Parse the JSON string into a list of servers
        return try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds Server objects.
            val listType = object : TypeToken<List<Server>>() {}.type

            Gson().fromJson(json, listType)
        } catch (e: Exception) {
            // If the JSON string is invalid, return an empty list
            ClientUtils.logger.error("Failed to parse server block list", e)
            emptyList()
        }
    }

    /**
     * A server with an ips list and a reason.
     *
     * @property serverName The name of the server
     * @property addresses The list of ips of the server
     * @property reason The reason for the server being blocked
     */
    data class Server(
        val serverName: String,
        val addresses: List<String>,
        val reason: String
    )
}
