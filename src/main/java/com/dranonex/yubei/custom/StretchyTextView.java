package com.dranonex.yubei.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most maxLineCount lines with a "展开" link below it; the link toggles
 * between the full text and the short one ("收起"). The link only shows when the text is longer.
 */
public class StretchyTextView extends LinearLayout {
    private final TextView contentView;
    private final TextView toggleView;
    private int maxLineCount = Integer.MAX_VALUE;
    private boolean expanded = false;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(13);
        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#108EE9"));
        toggleView.setTextSize(13);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(v -> {
            expanded = !expanded;
            update();
        });
        addView(contentView);
        addView(toggleView);
    }

    public void setContent(String content) {
        contentView.setText(content);
        expanded = false;
        update();
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        update();
    }

    private void update() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : maxLineCount);
        // Hard line breaks are known at once; wrapped lines only once the text is laid out.
        contentView.post(() -> {
            String text = contentView.getText().toString();
            boolean longer = text.split("\n").length > maxLineCount;
            Layout layout = contentView.getLayout();
            if (!expanded && layout != null && layout.getLineCount() >= maxLineCount
                    && maxLineCount > 0) {
                longer |= layout.getLineEnd(maxLineCount - 1) < text.length();
            }
            toggleView.setVisibility(longer || expanded ? VISIBLE : GONE);
            toggleView.setText(expanded ? "收起" : "展开");
        });
    }
}
