/*
 * Plain mutable holder for one upcoming festival entry, with every field defaulted so it can be
 * built with no arguments.
 */
package com.jallenia.walke.festival

import androidx.annotation.Keep

@Keep
class UpcomingFestivals(var dayOfMonth: String = "",
                        var month: String = "",
                        var festival: String = "",
                        var data: String = "",
                        var differDay: String = "",
                        var type: Int = 1) {
}
