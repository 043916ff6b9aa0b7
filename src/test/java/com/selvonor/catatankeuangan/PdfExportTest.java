package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.selvonor.catatankeuangan.activity.CustomListTransaksiActivity;
import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.fragment.ReportFragment;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps the roots of an earlier test's files folder in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    private static final IntPredicate GREEN = rgb -> (rgb >> 8 & 0xFF) > 180 && (rgb >> 16 & 0xFF) < 120 && (rgb & 0xFF) < 120;
    private static final IntPredicate RED = rgb -> (rgb >> 16 & 0xFF) > 180 && (rgb >> 8 & 0xFF) < 120 && (rgb & 0xFF) < 120;

    /** How many pixels of the page's image have this colour. */
    private static int pixels(PDPage page, int rgb) throws Exception {
        return pixels(page, colour -> colour == rgb);
    }

    private static int pixels(PDPage page, IntPredicate colour) throws Exception {
        for (org.apache.pdfbox.cos.COSName name : page.getResources().getXObjectNames()) {
            BufferedImage image = ((PDImageXObject) page.getResources().getXObject(name)).getImage();
            int count = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    if (colour.test(image.getRGB(x, y) & 0xFFFFFF)) {
                        count++;
                    }
                }
            }
            return count;
        }
        return 0;
    }

    private static File sharedPdf(android.app.Activity activity) {
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.selvonor.catatankeuangan.fileprovider", uri.getAuthority());
        File file = new File(context().getFilesDir(), "pdfs/pdfsend.pdf");
        assertTrue(file.exists());
        return file;
    }

    @Test
    public void exportWritesThePeriodsRowsOnPagesOfThirtyNineAndSharesThem() throws Exception {
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(gaji, day(0), 500000, "Salary");
        for (int i = 0; i < 39; i++) {
            transaksi(makan, day(0), 1000 + i, "Lunch " + i);
        }
        ActivityController<MainActivity> main = startApp();
        click(main.get(), "Report");
        click(main.get(), "Export to PDF");
        CustomListTransaksiActivity detail = openNext(main, CustomListTransaksiActivity.class).get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        File file = sharedPdf(detail);
        try (PDDocument pdf = Loader.loadPDF(file)) {
            assertEquals(2, pdf.getNumberOfPages());
            assertEquals(595, pdf.getPage(0).getMediaBox().getWidth(), 0);
            // The dark date band, green income and red spending amounts are on the pages.
            assertTrue(pixels(pdf.getPage(0), 0x37474F) > 1000);
            assertTrue(pixels(pdf.getPage(0), GREEN) > 0);
            assertTrue(pixels(pdf.getPage(0), RED) > 0);
            assertTrue(pixels(pdf.getPage(1), RED) > 0);
        }
    }

    @Test
    public void runDrawsTheTotalOnAPdfAndSharesIt() throws Exception {
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        transaksi(gaji, day(0), 500000, "Salary");
        MainActivity main = startApp().get();
        click(main, "Report");
        ReportFragment report = (ReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);

        report.run();

        try (PDDocument pdf = Loader.loadPDF(sharedPdf(main))) {
            assertEquals(1, pdf.getNumberOfPages());
            assertEquals(300, pdf.getPage(0).getMediaBox().getWidth(), 0);
            assertTrue(pixels(pdf.getPage(0), 0xFFFFFF) < 300 * 300);
        }
    }
}
