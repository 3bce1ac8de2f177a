/*
 * Hosts the game and carries requests between it and Android through mHandler on the main thread.
 * A message's what picks an ad, billing, dialog or restart action, while arg1 2 marks a result to
 * pass back into the game's JavaScript.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Bound to the main looper, so ad views and dialogs are made on the UI thread whichever thread
     * posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 2) {
                // 结果回传给游戏
                final String js = "SDKHelper.onMsg(" + msg.what + ",\"" + (msg.obj == null ? "" : msg.obj) + "\")";
                // Scripts must run on the engine's GL thread, not on the UI thread.
                runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
                return;
            }
            // Codes not listed here are ignored.
            switch (msg.what) {
                case 1 -> ADMobManager.getInstance().showVideo();
                case 3 -> ADMobManager.getInstance().showBanner();
                case 4 -> ADMobManager.getInstance().removeBanner();
                case 6 -> ADMobManager.getInstance().showInter();
                case 7 -> ADMobManager.getInstance().loadExpress();
                case 8 -> ADMobManager.getInstance().showExpress();
                case 9 -> ADMobManager.getInstance().hideExpress();
                case 10 -> showRealName();
                case 11 -> ADMobManager.getInstance().init(AppActivity.this);
                // Recreation runs onCreate again, which repeats the SDKHelper setup.
                case 13 -> recreate();
                case 14 -> GooglePlayManager.getInstance().buyProdect((String) msg.obj);
                case 15 -> GooglePlayManager.getInstance().buySub((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKHelper.appContext(getApplicationContext());
        SDKHelper.getLoginInfo(this);
        SDKHelper.init(this);
    }

    public Handler getmHandler() {
        return mHandler;
    }

    // 实名认证
    private void showRealName() {
        // The positive button sends result 22 with the name and id joined by '|'; closing the
        // dialog any other way sends nothing.
        final EditText name = new EditText(this);
        name.setHint("真实姓名");
        final EditText id = new EditText(this);
        id.setHint("身份证号");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(id);
        new AlertDialog.Builder(this)
                .setTitle("实名认证")
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> SDKHelper.sendMsg(22, 2, name.getText() + "|" + id.getText()))
                .show();
    }
}
