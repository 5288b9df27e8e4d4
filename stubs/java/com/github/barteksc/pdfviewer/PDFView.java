// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.PDFView, a PDF renderer), written from this app's calls;
// a plain view: load() records the file and the view draws the file's name.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file != null) {
            canvas.drawText(file.getName(), getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        // swipe, double tap, start page and spacing steer page navigation, which this stand-in does not draw.
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            invalidate();
        }
    }
}
