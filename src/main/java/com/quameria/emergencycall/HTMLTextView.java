/*
 * Each constructor parses the text the view already holds, such as text set through layout
 * attributes, as HTML and shows the resulting styled text. Text passed to setText later is not
 * converted, since setText is not overridden.
 */
package com.quameria.emergencycall;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HTMLTextView extends TextView {

    public HTMLTextView(Context context) {
        super(context);
        setText(Html.fromHtml(getText().toString()));//Let the Html class handle the content
    }

    public HTMLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setText(Html.fromHtml(getText().toString()));
    }

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(Html.fromHtml(getText().toString()));
    }
}
