/*
 * Inflates the static fg_guide_one layout and nothing more. It has no listeners or state; moving
 * between guide pages is left to whatever holds it.
 */
package com.dranonex.yubei.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranonex.yubei.R;

/**
 * Guide page one of three.
 */
public class Fg_GuideOne extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_guide_one, container, false);
    }
}
