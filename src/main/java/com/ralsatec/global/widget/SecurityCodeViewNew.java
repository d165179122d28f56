/*
 * Collects a four-character code through an EditText with a hidden cursor and shows one character
 * per slot. Each edit is moved into inputBuffer and the field is emptied again, so the EditText
 * only passes input through. code mirrors the buffer; each filled slot's TextView shows its
 * character and the matching ImageView is hidden. A delete key press removes the last character,
 * and the InputCompleteListener is told when four characters are reached and after each deletion.
 */
package com.ralsatec.global.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

public class SecurityCodeViewNew extends RelativeLayout {
    public Context context;
    public TextView[] codeViews;
    public ImageView[] imageViews;
    public String code;
    /**
     * Holds the entered characters, at most four; code is rebuilt from it after every change.
     */
    public StringBuffer inputBuffer = new StringBuffer();
    /**
     * Meant to equal the buffer length after appends and deletions, but it starts at 4 and reset
     * does not change it.
     */
    public int inputLength = 4;
    public EditText editText;

    public SecurityCodeViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        codeViews = new TextView[4];
        imageViews = new ImageView[4];
        // The layout must be inflated before the findViewById lookups below can find the slot
        // views.
        View.inflate(context, ResUtils.id(context,R.layout.hg_sdk_view_security_code_new), this);
        editText = findViewById(ResUtils.id(context,R.id.et));
        codeViews[0] = findViewById(ResUtils.id(context,R.id.item_code_iv1));
        codeViews[1] = findViewById(ResUtils.id(context,R.id.item_code_iv2));
        codeViews[2] = findViewById(ResUtils.id(context,R.id.item_code_iv3));
        codeViews[3] = findViewById(ResUtils.id(context,R.id.item_code_iv4));
        imageViews[0] = findViewById(ResUtils.id(context,R.id.item_code_img1));
        imageViews[1] = findViewById(ResUtils.id(context,R.id.item_code_img2));
        imageViews[2] = findViewById(ResUtils.id(context,R.id.item_code_img3));
        imageViews[3] = findViewById(ResUtils.id(context,R.id.item_code_img4));
        editText.setCursorVisible(false);
        setupListeners();
        reset();
    }

    public String getCode() {
        return code;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Empties the buffer and code, blanks all four slots and shows their images again; any
     * exception is ignored.
     */
    public void reset(){
        try {
            inputBuffer.delete(0, inputBuffer.length());
            code = inputBuffer.toString();
            for(int i = 0; i < codeViews.length; i++) {  // 清空所有
                codeViews[i].setText("");
                imageViews[i].setVisibility(VISIBLE);
            }
        }catch (Exception e){}
    }

    /**
     * Removes the character at inputLength-1, which matches the buffer end only while inputLength
     * equals the buffer length. Example: buffer "123" with inputLength 3 gives "12"; slot 2 is
     * blanked and its image is shown.
     */
    public boolean deleteLast(){
        try {
            // Once deletions bring inputLength to 0, the next call sets it back to 4 and returns
            // true without touching the buffer; every other path returns false.
            if(inputLength == 0){
                inputLength = 4;
                return true;
            }
            if(inputBuffer.length() >0) {
                inputBuffer.delete(inputLength-1, inputLength);
                inputLength -=1;
                code = inputBuffer.toString();
                codeViews[inputBuffer.length()].setText("");
                imageViews[inputBuffer.length()].setVisibility(VISIBLE);
                if(inputCompleteListener!=null){
                    inputCompleteListener.onDelete(true);
                }
            }
        }catch (Exception e){ }
        return false;
    }

    public final void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!TextUtils.isEmpty(s.toString())) {
                            // A full buffer discards further input and only clears the field.
                            if(inputBuffer.length() > 3){
                                editText.setText("");
                                return;
                            }
                                // Appends no more than fills the buffer to four. Example: buffer
                                // "12" and pasted "789" give min(3, 2) = 2, so "78" is appended
                                // and the result is "1278".
                                inputBuffer.append(s, 0, Math.min(s.length(), 4 - inputBuffer.length()));
                                // Clearing the field runs this watcher again with empty text,
                                // which the isEmpty check skips.
                                editText.setText("");
                                inputLength = inputBuffer.length();
                                code = inputBuffer.toString();
                                /**
                                 * 如果输入满了四个，则回调接口
                                 */
                                if (inputLength == 4 && null != inputCompleteListener) {
                                    // This runs before the loop below fills the slots, so code is
                                    // already complete while the last slot is still blank.
                                    inputCompleteListener.onInputComplete();
                                }

                                /**
                                 * 这里设置输入框的内容
                                 */
                                for (int i = 0; i < inputLength; i++) {
                                    codeViews[i].setText(String.valueOf(code.charAt(i)));
                                    imageViews[i].setVisibility(GONE);
                                }
                    }
                }catch (Exception e){}
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only ACTION_DOWN of the delete key is consumed; its ACTION_UP and all other
                    // keys return false and pass on to the EditText.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        deleteLast();
                        return true;
                    }
                }
                return false;
            }
        });
    }



    /**
     * Adds nothing to the parent's key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public interface InputCompleteListener {
        void onInputComplete();
        /**
         * deleteLast always passes true here, once for each character it removes.
         */
        void onDelete(boolean del);
    }

    public InputCompleteListener inputCompleteListener;
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }
}
