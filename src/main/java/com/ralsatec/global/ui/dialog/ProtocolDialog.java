/*
 * Displays agreement text read from a raw resource in a full-screen dialog. "protocol_type"
 * selects the mode: 0 shows the close icon and the hg_sdk_protocol text. Any other value hides the
 * icon, loads hg_sdk_heroid instead and makes the covert text view close the dialog on a single
 * tap. initView reads protocolType, so it depends on initData having run first.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.utils.ResUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class ProtocolDialog extends BaseDialog implements View.OnTouchListener {

    public TextView protocolText;

    public ImageView closeImage;

    public TextView covertText;

    /**
     * 0 selects the default text and the close icon; any other value switches to tap-to-close
     * mode.
     */
    public int protocolType = 0;

    /**
     * Created in initView and fed by onTouch; its listener closes the dialog on a single tap.
     */
    public GestureDetector gestureDetector;

    public ProtocolDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_user_agreement;
    }

    @Override
    public void initView() {
        protocolText = findView(R.id.txt_protocol);
        closeImage = findView(R.id.img_close);
        covertText = findView(R.id.txt_covert);
        closeImage.setOnClickListener(this);
        gestureDetector = new GestureDetector(activity, new GestureListener());
        if (protocolType == 0) {
            closeImage.setVisibility(View.VISIBLE);
            covertText.setVisibility(View.GONE);
            // In mode 0 the close icon is the only way this class closes the dialog.
            covertText.setOnTouchListener(null);
        } else {
            closeImage.setVisibility(View.GONE);
            // With the icon gone, touching this view is the way to close, because onTouch forwards
            // its events to the gesture detector.
            covertText.setOnTouchListener(this);
        }
        protocolText.setText(loadProtocolText());
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // A missing key keeps the default of 0; the value must be an Integer, or the cast throws
        // ClassCastException.
        if (params.get("protocol_type") != null) {
            protocolType = (Integer) params.get("protocol_type");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeImage) {
            closeDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every event, so the view receives the whole gesture sequence and the detector
        // can recognize a single tap.
        gestureDetector.onTouchEvent(event);
        return true;
    }


    @Override
    public void setContentView(View view) {
        // Calls the two-argument overload to avoid recursion, then sets the window to match the
        // parent in both directions with centered gravity.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    /**
     * Reads the chosen raw resource line by line and appends each line plus "\n". For example, a
     * file containing "a\r\nb" yields "a\nb\n". On an IOException it prints the trace and returns
     * an empty string.
     */
    public final CharSequence loadProtocolText() {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            Resources resources = getActivity().getResources();
            // The file is chosen from protocolType at call time, so initData must already have set
            // it.
            inputStream = resources.openRawResource(protocolType == 0 ? ResUtils.id(activity,
                    R.raw.hg_sdk_protocol) : ResUtils.id(activity, R.raw.hg_sdk_heroid));
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            // Returns the builder itself as the CharSequence; the finally block still closes the
            // streams before the return completes.
            return builder;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the others.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, because the try block returns on success.
        return "";
    }

    /**
     * An inner class, so it can call the enclosing dialog's closeDialog.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap anywhere on the covert view closes the dialog.
            closeDialog();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Returning false leaves scroll gestures unhandled by this listener.
            return false;
        }
    }
}
