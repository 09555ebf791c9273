package com.lorvotix.android;

import android.text.Spanned;

/**
 * HTML text for the library's templates.
 */
public class Html {
    public static Spanned fromHtml(String source) {
        // This overload exists only from API 24.
        return android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY);
    }
}
