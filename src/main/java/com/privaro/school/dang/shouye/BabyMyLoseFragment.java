/*
 * Support-library fragment with no views or behaviour of its own.
 */
package com.privaro.school.dang.shouye;

import android.support.v4.app.Fragment;

public class BabyMyLoseFragment extends Fragment{
}
