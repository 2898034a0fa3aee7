/*
 * Parses one code object from the JSON feed, reading Vorname, Nachname and Code and skipping other
 * fields.
 */
package ch.mineria.swissbuddy.model.unlock

import android.util.JsonReader

internal const val CODE_KEY = "CODE_KEY"

internal fun JsonReader.readCode(): Code {
    var name: String = ""
    var surname: String = ""
    // Stays -1 when the object has no Code field.
    var localCode: Int = -1
    beginObject()
    while (hasNext()) {
        when (nextName()) {
            "Vorname" -> name = nextString()
            "Nachname" -> surname = nextString()
            "Code" -> localCode = nextInt()
            else -> skipValue()
        }
    }
    endObject()
    return Code(name, surname, localCode)
}
