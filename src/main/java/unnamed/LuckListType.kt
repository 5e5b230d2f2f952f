/*
 * Captures the nullable list type so Gson can parse the prize table into TurntableDrawParams
 * entries.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import com.jallenia.base.data.bean.AppConfig

class LuckListType : TypeToken<List<AppConfig.TurntableDrawParams?>?>()
