/*
 * Shows the given pay channels in a grid and reports the one that is tapped. A click marks that
 * index as selected in the adapter. 50 ms later it closes the dialog and passes the position to
 * the listener set by setItemListener, if there is one. setCancelable(false) and
 * setCanceledOnTouchOutside(false) keep back presses and taps outside the dialog from closing it.
 */
package com.belneria.hierarchy.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belneria.hierarchy.adapter.PayChannelDialogAdapter;
import com.belneria.hierarchy.dialog2.LoginDialog;
import com.ralsatec.global.R;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.utils.ResUtils;

import java.util.List;

public class PayListDialog extends LoginDialog {

    public PayChannelDialogAdapter adapter;
    public List<PayChannel> payChannels;
    public GridView gridView;
    public PayItemListener itemListener;

    public PayListDialog(Context context, List<PayChannel> payChannels) {
        super(context);
        this.payChannels = payChannels;
        initViews();
    }

    private void initViews() {
        // Window features must be requested before setContentView. setupGrid runs last, after the
        // layout that holds the grid exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(ResUtils.id(context, R.layout.hg_sdk_layout_paylist_dialog));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupGrid();
    }

    public final void setupGrid() {
        gridView = findViewById(ResUtils.id(context, R.id.gridview));
        adapter = new PayChannelDialogAdapter(context, payChannels, 0);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                adapter.setSelectedIndex(position);
                // The position is captured as final. The listener runs after dismiss, so it sees
                // the dialog already closed. With a null listener the dialog just closes without
                // reporting anything.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (itemListener != null) {
                            itemListener.onItemSelected(position);
                        }
                    }
                }, 50);

            }
        });
    }

    public void setItemListener(PayItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface PayItemListener {
        void onItemSelected(int position);
    }
}
