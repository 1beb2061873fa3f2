package com.lorlenix.sdk.base;

import android.app.Fragment;

/**
 * Common base of the SDK's fragments (platform fragments, so no support library is needed).
 */
public class BaseFragment extends Fragment {
}
