// Stand-in for the SMS sign-in service: prints the code it would text and keeps it for the check.
package standin.backend

import java.security.SecureRandom

class SmsSender {
    private val codes = HashMap<String, String>() // still checkable
    private val sent = HashMap<String, String>()  // latest sent, even once used
    private val random = SecureRandom()

    @Synchronized
    fun send(phone: String): String {
        val code = (1..6).map { random.nextInt(10) }.joinToString("")
        codes[phone] = code
        sent[phone] = code
        println("[SMS stand-in] code for $phone: $code")
        return code
    }

    /** True once, only for that phone's latest code; a match consumes it. */
    @Synchronized
    fun check(phone: String, code: String): Boolean =
        (codes[phone] == code).also { if (it) codes.remove(phone) }

    @Synchronized
    fun lastSent(phone: String): String? = sent[phone]
}
