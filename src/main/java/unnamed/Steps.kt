/*
 * Step counting and text encryption for step data. StepCounter registers itself with the
 * step-counter sensor the first time it sees a given SensorManager, then returns the last computed
 * count. Each reading subtracts a per-day base, stored under a key that contains today's date.
 * StepEncryptor builds a 128-bit AES key from the salt.
 */
package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Today's steps from the device's step-counter sensor: the counter's total less the total stored
 * at the day's first reading.
 */
object StepCounter : SensorEventListener {
    private var manager: SensorManager? = null
    private var steps = 0

    /**
     * The first call returns 0, because readings arrive later through onSensorChanged.
     */
    fun getStepCount(ctx: Context): Int {
        val sensorManager = ctx.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // This is an identity check: a new SensorManager instance resets steps and registers
        // again, and a device without the sensor stays at 0.
        if (sensorManager !== manager) {
            manager = sensorManager
            steps = 0
            sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
        return steps
    }

    override fun onSensorChanged(event: SensorEvent) {
        val total = event.values[0].toLong()
        val key = "step_base_" + DateHelper.getNowDate()
        // -1 means no base has been stored for today yet.
        var base = Preferences.get(key, -1L) as Long
        // Example: a first reading of 5200 today stores base 5200, and a later total of 6000 gives
        // 800 steps.
        if (base < 0) {
            base = total
            Preferences.put(key, base)
        }
        steps = (total - base).toInt()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}

/**
 * AES keyed by the first 16 bytes of SHA-256(salt), in Base64; the backend reverses it.
 */
object StepEncryptor {
    fun encrypt(text: String, salt: String): String {
        // SHA-256 gives 32 bytes; the first 16 form the AES-128 key.
        val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(salt.toByteArray()).copyOf(16), "AES")
        // With ECB and no IV, the same text and salt always give the same output.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
