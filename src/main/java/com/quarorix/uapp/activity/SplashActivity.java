/*
 * Splash screen that registers itself on the application's activity stack, creates a launcher
 * shortcut when needed, and shows the circular avatar and nickname. One second after creation, a
 * SplashJumpTask opens IndexActivity and finishes this screen. onDestroy removes the screen from
 * the application stack, pairing with the push in onCreate.
 */
package com.quarorix.uapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((UAppApplication) this.getApplication()).pushActivity(this);

        AppUtils.createShortcutIfNeeded(this);

        setContentView(R.layout.splash);
        ImageView avatar = (ImageView) (this.findViewById(R.id.blog_avatar_package));
        // The avatar view is null-checked but the nickname view is not, so the splash layout must
        // contain txt_nickname_splash.
        if (avatar != null) {
            avatar.setImageBitmap(AppUtils.getCircleAvatar());
        }
        TextView nicknameText = (TextView) (this.findViewById(R.id.txt_nickname_splash));
        nicknameText.setText(AppUtils.getNickname());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 延时1s后跳转到首页
        Handler handler = new Handler();
        handler.postDelayed(new SplashJumpTask(this), 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UAppApplication) this.getApplication()).removeActivity(this);
    }
}
