/*
 * Starts the program through LorleTixApp.main and drives its main view's fields and button on the
 * Swing event thread, as a user would. The proxy setup runs first, so the lookups that the button
 * triggers reach the local Giant Bomb server. The tests then check the window and the output.xls
 * that a press writes.
 */
package lorletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program as main starts it (under a display, such as Xvfb), used through its window. */
public class LorleTixAppTest {

    private static LorleTixView view;

    @BeforeClass
    public static void start() throws Exception {
        LetsGoTest.useStub();
        LorleTixApp.main(new String[0]);
        // The main view is read on the event thread, and invokeAndWait blocks the test until view
        // is assigned.
        EventQueue.invokeAndWait(() -> view = (LorleTixView) LorleTixApp.getApplication().getMainView());
    }

    /** Types the key and the file in the window, presses the button and returns what the window says. */
    private static String press(String apiKey, String xlsFile) throws Exception {
        // A one-element array lets the lambda hand the status text back out.
        String[] status = new String[1];
        EventQueue.invokeAndWait(() -> {
            view.apiKey.setText(apiKey);
            view.xlsFile.setText(xlsFile);
            // doClick runs the listener, and with it the whole letsGo run, before it returns, so
            // the status read next belongs to this press.
            view.go.doClick();
            status[0] = view.status.getText();
        });
        return status[0];
    }

    @Test
    public void startShowsTheViewInTheMainWindow() {
        assertTrue(view.getComponent().isShowing());
        assertEquals("LorleTix", view.getFrame().getTitle());
    }

    @Test
    public void lookUpWritesOutputXlsAfterAnError() throws Exception {
        // An empty path fails when the input is read, and the test then checks that the window is
        // still shown before the next press.
        assertTrue(press(LetsGoTest.KEY, "").startsWith("Error: java.io.FileNotFoundException"));
        assertTrue(view.getComponent().isShowing());

        File input = LetsGoTest.sheet("Halo 2", "No Such Game", "Halo: Combat Evolved");
        assertEquals("output.xls written", press(LetsGoTest.KEY, input.getPath()));

        Sheet games = Workbook.getWorkbook(new File("output.xls")).getSheet("Games");
        assertArrayEquals(new String[] {"Name", "Platforms", "Developers", "Publishers", "Genre", "Release Date",
                "Description", "Boxart", "Giant Bomb", "Wikipedia"}, LetsGoTest.row(games, 0));
        assertArrayEquals(new String[] {"Halo 2", "Xbox, PC", "Bungie", "Microsoft Game Studios",
                "First-Person Shooter", "2004-11-09", "The fight against the alien alliance comes to Earth.", "Boxart",
                "Giant Bomb", "Wikipedia"}, LetsGoTest.row(games, 1));
        assertArrayEquals(new String[] {"7 http://www.giantbomb.com/images/halo-2-thumb.jpg",
                "8 http://www.giantbomb.com/halo-2/3030-2601/", "9 http://en.wikipedia.org/wiki/Halo 2"},
                LetsGoTest.links(games, 1));
        // A name with no exact match gets only its name cell and no links.
        assertArrayEquals(new String[] {"No Such Game"}, LetsGoTest.row(games, 2));
        assertEquals(0, LetsGoTest.links(games, 2).length);
        assertEquals("Halo: Combat Evolved", games.getCell(0, 3).getContents());
        assertEquals(3, LetsGoTest.links(games, 3).length);
    }
}
