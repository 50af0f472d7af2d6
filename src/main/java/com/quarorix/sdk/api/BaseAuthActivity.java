/*
 * Turns the extras of the intent that starts or re-enters this activity into exactly one callback.
 * onAuthSuccess gets the code in content; onAuthFailure gets a message and an error code. Both
 * onCreate and onNewIntent route to handleIntent, so a result is handled whether the activity is
 * new or reused. Subclasses implement only the two callbacks.
 */
package com.quarorix.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseAuthActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    
    private void handleIntent(Intent intent) {

        // A null intent produces no callback at all.
        if (intent != null) {
        	// 用户是否登录成功
            boolean result = intent.getBooleanExtra("extra_result_name",false);
            // A missing result flag defaults to false, so such intents take the failure path. Both
            // paths pass an AuthSuccessResult, and its content stays null on failure.
            AuthSuccessResult authResult = new AuthSuccessResult();
            
            if (result) {
            	// 获取认证code
            	String code = intent.getStringExtra("extra_result_content_name");
            	authResult.setContent(code);
                

               // 认证成功
                onAuthSuccess(authResult);
            } else {
            	String msg = intent.getStringExtra("extra_result_content_name");
            	// On failure the same content key carries the message, and an absent error code
            	// reads as -1.
            	int errorCode = intent.getIntExtra("extra_error_code", -1);
            	authResult.setMessage(msg);
            	authResult.setErrorCode(errorCode);
            	
                onAuthFailure(authResult);
            }
        }
    }
    
    
    /**
     * 认证成功回调函数
     * @param result
     */
    protected abstract void onAuthSuccess(AuthResult result);
    
    /**
     * 认证失败回调函数
     * @param result
     */
    protected abstract void onAuthFailure(AuthResult result);
}
