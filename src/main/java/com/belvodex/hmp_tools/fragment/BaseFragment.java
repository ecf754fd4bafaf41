/*
 * Base for fragments: subclasses supply initVariable, run from onCreate, and initContentView, run
 * from onViewCreated after the view exists, so view lookups belong in the second.
 */
package com.belvodex.hmp_tools.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类: 创建时初始化变量(initVariable), 视图创建后初始化视图内容(initContentView).
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initContentView();
	}

	public abstract void initVariable();

	public abstract void initContentView();
}
