/*
 * Callback for reporting a clicked view and its list position.
 */
package com.jalreza.kenyafmradiostations.Helper;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
