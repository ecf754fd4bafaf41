/*
 * Base fragment that inflates the subclass's layout and, once the activity exists, runs initGUI,
 * then initEvent, then marks itself prepared. initDate runs whenever the fragment is both prepared
 * and visible: once at setup if it is already visible, and again each time setUserVisibleHint
 * turns true. onDestroyView clears isPrepared, so visibility changes while no view exists do not
 * call initDate.
 */
package com.belvodex.hmp_005.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvodex.hmp_tools.fragment.BaseFragment;

/**
 *  通用懒加载Fragment
 *
 */
public abstract class LazyFragment extends BaseFragment
{

    //标志位，标志已经初始化完成
    protected boolean isPrepared;

    //定义一个View类型的view引用
    protected View view;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        //初始化控件
        initGUI();

        //初始化事件
        initEvent();

        initPrepare();
    }



    /**
     * 初始化的时候去加载数据
     */
    private synchronized void initPrepare()
    {
        if (!isPrepared)
        {
            isPrepared = true;
        }
        if (getUserVisibleHint())
        {
            initDate();
        }
    }

    protected abstract int getContentViewLayoutID();

    @Override
    public void initVariable()
    {

    }

    @Override
    public void initContentView()
    {

    }

    public abstract void initGUI();

    public abstract void initEvent();

    public abstract void initDate();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isPrepared && isVisibleToUser)
        {
            initDate();
        }
    }

    @Override
    public void onDestroyView()
    {
        isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(getContentViewLayoutID() != 0)
        {
            // Inflated without a parent, so the root's layout_ attributes are not applied. An ID
            // of 0 falls back to BaseFragment's view.
            view = inflater.inflate(getContentViewLayoutID(), null);
            return view;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
