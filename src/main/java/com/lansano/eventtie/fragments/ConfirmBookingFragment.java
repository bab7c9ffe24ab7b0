package com.lansano.eventtie.fragments;

import android.support.v4.app.Fragment;

/**
 * Opened with its arguments by the screens before it; its own screen is not part of this app yet.
 */
public class ConfirmBookingFragment extends Fragment {
}
