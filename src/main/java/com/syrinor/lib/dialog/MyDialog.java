/*
 * Builds a confirm dialog from an anonymous CommonDialog that fills in the title and text. It
 * wires two buttons, and each one reports a position to a SureCallback and then closes the dialog.
 * The shorter comfirm overloads forward to the full one, with show defaulting to true and isSign
 * to false. In sign mode the cancel button and the sign line are hidden, so only the OK path with
 * position 1 can fire. The dialog is shown only when show is true, but it is returned either way.
 */
package com.syrinor.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melravan.myutils.R;

public class MyDialog {

    public static CommonDialog comfirm(final Context context, final String title, final String text, final SureCallback callback) {
        return comfirm(context, title, text, callback, true, false);
    }

    public static CommonDialog comfirm(final Context context, final String title, final String text, final SureCallback callback, boolean show) {
        return comfirm(context, title, text, callback, show, false);
    }

    /**
     * 确认框无论是sign还是confrim，都会callback回调
     */
    public static CommonDialog comfirm(final Context context, final String title, final String text, final SureCallback callback,
                                       boolean show, final boolean isSign) {
        CommonDialog pop = new CommonDialog(context, R.layout.xu_confirm, R.style.MyDialog) {
            Button cancelBtn;
            Button okBtn;

            @Override
            public void initListener() {
                TextView titleTv = (TextView) findViewById(R.id.title);
                TextView textTv = (TextView) findViewById(R.id.text);
                View signLine = findViewById(R.id.sign_line);
                titleTv.setText(title);
                textTv.setText(text);
                cancelBtn = (Button) findViewById(R.id.cancel_btn);
                okBtn = (Button) findViewById(R.id.ok_btn);

                if (isSign) {
                    signLine.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.GONE);
                }


                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Position 0 matches SureCallback.LEFT, and the callback runs before the
                        // dialog closes.
                        callback.onClick(0);
                        closeDialog();

                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callback.onClick(1);
                        closeDialog();
                    }
                });
            }
        };
        if (show) {
            pop.show();
        }
        return pop;
    }


    /**
     * The default onClick does nothing, so callers override only what they need; LEFT and RIGHT
     * are instance fields holding the two button positions.
     */
    public static class SureCallback {
        public int LEFT = 0;
        public int RIGHT = 1;

        public void onClick(int position) {
        }
    }
}
