/*
 * Holds one row's layout and name label so recycled rows skip view lookups.
 */
package com.cydera.securitymonitor.modules.locationModule.persist;

import android.widget.LinearLayout;
import android.widget.TextView;

//convertView（ITEM的布局）包含的组建对象
class ViewHolder_Student {
	public LinearLayout student_item_layout;
	public TextView student_name;
}
