/*
 * Lists the event categories from R.array.array_categories and hands the chosen name to
 * MainActivity through its OnCategoryChoosedCallback.
 */
package com.brarezo.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarezo.app.R;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.adapter.CategoryEventAdapter;

/**
 * The event categories, over the event being created; a tap hands the name to MainActivity and
 * goes back.
 */
public class FragmentChoiceCategoryEvent extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_category_event, container, false);
        ListView listCategories = (ListView) view.findViewById(R.id.list_categories);
        // The host is cast to MainActivity, so this screen can only be shown inside it. The
        // adapter receives it as the callback whose onCategoryChoose stores the name.
        listCategories.setAdapter(new CategoryEventAdapter(getActivity(),
                getResources().getStringArray(R.array.array_categories), (MainActivity) getActivity()));
        return view;
    }
}
