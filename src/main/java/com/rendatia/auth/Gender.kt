/*
 * Gender choices, each with a stored wire code and a display label.
 */
package com.rendatia.auth

enum class Gender(val wire: String, val display: String) {
    Woman("woman", "Woman"),
    Man("man", "Man"),
    NonBinary("non_binary", "Non-binary"),
    Other("other", "Other");

    companion object {
        /**
         * An unknown or null code gives null.
         */
        fun fromWire(value: String?): Gender? = entries.firstOrNull { it.wire == value }
    }
}
