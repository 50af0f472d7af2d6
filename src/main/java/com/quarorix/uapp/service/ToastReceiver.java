/*
 * Shows a centered custom toast for a broadcast that carries msg, with an ok or error icon only
 * when an ok extra is present. An empty message, or one the DuplicateGuard reports as pending, is
 * dropped; any other message is marked pending before the toast is built.
 */
package com.quarorix.uapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarorix.uapp.util.DuplicateGuard;
import com.quarorix.uapp1282113.R;

public class ToastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        // Defaults to false, but the icon choice below checks hasExtra, so a missing extra hides
        // the image instead of showing the error icon.
        boolean ok = intent.getBooleanExtra("ok", false);

        DuplicateGuard guard = DuplicateGuard.getInstance();
        if (TextUtils.isEmpty(msg) || guard.isPending(msg)) {
            return;
        }

        guard.markPending(msg);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the view is handed to the Toast, not added to a
        // layout.
        View toastRoot = inflater.inflate(R.layout.custom_toast, null);
        ImageView image = (ImageView) toastRoot.findViewById(R.id.toast_image);

        if (intent.hasExtra("ok")) {
            // 设置ok的时候才显示成功/失败图片
            image.setImageResource(ok ? R.drawable.toast_tip_ok : R.drawable.toast_tip_error);
        } else {
            // 否则图片不显示
            image.setVisibility(View.GONE);
        }

        TextView text = (TextView) toastRoot.findViewById(R.id.toast_text);
        text.setText(msg);
        text.setGravity(Gravity.CENTER);

        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
