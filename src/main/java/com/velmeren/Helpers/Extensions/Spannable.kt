/*
 * Builds SpannableStrings that style every occurrence of given substrings, and applies them to
 * Material helper text and TextViews. All public helpers funnel into getSpanWithStyles, which
 * copies one span per match. setLink turns the text into clickable spans: the link text gets the
 * caller's listener and the surrounding pieces get inert spans in the plain color. Clicks only
 * reach those spans because setLink also installs LinkMovementMethod.
 */
package com.velmeren.Helpers.Extensions

import android.graphics.Color
import android.graphics.Typeface
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.annotation.StringRes

import com.google.android.material.textfield.TextInputLayout

/**
 * Does nothing on a null layout. Otherwise it resolves both string resources and bolds each
 * occurrence of the pattern inside the helper text.
 */
fun TextInputLayout?.setBoldHelperText(@StringRes textId: Int, @StringRes patternId: Int) {
    this?.apply {
        val fullText = context.getString(textId)
        val boldText = context.getString(patternId)
        helperText = createBoldSpanText(fullText, boldText)
    }
}

/**
 * The current text is read through toString(), so any spans it already had are dropped before the
 * bold ones are added.
 */
fun TextView?.setBoldText(@StringRes patternId: Int) {
    this?.apply {
        val text = this.text.toString()
        val boldText = context.getString(patternId)
        this.text = createBoldSpanText(text, boldText)
    }
}

fun TextView?.setLink(link: String, linkColor: Int? = null, onClick: () -> Unit) = setLink(link, linkColor, OnClickListener { onClick() })

/**
 * A null linkColor falls back to the view's current text color. For example, "Read the terms now"
 * with linkText "terms" splits into "Read the " and " now", which get listener-less spans in the
 * plain color, while "terms" gets the link span.
 */
fun TextView?.setLink(linkText: String, linkColor: Int?, listener: OnClickListener) {
    this?.apply {
        val text = this.text.toString()
        val plainTextColor = this.currentTextColor
        val linkTextColor = linkColor ?: plainTextColor

        val settings: MutableList<Pair<String, Any>> = text
            .split(linkText)
            .map { Pair(it, makeLink(textColor = plainTextColor)) }
            .toMutableList()

        settings.add(Pair(linkText, makeLink(textColor = linkTextColor, listener = listener)))
        val spannable = getSpanWithStyles(text, settings)

        // Without LinkMovementMethod, ClickableSpans receive no touch events.
        this.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background that is otherwise drawn behind a pressed
        // span.
        this.highlightColor = Color.TRANSPARENT
        this.setText(spannable, TextView.BufferType.SPANNABLE)
    }
}

fun createBoldSpanText(text: String, pattern: String): SpannableString =
    getSpanWithStyles(text, listOf(Pair(pattern, StyleSpan(Typeface.BOLD))))

fun createBoldSpanText(text: String, patterns: List<String>): SpannableString =
    getSpanWithStyles(text, patterns.map { Pair(it, StyleSpan(Typeface.BOLD)) })

fun createColorSpanText(text: String, pattern: String, color: Int): SpannableString =
    getSpanWithStyles(text, listOf(Pair(pattern, ForegroundColorSpan(color))))

fun createUnderlineSpanText(text: String, pattern: String): SpannableString =
    getSpanWithStyles(text, listOf(Pair(pattern, UnderlineSpan())))

/**
 * Returns empty text unstyled. Patterns are searched left to right without overlap, so "aaaa" with
 * "aa" gets spans over [0,2) and [2,4).
 */
fun getSpanWithStyles(text: String, settings: List<Pair<String, Any>>): SpannableString {
    val spannable = SpannableString(text)
    if (text.isEmpty()) return spannable
    // Empty patterns are skipped, because indexOf("") matches at every position.
    settings.filter { it.first.isNotEmpty() }.forEach { (pattern, style) ->
        var startIndexOfLink = text.indexOf(pattern)
        while (startIndexOfLink >= 0) {
            val endIndexOfLink = startIndexOfLink + pattern.length
            // Spans are copied so every occurrence gets its own span; a span set twice only moves.
            val span = when (style) {
                is ForegroundColorSpan -> ForegroundColorSpan(style.foregroundColor)
                is StyleSpan -> StyleSpan(style.style)
                is UnderlineSpan -> UnderlineSpan()
                is ClickableSpan -> object : ClickableSpan() {
                    // The copy delegates drawing and clicks to the original span, so each match
                    // keeps the same color and listener.
                    override fun updateDrawState(textPaint: TextPaint) = style.updateDrawState(textPaint)
                    override fun onClick(view: View) = style.onClick(view)
                }
                else -> style
            }
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside the
            // span.
            spannable.setSpan(span, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the current match, and the loop stops once indexOf finds no
            // further match.
            startIndexOfLink = text.indexOf(pattern, endIndexOfLink)
            if (startIndexOfLink < endIndexOfLink) break
        }
    }

    return spannable
}

/**
 * Draws in textColor without the underline that super.updateDrawState applies. A null listener
 * makes the span only react visually to clicks.
 */
private fun makeLink(textColor: Int, listener: OnClickListener? = null) = object : ClickableSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.color = textColor
        textPaint.isUnderlineText = false
    }

    override fun onClick(view: View) {
        // Moving the selection to 0 clears the selection LinkMovementMethod leaves on the tapped
        // span. invalidate() then redraws before the listener runs.
        val spannableString = (view as TextView).text
        Selection.setSelection(spannableString as Spannable, 0)
        view.invalidate()
        listener?.onClick(view)
    }
}
