/*
 * Shows the guide's final page and wires its one button. The button opens MainActivity and then
 * finishes the activity that hosts the guide.
 */
package com.dranonex.yubei.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;

/**
 * The guide's last page: its button leaves the guide for MainActivity.
 */
public class Fg_GuideThree extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_guide_three, container, false);
        view.findViewById(R.id.tv_guide_enter).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MainActivity.class));
            // Finishing the host keeps the back button from returning into the guide once
            // MainActivity is open.
            requireActivity().finish();
        });
        return view;
    }
}
