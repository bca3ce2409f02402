/*
 * Tests the SpannableKt helpers that put a bold, color, underline or click span on the occurrences
 * of a word in a text.
 */
package com.velmeren.Helpers.Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpannableTest {
    @Test
    public void stylesEveryOccurrenceWithoutOverlap() {
        // Matches do not overlap: in "aaa b aa" the spans start at 0 and 6, with none at 1 inside
        // "aaa".
        Spanned bold = SpannableKt.createBoldSpanText("aaa b aa", "aa");
        StyleSpan[] spans = bold.getSpans(0, bold.length(), StyleSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, bold.getSpanStart(spans[0]));
        assertEquals(6, bold.getSpanStart(spans[1]));
        assertEquals(Typeface.BOLD, spans[0].getStyle());

        Spanned colored = SpannableKt.createColorSpanText("red and red", "red", Color.RED);
        ForegroundColorSpan[] colors = colored.getSpans(0, colored.length(), ForegroundColorSpan.class);
        assertEquals(2, colors.length);
        // Each occurrence needs its own span object, since setting the same span object twice only
        // moves it.
        assertTrue(colors[0] != colors[1]);

        Spanned underlined = SpannableKt.createUnderlineSpanText("see terms", "terms");
        assertEquals(4, underlined.getSpanStart(underlined.getSpans(0, 9, UnderlineSpan.class)[0]));
        // The empty search string adds nothing; "a" at 0 and "c" at 4 give two spans.
        Spanned several = SpannableKt.createBoldSpanText("a b c", Arrays.asList("a", "", "c"));
        assertEquals(2, several.getSpans(0, 5, StyleSpan.class).length);
        // Empty text carries no spans of any type.
        assertEquals(0, SpannableKt.createBoldSpanText("", "a").getSpans(0, 0, Object.class).length);
    }

    @Test
    public void linkCallsItsListenerOnly() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        textView.setText("Read the terms now");
        int[] clicks = {0};
        SpannableKt.setLink(textView, "terms", Color.BLUE, view -> clicks[0]++);

        Spanned text = (Spanned) textView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // setLink leaves three clickable spans on the text, yet clicking all of them calls the
        // listener only once.
        assertEquals(3, links.length);
        for (ClickableSpan link : links) {
            link.onClick(textView);
        }
        assertEquals(1, clicks[0]);
        // The span that starts at 9 covers "terms" in "Read the terms now".
        assertEquals(9, text.getSpanStart(text.getSpans(9, 10, ClickableSpan.class)[0]));
    }
}
