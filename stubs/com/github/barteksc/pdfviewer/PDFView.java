// Stand-in for the PDF viewer library, a renderer whose pdfium core runs on Android only. It draws no pages:
// load() reads the document with iText to learn its page count, makes the default page current and
// reports (page, pageCount) to the listener once load() has returned, as the real view does.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public void fitToWidth() {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private boolean enableSwipe;
        private boolean enableDoubletap;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public void load() {
            final int pageCount;
            try {
                PdfReader reader = new PdfReader(stream);
                pageCount = reader.getNumberOfPages();
                reader.close();
            } catch (IOException e) {
                Log.e("PDFView", "load: " + e.getMessage());
                return;
            }
            currentPage = defaultPage;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage, pageCount);
                }
            });
        }
    }
}
