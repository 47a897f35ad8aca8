/*
 * Wraps a Dialog for a red packet and closes it when its close image is tapped. Closing stops any
 * running frame animation and then notifies an optional dismiss listener.
 */
package callalin.navelorange.tools;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.base.BaseActivity;

public class RedPacketDialog implements View.OnClickListener{
    private BaseActivity mActivity;
    private Dialog dialog;
    private OnRedPacketDialogListening dialogListening;
    private TextView tv_dialog_red_packet_cu_hint;
    private TextView tv_dialog_red_packet_money;
    private TextView tv_dialog_red_packet_next_hint;
    private AnimationDrawable animationDrawable;
    private ImageView iv_dialog_red_packet_close;

    public RedPacketDialog(BaseActivity activity) {
        this.mActivity=activity;
    }

    /**
     * Called after the dialog has been dismissed through the close image.
     */
    public interface OnRedPacketDialogListening{
        void onDismiss();
    }

    public void setOnRedPacketDialogListening(OnRedPacketDialogListening dialogListening) {
        this.dialogListening = dialogListening;
    }

    public void showPopupWindow(String cuHint,final String money,String nextHint) {
    }

    @Override
    public void onClick(View v) {
        // Only the close image is handled here; clicks from other views do nothing.
        if (v==iv_dialog_red_packet_close){
            // The frame animation is stopped only if it is running, and the reference is cleared
            // either way.
            if (animationDrawable!=null && animationDrawable.isRunning()){
                animationDrawable.stop();
                animationDrawable=null;
            }
            dialog.dismiss();
            // The listener is optional and is notified only after dismiss().
            if (dialogListening!=null){dialogListening.onDismiss();}
        }
    }
}
