package lorletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import giantbomb.GiantBombStub;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that letsGo rests on, against the Giant Bomb stand-in. */
public class LetsGoTest {

    static final String KEY = "test-key";
    private static HttpServer stub;

    /** Starts the stand-in once for all tests and points letsGo's URLs at it through the proxy settings. */
    @BeforeClass
    public static void useStub() throws Exception {
        if (stub == null) {
            stub = GiantBombStub.start(0, KEY);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(stub.getAddress().getPort()));
        }
    }

    /** An input sheet whose column A holds the names, from the first row on. */
    static File sheet(String... names) throws Exception {
        File file = File.createTempFile("games", ".xls");
        file.deleteOnExit();
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet sheet = workbook.createSheet("Sheet1", 0);
        for (int i = 0; i < names.length; i++) {
            sheet.addCell(new Label(0, i, names[i]));
        }
        workbook.write();
        workbook.close();
        return file;
    }

    /** The contents of output.xls's row, one string a column. */
    static String[] row(Sheet games, int row) {
        return Arrays.stream(games.getRow(row)).map(Cell::getContents).toArray(String[]::new);
    }

    /** The link cells of output.xls's row, as "column URL". */
    static String[] links(Sheet games, int row) {
        return Arrays.stream(games.getHyperlinks()).filter(link -> link.getRow() == row)
                .map(link -> link.getColumn() + " " + link.getURL()).sorted().toArray(String[]::new);
    }

    @Test
    public void nameMatchIsExactCaseIncluded() throws Exception {
        assertEquals("2601", letsGo.getIdByGame("Halo 2", KEY));
        // The search finds these, but no result's name equals them.
        assertEquals("0", letsGo.getIdByGame("halo 2", KEY));
        assertEquals("0", letsGo.getIdByGame("Halo", KEY));
    }

    @Test
    public void gameWithoutImageOrDateLeavesThoseCellsEmptyAndListsAreJoined() throws Exception {
        new letsGo(KEY, sheet("Rez").getPath());

        Sheet games = Workbook.getWorkbook(new File("output.xls")).getSheet("Games");
        assertArrayEquals(new String[] {"Rez", "Dreamcast, PlayStation 2", "United Game Artists", "Sega, Sony",
                "Shooter, Music/Rhythm", "", "A rail shooter where every shot adds to the music.", "", "Giant Bomb",
                "Wikipedia"}, row(games, 1));
        assertArrayEquals(new String[] {"8 http://www.giantbomb.com/rez/3030-3100/",
                "9 http://en.wikipedia.org/wiki/Rez"}, links(games, 1));
    }

    @Test
    public void gameWithNullListsGetsThoseCellsEmptyAndTheRunGoesOn() throws Exception {
        new letsGo(KEY, sheet("Beyond Good & Evil 2", "Rez").getPath());

        Sheet games = Workbook.getWorkbook(new File("output.xls")).getSheet("Games");
        assertArrayEquals(new String[] {"Beyond Good & Evil 2", "", "", "", "", "",
                "A space pirate crew in a system of colonies.", "", "Giant Bomb", "Wikipedia"}, row(games, 1));
        assertEquals("Rez", games.getCell(0, 2).getContents());
    }
}
