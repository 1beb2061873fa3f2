package com.lorlenix.sdk.base;

import android.app.DialogFragment;

/**
 * Common base of the SDK's dialog fragments (platform fragments, so no support library is needed).
 */
public class BaseDialogFragment extends DialogFragment {
}
