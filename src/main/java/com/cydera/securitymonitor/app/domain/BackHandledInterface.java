/*
 * Lets a host be told which BaseFragment is currently selected, via one setter taking that
 * fragment.
 */
package com.cydera.securitymonitor.app.domain;

import com.cydera.securitymonitor.app.ui.BaseFragment;

public interface BackHandledInterface {
	//设置当前操作的fragment
    public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
