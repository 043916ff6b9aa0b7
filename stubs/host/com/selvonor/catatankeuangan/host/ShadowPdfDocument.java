package com.selvonor.catatankeuangan.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the host's PDF renderer, which Robolectric lacks: a shadow of PdfDocument
 * whose pages are bitmaps with real canvases, written by PDFBox as one image page per finished
 * page. Registered for every run in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<PdfDocument.PageInfo> pageInfos = new ArrayList<>();
    private Bitmap currentBitmap;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        currentBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(currentBitmap);
        Rect content = pageInfo.getContentRect();
        canvas.clipRect(content);
        canvas.translate(content.left, content.top);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        bitmaps.add(currentBitmap);
        pageInfos.add(page.getInfo());
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return pageInfos;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        PDDocument document = new PDDocument();
        for (Bitmap bitmap : bitmaps) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);

            PDPage page = new PDPage(new PDRectangle(width, height));
            document.addPage(page);
            PDImageXObject pdImage = LosslessFactory.createFromImage(document, image);
            PDPageContentStream contentStream = new PDPageContentStream(document, page);
            contentStream.drawImage(pdImage, 0, 0, width, height);
            contentStream.close();
        }
        // Leaves out open, as the real writeTo does.
        document.save(out);
        document.close();
    }

    @Implementation
    protected void close() {
    }
}
