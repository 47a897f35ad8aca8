// Stand-in for the android-pdfview library: renders nothing. It records the file it was given
// (getFile() for tests) and, on load(), reports page 1 of 1 to the page-change listener.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends View {
    private File file;
    private int defaultPage;
    private int currentPage;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public File getFile() {
        return file;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final File source;
        private int page = 1;
        private OnPageChangeListener listener;

        private Configurator(File source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) {
            this.page = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public void load() {
            file = source;
            defaultPage = page;
            // The page is always 1 here, and the listener is told page 1, whatever defaultPage was
            // set; android-pdfview opens at the default page.
            currentPage = 1;
            pageCount = 1;
            if (listener != null) {
                listener.onPageChanged(1, 1);
            }
        }
    }
}
