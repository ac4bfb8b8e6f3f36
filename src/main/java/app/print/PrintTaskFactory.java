package app.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.FileOutputStream;
import java.io.IOException;

import app.util.Logger;

/**
 * Hands text from the H5 printText call to Android's print service (PrintManager), which shows the
 * system print dialog. The text is laid out on as many PDF pages as it needs. width and height are
 * the page size in points (1/72 inch); when either is not positive the dialog's paper is used (A4
 * for landscape). orientation "landscape" (any case) turns the page, anything else keeps it
 * portrait.
 */
public abstract class PrintTaskFactory {

    private static final int MARGIN = 36;

    public static PrintTask create(Activity activity, CharSequence text, int width, int height, String orientation) {
        return new PrintTask(activity, text, width, height, "landscape".equalsIgnoreCase(orientation));
    }

    public static class PrintTask {
        private final Activity activity;
        private final CharSequence text;
        private final int width;
        private final int height;
        private final boolean landscape;

        PrintTask(Activity activity, CharSequence text, int width, int height, boolean landscape) {
            this.activity = activity;
            this.text = text;
            this.width = width;
            this.height = height;
            this.landscape = landscape;
        }

        /**
         * Starts the print job on the UI thread.
         */
        public void print() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                    if (printManager == null) {
                        Logger.logDebug("PrintTask_print", "no print service");
                        return;
                    }
                    PrintAttributes.Builder attributes = new PrintAttributes.Builder();
                    PrintAttributes.MediaSize mediaSize = null;
                    if (width > 0 && height > 0) {
                        mediaSize = new PrintAttributes.MediaSize("telteren_" + width + "x" + height,
                                width + "x" + height, width * 1000 / 72, height * 1000 / 72);
                    } else if (landscape) {
                        mediaSize = PrintAttributes.MediaSize.ISO_A4;
                    }
                    if (mediaSize != null) {
                        attributes.setMediaSize(landscape ? mediaSize.asLandscape() : mediaSize.asPortrait());
                    }
                    String jobName = activity.getTitle() + " Document";
                    printManager.print(jobName, new TextDocumentAdapter(activity, text), attributes.build());
                }
            });
        }
    }

    /**
     * Lays the text out with StaticLayout page by page on a PDF of the chosen paper.
     */
    private static class TextDocumentAdapter extends PrintDocumentAdapter {
        private final Context context;
        private final CharSequence text;
        private PrintAttributes attributes;
        private int pageCount;

        TextDocumentAdapter(Context context, CharSequence text) {
            this.context = context;
            this.text = text;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            attributes = newAttributes;
            StaticLayout layout = buildLayout();
            int pageHeight = contentHeight();
            pageCount = Math.max(1, (int) Math.ceil(layout.getHeight() / (double) pageHeight));
            PrintDocumentInfo info = new PrintDocumentInfo.Builder("print.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
            try {
                StaticLayout layout = buildLayout();
                int pageHeight = contentHeight();
                for (int i = 0; i < pageCount; i++) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    PdfDocument.Page page = document.startPage(i);
                    Canvas canvas = page.getCanvas();
                    canvas.save();
                    canvas.clipRect(MARGIN, MARGIN, MARGIN + contentWidth(), MARGIN + pageHeight);
                    canvas.translate(MARGIN, MARGIN - i * pageHeight);
                    layout.draw(canvas);
                    canvas.restore();
                    document.finishPage(page);
                }
                document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                callback.onWriteFailed(e.getMessage());
            } finally {
                document.close();
            }
        }

        private StaticLayout buildLayout() {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTextSize(12);
            return new StaticLayout(text, paint, contentWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        }

        private int contentWidth() {
            return Math.max(1, attributes.getMediaSize().getWidthMils() * 72 / 1000 - 2 * MARGIN);
        }

        private int contentHeight() {
            return Math.max(1, attributes.getMediaSize().getHeightMils() * 72 / 1000 - 2 * MARGIN);
        }
    }
}
