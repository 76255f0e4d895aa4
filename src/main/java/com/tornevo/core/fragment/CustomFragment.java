package com.tornevo.core.fragment;

import androidx.fragment.app.Fragment;

/** The base of the app's fragments. */
public class CustomFragment extends Fragment {
}
