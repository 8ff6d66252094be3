/*
 * Base for fragments that report themselves to their activity, when it implements
 * FragmentListener, on every onStart. onCreate also signals app start to the Umeng PushAgent.
 */
package com.rennofen.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.message.PushAgent;

public abstract class BaseFragment extends Fragment {
	protected FragmentListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof FragmentListener) {
			listener = (FragmentListener) getActivity();
		}
		PushAgent.getInstance(getActivity()).onAppStart();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (listener != null) {
			// This fires on each start, not just the first, because the listener is kept from
			// onCreate.
			listener.onFragmentAttached(this);
		}
	}

	/**
	 * 在Fragment中使用这个接口来实现Activity与Fragment间的通信
	 */
	public interface FragmentListener {
		public void onFragmentAttached(BaseFragment fragment);
	}
}
