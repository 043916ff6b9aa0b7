/*
 * Checks the PDFs the app shares. One is the report's export of a period's transactions onto pages
 * 595 points wide, split across pages; the other is the report fragment's single-page total. Both
 * leave through an ACTION_SEND intent with a FileProvider URI. Each page is loaded with PDFBox and
 * read as its single embedded image. Checks count pixels of a colour, or separate runs of coloured
 * text inside one column's x range.
 */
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

    /**
     * Colours are 0xRRGGBB. GREEN needs green above 180 with red and blue below 120, and RED is
     * the same with red and green swapped.
     */
    private static final IntPredicate GREEN = rgb -> (rgb >> 8 & 0xFF) > 180 && (rgb >> 16 & 0xFF) < 120 && (rgb & 0xFF) < 120;
    private static final IntPredicate RED = rgb -> (rgb >> 16 & 0xFF) > 180 && (rgb >> 8 & 0xFF) < 120 && (rgb & 0xFF) < 120;

    /** How many pixels of the page's image have this colour. */
    private static int pixels(PDPage page, int rgb) throws Exception {
        return pixels(page, colour -> colour == rgb);
    }

    private static int pixels(PDPage page, IntPredicate colour) throws Exception {
        BufferedImage image = image(page);
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masking drops alpha, so only the 24-bit colour is compared.
                if (colour.test(image.getRGB(x, y) & 0xFFFFFF)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The page's picture: the renderer writes each page as one image. */
    private static BufferedImage image(PDPage page) throws Exception {
        // Takes the first XObject named in the page's resources and reads it as an image.
        return ((PDImageXObject) page.getResources().getXObject(page.getResources().getXObjectNames().iterator().next())).getImage();
    }

    /**
     * Checks the next started intent is a PDF share through the app's FileProvider, then returns
     * the file at its fixed path under the files folder.
     */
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

    /** How many separate lines of text in this colour lie between x0 and x1 on the page. */
    private static int lines(PDPage page, int x0, int x1, IntPredicate colour) throws Exception {
        BufferedImage image = image(page);
        int count = 0;
        boolean inLine = false;
        for (int y = 0; y < image.getHeight(); y++) {
            boolean found = false;
            for (int x = x0; x < Math.min(x1, image.getWidth()) && !found; x++) {
                found = colour.test(image.getRGB(x, y) & 0xFFFFFF);
            }
            // A line is counted when a pixel row with a match follows one without, so a glyph
            // several pixels tall counts once. x1 is clamped to the image width.
            count += found && !inLine ? 1 : 0;
            inLine = found;
        }
        return count;
    }

    /** Exports one income and 44 spending rows of this month; the 46 items break after 39. */
    private static void exportsEveryRowOnceWithAllColumns() throws Exception {
        // Worked split: 1 date header, Salary and 44 lunches make 46 items. Page one holds the
        // header, Salary and 37 lunches, which is 39 items; page two holds the other 7 lunches.
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(gaji, day(0), 500000, "Salary");
        for (int i = 0; i < 44; i++) {
            transaksi(makan, day(0), 1000 + i, "Lunch " + i);
        }
        ActivityController<MainActivity> main = startApp();
        click(main.get(), "Report");
        click(main.get(), "Export to PDF");
        CustomListTransaksiActivity detail = openNext(main, CustomListTransaksiActivity.class).get();
        // Runs the looper a second ahead so the export finishes and its share intent is started.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        File file = sharedPdf(detail);
        try (PDDocument pdf = Loader.loadPDF(file)) {
            assertEquals(2, pdf.getNumberOfPages());
            // 595 points is the width of an A4 page.
            assertEquals(595, pdf.getPage(0).getMediaBox().getWidth(), 0);
            // The dark date band on the first page; the five columns have weights 3, 2, 2, 2, 2.
            assertTrue(pixels(pdf.getPage(0), 0x37474F) > 1000);
            int[] income = {0, 0}, spending = {0, 0}, balance = {0, 0};
            // Grey means equal red, green and blue, each below 128.
            IntPredicate grey = rgb -> (rgb & 0xFF) < 128 && (rgb & 0xFF) == (rgb >> 8 & 0xFF) && (rgb & 0xFF) == (rgb >> 16 & 0xFF);
            for (int p = 0; p < 2; p++) {
                // The weights sum to 11 across 595 points. Income is 270 to 378 (5/11 to 7/11),
                // spending 378 to 486, and balance 486 to the edge.
                income[p] = lines(pdf.getPage(p), 595 * 5 / 11, 595 * 7 / 11, GREEN);
                spending[p] = lines(pdf.getPage(p), 595 * 7 / 11, 595 * 9 / 11, RED);
                balance[p] = lines(pdf.getPage(p), 595 * 9 / 11, 595, grey);
            }
            assertArrayEquals(new int[]{1, 0}, income);
            assertArrayEquals(new int[]{37, 7}, spending);
            // Each transaction row shows a balance: 38 on page one (Salary plus 37 lunches) and 7
            // on page two.
            assertArrayEquals(new int[]{38, 7}, balance);
        }
    }

    @Test
    public void exportWritesThePeriodsRowsOnPagesOfThirtyNineAndSharesThem() throws Exception {
        exportsEveryRowOnceWithAllColumns();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xxhdpi")
    public void exportOnADenseScreenKeepsTheRowsAndColumnsOnThePage() throws Exception {
        exportsEveryRowOnceWithAllColumns();
    }

    @Test
    public void runDrawsTheTotalOnAPdfAndSharesIt() throws Exception {
        Category gaji = category(Tipe.Pemasukan, "Gaji");
        transaksi(gaji, day(0), 500000, "Salary");
        MainActivity main = startApp().get();
        click(main, "Report");
        ReportFragment report = (ReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);

        // Called directly, not through a menu click, and it shares its PDF from the main activity.
        report.run();

        try (PDDocument pdf = Loader.loadPDF(sharedPdf(main))) {
            assertEquals(1, pdf.getNumberOfPages());
            // The total is drawn on a single page 300 points wide.
            assertEquals(300, pdf.getPage(0).getMediaBox().getWidth(), 0);
            assertTrue(pixels(pdf.getPage(0), 0xFFFFFF) < 300 * 300);
        }
    }
}
