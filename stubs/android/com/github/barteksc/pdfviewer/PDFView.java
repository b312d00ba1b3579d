/*
 * Stand-in for the barteksc PDF viewer, which the registry does not serve and whose Pdfium
 * renderer is native code that cannot run here. It really reads the document it is given (with
 * pdfbox-android) for its page count, keeps the current page, jumps and reports page changes,
 * and draws "Page n of m" in place of the page image.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.InputStream;

/**
 * Draws a "Page n of m" label at the centre of the view, where the real viewer renders the page
 * image; with no document loaded (pageCount 0) it draws nothing.
 */
public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount, currentPage;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** @return the zero-based page shown */
    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawText("Page " + (currentPage + 1) + " of " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private OnPageChangeListener listener;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * This setter and the others here, apart from defaultPage and onPageChange, store nothing,
         * so swipe, tap, scroll, spacing and rendering options have no effect in this stub.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public Configurator onPageScroll(Object listener) {
            return this;
        }

        public Configurator onTap(Object listener) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * The password is dropped and PDDocument.load gets none, so a document that needs one
         * fails to load here.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /**
         * Runs on the calling thread and throws when the stream cannot be read, while the real
         * viewer loads in the background and reports failure to its error listener; the page
         * listener is set and the jump made only after a successful read.
         */
        public void load() throws Exception {
            try (PDDocument document = PDDocument.load(stream)) {
                pageCount = document.getNumberOfPages();
            }
            onPageChangeListener = listener;
            jumpTo(defaultPage);
        }
    }
}
