/*
 * Extends the chat library's ChatActivity so that, for a logged-in user, the user's avatar is set
 * as the chat head icon. The icon is loaded on a background thread, from the stored head_url
 * through Glide or from a bundled drawable when no URL is stored.
 */
package fkg.client.side.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.os.Bundle;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.uiapi.Ntalker;

import com.bumptech.glide.Glide;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.concurrent.ExecutionException;

public class MyChatActivity extends ChatActivity {

    Ringtone ringtonenotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the icon load starts before the base chat screen sets
        // itself up.
        setExtraFunc();// 设置人性化方法
        super.onCreate(savedInstanceState);
    }

    /**
     * @Description: 设置扩展函数
     */
    private void setExtraFunc() {
        String user_id = UtilTool.getUserStr(this, "USER_ID");
        final String head_url = UtilTool.getUserStr(this, "head_url");
        // Nothing is set when no USER_ID is stored.
        if (StrUtils.isNotNull(user_id)) {
            // Glide's get() blocks until the image is ready, so the load runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        if (StrUtils.isNotNull(head_url)) {
                            // The image is center-cropped to 500 by 500 pixels.
                            bitmap = Glide.with(MyChatActivity.this).load(head_url).
                                    asBitmap().centerCrop().into(500, 500).get();
                        } else {
                            // 用户头像相关
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.myself_head_img1);
                        }
                        Ntalker.getExtendInstance().settings().setUsersHeadIcon(bitmap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

}
