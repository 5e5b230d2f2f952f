// Stand-in for the app's backend (HTTP+JSON, in-memory state): accounts, lucky wheel, step race, withdrawals, config.
package standin.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Clock
import java.time.LocalDate
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil

private class Refusal(msg: String) : Exception(msg)

private class Record(val id: Long, var withdrawStatus: Int, var retryStatus: Int, val withdrawMoney: String)

private class Account(val userId: String, val phone: String, var point: Int, val stepSalt: String, val withdrawTime: Long) {
    var startDoublePoint = 0
    var bindWechat = 0
    var hasWithdraw = 0
    var certId = 0
    var fragments = 0
    var luckDay: LocalDate? = null
    var used = 0
    var remain = 3
    var cooldownUntil = 0L
    var pending: IntArray? = null // [receivePoint, receiveMobileFragment]
    val earned = HashMap<LocalDate, Int>()
    val races = HashSet<Pair<LocalDate, Int>>() // enrolled (day, tier)
    val paid = HashSet<Pair<LocalDate, Int>>()  // race reward paid (day, tier)
    val records = ArrayList<Record>()

    fun doubled(gold: Int) = if (startDoublePoint > 0 && point >= startDoublePoint) gold * 2 else gold
    fun earn(day: LocalDate, gold: Int) { point += gold; earned.merge(day, gold, Int::plus) }
}

class BackendServer(private val requestedPort: Int = 0) {
    val sms = SmsSender()
    val config: JsonObject = javaClass.getResourceAsStream("/standin/backend/app_config.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    var clock: Clock = Clock.systemDefaultZone()
    var cooldownSeconds = 300
    var newUserWaitSeconds = 600L

    private var server: HttpServer? = null
    val port: Int get() = server?.address?.port ?: requestedPort
    val url: String get() = "http://127.0.0.1:$port/"

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val users = LinkedHashMap<String, Account>() // by userId
    private val guests = HashMap<String, Account>()      // by deviceId
    private var nextCert = 1
    private var nextRecord = 1L

    fun start(): BackendServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start() // default executor: requests run one at a time on the dispatcher thread
        server = s
        return this
    }

    fun stop() { server?.stop(0); server = null }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path.startsWith("/h5/")) {
            val name = path.removePrefix("/h5/").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            return reply(ex, "text/html; charset=utf-8", "<html><body><h1>$name</h1><p>Stand-in page: $name</p></body></html>")
        }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val out = JsonObject()
        synchronized(this) {
            try {
                val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
                val acct = account(ex.requestHeaders.getFirst("userId") ?: "", ex.requestHeaders.getFirst("deviceId") ?: "")
                val data = if (path.startsWith("/api/")) api(path.removePrefix("/api/"), body, acct) else throw Refusal("接口不存在")
                out.addProperty("code", 0); out.addProperty("msg", "ok"); out.add("data", data ?: JsonNull.INSTANCE)
            } catch (e: Exception) {
                out.addProperty("code", 1); out.addProperty("msg", (e as? Refusal)?.message ?: "参数错误"); out.add("data", JsonNull.INSTANCE)
            }
        }
        reply(ex, "application/json; charset=utf-8", gson.toJson(out))
    }

    private fun reply(ex: HttpExchange, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun account(userId: String, deviceId: String): Account =
        users[userId] ?: guests.getOrPut(deviceId) { Account("", "", 0, "", now() + newUserWaitSeconds * 1000) }

    private fun now() = clock.millis()
    private fun today() = LocalDate.now(clock)

    private fun JsonObject.str(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asString ?: ""
    private fun JsonObject.int(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asInt ?: 0
    private fun JsonObject.long(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asLong ?: 0L

    private fun obj(vararg pairs: Pair<String, Any?>) = gson.toJsonTree(mapOf(*pairs)).asJsonObject

    private fun userInfo(a: Account) = obj(
        "userId" to a.userId, "phone" to a.phone, "point" to a.point, "money" to a.point / 10000.0,
        "startDoublePoint" to a.startDoublePoint, "stepSalt" to a.stepSalt, "bindWechat" to a.bindWechat,
        "hasWithdraw" to a.hasWithdraw, "withdrawTime" to a.withdrawTime,
    )

    private fun timeSlot(a: Account) = maxOf(0L, ceil((a.cooldownUntil - now()) / 1000.0).toLong())

    private fun luckToday(a: Account): Account {
        if (a.luckDay != today()) { a.luckDay = today(); a.used = 0; a.remain = 3; a.cooldownUntil = 0; a.pending = null }
        return a
    }

    private fun tier(body: JsonObject) = body.int("stepNumber").also { if (it !in RACE_REWARD) throw Refusal("参数错误") }

    private fun api(path: String, body: JsonObject, a: Account): JsonElement? = when (path) {
        "config" -> config
        "sms/send" -> {
            val phone = body.str("phone")
            if (!Regex("^1[3-9]\\d{9}$").matches(phone)) throw Refusal("手机号格式错误")
            sms.send(phone); null
        }
        "user/login" -> {
            val phone = body.str("phone")
            if (!sms.check(phone, body.str("code"))) throw Refusal("验证码错误")
            userInfo(users.values.find { it.phone == phone } ?: run {
                val salt = (1..16).map { ALNUM[random.nextInt(ALNUM.length)] }.joinToString("")
                Account("u" + (1000 + users.size + 1), phone, 3000, salt, now() + newUserWaitSeconds * 1000)
                    .also { users[it.userId] = it }
            })
        }
        "luck/info" -> luckToday(a).let {
            obj("todayLeftNumber" to 10 - it.used, "remainNumber" to it.remain, "timeSlot" to timeSlot(it), "mobileFragment" to it.fragments)
        }
        "luck/draw" -> {
            luckToday(a)
            if (a.used >= 10) throw Refusal("次数已用完")
            if (a.remain <= 0 && now() < a.cooldownUntil) throw Refusal("请稍后再试")
            val cells = config.getAsJsonArray("turntableDrawParams").map { it.asJsonObject }
            val weights = cells.map { it.get(if (a.used < 2) "weight" else "twoWeight").asDouble }
            var r = random.nextDouble() * weights.sum()
            val index = weights.indices.firstOrNull { r -= weights[it]; r < 0 } ?: weights.indexOfLast { it > 0 }.coerceAtLeast(0)
            a.used++; a.remain = maxOf(0, a.remain - 1)
            if (a.used > 3) a.cooldownUntil = now() + cooldownSeconds * 1000L
            val cell = cells[index]
            val pts = if (cell.int("type") == 1) a.doubled(cell.int("number")) else 0
            val frag = if (cell.int("type") == 2) cell.int("number") else 0
            a.pending = intArrayOf(pts, frag)
            obj("index" to index, "timeSlot" to timeSlot(a), "mobileFragment" to a.fragments + frag, "receivePoint" to pts,
                "point" to a.point + pts, "money" to (a.point + pts) / 10000.0, "receiveMobileFragment" to frag)
        }
        "luck/receive" -> {
            val p = luckToday(a).pending ?: throw Refusal("没有可领取的奖励")
            a.earn(today(), p[0]); a.fragments += p[1]; a.pending = null
            userInfo(a)
        }
        "gold/today" -> gson.toJsonTree(a.earned[today()] ?: 0)
        "race/info" -> tier(body).let { t ->
            fun st(d: LocalDate) = if (a.races.contains(d to t)) 1 else 0
            obj("todayStatus" to st(today()), "yesterdayStatus" to st(today().minusDays(1)), "tomorrowStatus" to st(today().plusDays(1)))
        }
        "race/enroll" -> { a.races.add(today().plusDays(1) to tier(body)); null }
        "race/reward" -> {
            val target = body.int("targetStepNumber")
            val steps = try { decrypt(body.str("stepData"), a.stepSalt).trim().toInt() } catch (e: Exception) { throw Refusal("数据错误") }
            if (!a.races.contains(today().minusDays(1) to target)) throw Refusal("未参加昨日比赛")
            if (steps < target) throw Refusal("步数未达标")
            if (!a.paid.add(today() to target)) throw Refusal("今日已领取")
            a.earn(today(), a.doubled(RACE_REWARD.getValue(target)))
            userInfo(a)
        }
        "withdraw/verify" -> obj("id" to a.certId)
        "withdraw/apply" -> {
            if (body.str("realName").isBlank() || !Regex("^\\d{17}[\\dXx]$").matches(body.str("idCard"))) throw Refusal("请填写正确的姓名和身份证号")
            if (a.bindWechat != 1) throw Refusal("请先绑定微信")
            if (a.certId == 0) a.certId = nextCert++
            val amount = body.str("amount")
            val needed = BigDecimal(amount).multiply(BigDecimal(10000)).toInt()
            if (needed <= 0) throw Refusal("参数错误")
            val retryId = body.long("retryId")
            if (retryId > 0) {
                val rec = a.records.find { it.id == retryId && it.withdrawStatus == 2 && it.retryStatus == 2 } ?: throw Refusal("记录不可重试")
                if (needed <= a.point) { a.point -= needed; rec.withdrawStatus = 0 } else rec.retryStatus = 3
            } else if (needed <= a.point) {
                a.point -= needed
                a.records += Record(nextRecord++, if (a.hasWithdraw == 0) 1 else 0, 0, amount)
                a.hasWithdraw = 1
            } else a.records += Record(nextRecord++, 2, 2, amount)
            userInfo(a)
        }
        "withdraw/latest" -> a.records.lastOrNull()?.let { gson.toJsonTree(it) }
        "wechat/bind" -> {
            if (body.str("code").isEmpty()) throw Refusal("授权失败")
            a.bindWechat = 1
            userInfo(a)
        }
        else -> throw Refusal("接口不存在")
    }

    private fun decrypt(data: String, salt: String): String {
        val key = MessageDigest.getInstance("SHA-256").digest(salt.toByteArray(Charsets.UTF_8)).copyOf(16)
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES")) }
        return String(cipher.doFinal(Base64.getDecoder().decode(data)), Charsets.UTF_8)
    }

    private companion object {
        const val ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val RACE_REWARD = mapOf(1000 to 5000, 3000 to 6000, 8000 to 7000)
    }
}

fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Backend stand-in listening on ${server.url}")
    Thread.currentThread().join()
}
