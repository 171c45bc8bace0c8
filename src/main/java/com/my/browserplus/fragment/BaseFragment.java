/*
 * Base for page fragments; stores the Context passed to onAttach for subclasses to use.
 */
package com.my.browserplus.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 页面碎片的基类：挂到 Activity 时记下 context 供子类使用。
 */
public class BaseFragment extends Fragment {
    /**
     * Null until the fragment is attached, so subclasses should read it only after onAttach.
     */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
