/*
 * Stand-in for the commercial PDF SDK's reader view (not the SDK, which renders the pages): a
 * plain view that shows that a document is open.
 */
package com.radaee.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;

public class PDFReader extends TextView {
    public interface PDFReaderListener {
        void OnAnnotClicked(PDFVPage page, Page.Annotation annot);
        void OnOpen3D(String path);
        void OnOpenAttachment(String path);
        void OnOpenMovie(String path);
        void OnOpenSound(int[] paras, String path);
        void OnOpenURI(String uri);
        void OnPageChanged(int pageno);
        void OnPageModified(int pageno);
        void OnSelectEnd(String text);
    }

    private Document doc;

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void PDFOpen(Document doc, boolean rtol, PDFReaderListener listener) {
        this.doc = doc;
        setText("PDF document open");
    }

    public void PDFClose() {
        doc = null;
        setText("");
    }
}
