/*
 * Lists invited friends, showing a masked name and account, income and friend count for each
 * InvityFriendsEntity in the caller's list. getView inflates or reuses a row through a tagged
 * ViewHolder and re-attaches click listeners on every bind. Both row panels open
 * InviteCountActivity and the friend count opens SecondInviteFriendsActivity, each with that row's
 * investorId.
 */
package callalin.navelorange.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.home.activity.InviteCountActivity;
import callalin.navelorange.home.activity.SecondInviteFriendsActivity;
import callalin.navelorange.home.entity.InvityFriendsEntity;
import callalin.navelorange.tools.Utils;

public class InviteFriendsAdapter extends BaseAdapter {
    private List<InvityFriendsEntity> data;
    private LayoutInflater inflater;
    private Context context;

    public InviteFriendsAdapter(Context context, List<InvityFriendsEntity> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; rows are read from data by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // without adding the view, leaving the ListView to attach it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.from(context).inflate(R.layout.activity_invite_friends_item_text,parent,false);
            holder.name = (TextView) convertView.findViewById(R.id.text_tv_activity_invite_friends_name);
            holder.phone = (TextView) convertView.findViewById(R.id.text_tv_activity_invite_friends_phone);
            holder.invite_money = (TextView) convertView.findViewById(R.id.text_tv_activity_invite_friends_money);
            holder.number = (TextView) convertView.findViewById(R.id.text_tv_activity_invite_friend_number);
            holder.ll_activity_invite_friends_one = (LinearLayout) convertView.findViewById(R.id.text_ll_activity_invite_friends_one);
            holder.ll_activity_invite_friends_two = (LinearLayout) convertView.findViewById(R.id.text_ll_activity_invite_friends_two);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // realName and account must be non-null because length() is called on them.
        // Utils.doAsteriskFormat gets the range 1 to the name's length for the name, and 3 to the
        // length minus 2 for the account.
        holder.name.setText(Utils.doAsteriskFormat(data.get(position).realName, 1, data.get(position).realName.length()));
        holder.phone.setText(Utils.doAsteriskFormat(data.get(position).account, 3, data.get(position).account.length() - 2));
        holder.invite_money.setText(Utils.doCommaDecimalFormat(data.get(position).inCome));
        // friendCount is concatenated as-is with the 人 suffix.
        holder.number.setText( data.get(position).friendCount + "人");
        // Listeners are replaced on every bind, so a recycled row opens the friend at its current
        // position, captured through the final position parameter.
        holder.ll_activity_invite_friends_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *邀请好友 一级好友
                 */
                InviteCountActivity.launchActivity(context,data.get(position).investorId);
            }
        });
        // The second panel opens the same InviteCountActivity with the same investorId as the
        // first.
        holder.ll_activity_invite_friends_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        InviteCountActivity.launchActivity(context,data.get(position).investorId);
            }
        });
        // Tapping the friend count opens SecondInviteFriendsActivity for this row's investorId
        // rather than InviteCountActivity.
        holder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *邀请好友 二级好友
                 */
                SecondInviteFriendsActivity.launchActivity(context,data.get(position).investorId);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView name, phone, invite_money,number;
        private LinearLayout ll_activity_invite_friends_one;
        private LinearLayout ll_activity_invite_friends_two;
        


    }
}
