/*
 * Shows a modal consent dialog built from the privacy layout. It reports the user's choice through
 * a Listener and turns each given keyword found in the privacy text into a tappable blue span. The
 * agree and disagree buttons both fire their callback and then close the dialog. Tapping a keyword
 * only reports that keyword, leaving the dialog open.
 */
package com.ixnotia.android;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;

public class Privacy {
    /**
     * Callbacks from the dialog; onClickAction receives the exact keyword string that was passed
     * in and tapped.
     */
    public interface Listener {
        void onAgree();
        void onDisagree();
        void onClickAction(String action);
    }
    public static void showDialog(Context context, Listener listener, String[] keywords) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Back press and outside touches cannot close it, so the dialog only closes through the
        // two buttons.
        dialog.setCancelable(false);
        // show() runs first because it builds the AlertDialog's own layout, and the content view
        // set on the window afterwards replaces that layout.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.privacy);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Plain assignment replaces every window flag that was already set with dim-behind
            // alone.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);

            TextView tv_1 = window.findViewById(R.id.tv_1);
            TextView tv_cancel = window.findViewById(R.id.tv_cancel);
            TextView tv_agree = window.findViewById(R.id.tv_agree);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDisagree();
                    }
                    // The callback runs before cancel(), so a listener that finishes the activity
                    // or ends the process does so while the dialog is still up.
                    dialog.cancel();
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAgree();
                    }
                    dialog.cancel();
                }
            });

            tv_1.setText(R.string.privacy_content);
            String content = (String) tv_1.getText();

            // 超链接代码
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(content);
            // keywords must be non-null; an empty array leaves the text with no links.
            for (int i = 0; i < keywords.length; i++) {
                String action = keywords[i];

                // Only the first occurrence of each keyword is linked, and a keyword missing from
                // the text gets no span.
                int start = content.indexOf(action);

                if (start != -1) {
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onClickAction(action);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // 去除下划线
                            ds.setColor(Color.BLUE);
                            ds.setUnderlineText(false);
                        }
                    }, start, start + action.length(), 0);
                }
            }

            // 设置超链接显示的控件
            tv_1.setMovementMethod(LinkMovementMethod.getInstance());
            tv_1.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }
}
