// Stand-in for the android-pdfview library: told when the shown page changes.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
