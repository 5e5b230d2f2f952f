package unnamed

import com.jallenia.base.data.bean.AppConfig

/**
 * Carries the generic list type that Gson needs for the prize table.
 */
class LuckListType : TypeHolder<List<AppConfig.TurntableDrawParams?>?>()
