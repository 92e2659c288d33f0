/*
 * Fits a TextView's text to its width and runs again on every text change and every width change,
 * using the mode chosen by setFitMode. Each mode splits the text at newlines and measures each
 * line without wrapping. Mode 1 lowers the text size and mode 2 lowers the horizontal scale until
 * every line fits. Mode 4 breaks the text after each ": " once any line is too wide. The resizing
 * flag stops the setText call made while fitting from starting a nested fit.
 */
package com.galmerel.lib.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {

    /**
     * Lowest horizontal scale that mode 2 will use before it treats the text as overflowing.
     */
    private float minScaleX = 0.8f;
    /**
     * Lowest text size, in pixels, that mode 1 will use before it treats the text as overflowing.
     */
    private float minTextSize = 5;
    /**
     * NaN means mode 2 starts from the paint's current scale instead of a fixed value.
     */
    private float initialTextScale = Float.NaN;

    private int fitMode = 0;
    /**
     * When false, text that cannot fit at the minimum is left at its current size and scale.
     */
    private boolean allowOverflow = false;

    public FontFitTextView(Context context) {
        super(context);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The 30000 px layout width keeps lines from wrapping, so the result is the sum of the natural
     * widths of the lines in the text.
     */
    private float measureLinesWidth(TextPaint paint, CharSequence text) {
        StaticLayout layout = new StaticLayout(text, paint, 30000, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lines = layout.getLineCount();
        float totalWidth = 0;

        for (int i = 0; i < lines; ++i)
            totalWidth += layout.getLineWidth(i);

        return totalWidth;
    }

    /**
     * Set during a fit, so that onTextChanged, fired by breakAtColons calling setText, returns at
     * once instead of fitting again.
     */
    boolean resizing = false;

    private void resizeText(CharSequence text, int totalWidth) {
        if (resizing)
            return;

        resizing = true;
        try {
            if (fitMode == 0)
                return;

            if (totalWidth <= 0)
                return;

            // Padding is subtracted so that only the content area counts as available width.
            int availableWidth = totalWidth - getPaddingLeft() - getPaddingRight();

            // 1: shrink text size, 2: shrink horizontal scale, 3: unsupported, 4: break at colons
            switch (fitMode) {
                case 1:
                    fitTextSize(text, availableWidth, allowOverflow);
                    break;
                case 2:
                    fitTextScaleX(text, availableWidth, allowOverflow);
                    break;
                case 3:
                    throw new UnsupportedOperationException();
                case 4:
                    breakAtColons(text, availableWidth);
                    break;
            }
        } finally {
            resizing = false;
        }
    }

    /**
     * The size found for one line carries over to the next, so the final size fits the widest
     * line. A line fits only if its width is strictly less than the available width. Because
     * fitting starts from the current paint size, text that has been shrunk never grows back when
     * the view widens.
     */
    private boolean fitTextSize(CharSequence text, int availableWidth, boolean allowOverflow) {
        TextPaint textPaint = new TextPaint();
        textPaint.set(getPaint());

        float fontSize = textPaint.getTextSize();

        int startindex = 0;
        int lastLine = 0;
        String textString = text.toString();
        do {
            int endindex = textString.indexOf('\n', startindex);
            if (endindex == -1) {
                endindex = textString.length();
                lastLine = 1;
            }

            boolean overflow = false;
            do {
                textPaint.setTextSize(fontSize);
                int lineWidth = (int) Math.ceil(measureLinesWidth(textPaint, text.subSequence(startindex, endindex)));
                boolean fit = lineWidth < availableWidth;

                if (!fit) {
                    // The step is 0.5 px below 30 px and 1 px from 30 px up. For example, 31 goes
                    // to 30 and then to 29.5.
                    if (fontSize < 30)
                        fontSize -= 0.5f;
                    else
                        fontSize -= 1f;

                    // Reaching the minimum stops the search and counts as overflow.
                    if (fontSize <= minTextSize) {
                        fontSize = minTextSize;
                        textPaint.setTextSize(fontSize);
                        overflow = true;
                        break;
                    }
                } else
                    break;

            } while (true);

            if (overflow || lastLine != 0) {

                // On disallowed overflow the view keeps its old size and no later lines are
                // checked.
                if (overflow && !allowOverflow)
                    return false;
                else {
                    // fit the whole thing
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    return true;
                }
            }

            // continue with the next line
            startindex = endindex + 1;

        } while (true);
    }

    /**
     * Checks the lines in order. At the first line wider than the available width, it replaces
     * every ": " in the whole text with ":\n" and stops. If every line fits, the unchanged text is
     * set again.
     */
    private void breakAtColons(CharSequence text, int availableWidth) {

        TextPaint textPaint = new TextPaint();
        textPaint.set(getPaint());

        Editable edited = null;

        int startindex = 0;
        int lastLine = 0;
        String textString = text.toString();
        do {
            int endindex = textString.indexOf('\n', startindex);
            if (endindex == -1) {
                endindex = textString.length();
                lastLine = 1;
            }

            int lineWidth = (int) Math.ceil(measureLinesWidth(textPaint, text.subSequence(startindex, endindex)));
            edited = Editable.Factory.getInstance().newEditable(text);
            if (lineWidth > availableWidth) {
                String match = ": ";
                int pos = 0;

                do {
                    // The search runs over the original string. This works because the replacement
                    // has the same length, so positions in the original match positions in the
                    // edited text.
                    pos = pos < textString.length() ? textString.indexOf(match, pos) : -1;

                    if (pos != -1) {
                        // replace ": " with ":\n" (same length, so positions stay valid)
                        edited = edited.replace(pos, pos + match.length(), ":\n", 0, ":\n".length());
                        // Stepping past the colon keeps the next search from finding the same
                        // match again.
                        ++pos;
                    }
                } while (pos != -1);

                break;
            } else if (lastLine != 0)
                break;

            startindex = endindex + 1;

        } while (true);

        if (edited != null)
            setText(edited);

        return;
    }

    /**
     * Works like fitTextSize, but steps the horizontal scale down by 0.05 and stops at minScaleX.
     * For example, from 1.0 it tries 0.95, then 0.9, and so on. Without setInitialTextScale, each
     * new fit starts from the already reduced scale.
     */
    private boolean fitTextScaleX(CharSequence text, int availableWidth, boolean allowOverflow) {
        TextPaint textPaint = new TextPaint();
        textPaint.set(getPaint());

        float scale;
        if (Float.isNaN(initialTextScale))
            scale = textPaint.getTextScaleX();
        else
            scale = initialTextScale;

        int startindex = 0;
        int lastLine = 0;
        String textString = text.toString();
        do {
            int endindex = textString.indexOf('\n', startindex);
            if (endindex == -1) {
                endindex = textString.length();
                lastLine = 1;
            }

            boolean overflow = false;
            do {
                textPaint.setTextScaleX(scale);
                int lineWidth = (int) Math.ceil(measureLinesWidth(textPaint, text.subSequence(startindex, endindex)));
                boolean fit = lineWidth < availableWidth;

                if (!fit) {
                    scale -= 0.05f;
                    if (scale <= minScaleX) {
                        scale = minScaleX;
                        textPaint.setTextScaleX(scale);
                        overflow = true;
                        break;
                    }
                } else
                    break;

            } while (true);

            if (overflow || lastLine != 0) {

                if (overflow && !allowOverflow)
                    return false;
                else {
                    // fit the whole thing
                    setTextScaleX(scale);
                    return true;
                }
            }

            // continue with the next line
            startindex = endindex + 1;

        } while (true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a change in width starts a new fit; a change in height alone does not.
        if (w != oldw)
            resizeText(getText(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        resizeText(text, getWidth());
    }

    /**
     * 0: no fitting (the default), 1: shrink text size, 2: shrink horizontal scale, 4: break at
     * colons. Applies from the next text or width change.
     */
    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    /**
     * Sets the scale that mode 2 starts from, so the text can widen again after an earlier fit
     * narrowed it.
     */
    public void setInitialTextScale(float initialScale) {
        initialTextScale = initialScale;
    }
}
