/*
 * Supplies a fragment that only inflates the fragment_fragment_three layout and holds no state.
 */
package com.zenrania.educationapp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenrania.educationapp.R;

public class FragmentThree extends Fragment {


    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public.
     */
    public FragmentThree() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fragment_three, container, false);
    }

}
