/*
 * Lists a subject's videos using chapter names, video links and thumbnail lists taken from the
 * host Online_lesson_2 activity, or shows an empty-state view when there are no chapter names. The
 * subject name travels in the arguments bundle, so an instance recreated through the empty
 * constructor still gets it in onCreateView.
 */
package com.zenrania.educationapp.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.Online_lesson_2;
import com.zenrania.educationapp.adapter.VideoListAdapter;
import com.zenrania.educationapp.model.Chapter;

import java.util.ArrayList;

/**
 * The lint suppression covers the one-argument constructor; it works because the value it takes is
 * also stored in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class OnlineVideoFragment extends Fragment {

    ListView lv;
    LinearLayout null_txt;
    VideoListAdapter adapter;
    private ArrayList<Chapter> dataSetList = new ArrayList<>();
    private ArrayList<String> chapName = new ArrayList<>();
    private ArrayList<String> vidLink = new ArrayList<>();
    private ArrayList<String> vidImage = new ArrayList<>();
    private String subjectName;

    /**
     * Used when the framework recreates the fragment; the subject name then comes only from the
     * arguments.
     */
    public OnlineVideoFragment() {
    }

    public OnlineVideoFragment(String subjectName) {
        this.subjectName = subjectName;
        Bundle args = new Bundle();
        args.putString("subjectName", subjectName);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.online_video_fragment, container, false);
        // The field is always reread from the arguments, which the one-argument constructor sets.
        subjectName = getArguments().getString("subjectName");

        lv = view.findViewById(R.id.video_list);
        null_txt= view.findViewById(R.id.null_txt);
        // The host must be Online_lesson_2, or this cast throws ClassCastException and the view is
        // never returned.
        Online_lesson_2 lesson = (Online_lesson_2) getActivity();
        // The empty lists created at construction are replaced by whatever the activity's getters
        // return.
        chapName = lesson.getChapName();
        vidLink = lesson.getVidLink();
        vidImage = lesson.getVidImage();

        // Only chapName decides between the list and the empty view; the link and image lists are
        // not checked.
        if(chapName.isEmpty()){
            lv.setVisibility(View.GONE);
            null_txt.setVisibility(View.VISIBLE);
        }else {
            // The adapter receives the subject name and all three lists.
            adapter = new VideoListAdapter(getContext(), subjectName, chapName ,vidLink, vidImage);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return view;
    }
}
