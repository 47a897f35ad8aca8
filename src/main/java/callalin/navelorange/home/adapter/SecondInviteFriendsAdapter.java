/*
 * Adapts a list of invited-friend entries into list rows, using a view holder kept in each row's
 * tag so recycled rows skip the view lookups. Each bind alternates the row background, masks the
 * name and account with asterisks, formats the income with commas, and wires a tap that opens
 * SecondInviteRecordActivity with that entry's investorId.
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
import callalin.navelorange.home.activity.SecondInviteRecordActivity;
import callalin.navelorange.home.entity.SecondInviteFriendsEntity;
import callalin.navelorange.tools.Utils;

public class SecondInviteFriendsAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getView always read the caller's current list.
	 */
	private List<SecondInviteFriendsEntity> data;
	private LayoutInflater inflater;
	private Context context;
	private String friendId;

	public SecondInviteFriendsAdapter(Context context,
			List<SecondInviteFriendsEntity> data) {
		super();
		this.data = data;
		inflater = LayoutInflater.from(this.context = context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position and 0 for every id; getView reads rows straight from
		// data instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// Inflates and looks up child views only when there is no recycled row; a recycled row
		// brings its holder back through the tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_second_invite_friends_item, parent,
					false);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.second_invite_friends_name);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.second_invite_friends_phone);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.second_invite_friends_money);
			viewHolder.ll_second_invite_friends = (LinearLayout) convertView
					.findViewById(R.id.ll_second_invite_friends);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled row keeps the previous row's background; even
		// positions are white, odd ones line_gray.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.color.line_gray);
		}
		// Replaced on each bind so a recycled row opens the investorId of the position it now
		// shows.
		viewHolder.ll_second_invite_friends
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SecondInviteRecordActivity.launchActivity(context,
								data.get(position).investorId);
					}
				});
		viewHolder.name.setText(Utils.doAsteriskFormat(
				data.get(position).realName, 1,
				data.get(position).realName.length()));
		// For an 11-character account the range passed is 3 to 9.
		viewHolder.phone.setText(Utils.doAsteriskFormat(
				data.get(position).account, 3,
				data.get(position).account.length() - 2));
		// A full-width space is appended after the formatted income.
		viewHolder.money.setText(Utils.doCommaDecimalFormat(data
				.get(position).inCome) + "　");

		return convertView;
	}

	class ViewHolder {
		private TextView name, phone, money;
		private LinearLayout ll_second_invite_friends;
	}
}
