package com.ralsatec.global.ui.dialog.email;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The image captcha of ImgVerityCodeDialog: draws the code with tilted characters over noise
 * lines. With setNetCode(true) the code is the one the server sent (setvCode); otherwise a random
 * four-character code is drawn.
 */
public class VerificationCodeView extends View {

    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    public boolean netCode = false;
    public String vCode;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setFakeBoldText(true);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        vCode = randomCode();
    }

    public void setNetCode(boolean netCode) {
        this.netCode = netCode;
        if (!netCode) {
            vCode = randomCode();
        }
        invalidate();
    }

    public void setvCode(String vCode) {
        this.vCode = netCode ? vCode : randomCode();
        invalidate();
    }

    private String randomCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(238, 238, 238));
        if (vCode == null || vCode.isEmpty() || width == 0 || height == 0) {
            return;
        }
        Random noise = new Random(vCode.hashCode());
        for (int i = 0; i < 5; i++) {
            linePaint.setColor(Color.rgb(noise.nextInt(200), noise.nextInt(200), noise.nextInt(200)));
            canvas.drawLine(noise.nextInt(width), noise.nextInt(height), noise.nextInt(width), noise.nextInt(height), linePaint);
        }
        textPaint.setTextSize(height * 0.6f);
        float step = (float) width / (vCode.length() + 1);
        for (int i = 0; i < vCode.length(); i++) {
            textPaint.setColor(Color.rgb(noise.nextInt(150), noise.nextInt(150), noise.nextInt(150)));
            canvas.save();
            float x = step * (i + 0.6f);
            float y = height * 0.7f;
            canvas.rotate(noise.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(vCode.charAt(i)), x, y, textPaint);
            canvas.restore();
        }
    }
}
