/*
 * Ties each Android lifecycle callback of a game activity to the IXLEREX singleton and acts as its
 * ISDKListener. Most callbacks run the platform's super implementation first and then forward the
 * same arguments. onBackPressed skips super, so the SDK exit flow replaces the default back
 * behaviour. All listener methods except exit are empty here, so reacting to login,
 * account-switch, pay or goods events needs an override in a subclass.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;

/**
 * Forwards every lifecycle event to IXLEREX and registers itself as the listener that receives SDK
 * results.
 */
public class SDKBaseActivity extends Activity implements ISDKListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK init starts before this activity registers as listener, and IXLEREX drops any login
        // result that arrives while no listener is set.
        IXLEREX.getInstance().onCreate(this);
        IXLEREX.getInstance().setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IXLEREX.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IXLEREX.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IXLEREX.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IXLEREX.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IXLEREX.getInstance().onRestart(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not close the activity directly. The
        // IXLEREX exit flow handles it, and its confirmation ends the process.
        IXLEREX.getInstance().onBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        // IXLEREX is notified before super.onDestroy so the SDK still sees a live activity.
        IXLEREX.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IXLEREX.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IXLEREX.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IXLEREX.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        IXLEREX.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IXLEREX.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void LoginSuccess(String uid, String accessToken, String none) {

    }

    @Override
    public void exit() {
        // This closes only this activity, unlike the System.exit that runs when the SDK confirms
        // exit after back is pressed.
        finish();
    }

    @Override
    public void CallCarrierPay() {

    }

    /**
     * Login failures from the SDK arrive here with code 1005.
     */
    @Override
    public void LoginFail(String msg, int code) {

    }

    /**
     * IXLEREX calls this with an empty uid and token when the SDK reports a logout.
     */
    @Override
    public void ReLoginSuccess(String uid, String accessToken) {

    }

    @Override
    public void exitanCancel() {

    }

    @Override
    public void PaySuccess(String msg) {

    }

    @Override
    public void PayFail(String msg, int code) {

    }

    @Override
    public void PayCancel() {

    }

    @Override
    public void goodsLssue(String productName, String proPrice, String proCount) {

    }
}
