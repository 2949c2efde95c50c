/*
 * Converts a small HTML-like markup into a Compose AnnotatedString. Line breaks become newlines
 * first, then recurse walks the text from left to right: it pushes a style for each opening tag,
 * pops one for each closing tag, and appends the plain text between them.
 */
package com.talnora.mymirka.extensions

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.talnora.mymirka.ui.theme.Color

/**
 * Maps each opening tag to its closing tag. The keys pick a style in tagToStyle, and the values
 * are only matched to pop a style.
 */
private val tags = linkedMapOf("<b>" to "</b>", "<i>" to "</i>", "<u>" to "</u>", "<strong>" to "</strong>")

fun String.parseHtml(): AnnotatedString {
    val text = replace("<br>","\n")
    val builder = AnnotatedString.Builder()
    recurse(text, builder)
    return builder.toAnnotatedString()
}

private fun recurse(string: String, to: AnnotatedString.Builder) {
    val startTag = tags.keys.firstOrNull { string.startsWith(it) }
    val endTag = tags.values.firstOrNull { string.startsWith(it) }
    // Closing tags are tested before opening ones, and a closing tag pops the most recently pushed
    // style, whichever tag opened it.
    if (tags.entries.any { string.startsWith(it.value) }) {
        to.pop()
        val start = endTag!!.length
        recurse(string.removeRange(0, start).toString(), to)
    } else if (tags.entries.any { string.startsWith(it.key) }) {
        to.pushStyle(tagToStyle(startTag!!))
        val start = startTag.length
        recurse(string.removeRange(0, start).toString(), to)
    } else if (tags.entries.any { string.contains(it.key) || string.contains(it.value) }) {
        // Plain text runs up to the nearest opening or closing tag
        var startTagIndex = tags.keys.map { string.indexOf(it) }.filter { it != -1 }.minOrNull() ?: -1
        val endTagIndex = tags.values.map { string.indexOf(it) }.filter { it != -1 }.minOrNull() ?: -1
        // The cut is the earlier of the two indices, ignoring -1. For "ab<i>c", start is 2, so
        // "ab" is appended and recursion resumes at "<i>c".
        val start = if (startTagIndex == -1) endTagIndex else (if (endTagIndex == -1) startTagIndex else minOf(startTagIndex, endTagIndex))
        val substring = string.substring(0, start)
        to.apply {
            append(substring)
        }
        recurse(string.removeRange(0, start).toString(), to)
    } else {
        to.append(string)
    }
}

private fun tagToStyle(tag: String): SpanStyle {
    return when(tag) {
        "<b>" -> SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)
        "<strong>" -> SpanStyle(color = Color.Secondary)
        "<u>" -> SpanStyle(textDecoration = TextDecoration.Underline)
        "<i>" -> SpanStyle(fontStyle = FontStyle.Italic)
        else -> throw IllegalArgumentException("Tag $tag is not valid.")
    }
}
