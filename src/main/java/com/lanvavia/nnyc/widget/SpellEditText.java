/*
 * A row for filling in a word's missing letters. configure turns each '?' in a pattern into a
 * one-letter EditText and every other character into a fixed bold TextView, laid out left to right
 * in one horizontal LinearLayout. Each input keeps only its newest character and moves focus to
 * the next input once filled. Forward-delete clears the current box, or clears the previous box
 * and moves back to it. getText reads every cell in order; when all inputs are filled, the text is
 * sent to TextFinishListener, and setResultSting later compares it with an answer to focus and
 * colour mismatches. configure must run before getText, isAllFilled, requestFirstFocus or
 * setResultSting, since wordLayout and inputViews are null until then.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.renrilin.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SpellEditText extends RelativeLayout {
    /**
     * Holds only the '?' cells, in pattern order; indexOf on this list finds the previous and next
     * input.
     */
    private List<TextView> inputViews;
    private List<TextView> charViews;
    private TextFinishListener finishListener;
    private CursorChangerListener cursorListener;
    private LinearLayout wordLayout;
    /**
     * A colour resource id, not a colour value, because it is passed to getColor.
     */
    int textColor;

    public interface TextFinishListener {
        void onTextComplete(String str);
        void onDeleteKey();
    }

    public SpellEditText(Context context) {
        this(context, null);
    }

    public SpellEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpellEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener((view)->{
            onContainerClick(view);
        });
        // Lets the container itself take focus on touch.
        this.setFocusableInTouchMode(true);
    }

    final void onContainerClick(View view) {
        onTap();
    }

    public void setOnCursorChangerListener(CursorChangerListener listener) {
        this.cursorListener = listener;
    }

    //配置单词支持的大小等属性
    public void configure(String text, float textSizePx, int color, int editTextSize) {
        // color is a colour resource id. editTextSize is used both as each cell's width in dp and
        // as its text size in sp.
        this.textColor = color;
        buildUnits(text, textSizePx, color, editTextSize);
        applySize((int)textSizePx, editTextSize);
    }

    private void applySize(int textSizePx, int editTextSize) {

    }

    private void buildUnits(String spellText, float textSizePx, int color, int editTextSize) {
        // Each call adds a new row and replaces both lists, so calling configure twice shows two
        // rows while only the newest row's inputs are tracked.
        wordLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wordLayout.setLayoutParams(params);
        wordLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(wordLayout);

        inputViews = new ArrayList<>();
        charViews = new ArrayList<>();

        // Cells are editTextSize dp wide with 5 px margins on each side. The margins are raw
        // pixels, not dp.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(DensityUtils.Companion.dpToPx(getContext(), editTextSize), LinearLayout.LayoutParams.WRAP_CONTENT);
        childParams.gravity = Gravity.CENTER_VERTICAL;
        childParams.leftMargin = 5;
        childParams.rightMargin = 5;

        // For example, "c?t" gives a TextView "c", one EditText, and a TextView "t".
        for (int i = 0; i < spellText.length(); i++) {
            char c = spellText.charAt(i);
            if (c == '?') {
                EditText textView = createInputView(editTextSize, color);
                inputViews.add(textView);
                wordLayout.addView(textView, childParams);
            } else {
                TextView textView = createCharView(editTextSize, color, String.valueOf(c));
                charViews.add(textView);
                wordLayout.addView(textView, childParams);
            }
        }
    }

    private TextView createCharView(float textSize, int color, String text) {
        TextView charView = new TextView(getContext());
        // The float setTextSize interprets the value as sp.
        charView.setTextSize(textSize);
        charView.setGravity(Gravity.CENTER);
        charView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        charView.setTextColor(getContext().getResources().getColor(color));
        charView.setText(text);
        return charView;
    }

    private EditText createInputView(float textSizeDp, int color) {
        EditText textView = new EditText(getContext());
        textView.setCursorVisible(true);
        textView.setBackground(getResources().getDrawable(R.drawable.selecter_spell_underline));
        // TYPE_NULL gives the cell no editor input type. The cursor is still shown, and the key
        // listener below handles forward-delete.
        textView.setInputType(InputType.TYPE_NULL);
        textView.setTextSize(textSizeDp);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(getContext().getResources().getColor(color));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFocusOnClick((EditText) view, view);
            }
        });
        textView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                onInputFocusChanged((EditText) view, view, focus);
            }
        });
        // Only KEYCODE_FORWARD_DEL is handled and consumed, on both down and up, and only the down
        // event acts. On the first input with nothing to clear, it returns false so the key is not
        // consumed. Every other key returns false.
        textView.setOnKeyListener((view, keyCode, event) -> {
            boolean delete = false;
            if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                delete = true;
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return delete;
                if (finishListener != null) {
                    finishListener.onDeleteKey();
                }
                //当前框有内容则清空，否则清空前一个框并把焦点移过去
                if (textView.getText().length() > 0) {
                    textView.setText("");
                } else {
                    int previousIndex = inputViews.indexOf(textView) - 1;
                    if (previousIndex < 0)
                        return false;
                    TextView previousEditText = inputViews.get(previousIndex);
                    if (textView.getText().length() == 0) {
                        previousEditText.setText("");
                        previousEditText.requestFocus();
                    }
                }

            }
            return delete;
        });
        setTextChangedListener(textView);
        return textView;
    }

    static final void requestFocusOnClick(EditText text, View v) {
        text.requestFocus();
    }

    /**
     * Runs on both gaining and losing focus, so the cursor listener fires twice when focus moves
     * between inputs. setSelected drives the state of the underline selector background.
     */
    final void onInputFocusChanged(EditText text, View v, boolean focus) {
        if (cursorListener != null) {
            cursorListener.onCursorChanged(text);
        }
        if (focus) {
            text.setTextColor(text.getContext().getResources().getColor(R.color.colorSelectedUnderLine));
        } else {
            text.setTextColor(text.getContext().getResources().getColor(R.color.colorUnitStartText));
        }
        v.setSelected(focus);
    }

    private void setTextChangedListener(EditText textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Restores the configured colour before every edit, undoing the error colour that
                // setErrMode applied.
                textView.setTextColor(getContext().getResources().getColor(textColor));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence inputText = "";
                // Keeps only the newly typed character. For example, a box holding "a" that
                // receives "b" at the end gives s="ab", start=1, before=0, so inputText="b". On
                // deletion, s is empty and inputText stays empty, so nothing is rewritten.
                if (start >= before) {
                    inputText = s.subSequence(start, s.length() == 0 ? start : start + 1);
                }

                if (inputViews.indexOf(textView) >= 0 && inputText.length() > 0) {
                    // The watcher is detached around setText so that rewriting the box does not
                    // re-enter onTextChanged.
                    textView.removeTextChangedListener(this);
                    textView.setText(inputText);
                    textView.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus only advances when the box is non-empty, so clearing a box leaves focus
                // where it is. Completion fires after any change that leaves every input filled,
                // including re-editing a box once the word is complete.
                int textViewIndex = inputViews.indexOf(textView);
                if ((textViewIndex >= 0)) {
                    int nextIndex = textViewIndex + 1;
                    if (nextIndex >= 0 && nextIndex < inputViews.size()) {
                        //设置光标落在下一个输入框
                        TextView nextEditText = inputViews.get(nextIndex);
                        if (textView.getText().length() > 0) {
                            nextEditText.requestFocus();
                        }
                    }

                    // 如果所有输入框输入完成，触发 textComplete 回调。
                    if (null != finishListener && isAllFilled())
                        finishListener.onTextComplete(getText());
                }
            }
        });
    }

    /**
     * getFocusedChild returns the word row, and clearFocus on a ViewGroup passes to its focused
     * descendant, so whichever input holds focus loses it.
     */
    public void clearChildFocus() {
        View view = getFocusedChild();
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * EditText extends TextView, so every cell contributes its text, with an empty input read as "
     * ". For example, pattern "c?t" reads "c t" while empty and "cat" once "a" is entered.
     * Character i therefore matches child i as long as each input holds at most one character.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.wordLayout.getChildCount(); i++) {
            View v = wordLayout.getChildAt(i);
            if (v instanceof TextView) {
                CharSequence text = ((TextView)v).getText();
                if (TextUtils.equals("", text)) {
                    text = " ";
                }
                sb.append(text);
            }
        }
        return sb.toString();
    }

    public void setText(String spellText) {

    }

    public void setTextFinishListener(TextFinishListener listener) {
        this.finishListener = listener;
    }

    public String getSpellText() {
        return "";
    }

    public void requestFirstFocus() {
        if (inputViews.size() > 0) {
            inputViews.get(0).requestFocus();
        }
    }

    public void showSpellErrors(String spellText) {
        for (int i = 0; i < spellText.length(); i++) {
            View view = wordLayout.getChildAt(i);
            if (view != null && view instanceof TextView && !TextUtils.equals(((TextView) view).getText(), String.valueOf(spellText.charAt(i)))) {
                char errorChar = getText().charAt(i);
                CharSequence spanned = Html.fromHtml(getContext().getResources().getString(R.string.studySpellCheck, errorChar));
            }
        }
    }

    public void onTap() {

    }

    public void onReset() {

    }

    /**
     * Compares the typed text with resultString character by character. The first mismatching cell
     * gets focus, and every mismatching cell is coloured as an error, fixed letters included. For
     * example, "cut" against "cat" marks only cell 1. A resultString shorter than the typed text
     * throws StringIndexOutOfBoundsException, which is caught after the earlier cells are already
     * marked.
     */
    public void setResultSting(String resultString) {
        try {
            String sp = getText();
            boolean focus = true;
            for (int i = 0; i < sp.length(); i++) {
                //第一个错误字母加焦点
                if (sp.charAt(i) != resultString.charAt(i)) {
                    View v = wordLayout.getChildAt(i);
                    if (v instanceof TextView) {
                        if (focus) {
                            v.requestFocus();
                            focus = false;
                        }
                        setErrMode((TextView) v);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //输入是否完成
    public boolean isAllFilled() {
        // Only EditText cells are checked, so a pattern with no '?' counts as filled.
        for (int i = 0; i < this.wordLayout.getChildCount(); i++) {
            View v = wordLayout.getChildAt(i);
            if (v instanceof EditText) {
                if (TextUtils.isEmpty(((EditText) v).getText())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On inputs, this colour lasts until the next edit, when beforeTextChanged resets it; fixed
     * letters keep it.
     */
    private void setErrMode(TextView v) {
        v.setTextColor(getResources().getColor(R.color.colorQuestionErr));
    }

    public interface CursorChangerListener {
        void onCursorChanged(EditText editText);
    }
}
