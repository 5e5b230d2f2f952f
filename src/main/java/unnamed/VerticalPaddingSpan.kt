package unnamed

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan

class VerticalPaddingSpan(private val topPadding: Int, private val bottomPadding: Int) : LineHeightSpan {
    private var topPending = true

    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanStartV: Int, lineTop: Int, fm: Paint.FontMetricsInt) {
        val spanned = text as Spanned
        val spanStart = spanned.getSpanStart(this)
        val spanEnd = spanned.getSpanEnd(this)
        // First line of the span, the one holding its start: raising top and ascent adds topPadding above it.
        if (spanStart in start until end) {
            fm.top -= topPadding
            fm.ascent -= topPadding
            topPending = true
        } else if (topPending && start > spanStart && text[start - 1] != '\n') {
            // A wrapped line below the first keeps the metrics that line left: take the padding back.
            fm.top += topPadding
            fm.ascent += topPadding
            topPending = false
        } else {
            topPending = false
        }
        // The line ending at the span end, or one char past it, gets bottomPadding below.
        if (end == spanEnd || end - 1 == spanEnd) {
            fm.descent += bottomPadding
            fm.bottom += bottomPadding
        }
    }
}
