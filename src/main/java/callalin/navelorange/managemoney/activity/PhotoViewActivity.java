/*
 * Full-screen viewer for a single image. launchActivity passes an image path in the Intent, and
 * init hides the title and binds that path into a PhotoView through the xUtils image loader.
 * Leaving goes through exit() from both the left icon and the back key, so the closing animation
 * matches the opening one set in launchActivity.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {

    private PhotoView pv_activity_photo_view;
    private ImageView iv_activity_photo_view_left;

    @Override
    protected void init(Bundle savedInstanceSate) {
        inflateLaout(R.layout.activity_photo_view);
        hideTitle();
        StatusBarSetting.getStatusBarHeight(this);
        initViews();
        // The views must be found first so the image has a target. The path comes only from the
        // "path" Intent extra.
        x.image().bind(pv_activity_photo_view, getIntent().getStringExtra("path"), Utils.getYImageOptions(this));
    }

    @Override
    protected void initViews() {
        ImageView tv_activity_photo_view_bar = (ImageView) findViewById(R.id.tv_activity_photo_view_bar);
        // The bar view is handed to StatusBarSetting.setBarHeight before the other views are
        // wired.
        StatusBarSetting.setBarHeight(this, tv_activity_photo_view_bar);
        pv_activity_photo_view = (PhotoView) findViewById(R.id.pv_activity_photo_view);
        iv_activity_photo_view_left = (ImageView) findViewById(R.id.iv_activity_photo_view_left);
        iv_activity_photo_view_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_activity_photo_view_left) {
            exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed by returning true, so the default back handling does not run and exit's
        // transition is used instead. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void exit() {
        finish();
        // Called right after finish() so this pair of animations applies to the closing
        // transition.
        overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
    }

    public static void launchActivity(Activity context, String path) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_enter, R.anim.activity_enter_subjoin);
    }
}
