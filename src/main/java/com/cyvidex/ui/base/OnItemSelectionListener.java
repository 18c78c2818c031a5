/*
 * Receives the adapter position of a chosen row, and BaseSelectionAdapter answers by toggling that
 * row.
 */
package com.cyvidex.ui.base;

public interface OnItemSelectionListener {
    void onItemSelected(int adapterPosition);
}
