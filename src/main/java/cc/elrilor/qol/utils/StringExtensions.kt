/*
 * Hashes the string's UTF-8 bytes with SHA-1 as 40 lowercase hex characters.
 */
package cc.elrilor.qol.utils

import java.security.MessageDigest

fun String.sha1(): String {
    val md = MessageDigest.getInstance("SHA-1")
    val digest = md.digest(toByteArray())
    return digest.joinToString("") { "%02x".format(it) }
}
