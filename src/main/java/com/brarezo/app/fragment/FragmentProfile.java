package com.brarezo.app.fragment;

import android.support.v4.app.Fragment;

public class FragmentProfile extends Fragment {
}
